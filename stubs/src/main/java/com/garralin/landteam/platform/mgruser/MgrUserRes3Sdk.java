/* Stand-in for the sign-in platform SDK (res3 user services), not the real library: answers from the mid user id, after checking the Bearer token. */
package com.garralin.landteam.platform.mgruser;

import com.garralin.landteam.platform.mgruser.res3user.api.user.MgrUserRes3UserService;
import com.garralin.platform.res3.sdk.core.Res3ServiceProvider;

public final class MgrUserRes3Sdk {
    private static final Res3ServiceProvider PROVIDER = new Res3ServiceProvider();
    private static final MgrUserRes3UserService USER_SERVICE = new MgrUserRes3UserService(PROVIDER);

    private MgrUserRes3Sdk() {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(USER_SERVICE);
    }

    public static Res3ServiceProvider getRes3ServiceProvider() {
        return PROVIDER;
    }
}
