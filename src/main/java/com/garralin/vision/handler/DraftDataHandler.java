/*
 * After any method annotated with DraftMeta returns normally, deletes the draft copy of the
 * resource named in the request path. It does this by calling, through reflection, the service
 * method that the annotation names. It acts only when clearDraftData is on and the request carries
 * exactly two path variables. A failed deletion is logged and does not change the advised method's
 * result.
 */
package com.garralin.vision.handler;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.annotation.DraftMeta;
import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.util.SpringContextTool;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.View;

/**
 * 系统临时数据处理切面类
 */
@Aspect
@Order(1)
@Component
public class DraftDataHandler {

    private static final Logger log = LoggerFactory.getLogger(DraftDataHandler.class);

    @Resource
    private AtlasVisionConfig config;

    /**
     * Spring injects a proxy that resolves to the request of the current thread.
     */
    @Resource
    private HttpServletRequest request;

    @PostConstruct
    private void init() {
        log.debug("临时数据处理");
    }

    // 定义切点Pointcut
    @Pointcut("@annotation(com.garralin.vision.annotation.DraftMeta)")
    public void draftDataAspect() {
    }

    // 方法正常返回后清除临时数据
    @AfterReturning("draftDataAspect()")
    public void afterDraftDataAspect(JoinPoint point) {
        //  判断是否开启临时数据清除
        if (!config.getClearDraftData()) {
            log.debug("未开始清除临时数据");
            return;
        }

        // Spring MVC stores the matched path variables under this attribute; a missing attribute
        // gives null, which is caught by the empty check.
        HashMap<String, Object> variable = (HashMap<String, Object>) request
                .getAttribute(View.PATH_VARIABLES);
        // 仅处理恰好两个路径参数的请求
        if (ObjectUtil.isEmpty(variable) || variable.size() != 2) {
            return;
        }

        MethodSignature signature = (MethodSignature) point.getSignature();
        Method method = signature.getMethod();
        DraftMeta meta = method.getAnnotation(DraftMeta.class);

        // Example: Key "mapId" with path {owner: u1, mapId: m1} gives busId "m1.draft" and owner
        // "u1". If the key is absent, busId becomes "null.draft".
        String busKey = meta.Key();
        Object busId = variable.get(busKey) + ".draft";
        Object owner = variable.get("owner");

        Class<?> service = meta.Service();
        try {
            // The method is looked up by name and ParameterTypes and invoked with (owner, busId)
            // in that order, so its signature must accept them.
            Method del = service.getMethod(meta.Method(), meta.ParameterTypes());
            Object instance = SpringContextTool.getBean(service);
            Object[] params = {owner, busId};
            Object res = del.invoke(instance, params);

            log.debug("{}删除临时数据[id={},owner={}]res={}", meta.Method(), busId, owner, res);
        } catch (Exception e) {
            // Lookup, bean and invocation errors all end here; the advised method has already
            // returned.
            log.error("{}删除临时数据失败", meta.Method(), e);
        }
    }

}
