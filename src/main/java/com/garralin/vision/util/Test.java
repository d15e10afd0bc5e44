/*
 * Computes the SM3 digest of a file's bytes and returns it as lowercase hexadecimal; main prints
 * the digest of one file. A static block loads classpath fop.xml into cfg the same way as SvgUtil,
 * but here any failure is swallowed with no log.
 */
package com.garralin.vision.util;

import java.io.File;
import java.io.FileInputStream;

import org.apache.fop.configuration.Configuration;
import org.apache.fop.configuration.DefaultConfigurationBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

public class Test {

    private static Configuration cfg;

    private static final ResourcePatternResolver resourceResolver = new PathMatchingResourcePatternResolver();

    static {
        try {
            // 加载fop.xml配置，用于pdf中的中文字体
            File file = resourceResolver.getResource("classpath:fop.xml").getFile();
            DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
            cfg = cfgBuilder.buildFromFile(file);
        } catch (Exception e) {
        }
    }
    /**
     * Returns null after printing the stack trace if the file cannot be opened or read.
     */
    public static String getEncryptBySrcByte(File file) {
        byte[] bytes = new byte[1024];
        try(FileInputStream fileInputStream=new FileInputStream(file)){
            SM3Digest sm3=new SM3Digest();
            int read=-1;
            // Only the read count is hashed, so a last chunk shorter than 1024 bytes adds no stale
            // bytes from the previous read.
            while((read=fileInputStream.read(bytes,0,1024))!=-1){
                sm3.update(bytes, 0, read);
            }
            byte[] out = new byte[sm3.getDigestSize()];
            sm3.doFinal(out, 0);
            return bytesToHexString(out);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Masking turns each signed byte into 0 to 255, and single digits get a leading zero: -1
     * becomes ff, 10 becomes 0a; an SM3 digest of 32 bytes gives 64 characters, and null or empty
     * input gives null.
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    public static void main(String[] args) throws Exception {
        System.out.println(getEncryptBySrcByte(new File("D:/d6e0f3f8-dadb-4cf6-9357-f6a4b92bb644_1677031221166.jpg")));
    }

}
