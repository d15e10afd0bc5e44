package com.garralin.vision.shiro.constant;

/**
 * Shiro认证相关常量类
 */
public class ShiroConstant {

    /**
     * 未配置签名密钥时使用的默认JWT签名密钥
     */
    public static final String TOKEN_SIGN_DEFAULT = "atlas-vision-jwt-sign";

    /**
     * JWT中保存用户(owner)的声明名称
     */
    public static final String TOKEN_USER_KEY = "owner";

    /**
     * 认证失败且已写出响应体时设置的响应头名称
     */
    public static final String EXCEPTION = "Shiro-Exception";

    /**
     * 密码加密时使用的MD5盐
     */
    public static final String PASSWORD_SALT = "atlas-vision";

    private ShiroConstant() {
    }
}
