/*
 * Connection details for an external database resource (type, host, port, database name, username
 * and password), added to the shared resource fields.
 */
package com.garralin.vision.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 外部数据库信息实体
 */
@ApiModel("外部数据库信息实体")
@Data
public class DatabaseInfo extends BaseInfo {
    @ApiModelProperty("主键标识")
    private String databaseId;
    @ApiModelProperty("数据库类型")
    private String type;
    @ApiModelProperty("主机")
    private String host;
    @ApiModelProperty("端口")
    private Integer port;
    @ApiModelProperty("数据库名")
    private String database;
    @ApiModelProperty("用户名")
    private String username;
    @ApiModelProperty("密码")
    private String password;
}
