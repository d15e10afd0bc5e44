/*
 * Query filters for tilesets: owner and tileset id, plus nullable page number and page size for
 * paged listing.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 瓦片集查询条件
 */
@ApiModel("瓦片集查询条件")
@Data
public class TilesetVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("瓦片集标识")
    private String tilesetId;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
