/* Stand-in for the sign-in platform SDK (landteam platform api), not the real library: users are kept in the HTTP session. */
package com.garralin.landteam.platform.api.wms.user;

import com.gw.web.util.GwHttpServletHelper;

import java.io.Serializable;

/** 管理端（wms）用户 */
public class PlatformWmsUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String sysUserId;
    private final String midUserId;

    public PlatformWmsUser(String sysUserId, String midUserId) {
        this.sysUserId = sysUserId;
        this.midUserId = midUserId;
    }

    /** 登录到当前HTTP会话 */
    public void sessionLogin() {
        GwHttpServletHelper.getRequest().getSession(true).setAttribute(PlatformWmsUser.class.getSimpleName(), this);
    }
}
