/* Stand-in for the res3 SDK core (com.garralin.platform.res3), not the real library. */
package com.garralin.platform.res3.sdk.core;

import org.springframework.util.MultiValueMap;

/** 为 res3 服务调用提供请求头与参数（如 Bearer 令牌） */
public interface Res3RequestParamProvider {
    MultiValueMap<String, String> getHeaders();

    MultiValueMap<String, Object> getParams();
}
