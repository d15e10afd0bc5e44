/*
 * Query filters for charts: owner and chart id, plus nullable page number and page size for paged
 * listing.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 制图查询条件
 */
@ApiModel("制图查询条件")
@Data
public class ChartVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("制图标识")
    private String chartId;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
