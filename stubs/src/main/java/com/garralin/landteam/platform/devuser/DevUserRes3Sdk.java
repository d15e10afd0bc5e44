/* Stand-in for the sign-in platform SDK (res3 user services), not the real library: answers from the mid user id, after checking the Bearer token. */
package com.garralin.landteam.platform.devuser;

import com.garralin.landteam.platform.devuser.res3user.api.user.DevUserRes3UserService;
import com.garralin.platform.res3.sdk.core.Res3ServiceProvider;

public final class DevUserRes3Sdk {
    private static final Res3ServiceProvider PROVIDER = new Res3ServiceProvider();
    private static final DevUserRes3UserService USER_SERVICE = new DevUserRes3UserService(PROVIDER);

    private DevUserRes3Sdk() {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(USER_SERVICE);
    }

    public static Res3ServiceProvider getRes3ServiceProvider() {
        return PROVIDER;
    }
}
