/*
 * Declares the MyBatis mapper for charts, with the usual list, owner-scoped lookup, save, update
 * and delete. findTags takes only the owner and returns ChartInfo rows instead of plain strings.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.ChartVo;
import com.garralin.vision.entity.ChartInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ChartDao {
    List<ChartInfo> findCharts(ChartVo param);

    ChartInfo findChartByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "chartId") String chartId);

    int saveChart(ChartInfo param);

    int updateChart(ChartInfo data);

    int deleteChart(@Param("owner") String owner, @Param("chartId") String chartId);

    List<ChartInfo> findTags(@Param("owner") String owner);
}
