/*
 * Runs the OAuth2 authorization-code login against GAC and handles logout notices pushed by GAC.
 * login stores the wanted return URL in the session under a fresh random state and sends the
 * browser to the authorization URI. loginProcessing completes the code exchange, stores the user
 * info in the session, logs in the portal user and the Wds user, then returns to the URL saved
 * under that state. The session attribute named after GacOauth2UserInfo marks a logged-in session;
 * notifyLogout scans all sessions tracked by WebHttpSessionListener and invalidates those whose
 * access token matches. Both redirects pass through isAllowedRedirect, which falls back to the
 * configured homepage.
 */
package com.garralin.vision.access.controller;

import com.garralin.landteam.gac.oauth2.mini.GacOauth2Tool;
import com.garralin.landteam.gac.oauth2.mini.client.support.AuthorizationCodeClientRegistration;
import com.garralin.landteam.gac.oauth2.mini.sub.GacOauth2UserInfo;
import com.garralin.landteam.platform.api.wds.ex.NotWdsUserException;
import com.garralin.landteam.platform.api.wds.user.PlatformWdsUser;
import com.garralin.landteam.platform.api.ws.user.PlatformWsUser;
import com.garralin.landteam.platform.wds.config.PlatformWdsUserGacProvider;
import com.garralin.vision.access.constant.BusinessConstant;
import com.garralin.vision.access.oauth.WebHttpSessionListener;
import com.gw.base.Gw;
import com.gw.base.api.annotation.GaApi;
import com.gw.base.gpa.id.GwIdGenerator;
import com.gw.base.util.GutilObject;
import com.gw.base.util.GutilStr;
import com.gw.web.util.GutilCookie;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@GaApi(tags = "用户")
@Controller
@ConditionalOnProperty(prefix = "gac.oauth2", name = "enable", matchIfMissing = false)
@RequestMapping(BusinessConstant.API_ROOT + "/auth/user/" + BusinessConstant.API_VERSION)
public class WsUserController {
    private static final Logger log = LoggerFactory.getLogger(WsUserController.class);

    @GetMapping(value = "/login")
    public String login(HttpServletRequest request, String redirect_url) throws Exception {
        // With no redirect_url parameter, the portal homepage is used as the target.
        if (!GutilStr.hasText(redirect_url)) {
            redirect_url = Gw.property.getProperty("gwplatform.ws.homepage-url");
        }

        redirect_url = URLDecoder.decode(redirect_url, "UTF-8");
        if (!isAllowedRedirect(request, redirect_url)) {
            redirect_url = URLDecoder.decode(Gw.property.getProperty("gwplatform.ws.homepage-url"), "UTF-8");
        }

        HttpSession session = request.getSession(true);
        // The presence of this attribute, keyed by the simple class name, means the session is
        // already authenticated, so an already logged-in user is redirected straight to the
        // target.
        Object user = session.getAttribute(GacOauth2UserInfo.class.getSimpleName());
        if (user == null) {
            AuthorizationCodeClientRegistration sso = GacOauth2Tool.getGasAuthorizationCodeClientRegistration();
            String state = GwIdGenerator.simpleUUID();
            URI uri = sso.getAuthorizationRequestURIWithState(state);
            // The state is used as the session key so that loginProcessing can recover the return
            // URL from the state echoed back by the authorization server.
            session.setAttribute(state, redirect_url);

            redirect_url = uri.toString();
        }

        return "redirect:" + redirect_url;
    }

    @GetMapping(value = "/loginProcessing")
    public String loginProcessing(HttpServletRequest request, String code, String state) throws Exception {
        AuthorizationCodeClientRegistration sso = GacOauth2Tool.getGasAuthorizationCodeClientRegistration();
        HttpSession session = request.getSession(true);
        String sessionId = session.getId();
        // The exchange is keyed by session id, and getOAuth2UserInfo below reads the result with
        // the same id, so the two calls must share it.
        sso.authentication(sessionId, code, state);

        GacOauth2UserInfo userInfo = sso.getOAuth2UserInfo(sessionId);
        // The user info must be in the session before getUser runs, because
        // Res3UserSdkAuthProvider reads the token from this attribute to authorize the SDK call.
        session.setAttribute(GacOauth2UserInfo.class.getSimpleName(), userInfo);

        // 门户用户登录
        PlatformWsUser user = new PlatformWsUser(userInfo.getUserId());
        user.sessionLogin();

        PlatformWdsUserGacProvider userProvider = Gw.beans.getBean(PlatformWdsUserGacProvider.class);
        PlatformWdsUser platformWdsUser = userProvider.getUser(user);
        // A portal user with no matching Wds user stops the login with NotWdsUserException, and no
        // cookie or redirect follows.
        if (platformWdsUser == null) {
            throw new NotWdsUserException(user.userId());
        } else {
            platformWdsUser.sessionLogin();
            // 24 * 60 * 60 = 86400, the max age passed for the ownerId cookie holding the user's
            // corp id.
            GutilCookie.addCookie("ownerId", platformWdsUser.getCorpId(), 24 * 60 * 60);
        }

        String redirect_url = (String) session.getAttribute(state);
        // If the state is unknown in this session, for example because the callback arrived on a
        // different session, the homepage is used.
        if (!GutilStr.hasText(redirect_url)) {
            redirect_url = Gw.property.getProperty("gwplatform.ws.homepage-url");
        }
        redirect_url = URLDecoder.decode(redirect_url, "UTF-8");
        if (!isAllowedRedirect(request, redirect_url)) {
            redirect_url = URLDecoder.decode(Gw.property.getProperty("gwplatform.ws.homepage-url"), "UTF-8");
        }

        return "redirect:" + redirect_url;
    }

    /**
     * 跳转地址只允许本站相对路径，或与当前请求、门户首页同一主机的http(s)地址
     */
    private static boolean isAllowedRedirect(HttpServletRequest request, String url) {
        URI target;
        try {
            target = new URI(url);
        } catch (URISyntaxException e) {
            return false;
        }
        if (target.getScheme() == null && target.getRawAuthority() == null) {
            return true;
        }
        String scheme = target.getScheme();
        if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = target.getHost();
        if (host == null) {
            return false;
        }
        // The host is compared case-insensitively, and the port is ignored, against the host name
        // of the current request.
        if (host.equalsIgnoreCase(request.getServerName())) {
            return true;
        }
        String homepage = Gw.property.getProperty("gwplatform.ws.homepage-url");
        if (GutilStr.hasText(homepage)) {
            try {
                // A homepage that cannot be parsed causes a rejection instead of an error.
                String homeHost = new URI(homepage).getHost();
                return homeHost != null && homeHost.equalsIgnoreCase(host);
            } catch (URISyntaxException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 应用接收GAC推送的被动登出请求时的处理
     *
     * @param access_token 该用户在该系统的令牌
     * @return 固定返回OK
     */
    @PostMapping(value = "/notifyLogout")
    @ResponseBody
    public String notifyLogout(@RequestParam("access_token") String access_token) {
        Gw.log.info("收到了被动登出请求");

        // Only sessions that WebHttpSessionListener has seen are visited, so a token match in any
        // other session is not found.
        WebHttpSessionListener.forEach((sessionId, session) -> {
            try {
                Object gacOauth2UserObject = session.getAttribute(GacOauth2UserInfo.class.getSimpleName());
                if (gacOauth2UserObject != null) {
                    GacOauth2UserInfo gacOauth2User = (GacOauth2UserInfo) gacOauth2UserObject;
                    if (GutilObject.equals(gacOauth2User.getAccessToken(), access_token)) {
                        Gw.log.info("获取到有一个会话需要被注销，sessionId:{}", session.getId());
                        // The user attribute is removed before invalidate, so the marker is gone
                        // even if invalidate throws.
                        session.removeAttribute(GacOauth2UserInfo.class.getSimpleName());
                        session.invalidate();
                    }
                }
            } catch (Exception e) {
                Gw.log.error(e);
            }
        });

        return "OK";
    }


}
