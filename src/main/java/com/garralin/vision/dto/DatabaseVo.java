/*
 * Query filters for external databases: owner and database id, plus nullable page number and page
 * size for paged listing.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 外部数据库查询条件
 */
@ApiModel("外部数据库查询条件")
@Data
public class DatabaseVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("数据库标识")
    private String databaseId;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
