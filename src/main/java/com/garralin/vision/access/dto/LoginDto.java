/*
 * Carries the account name and password a client sends to log in; the API docs mark both fields as
 * required.
 */
package com.garralin.vision.access.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 登录参数
 */
@ApiModel("登录参数")
@Data
public class LoginDto {
    @ApiModelProperty(value = "账号", required = true)
    private String accountName;
    @ApiModelProperty(value = "密码", required = true)
    private String password;
}
