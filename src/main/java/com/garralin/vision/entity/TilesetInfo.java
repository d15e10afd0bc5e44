/*
 * A tileset record with untyped metadata. toString is overridden to return fastjson's JSON for the
 * object, inherited fields included, instead of Lombok's generated text.
 */
package com.garralin.vision.entity;

import com.alibaba.fastjson.JSON;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 瓦片集信息实体
 */
@ApiModel("瓦片集信息实体")
@Data
public class TilesetInfo extends BaseInfo {
    @ApiModelProperty("主键标识")
    private String tilesetId;
    @ApiModelProperty("资源类型")
    private String type;
    @ApiModelProperty("瓦片元数据")
    private Object metadata;

    /**
     * 以JSON形式输出，供生成TileJSON使用
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
