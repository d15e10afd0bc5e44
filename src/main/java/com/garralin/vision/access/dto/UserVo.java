/*
 * Collects filters for listing users: an exact user id, partial matches on account and user name,
 * and an enabled flag, plus page number and page size.
 */
package com.garralin.vision.access.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 用户查询条件
 * 注意：不设owner字段，接口路径变量{owner}为操作用户，会被绑定到同名字段
 */
@ApiModel("用户查询条件")
@Data
public class UserVo {
    @ApiModelProperty("用户标识")
    private String userId;
    @ApiModelProperty("账号（模糊匹配）")
    private String accountName;
    @ApiModelProperty("用户名称（模糊匹配）")
    private String name;
    @ApiModelProperty("是否可用，1可用，0禁用")
    private Integer enable;
    /**
     * pageNum and pageSize are Integer, so each stays null when the client omits it.
     */
    @ApiModelProperty("页码")
    private Integer pageNum;
    @ApiModelProperty("每页条数")
    private Integer pageSize;
}
