package com.garralin.vision.annotation;

import com.garralin.atlas.eslog.enums.EventTypeEnum;
import com.garralin.atlas.eslog.enums.OperationObjectEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作日志注解，由OperationLogHandler记录
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GwLog {

    /** 业务模块 */
    String label() default "";

    /** 事件类型 */
    EventTypeEnum eventType();

    /** 描述，为空时取ApiOperation的value */
    String desc() default "";

    /** 操作的对象 */
    OperationObjectEnum operationObj();

    /** 自定义内容 */
    String customize() default "";
}
