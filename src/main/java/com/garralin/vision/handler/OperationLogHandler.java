/*
 * Writes an audit entry for every method annotated with GwLog, once after a normal return or once
 * after a throw. Both advice methods call writeEsLog, which gathers the owner from the request's
 * path variables, the client IP, the URI, and the annotation's label, event, operation object and
 * custom text. These are packed into an SLF4J Marker built by MarkerUtil. A success is logged at
 * info level with the description as the message, and a failure at error level with the throwable.
 */
package com.garralin.vision.handler;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.atlas.eslog.util.MarkerUtil;
import com.garralin.vision.annotation.GwLog;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.util.Tool;

import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.View;

/**
 * 操作日志入库es处理
 */
@Aspect
@Order(3)
@Component
public class OperationLogHandler {

    private static final Logger log = LoggerFactory.getLogger(OperationLogHandler.class);

    /**
     * Spring injects a proxy that resolves to the current thread's request, so this singleton
     * aspect can read per-request data.
     */
    @Resource
    private HttpServletRequest request;

    @PostConstruct
    private void init() {
        log.debug("操作日志处理");
    }

    /**
     * 自定义注解切面
     */
    @Pointcut("@annotation(com.garralin.vision.annotation.GwLog)")
    public void operationLogAspect() {
    }

    @AfterReturning(pointcut = "operationLogAspect()", returning = "result")
    public void doAfterReturning(JoinPoint point, Object result) {
        writeEsLog(point, result, null);
    }

    @AfterThrowing(pointcut = "operationLogAspect()", throwing = "e")
    public void doAfterThrowing(JoinPoint point, Throwable e) {
        // The advice does not swallow the exception; it still propagates to the caller after
        // logging.
        writeEsLog(point, null, e);
    }

    /**
     * 记录日志
     */
    private void writeEsLog(JoinPoint point, Object result, Throwable throwable) {
        // 方法签名
        MethodSignature signature = (MethodSignature) point.getSignature();
        // 方法
        Method method = signature.getMethod();
        // 自定义注解
        GwLog gwLog = method.getAnnotation(GwLog.class);
        // swagger注解
        ApiOperation apiOperation = method.getAnnotation(ApiOperation.class);
        // 服务端请求路径
        String url = request.getRequestURI();
        // 请求变量
        @SuppressWarnings("unchecked")
        HashMap<String, Object> variable = (HashMap<String, Object>) request.getAttribute(View.PATH_VARIABLES);
        // Without path variables there is no owner to record, so the call is not logged at all,
        // even when it failed.
        if (ObjectUtil.isEmpty(variable)) {
            return;
        }
        // 当前链接用户
        String owner = (String) variable.get("owner");
        // 当前链接用户ip
        String realIp = Tool.getRealIpAddress(request);
        // 业务模块
        String label = gwLog.label();
        // 事件类型
        String event = gwLog.eventType().getDescription();
        // 描述
        String description = ObjectUtil.isNotEmpty(gwLog.desc()) ? gwLog.desc() :
                ObjectUtil.isNotNull(apiOperation) ? apiOperation.value() : "";
        // 操作的对象
        String operation = gwLog.operationObj().getDescription();
        // 自定义
        String customize = gwLog.customize();
        // 返回结果
        String res = ObjectUtil.isNull(throwable) ? "success" : "fail";

        // The description falls back from GwLog.desc to the Swagger ApiOperation value to an empty
        // string; for example, an empty desc with @ApiOperation("save") logs "save".
        Marker marker = MarkerUtil.getMarker(owner, realIp, url, event, operation, description, res, label, customize);
        if (ObjectUtil.isNull(throwable)) {
            log.info(marker, description);
        } else {
            // The message is the fixed inner-error text, and the real cause travels as the
            // throwable.
            log.error(marker, ResultCode.SYSTEM_INNER_ERROR.getDesc(), throwable);
        }
    }
}
