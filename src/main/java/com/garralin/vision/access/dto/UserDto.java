/*
 * Carries a single plaintext password in a request body; the API docs mark it as required.
 */
package com.garralin.vision.access.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 用户密码参数
 */
@ApiModel("用户密码参数")
@Data
public class UserDto {
    @ApiModelProperty(value = "密码（明文）", required = true)
    private String password;
}
