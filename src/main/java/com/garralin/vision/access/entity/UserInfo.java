/*
 * Represents a stored user account. Lombok generates the accessors, and Jackson accepts the
 * password from incoming JSON but leaves it out when serializing.
 */
package com.garralin.vision.access.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 用户信息实体类
 */
@ApiModel("用户信息实体类")
@Data
public class UserInfo {
    @ApiModelProperty("用户标识")
    private String userId;
    @ApiModelProperty("账号")
    private String owner;
    @ApiModelProperty("用户名称")
    private String name;
    @ApiModelProperty("描述")
    private String description;
    @ApiModelProperty("密码，新建时为明文，保存为密文，不在响应中返回")
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    @ApiModelProperty("是否可用，1可用，0禁用")
    private Integer enable;
    @ApiModelProperty("创建时间")
    private Date createdAt;
    @ApiModelProperty("更新时间")
    private Date updatedAt;
    /**
     * Unlike createdAt and updatedAt, deletedAt is an Integer flag rather than a Date.
     */
    @ApiModelProperty("删除标记，空或0为未删除")
    private Integer deletedAt;
}
