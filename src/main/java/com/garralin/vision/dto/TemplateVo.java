/*
 * Query filters for templates by owner, id and time range, plus paging. The range is held both as
 * strings and as Dates, with no conversion here.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 模板查询条件
 */
@ApiModel("模板查询条件")
@Data
public class TemplateVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("模板标识")
    private String templateId;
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
}
