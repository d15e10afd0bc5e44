package com.garralin.vision.access.oauth;

import com.garralin.landteam.platform.wms.config.PlatformWmsPermissionInterceptor;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;
import org.springframework.web.method.HandlerMethod;

public class WmsUserPermissionInterceptor extends PlatformWmsPermissionInterceptor {
    private static final Logger log = LoggerFactory.getLogger(WmsUserPermissionInterceptor.class);

    @Override
    public boolean preHandle(
            HttpServletRequest request,
            HttpServletResponse response,
            Object handler) throws Exception {
        // Only controller methods are checked; other handlers pass straight through.
        if (handler instanceof HandlerMethod) {
            HandlerMethod method = (HandlerMethod) handler;

            // 处理权限
            permissionHandle(method.getMethod());
        }
        // This always returns true, so a request can only be refused by permissionHandle throwing.
        // Its boolean result is not used.
        return true;
    }

    @Override
    public boolean permissionHandle(Method method) throws Exception {
        return super.permissionHandle(method);
    }

    /**
     * This empty override means the parent's afterCompletion does not run.
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, @Nullable Exception ex) throws Exception {

    }
}
