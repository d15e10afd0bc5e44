/* Stand-in for the sign-in platform SDK (com.gw base/web utilities), not the real library. */
package com.gw.base.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 接口分组说明（仅作标记） */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface GaApi {
    String[] tags() default {};
}
