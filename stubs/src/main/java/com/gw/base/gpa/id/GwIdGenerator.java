/* Stand-in for the sign-in platform SDK (com.gw base/web utilities), not the real library. */
package com.gw.base.gpa.id;

import java.util.UUID;

public final class GwIdGenerator {
    private GwIdGenerator() {
    }

    /** 不带横线的随机UUID */
    public static String simpleUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
