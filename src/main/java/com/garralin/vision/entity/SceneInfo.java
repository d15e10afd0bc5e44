/*
 * A visualization scene record: type, thumbnail URL, a heat counter, and the scene configuration
 * as an untyped object, plus the shared resource fields.
 */
package com.garralin.vision.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 可视化场景信息实体
 */
@ApiModel("可视化场景信息实体")
@Data
public class SceneInfo extends BaseInfo {
    @ApiModelProperty("主键标识")
    private String sceneId;
    @ApiModelProperty("资源类型")
    private String type;
    @ApiModelProperty("可视化场景的缩略图URL")
    private String thumbnail;
    @ApiModelProperty("场景配置")
    private Object carto;
    @ApiModelProperty("热度")
    private Integer heat;
}
