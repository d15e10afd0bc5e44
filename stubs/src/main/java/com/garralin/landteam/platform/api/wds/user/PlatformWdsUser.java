/* Stand-in for the sign-in platform SDK (landteam platform api), not the real library: users are kept in the HTTP session. */
package com.garralin.landteam.platform.api.wds.user;

import com.gw.web.util.GwHttpServletHelper;

import java.io.Serializable;

/** 开发者（wds）用户 */
public class PlatformWdsUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String devUserId;
    private final String orgCode;
    private final String midUserId;

    public PlatformWdsUser(String devUserId, String orgCode, String midUserId) {
        this.devUserId = devUserId;
        this.orgCode = orgCode;
        this.midUserId = midUserId;
    }

    /** 所属单位（机构编码） */
    public String getCorpId() {
        return orgCode;
    }

    /** 登录到当前HTTP会话 */
    public void sessionLogin() {
        GwHttpServletHelper.getRequest().getSession(true).setAttribute(PlatformWdsUser.class.getSimpleName(), this);
    }
}
