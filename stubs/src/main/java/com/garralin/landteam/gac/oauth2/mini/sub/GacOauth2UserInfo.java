/* Stand-in for the sign-in platform SDK (GAC OAuth2 client), not the real library: an in-process SSO, see AuthorizationCodeClientRegistration. */
package com.garralin.landteam.gac.oauth2.mini.sub;

import java.io.Serializable;

/** 认证后的用户：用户id与访问令牌 */
public class GacOauth2UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String userId;
    private final String accessToken;

    public GacOauth2UserInfo(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
