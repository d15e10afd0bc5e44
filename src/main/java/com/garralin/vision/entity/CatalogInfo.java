/*
 * Plain data record for one catalog entry, carrying its own identifier, a resource type, a parent
 * identifier and a resource identifier, with Lombok generating the accessors.
 */
package com.garralin.vision.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 目录信息实体类.
 */
@ApiModel("目录信息实体类")
@Data
public class CatalogInfo extends BaseInfo{

    @ApiModelProperty("目录标识")
    private String catalogId;

    @ApiModelProperty("资源类型")
    private String type;

    @ApiModelProperty("父节点标识")
    private String parentId;

    @ApiModelProperty("资源标识")
    private String resId;

}
