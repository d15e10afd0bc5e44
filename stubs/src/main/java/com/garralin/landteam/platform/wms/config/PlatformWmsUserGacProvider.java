/* Stand-in for the sign-in platform SDK (landteam platform permission/user providers), not the real library. */
package com.garralin.landteam.platform.wms.config;

import com.garralin.landteam.platform.api.wms.user.PlatformWmsUser;
import com.garralin.landteam.platform.api.ws.user.PlatformWsUser;

/** 由门户用户得到 wms 用户（由应用实现） */
public interface PlatformWmsUserGacProvider {
    PlatformWmsUser getUser(PlatformWsUser gacOauth2User);
}
