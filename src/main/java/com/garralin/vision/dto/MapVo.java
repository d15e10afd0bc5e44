/*
 * Query filters for thematic maps, with paging fields. Besides Lombok's no-argument constructor, a
 * two-argument constructor builds a lookup by owner and map id.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 专题地图查询条件
 */
@ApiModel("专题地图查询条件")
@Data
@NoArgsConstructor
public class MapVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("专题地图标识")
    private String mapId;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;

    public MapVo(String owner, String mapId) {
        this.owner = owner;
        this.mapId = mapId;
    }
}
