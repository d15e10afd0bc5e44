/* Stand-in for the sign-in platform SDK (res3 user services), not the real library: answers from the mid user id, after checking the Bearer token. */
package com.garralin.landteam.platform.devuser.res3user.api.user.reso;

public class DevUserInfoReso {
    private final String devUserId;
    private final String devOrgCode;

    public DevUserInfoReso(String devUserId, String devOrgCode) {
        this.devUserId = devUserId;
        this.devOrgCode = devOrgCode;
    }

    public String getDevUserId() {
        return devUserId;
    }

    public String getDevOrgCode() {
        return devOrgCode;
    }
}
