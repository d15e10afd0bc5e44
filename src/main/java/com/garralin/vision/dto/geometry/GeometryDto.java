/*
 * Holds a GeoJSON-style geometry: a type name, an integer coordinate reference system code, and
 * coordinates of any nesting depth.
 */
package com.garralin.vision.dto.geometry;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 几何对象（GeoJSON geometry）
 */
@ApiModel("几何对象")
@Data
public class GeometryDto {
    @ApiModelProperty("几何类型")
    private String type;
    @ApiModelProperty("坐标系")
    private Integer crs;
    @ApiModelProperty("坐标")
    private Object coordinates;
}
