/*
 * Counts views by raising a stored heat value by one after a call returns normally. It applies to
 * any public method of SceneController, or of a controller class whose name starts with
 * ChartController. The target comes from the call's arguments: the owner is the first argument and
 * the id is the second, given either as a String or inside a SceneInfo or ChartInfo. The current
 * record is loaded, and a fresh entity holding only owner, id and the new heat is passed to
 * updateHeat. When no record is found, the same id with ".draft" appended is tried. Calls that
 * throw change nothing.
 */
package com.garralin.vision.handler;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.ChartVo;
import com.garralin.vision.dto.SceneVo;
import com.garralin.vision.entity.ChartInfo;
import com.garralin.vision.entity.SceneInfo;
import com.garralin.vision.service.ChartService;
import com.garralin.vision.service.SceneService;
import com.github.pagehelper.util.StringUtil;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 场景热度增加
 */
@Aspect
@Order(2)
@Component
public class SceneHeatHandler {

    private static final Logger log = LoggerFactory.getLogger(SceneHeatHandler.class);
    @Resource
    private SceneService sceneService;
    @Lazy
    @Resource
    private ChartService chartService;

    @PostConstruct
    private void init() {
        log.debug("场景热度处理");
    }

    @Pointcut("execution(public * com.garralin.vision.controller.SceneController.*(..))")
    public void sceneCtlAspect() {
    }

    /**
     * The trailing * on the class name matches every class in the controller package whose name
     * starts with ChartController.
     */
    @Pointcut("execution(public * com.garralin.vision.controller.ChartController*.*(..))")
    public void chartCtlAspect() {
    }

    @AfterReturning(value = "sceneCtlAspect()")
    public void afterSceneCtlAspect(JoinPoint point) {
        Object[] args = point.getArgs();
        // Methods with fewer than two arguments carry no owner and id pair, so they are ignored.
        if (ObjectUtil.isNotEmpty(args) && args.length > 1) {
            String sceneId = null;
            // The first argument is cast to the owner, so every intercepted method with two or
            // more arguments is expected to take the owner String first.
            String owner = (String) args[0];

            if (ObjectUtil.isNotEmpty(args[1])) {
                if (args[1] instanceof String) {
                    sceneId = (String) args[1];
                } else if (args[1] instanceof SceneInfo) {
                    sceneId = ((SceneInfo) args[1]).getSceneId();
                }
                // A second argument of any other type leaves sceneId null, so nothing is updated.
                if (StringUtil.isNotEmpty(sceneId)) {
                    SceneInfo data = sceneService.getScene(new SceneVo(owner, sceneId));
                    if (ObjectUtil.isNotNull(data)) {
                        // A missing heat counts as zero, so null becomes 1 and a stored 7 becomes
                        // 8.
                        int heat = ObjectUtil.isNull(data.getHeat()) ? 1 : data.getHeat() + 1;
                        // Only heat, owner and id are set on the new object, so updateHeat
                        // receives nothing else from the loaded record.
                        SceneInfo sceneInfo = new SceneInfo();
                        sceneInfo.setHeat(heat);
                        sceneInfo.setOwner(owner);
                        sceneInfo.setSceneId(sceneId);
                        sceneService.updateHeat(sceneInfo);
                    } else {
                        // Falls back to the id with ".draft" appended, so abc becomes abc.draft,
                        // and that suffixed id is the one updated or logged as missing.
                        sceneId = sceneId + ".draft";
                        SceneInfo scene = sceneService.getScene(new SceneVo(owner, sceneId));
                        if (ObjectUtil.isNotNull(scene)) {
                            SceneInfo sceneInfo = new SceneInfo();
                            int heat = ObjectUtil.isNull(scene.getHeat()) ? 1 : scene.getHeat() + 1;
                            sceneInfo.setHeat(heat);
                            sceneInfo.setOwner(owner);
                            sceneInfo.setSceneId(sceneId);
                            sceneService.updateHeat(sceneInfo);
                        } else {
                            log.error("未找到sceneId={}数据", sceneId);
                        }
                    }
                }
            }
        }
    }

    @AfterReturning(value = "chartCtlAspect()")
    public void afterChartCtlAspect(JoinPoint point) {
        Object[] args = point.getArgs();
        if (ObjectUtil.isNotEmpty(args) && args.length > 1) {
            String chartId = null;
            String owner = (String) args[0];

            if (ObjectUtil.isNotEmpty(args[1])) {
                if (args[1] instanceof String) {
                    chartId = (String) args[1];
                } else if (args[1] instanceof ChartInfo) {
                    chartId = ((ChartInfo) args[1]).getChartId();
                }
                // Unlike the scene branch, this returns early, with the same effect: no id means
                // no update.
                if (StringUtil.isEmpty(chartId)) {
                    return;
                }
                ChartVo param = new ChartVo();
                param.setChartId(chartId);
                param.setOwner(owner);
                ChartInfo data = chartService.getChart(param);
                if (ObjectUtil.isNotNull(data)) {
                    int heat = ObjectUtil.isNull(data.getHeat()) ? 1 : data.getHeat() + 1;
                    ChartInfo chartInfo = new ChartInfo();
                    chartInfo.setHeat(heat);
                    chartInfo.setOwner(owner);
                    chartInfo.setChartId(chartId);
                    chartService.updateHeat(chartInfo);
                } else {
                    chartId = chartId + ".draft";
                    // The same ChartVo is reused, with only its id changed to the draft form.
                    param.setChartId(chartId);
                    ChartInfo chart = chartService.getChart(param);
                    if (ObjectUtil.isNotNull(chart)) {
                        ChartInfo chartInfo = new ChartInfo();
                        int heat = ObjectUtil.isNull(chart.getHeat()) ? 1 : chart.getHeat() + 1;
                        chartInfo.setHeat(heat);
                        chartInfo.setOwner(owner);
                        chartInfo.setChartId(chartId);
                        chartService.updateHeat(chartInfo);
                    } else {
                        log.error("未找到chartId={}数据", chartId);
                    }
                }
            }
        }
    }
}
