/*
 * A data table record. TableServiceImpl fills type with the lowercase geometry type read from
 * geometry_columns after an import.
 */
package com.garralin.vision.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 数据表信息实体
 */
@ApiModel("数据表信息实体")
@Data
public class TableInfo extends BaseInfo {
    @ApiModelProperty("主键标识")
    private String tableId;
    @ApiModelProperty("数据类型（几何类型）")
    private String type;
    @ApiModelProperty("外部数据来源")
    private Object source;
}
