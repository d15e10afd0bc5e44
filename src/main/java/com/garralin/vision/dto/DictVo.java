/*
 * Filters dictionary entries by one type code or by a list of type codes, with optional page
 * number and page size.
 */
package com.garralin.vision.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 数据字典查询条件
 */
@ApiModel("数据字典查询条件")
@Data
public class DictVo {
    @ApiModelProperty("字典类型编码")
    private String typeCode;
    @ApiModelProperty("字典类型编码列表")
    private List<String> typeCodes;
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
