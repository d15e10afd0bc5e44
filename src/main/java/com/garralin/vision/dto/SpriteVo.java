/*
 * Query filters for symbol libraries: owner and sprite id, plus nullable page number and page size
 * for paged listing.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 符号库查询条件
 */
@ApiModel("符号库查询条件")
@Data
public class SpriteVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("符号库标识")
    private String spriteId;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
