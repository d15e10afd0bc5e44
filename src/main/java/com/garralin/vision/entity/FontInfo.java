package com.garralin.vision.entity;

import com.garralin.vision.enmus.ResourceType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 字体基础信息实体.
 */
@ApiModel("字体基础信息实体")
@Data
public class FontInfo extends BaseInfo {

    /**
     * 主键标识.
     */
    @ApiModelProperty("主键标识")
    private String fontId;

    /**
     * 资源类型.
     */
    @ApiModelProperty("资源类型")
    private String type = ResourceType.FONT.getType();

    /**
     * 字体名称.
     */
    @ApiModelProperty("字体名称")
    private String familyName;

    /**
     * 字体样式.
     */
    @ApiModelProperty("字体样式")
    private String styleName;

    /**
     * 字体的语言覆盖度，用于描述字体所支持的语言文字完备情况.
     */
    @ApiModelProperty("字体的语言覆盖度，用于描述字体所支持的语言文字完备情况")
    private Object coverage;
}
