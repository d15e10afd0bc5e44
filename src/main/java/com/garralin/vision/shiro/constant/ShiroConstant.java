/*
 * Holds the shared Shiro constants: the fallback JWT signing key made at class load, the claim
 * name that carries the owner, the header name marking an already written failure response, and
 * the password salt.
 */
package com.garralin.vision.shiro.constant;

import cn.hutool.core.util.IdUtil;

/**
 * Shiro认证相关常量类
 */
public class ShiroConstant {

    /**
     * 未配置签名密钥时使用的JWT签名密钥：每次启动随机生成，重启后需重新登录
     */
    public static final String TOKEN_SIGN_DEFAULT = IdUtil.simpleUUID();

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
