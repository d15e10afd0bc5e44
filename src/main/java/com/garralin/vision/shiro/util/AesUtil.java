/*
 * Encrypts a string with AES and returns the ciphertext as Base64. The single static method is
 * stateless and gets a new Cipher on every call, so concurrent callers share nothing.
 */
package com.garralin.vision.shiro.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AES加密工具类（AES/ECB/PKCS5Padding，结果为Base64），相同明文和密钥得到相同密文，便于密码比对
 */
public class AesUtil {

    private static final Logger log = LoggerFactory.getLogger(AesUtil.class);

    private static final String ALGORITHM = "AES";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * AES加密
     *
     * @param content 明文
     * @param key     密钥，16个字符（128位）
     * @return Base64编码的密文
     */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key is used as its UTF-8 bytes, and AES accepts only 16, 24 or 32 bytes. A
            // 16-character ASCII key gives AES-128; other lengths, or multi-byte characters that
            // change the byte count, throw InvalidKeyException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException e) {
            log.error("AES加密异常，{}", e.toString());
            throw new IllegalStateException("AES加密失败", e);
        }
    }

    private AesUtil() {
    }
}
