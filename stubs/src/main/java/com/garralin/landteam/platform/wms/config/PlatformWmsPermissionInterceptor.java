/* Stand-in for the sign-in platform SDK (landteam platform permission/user providers), not the real library. */
package com.garralin.landteam.platform.wms.config;

import com.garralin.landteam.platform.api.wms.user.PlatformWmsUser;
import com.garralin.landteam.platform.api.ws.ex.WsUserNoLoginException;
import com.gw.web.util.GwHttpServletHelper;

import java.lang.reflect.Method;

import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.HandlerInterceptor;

/** 权限拦截：当前HTTP会话没有已登录的 PlatformWmsUser 时拒绝请求 */
public class PlatformWmsPermissionInterceptor implements HandlerInterceptor {

    public boolean permissionHandle(Method method) throws Exception {
        HttpSession session = GwHttpServletHelper.getRequest().getSession(false);
        if (session == null || session.getAttribute(PlatformWmsUser.class.getSimpleName()) == null) {
            throw new WsUserNoLoginException("用户未登录，不能访问 " + method.getName());
        }
        return true;
    }
}
