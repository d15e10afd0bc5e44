/*
 * Form for creating a data table. TableServiceImpl only saves the record when file is null;
 * otherwise it treats file as a zip holding a shapefile to import.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

/**
 * 数据表信息
 */
@ApiModel("数据表信息")
@Data
public class TableDto {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("数据表标识")
    private String tableId;
    @ApiModelProperty("名称")
    private String name;
    @ApiModelProperty("描述")
    private String description;
    @ApiModelProperty("数据类型")
    private String type;
    @ApiModelProperty("外部数据来源")
    private Object source;
    @ApiModelProperty("数据文件")
    private MultipartFile file;
}
