package com.garralin.vision.entity;

import com.garralin.vision.enmus.ResourceType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigInteger;

/**
 * 三维地图信息实体.
 */
@ApiModel("三维地图信息实体")
@Data
public class EarthInfo extends BaseInfo {

    /**
     * 主键标识.
     */
    @ApiModelProperty("主键标识")
    private String mapId;

    /**
     * 主键标识.
     */
    @ApiModelProperty("主键标识")
    private String earthId;

    /**
     * 资源类型.
     */
    @ApiModelProperty("资源类型")
    private String type = ResourceType.EARTH.getType();

    /**
     * 中心点信息.
     */
    @ApiModelProperty("中心点信息")
    private Double[] center;

    /**
     * 边界信息.
     */
    @ApiModelProperty("边界信息")
    private Object bounds;

    /**
     * 方位信息.
     */
    @ApiModelProperty("边界信息")
    private Object orientation;

    /**
     * 周期信息.
     */
    @ApiModelProperty("周期信息")
    private BigInteger duration;

    /**
     * 默认图片路径.
     */
    @ApiModelProperty("默认图片路径")
    private String defaultImgUrl;

    /**
     * 地势信息.
     */
    @ApiModelProperty("地势信息")
    private Object terrain;

    /**
     * 基础图层信息.
     */
    @ApiModelProperty("基础图层信息")
    private Object baselayer;

    /**
     * 图层信息.
     */
    @ApiModelProperty("图层信息")
    private Object layers;
}
