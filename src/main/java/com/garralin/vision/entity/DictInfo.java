/*
 * One data dictionary entry: its code, grouped under a type code and type name, plus the shared
 * resource fields.
 */
package com.garralin.vision.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 数据字典信息实体
 */
@ApiModel("数据字典信息实体")
@Data
public class DictInfo extends BaseInfo {
    @ApiModelProperty("主键标识")
    private String dictId;
    @ApiModelProperty("字典类型编码")
    private String typeCode;
    @ApiModelProperty("字典类型名称")
    private String typeName;
    @ApiModelProperty("字典编码")
    private String code;
}
