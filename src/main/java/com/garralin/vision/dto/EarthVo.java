/*
 * Query filters for 3D maps: owner and map id, plus nullable page number and page size for paged
 * listing.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 三维地图查询条件
 */
@ApiModel("三维地图查询条件")
@Data
public class EarthVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("三维地图标识")
    private String mapId;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
