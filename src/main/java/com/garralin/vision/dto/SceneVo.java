/*
 * Query filters for visualization scenes by owner, id and time range, plus paging. A two-argument
 * constructor builds a lookup by owner and scene id.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * 可视化场景查询条件
 */
@ApiModel("可视化场景查询条件")
@Data
@NoArgsConstructor
public class SceneVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("场景标识")
    private String sceneId;
    /**
     * The range is held both as strings (startTime, endTime) and as Dates (startDate, endDate);
     * nothing here converts one into the other.
     */
    @ApiModelProperty("开始时间")
    private String startTime;
    @ApiModelProperty("结束时间")
    private String endTime;
    @ApiModelProperty("开始日期")
    private Date startDate;
    @ApiModelProperty("结束日期")
    private Date endDate;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;

    public SceneVo(String owner, String sceneId) {
        this.owner = owner;
        this.sceneId = sceneId;
    }
}
