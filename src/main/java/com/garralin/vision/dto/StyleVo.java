/*
 * Query filters for base maps: owner and style id, plus nullable page number and page size for
 * paged listing.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 基础底图查询条件
 */
@ApiModel("基础底图查询条件")
@Data
public class StyleVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("基础底图标识")
    private String styleId;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
