/* Stand-in for the sign-in platform SDK (com.gw base/web utilities), not the real library. */
package com.gw.web.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class GwHttpServletHelper {
    private GwHttpServletHelper() {
    }

    /** 当前线程正在处理的请求 */
    public static HttpServletRequest getRequest() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }
}
