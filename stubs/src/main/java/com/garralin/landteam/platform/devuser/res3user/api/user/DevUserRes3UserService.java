/* Stand-in for the sign-in platform SDK (res3 user services), not the real library: answers from the mid user id, after checking the Bearer token. */
package com.garralin.landteam.platform.devuser.res3user.api.user;

import com.garralin.landteam.platform.devuser.res3user.api.user.reso.DevUserInfoReso;
import com.garralin.platform.res3.sdk.core.Res3ServiceProvider;
import com.gw.base.Gw;
import com.gw.base.util.GutilStr;

/** 开发者用户服务：开发者用户id即中台用户id，机构编码取配置 gwplatform.wds.org-code，未配置时为 "org-"+中台用户id */
public class DevUserRes3UserService {
    private final Res3ServiceProvider provider;

    public DevUserRes3UserService(Res3ServiceProvider provider) {
        this.provider = provider;
    }

    public DevUserInfoReso getUserInfoDtoByByMidUserId(String midUserId) {
        provider.checkBearer();
        String orgCode = Gw.property.getProperty("gwplatform.wds.org-code");
        return new DevUserInfoReso(midUserId, GutilStr.hasText(orgCode) ? orgCode : "org-" + midUserId);
    }
}
