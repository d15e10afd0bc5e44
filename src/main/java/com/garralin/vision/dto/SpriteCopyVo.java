/*
 * Holds two strings, srcOwner and srcSpriteId, documented for Swagger; Lombok @Data supplies the
 * getters, setters, equals and toString.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("符号复制信息实体")
@Data
public class SpriteCopyVo {
    @ApiModelProperty("来源符号库的所有者")
    private String srcOwner;
    @ApiModelProperty("来源符号库的ID")
    private String srcSpriteId;
}
