/*
 * Supplies request headers for the two user SDKs, the manager-user and developer-user services. At
 * application startup, run registers this bean as the parameter provider for both SDKs. From then
 * on, each SDK call takes the caller's OAuth2 access token from the current HTTP session and sends
 * it as a Bearer Authorization header. A call made outside a request, or from a session without
 * user info, cannot build headers.
 */
package com.garralin.vision.access.oauth;

import com.garralin.landteam.gac.oauth2.mini.sub.GacOauth2UserInfo;
import com.garralin.landteam.platform.devuser.DevUserRes3Sdk;
import com.garralin.landteam.platform.mgruser.MgrUserRes3Sdk;
import com.garralin.platform.res3.sdk.core.Res3RequestParamProvider;
import com.gw.web.util.GwHttpServletHelper;

import javax.servlet.http.HttpSession;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

/**
 * 用户信息的sdk调用参数提供者，写token信息，用于user信息接口的调用
 * 本类仅用本用户信息的sdk实现类，不应该用到其它sdk中，其它sdk应该写其它sdk对应的token提供者
 *
 */
@Component
public class Res3UserSdkAuthProvider implements Res3RequestParamProvider, ApplicationRunner {

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // This must run before any SDK user lookup; an ApplicationRunner runs after the context
        // has started and before requests are served.
        MgrUserRes3Sdk.getRes3ServiceProvider().setRequestParamProvider(this);
        DevUserRes3Sdk.getRes3ServiceProvider().setRequestParamProvider(this);
    }

    @Override
    public MultiValueMap<String, String> getHeaders() {
        HttpHeaders headers = new HttpHeaders();
        // getSession(true) creates an empty session if there is none, and such a session then
        // fails the user check below instead of returning null.
        HttpSession session = GwHttpServletHelper.getRequest().getSession(true);
        GacOauth2UserInfo user = (GacOauth2UserInfo) session.getAttribute(GacOauth2UserInfo.class.getSimpleName());

        if(user==null){
            // The call is stopped here rather than sent with no token.
            throw new RuntimeException("sdk调用必须有认证用户信息");
        }else{
            headers.add("Authorization","Bearer "+ user.getAccessToken());
        }
        return headers;
    }

    @Override
    public MultiValueMap<String, Object> getParams() {
        return null;
    }
}
