package com.garralin.vision.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 临时数据清除注解，由DraftDataHandler在方法正常返回后删除"{id}.draft"数据
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DraftMeta {

    /** 执行删除的服务类 */
    Class<?> Service();

    /** 删除方法名，参数为(owner, id) */
    String Method();

    /** 路径参数中业务标识的名称 */
    String Key();

    /** 删除方法的参数类型 */
    Class<?>[] ParameterTypes() default {String.class, String.class};
}
