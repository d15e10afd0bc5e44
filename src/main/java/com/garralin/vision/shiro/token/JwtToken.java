/*
 * Wraps a raw JWT string as a Shiro AuthenticationToken that returns the same string as both
 * principal and credentials, so the JWT realm's matcher can read it through getToken and verify
 * it.
 */
package com.garralin.vision.shiro.token;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * JWT令牌，身份和凭证都是令牌字符串
 */
public class JwtToken implements AuthenticationToken {

    private static final long serialVersionUID = 1L;

    /**
     * JWT令牌字符串
     */
    private final String token;

    public JwtToken(String token) {
        this.token = token;
    }

    /**
     * 获取令牌字符串
     *
     * @return 令牌
     */
    public String getToken() {
        return token;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }
}
