/*
 * Fields shared by the resource entities that extend it: owner, name, description, tags, and the
 * creation, update and deletion times.
 */
package com.garralin.vision.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 资源基础信息
 */
@ApiModel("资源基础信息")
@Data
public class BaseInfo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("名称")
    private String name;
    @ApiModelProperty("描述")
    private String description;
    @ApiModelProperty("标签")
    private String[] tags;
    @ApiModelProperty("创建时间")
    private Date createdAt;
    @ApiModelProperty("更新时间")
    private Date updatedAt;
    @ApiModelProperty("删除时间")
    private Date deletedAt;
}
