/*
 * Table query options. Owner and id name the table, a filter clause and limit and offset shape the
 * data rows, and page values drive listings. TableServiceImpl treats a format of geojson or pbf
 * specially.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 数据表查询条件
 */
@ApiModel("数据表查询条件")
@Data
public class TableVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("数据表标识")
    private String tableId;
    @ApiModelProperty("数据格式")
    private String format;
    @ApiModelProperty("过滤条件")
    private String filter;
    @ApiModelProperty("条数")
    private Integer limit;
    @ApiModelProperty("偏移")
    private Integer offset;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
