/* Stand-in for the sign-in platform SDK (com.gw base/web utilities), not the real library. */
package com.gw.web.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class GutilCookie {
    private GutilCookie() {
    }

    /** 在当前响应上写一个全站路径的cookie */
    public static void addCookie(String name, String value, int maxAgeSeconds) {
        HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
        Cookie cookie = new Cookie(name, value);
        cookie.setPath("/");
        cookie.setMaxAge(maxAgeSeconds);
        response.addCookie(cookie);
    }
}
