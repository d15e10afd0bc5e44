/* Stand-in for the sign-in platform SDK (res3 user services), not the real library: answers from the mid user id, after checking the Bearer token. */
package com.garralin.landteam.platform.mgruser.res3user.api.user;

import com.garralin.landteam.platform.mgruser.res3user.api.user.reso.SysUserInfoReso;
import com.garralin.platform.res3.sdk.core.Res3ServiceProvider;

/** 管理端用户服务：系统用户id即中台用户id */
public class MgrUserRes3UserService {
    private final Res3ServiceProvider provider;

    public MgrUserRes3UserService(Res3ServiceProvider provider) {
        this.provider = provider;
    }

    public SysUserInfoReso getSysUserInfoMidUserId(String midUserId) {
        provider.checkBearer();
        return new SysUserInfoReso(midUserId);
    }
}
