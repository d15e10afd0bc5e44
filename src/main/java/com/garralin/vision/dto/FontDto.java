/*
 * Upload form for a font: an optional id, a coverage value of any shape, and the multipart font
 * file itself.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

/**
 * 字体上传信息
 */
@ApiModel("字体上传信息")
@Data
public class FontDto {
    @ApiModelProperty("字体标识")
    private String fontId;
    @ApiModelProperty("字体的语言覆盖度")
    private Object coverage;
    @ApiModelProperty("字体文件")
    private MultipartFile file;
}
