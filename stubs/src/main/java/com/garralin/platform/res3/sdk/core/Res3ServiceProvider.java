/* Stand-in for the res3 SDK core (com.garralin.platform.res3), not the real library: holds the request param provider
 * and checks, as the user services would, that each call carries a Bearer token issued by the stand-in SSO. */
package com.garralin.platform.res3.sdk.core;

import com.garralin.landteam.gac.oauth2.mini.client.support.AuthorizationCodeClientRegistration;

import org.springframework.http.HttpHeaders;
import org.springframework.util.MultiValueMap;

public class Res3ServiceProvider {
    private volatile Res3RequestParamProvider requestParamProvider;

    public void setRequestParamProvider(Res3RequestParamProvider requestParamProvider) {
        this.requestParamProvider = requestParamProvider;
    }

    /** 取请求头里的 Bearer 令牌，没有或不是已签发的令牌时拒绝调用 */
    public void checkBearer() {
        MultiValueMap<String, String> headers = requestParamProvider == null ? null : requestParamProvider.getHeaders();
        String auth = headers == null ? null : headers.getFirst(HttpHeaders.AUTHORIZATION);
        if (auth == null || !auth.startsWith("Bearer ")
                || !AuthorizationCodeClientRegistration.isIssuedToken(auth.substring("Bearer ".length()))) {
            throw new IllegalStateException("res3调用缺少有效的Bearer令牌");
        }
    }
}
