/* Stand-in for the sign-in platform SDK (com.gw base/web utilities), not the real library. */
package com.gw.base.util;

import java.util.Objects;

public final class GutilObject {
    private GutilObject() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
