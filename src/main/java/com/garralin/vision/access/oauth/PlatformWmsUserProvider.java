/*
 * Provides the Wms user for a logged-in portal user by looking up the system-user record by the
 * portal's mid user id. As with the Wds provider, the SDK request takes its Bearer token from the
 * current session through Res3UserSdkAuthProvider.
 */
package com.garralin.vision.access.oauth;

import com.garralin.landteam.platform.api.wms.user.PlatformWmsUser;
import com.garralin.landteam.platform.api.ws.user.PlatformWsUser;
import com.garralin.landteam.platform.mgruser.MgrUserRes3Sdk;
import com.garralin.landteam.platform.mgruser.res3user.api.user.MgrUserRes3UserService;
import com.garralin.landteam.platform.mgruser.res3user.api.user.reso.SysUserInfoReso;
import com.garralin.landteam.platform.wms.config.PlatformWmsUserGacProvider;

import org.springframework.stereotype.Component;

@Component
public class PlatformWmsUserProvider implements PlatformWmsUserGacProvider {

    @Override
    public PlatformWmsUser getUser(PlatformWsUser gacOauth2User) {
        MgrUserRes3UserService service = MgrUserRes3Sdk.getService(MgrUserRes3UserService.class);
        SysUserInfoReso sysUserInfoReso = service.getSysUserInfoMidUserId(gacOauth2User.getMidUserid());

        // Only the system user id and the mid user id are carried over.
        return new PlatformWmsUser(sysUserInfoReso.getSysUserId(), gacOauth2User.getMidUserid());
    }
}
