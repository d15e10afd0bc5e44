/*
 * Metadata document for a stored file in MongoDB; id maps to the document's _id, and gridId names
 * the matching GridFS file.
 */
package com.garralin.vision.mongo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 文件信息，文件内容保存在GridFS中
 */
@ApiModel("文件信息")
@Data
@Document
public class FileInfo {
    @Id
    @ApiModelProperty("主键标识")
    private String id;
    @ApiModelProperty("业务元数据ID")
    private String busId;
    @ApiModelProperty("所属模块")
    private String owner;
    @ApiModelProperty("文件类型")
    private String type;
    @ApiModelProperty("文件名")
    private String name;
    @ApiModelProperty("内容类型")
    private String contentType;
    @ApiModelProperty("文件大小")
    private long size;
    @ApiModelProperty("文件MD5")
    private String md5;
    @ApiModelProperty("文件后缀")
    private String suffix;
    @ApiModelProperty("GridFS文件名")
    private String gridId;
    @ApiModelProperty("更新时间")
    private Date updateTime;
    @Transient
    @ApiModelProperty("文件内容")
    private byte[] content;
}
