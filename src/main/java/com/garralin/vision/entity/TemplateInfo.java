/*
 * Carries one chart or map template as a Lombok @Data bean with generated getters, setters,
 * equals, hashCode and toString, described for Swagger and extending BaseInfo. The map view fields
 * sit beside the Object fields carto, basemap, layers and adminregion, which accept whatever
 * structure is deserialized into them.
 */
package com.garralin.vision.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 模板信息实体类
 */
@Data
@ApiModel(value = "模板信息实体类")
public class TemplateInfo extends BaseInfo {
    @ApiModelProperty(value = "主键标识")
    private String templateId;
    /**
     * Defaults to "chart" whenever neither the caller nor the deserializer sets a type.
     */
    @ApiModelProperty(value = "资源类型")
    private String type = "chart";
    @ApiModelProperty(value = "template原文件")
    private String templateSvg;
    @ApiModelProperty(value = "template")
    private String template;
    @ApiModelProperty(value = "缩略图URL")
    private String thumbnail;
    @ApiModelProperty(value = "制图图表option")
    private Object carto;
    /**
     * Nothing here checks the length or order of this array.
     */
    @ApiModelProperty(value = "地图默认的中心经度和纬度")
    private Double[] center;
    @ApiModelProperty(value = "地图默认的缩放级别")
    private Double zoom;
    @ApiModelProperty(value = "地图默认的偏角")
    private Double bearing;
    @ApiModelProperty(value = "地图默认的倾角")
    private Double pitch;
    @ApiModelProperty(value = "地图的基础底图")
    private Object basemap;
    @ApiModelProperty(value = "地图的图层配置信息")
    private Object layers;
    @ApiModelProperty(value = "行政区配置")
    private Object adminregion;
}
