/* Stand-in for the sign-in platform SDK (landteam platform api), not the real library: users are kept in the HTTP session. */
package com.garralin.landteam.platform.api.ws.user;

import com.gw.web.util.GwHttpServletHelper;

import java.io.Serializable;

/** 门户用户（SSO认证得到的中台用户id） */
public class PlatformWsUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String userId;

    public PlatformWsUser(String userId) {
        this.userId = userId;
    }

    public String userId() {
        return userId;
    }

    public String getMidUserid() {
        return userId;
    }

    /** 登录到当前HTTP会话 */
    public void sessionLogin() {
        GwHttpServletHelper.getRequest().getSession(true).setAttribute(PlatformWsUser.class.getSimpleName(), this);
    }
}
