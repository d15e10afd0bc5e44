/*
 * Describes one icon of a symbol library: its ids, name, width and height, path or path data, and
 * horizontal and vertical position.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 符号图标信息
 */
@ApiModel("符号图标信息")
@Data
public class SpriteIcon {
    @ApiModelProperty("唯一标识")
    private String uuid;
    @ApiModelProperty("图标标识")
    private String iconId;
    @ApiModelProperty("图标名称")
    private String className;
    /**
     * Width, height and both positions are primitive ints, so they default to 0 rather than null
     * when unset.
     */
    @ApiModelProperty("宽度")
    private int iconWidth;
    @ApiModelProperty("高度")
    private int iconHeight;
    @ApiModelProperty("图标路径")
    private String iconPath;
    @ApiModelProperty("图标路径数据")
    private List<String> paths;
    @ApiModelProperty("横向位置")
    private int positionX;
    @ApiModelProperty("纵向位置")
    private int positionY;
}
