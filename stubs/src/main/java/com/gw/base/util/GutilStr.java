/* Stand-in for the sign-in platform SDK (com.gw base/web utilities), not the real library. */
package com.gw.base.util;

import org.springframework.util.StringUtils;

public final class GutilStr {
    private GutilStr() {
    }

    public static boolean hasText(String str) {
        return StringUtils.hasText(str);
    }
}
