/*
 * Provides the Wds user for a logged-in portal user by looking up the developer-user record by the
 * portal's mid user id. The SDK call authenticates through Res3UserSdkAuthProvider, so it works
 * only inside a request whose session already holds GacOauth2UserInfo.
 */
package com.garralin.vision.access.oauth;

import com.garralin.landteam.platform.api.wds.user.PlatformWdsUser;
import com.garralin.landteam.platform.api.ws.user.PlatformWsUser;
import com.garralin.landteam.platform.devuser.DevUserRes3Sdk;
import com.garralin.landteam.platform.devuser.res3user.api.user.DevUserRes3UserService;
import com.garralin.landteam.platform.devuser.res3user.api.user.reso.DevUserInfoReso;
import com.garralin.landteam.platform.wds.config.PlatformWdsUserGacProvider;

import org.springframework.stereotype.Component;

@Component
public class PlatformWdsUserProvider implements PlatformWdsUserGacProvider {
    @Override
    public PlatformWdsUser getUser(PlatformWsUser gacOauth2User) {
        DevUserRes3UserService service = DevUserRes3Sdk.getService(DevUserRes3UserService.class);
        DevUserInfoReso reso = service.getUserInfoDtoByByMidUserId(gacOauth2User.getMidUserid());

        // The Wds user is built from the developer user id and org code, and it keeps the mid user
        // id.
        return new PlatformWdsUser(reso.getDevUserId(), reso.getDevOrgCode(), gacOauth2User.getMidUserid());
    }
}
