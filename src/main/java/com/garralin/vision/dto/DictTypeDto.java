/*
 * Lombok @Data generates accessors, equals, hashCode and toString for three string fields; the
 * Swagger annotations document them.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("字典类型信息实体")
@Data
public class DictTypeDto {
    @ApiModelProperty("类型标识")
    private String typeId;
    @ApiModelProperty("字典类型名称")
    private String typeName;
    @ApiModelProperty("字典类型编码")
    private String typeCode;
}
