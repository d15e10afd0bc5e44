/*
 * A symbol library record: its id and resource type, added to the shared resource fields.
 */
package com.garralin.vision.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 符号库信息实体
 */
@ApiModel("符号库信息实体")
@Data
public class SpriteInfo extends BaseInfo {
    @ApiModelProperty("主键标识")
    private String spriteId;
    @ApiModelProperty("资源类型")
    private String type;
}
