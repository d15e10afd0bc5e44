package com.garralin.vision.entity;

import com.garralin.vision.enmus.ResourceType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 制图信息实体.
 */
@ApiModel("制图信息实体")
@Data
public class ChartInfo extends BaseInfo {

    /**
     * 主键标识.
     */
    @ApiModelProperty("主键标识")
    private String chartId;

    /**
     * 可视化场景的缩略图URL.
     */
    @ApiModelProperty("可视化场景的缩略图URL")
    private String thumbnail;

    /**
     * 资源类型.
     */
    @ApiModelProperty("资源类型")
    private String type = ResourceType.CUSTOM.getType();

    /**
     * 制图图表option.
     */
    @ApiModelProperty("制图图表option")
    private Object carto;

    /**
     * 地图默认的中心经度和纬度.
     */
    @ApiModelProperty("地图默认的中心经度和纬度")
    private Double[] center;

    /**
     * 地图默认的缩放级别.
     */
    @ApiModelProperty("地图默认的缩放级别")
    private Double zoom;

    /**
     * 地图默认的偏角.
     */
    @ApiModelProperty("地图默认的偏角")
    private Double bearing;

    /**
     * 地图默认的倾角.
     */
    @ApiModelProperty("地图默认的倾角")
    private Double pitch;

    /**
     * 地图的基础底图.
     */
    @ApiModelProperty("地图的基础底图")
    private Object basemap;

    /**
     * 地图的图层配置信息.
     */
    @ApiModelProperty("地图的图层配置信息")
    private Object layers;

    /**
     * 热度.
     */
    @ApiModelProperty("热度")
    private Integer heat;

    /**
     * 行政区配置.
     */
    @ApiModelProperty("行政区配置")
    private Object adminregion;
}
