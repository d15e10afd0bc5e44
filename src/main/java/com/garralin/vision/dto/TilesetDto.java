/*
 * Upload form for a tileset: an optional id, a name, a description, a metadata object of any
 * shape, and the mbtiles file.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

/**
 * 瓦片集上传信息
 */
@ApiModel("瓦片集上传信息")
@Data
public class TilesetDto {
    @ApiModelProperty("瓦片集标识")
    private String tilesetId;
    @ApiModelProperty("名称")
    private String name;
    @ApiModelProperty("描述")
    private String description;
    @ApiModelProperty("瓦片元数据")
    private Object metadata;
    @ApiModelProperty("mbtiles文件")
    private MultipartFile file;
}
