/* Stand-in for the sign-in platform SDK (res3 user services), not the real library: answers from the mid user id, after checking the Bearer token. */
package com.garralin.landteam.platform.mgruser.res3user.api.user.reso;

public class SysUserInfoReso {
    private final String sysUserId;

    public SysUserInfoReso(String sysUserId) {
        this.sysUserId = sysUserId;
    }

    public String getSysUserId() {
        return sysUserId;
    }
}
