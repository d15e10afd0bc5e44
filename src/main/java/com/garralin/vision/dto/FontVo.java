/*
 * Query filters for fonts: owner and font id, plus nullable page number and page size for paged
 * listing.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 字体查询条件
 */
@ApiModel("字体查询条件")
@Data
public class FontVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("字体标识")
    private String fontId;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
