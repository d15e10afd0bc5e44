/*
 * Stand-in for the sign-in platform SDK (GAC OAuth2 authorization-code client), not the real library.
 * There is no SSO server: the authorize URI is the setting gac.oauth2.authorize-uri (on this machine), and the
 * code exchange is done in-process: the code IS the user's id (mid user id), and a fresh random access token is
 * issued for it. Issued states, tokens and per-session user info are kept in memory.
 */
package com.garralin.landteam.gac.oauth2.mini.client.support;

import com.garralin.landteam.gac.oauth2.mini.sub.GacOauth2UserInfo;
import com.gw.base.Gw;
import com.gw.base.gpa.id.GwIdGenerator;
import com.gw.base.util.GutilStr;

import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriComponentsBuilder;

public class AuthorizationCodeClientRegistration {
    private static final Logger log = LoggerFactory.getLogger(AuthorizationCodeClientRegistration.class);
    private static final Set<String> STATES = ConcurrentHashMap.newKeySet();
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private final Map<String, GacOauth2UserInfo> sessionUsers = new ConcurrentHashMap<>();

    /** 认证地址（配置 gac.oauth2.authorize-uri）加上 state 参数 */
    public URI getAuthorizationRequestURIWithState(String state) {
        STATES.add(state);
        return UriComponentsBuilder.fromUriString(Gw.property.getProperty("gac.oauth2.authorize-uri"))
                .queryParam("state", state).build().toUri();
    }

    /** 用授权码换令牌：state 须是本客户端发出的；授权码即用户id，签发新的随机访问令牌 */
    public void authentication(String sessionId, String code, String state) {
        if (state == null || !STATES.remove(state)) {
            throw new IllegalArgumentException("无效的state");
        }
        if (!GutilStr.hasText(code)) {
            throw new IllegalArgumentException("缺少授权码");
        }
        String token = GwIdGenerator.simpleUUID();
        TOKENS.add(token);
        // 认证服务一侧的记录：被动登出（notifyLogout）时推送的就是这个令牌
        log.debug("为用户[{}]签发访问令牌{}", code, token);
        sessionUsers.put(sessionId, new GacOauth2UserInfo(code, token));
    }

    public GacOauth2UserInfo getOAuth2UserInfo(String sessionId) {
        return sessionUsers.get(sessionId);
    }

    /** 令牌是否由本（替身）认证服务签发，供用户服务校验 */
    public static boolean isIssuedToken(String token) {
        return token != null && TOKENS.contains(token);
    }
}
