/*
 * Query parameters for statistical analysis models: owner, model id, output table, filter, output
 * columns, limit and offset, and paging values.
 */
package com.garralin.vision.dto;

import com.alibaba.fastjson.annotation.JSONField;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Map;

/**
 * 统计分析模型查询条件
 */
@ApiModel("统计分析模型查询条件")
@Data
public class ModelVo {
    @ApiModelProperty("所属人")
    private String owner;
    @ApiModelProperty("模型标识")
    private String modelId;
    @ApiModelProperty("输出表")
    private String output;
    @ApiModelProperty("过滤条件")
    private String filter;
    @ApiModelProperty("输出字段")
    private String columns;
    @ApiModelProperty("条数")
    private Integer limit;
    @ApiModelProperty("偏移")
    private Integer offset;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
    /**
     * fastjson's unwrapped flag flattens the entries of params into the enclosing JSON object
     * instead of nesting them under a params key.
     */
    @ApiModelProperty("模型参数值")
    @JSONField(unwrapped = true)
    private Map<String, String> params;
}
