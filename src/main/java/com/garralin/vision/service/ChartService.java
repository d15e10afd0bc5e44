/*
 * Declares chart operations: the list, paged and single lookups take only a ChartVo, so any owner
 * scoping must travel inside it, while writes take the owner and chart id as separate arguments.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.ChartVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.ChartInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Deletion has two methods, deleteChart and deleteChartDisk, each returning a boolean; previews
 * come back wrapped in OpRes with a String payload, and updateHeat takes a whole ChartInfo rather
 * than an id.
 */
public interface ChartService {

    /**获取图表列表*/
    List<ChartInfo> getCharts(ChartVo vo);

    /**分页获取图表列表*/
    PageInfo<ChartInfo> getPageCharts(ChartVo vo);

    /**获取图表标签*/
    List<String> getChartTags(String owner);

    /**获取一个图表*/
    ChartInfo getChart(ChartVo vo);

    /**添加图表*/
    ChartInfo createChart(String owner, ChartInfo vo);
    /**全局编辑图表*/
    ChartInfo replaceChart(String owner, String chartId, ChartInfo vo);
    /**局部编辑图表*/
    ChartInfo updateChart(String owner, String chartId, ChartInfo vo);
    /**删除图表*/
    boolean deleteChart(String owner, String chartId);
    /**彻底删除图表*/
    boolean deleteChartDisk(String owner, String chartId);

    /**生成图表预览*/
    OpRes<String> previewChart(String owner, String chartId);

    /**更新热点*/
    boolean updateHeat(ChartInfo vo);

}
