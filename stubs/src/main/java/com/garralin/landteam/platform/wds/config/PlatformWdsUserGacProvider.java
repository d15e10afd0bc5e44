/* Stand-in for the sign-in platform SDK (landteam platform permission/user providers), not the real library. */
package com.garralin.landteam.platform.wds.config;

import com.garralin.landteam.platform.api.wds.user.PlatformWdsUser;
import com.garralin.landteam.platform.api.ws.user.PlatformWsUser;

/** 由门户用户得到 wds 用户（由应用实现） */
public interface PlatformWdsUserGacProvider {
    PlatformWdsUser getUser(PlatformWsUser gacOauth2User);
}
