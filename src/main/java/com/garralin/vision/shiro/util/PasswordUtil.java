/*
 * Encrypts passwords with AES under a key derived from the owner and compares stored values
 * against them. The key is a 16-hex-character MD5 digest of the owner, salted with a constant.
 * matched re-encrypts the plain password and compares strings, so it depends on encryptPassword
 * giving the same output for the same inputs.
 */
package com.garralin.vision.shiro.util;

import cn.hutool.crypto.digest.MD5;

import com.garralin.vision.shiro.constant.ShiroConstant;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordUtil {

    private static final Logger log = LoggerFactory.getLogger(PasswordUtil.class);

    /**
     * 默认密码加密：加密方案，MD5+AES
     *
     * @param owner    例如 username
     * @param password 原始密码（明文）
     * @return 加密后的密码
     */
    public static String encryptPassword(String owner, String password) {
        String encryptPwd = "";
        try {
            MD5 md5 = new MD5(ShiroConstant.PASSWORD_SALT.getBytes(StandardCharsets.UTF_8));
            // digestHex16 keeps 16 of the 32 hex characters of the salted MD5 digest.
            String aesKey = md5.digestHex16(owner);
            encryptPwd = AesUtil.encrypt(password, aesKey);
        } catch (Exception e) {
            // On any failure the error is logged and the method returns the empty string set
            // above.
            log.error("用户{}密码加密异常，{}", owner, e.toString());
        }
        return encryptPwd;
    }

    /***
     * 密码判断
     * @param dbPassword 数据库密码
     * @param password 明文密码
     * @param salt 盐，账号
     * @return
     */
    public static boolean matched(String dbPassword, String password, String salt) {
        // salt must be the same owner value used at encryption, and dbPassword must be non-null.
        return dbPassword.equals(encryptPassword(salt, password));
    }

}
