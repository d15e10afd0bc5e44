/*
 * Exposes user management as REST endpoints under /api/users/v1/{owner}. Each handler passes its
 * input to UserService and wraps the result as an ok response or a fixed error message. Listing
 * returns either a plain list or a PageInfo page, depending on whether paging parameters are
 * present. Update forces the path id onto the entity and strips the password. Password checks and
 * changes go through their own routes, which pass the path owner to the service.
 */
package com.garralin.vision.access.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.access.dto.UserDto;
import com.garralin.vision.access.dto.UserVo;
import com.garralin.vision.access.entity.UserInfo;
import com.garralin.vision.access.service.UserService;
import com.github.pagehelper.PageInfo;
import com.github.xiaoymin.knife4j.annotations.ApiSort;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户
 */
@Api(tags = "用户服务")
@ApiSort(2)
@RestController
@RequestMapping("/api/users/v1")
public class UserController {

    private final static Logger log = LoggerFactory.getLogger(UserController.class);

    /**
     * The single collaborator for every handler; the handlers add no logic beyond shaping the
     * arguments and mapping the results.
     */
    @Resource
    private UserService userService;

    /**
     * 用户列表查询接口
     *
     * @param owner 当前操作用户
     * @param param 用户条件vo
     * @return 用户列表或分页结果
     */
    @ApiOperation("获取用户列表")
    @ApiImplicitParam(name = "owner", value = "操作用户", paramType = "path", dataType = "String", required = true)
    @GetMapping("/{owner}")
    public ResponseEntity<BaseResponse> getUsers(@PathVariable("owner") String owner,
                                                 UserVo param) {
        // 未传分页参数时不分页
        if (ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())) {
            // Reached only when both pageNum and pageSize are null. UserVo is bound from query
            // parameters, since it has no @RequestBody.
            List<UserInfo> resList = userService.getUsers(param);
            return ObjectResponse.ok(resList);
        }
        // Taken when either paging value is given, e.g. ?pageNum=2 with no pageSize. How the
        // missing value is filled is up to the service.
        PageInfo<UserInfo> pageInfo = userService.getPageUsers(param);
        return ObjectResponse.ok(pageInfo);
    }

    /**
     * 通过用户标识查询用户
     *
     * @param owner  当前操作用户
     * @param userId 用户标识
     * @return userInfo
     */
    @ApiOperation("获取用户")
    @ApiImplicitParams({@ApiImplicitParam(name = "owner", value = "操作用户", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "userId", value = "用户标识", paramType = "path", dataType = "String", required = true)})
    @GetMapping("/{owner}/{userId}")
    public ResponseEntity<BaseResponse> getUser(@PathVariable("owner") String owner,
                                                @PathVariable("userId") String userId) {
        // The lookup uses only the path userId, and the result goes straight to ok. An unknown id
        // therefore still yields an ok response carrying whatever the service returned.
        UserInfo res = userService.getUserById(userId);
        return ObjectResponse.ok(res);
    }

    /**
     * 新建用户
     *
     * @param owner 当前操作用户
     * @param data  用户实体
     */
    @ApiImplicitParam(name = "owner", value = "操作用户", paramType = "path", dataType = "String", required = true)
    @ApiOperation("新建用户")
    @PostMapping(value = "/{owner}", produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BaseResponse> createUser(@PathVariable("owner") String owner,
                                                   @RequestBody UserInfo data) {
        // The request body is handed over as is. The response carries the entity the service
        // returns, not the input, as UTF-8 JSON per the produces setting.
        UserInfo user = userService.createUser(data);
        return ObjectResponse.ok(user);
    }

    /**
     * 修改用户
     *
     * @param owner  当前操作用户
     * @param userId 待修改用户
     * @param data   用户实体
     * @return user
     */
    @ApiOperation("修改用户")
    @ApiImplicitParams({@ApiImplicitParam(name = "owner", value = "操作用户", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "userId", value = "用户标识", paramType = "path", dataType = "String", required = true)})
    @PatchMapping(value = "/{owner}/{userId}", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BaseResponse> updateUser(@PathVariable("owner") String owner,
                                                   @PathVariable("userId") String userId,
                                                   @RequestBody UserInfo data) {
        // The path id overrides any userId in the body, so the route decides which user is
        // changed.
        data.setUserId(userId);
        // Clearing the password keeps this general update from forwarding a password sent in the
        // body. Passwords change through the dedicated password route instead.
        data.setPassword(null);
        UserInfo user = userService.updateUser(data);
        return ObjectResponse.ok(user);
    }

    /**
     * 校验密码
     *
     * @param owner 当前登录用户
     * @param dto   用户dto
     */
    @ApiOperation("校验密码")
    @ApiImplicitParams({@ApiImplicitParam(name = "owner", value = "操作用户", paramType = "path", dataType = "String", required = true)})
    @PostMapping("/{owner}/check/password")
    public ResponseEntity<BaseResponse> checkPassword(@PathVariable("owner") String owner,
                                                      UserDto dto) {
        // UserDto is bound from request parameters or form fields, not a JSON body. The path owner
        // selects whose password is checked, and a false result maps to a wrong-password error.
        boolean flag = userService.checkPassword(owner, dto.getPassword());
        return flag ? BaseResponse.ok() : BaseResponse.error("密码错误");
    }

    /**
     * 修改密码
     *
     * @param owner 当前操作用户
     * @param dto   用户dto, password为新密码
     */
    @ApiOperation("修改密码")
    @ApiImplicitParams({@ApiImplicitParam(name = "owner", value = "操作用户", paramType = "path", dataType = "String", required = true)})
    @PatchMapping(value = "/{owner}/password")
    public ResponseEntity<BaseResponse> updatePassword(@PathVariable("owner") String owner,
                                                       UserDto dto) {
        // Here dto.getPassword() is the new password and the path owner selects the account. A
        // false result from the service becomes a generic change-failed error.
        boolean flag = userService.updatePassword(owner, dto.getPassword());
        return flag ? BaseResponse.ok() : BaseResponse.error("修改密码失败");
    }

    /**
     * 删除用户接口
     *
     * @param owner  当前操作用户
     * @param userId 用户标识
     * @return 删除结果
     */
    @ApiOperation("删除用户")
    @ApiImplicitParams({@ApiImplicitParam(name = "owner", value = "操作用户", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "userId", value = "用户标识", paramType = "path", dataType = "String", required = true)})
    @DeleteMapping("/{owner}/{userId}")
    public ResponseEntity<BaseResponse> deleteUser(@PathVariable("owner") String owner,
                                                   @PathVariable("userId") String userId) {
        // Deletes by userId alone, ignoring the path owner in the call. True gives an empty ok
        // response, and false becomes a delete-failed error.
        boolean flag = userService.deleteUserById(userId);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }
}
