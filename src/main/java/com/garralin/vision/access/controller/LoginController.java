/*
 * Handles sign-in and sign-out over HTTP. Login checks the account name and password through the
 * Shiro subject, then looks the user up and returns a signed JWT together with the account name.
 * Clients can later ask whether their current token has expired. Logout ends the Shiro subject's
 * login, and the old Swagger page path is forwarded to the /doc.html page.
 */
package com.garralin.vision.access.controller;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONObject;

import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.access.dto.LoginDto;
import com.garralin.vision.access.entity.UserInfo;
import com.garralin.vision.access.service.UserService;
import com.garralin.vision.shiro.util.JwtUtils;
import com.github.xiaoymin.knife4j.annotations.ApiSort;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 登录
 */
@Api(tags = "登录服务")
@ApiSort(1)
@RestController
@RequestMapping
public class LoginController {

    private final static Logger log = LoggerFactory.getLogger(LoginController.class);

    @Resource
    private UserService userService;

    /**
     * 登录
     *
     * @param dto 登录参数
     */
    @ApiOperation("登录系统")
    @PostMapping(value = "/api/login", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BaseResponse> login(@RequestBody LoginDto dto) {
        String accountName = dto.getAccountName();
        String password = dto.getPassword();
        // ObjectUtil.isEmpty treats both null and "" as empty, so missing fields and empty strings
        // are rejected before Shiro is called. A whitespace-only password still passes this check.
        if (ObjectUtil.isEmpty(accountName) || ObjectUtil.isEmpty(password)) {
            return BaseResponse.error("用户名或密码为空");
        }
        log.info("用户[{}]登录", accountName);
        UsernamePasswordToken usernamePasswordToken = new UsernamePasswordToken(accountName, password);
        try {
            // Throws an AuthenticationException subtype on failure, so the lookup and token
            // signing below run only for credentials Shiro accepted.
            SecurityUtils.getSubject().login(usernamePasswordToken);
            // Any exception from this lookup or from signing lands in the last catch and is
            // reported as a system error, not a credential error.
            UserInfo user = userService.getUserByOwner(accountName);
            String token = JwtUtils.sign(user.getUserId(), user.getOwner());
            // 16 is only the initial table size; the map carries two keys. Here owner echoes the
            // submitted account name, while the token is signed with the stored user's owner.
            Map<String, Object> tokenMap = new HashMap<>(16);
            tokenMap.put("token", token);
            tokenMap.put("owner", accountName);
            log.info("用户[{}]登录成功", accountName);
            return ObjectResponse.ok(tokenMap);
        } catch (UnknownAccountException | DisabledAccountException e) {
            log.error("用户[{}]登录失败", accountName, e);
            return BaseResponse.error("用户未激活或被禁用");
        } catch (AuthenticationException e) {
            log.error("用户[{}]登录失败", accountName, e);
            return BaseResponse.error("密码错误");
        } catch (Exception e) {
            log.error("用户[{}]登录失败", accountName, e);
            return BaseResponse.error("系统异常");
        }
    }

    /**
     * 登出
     */
    @ApiOperation("登出系统")
    @GetMapping(value = "/api/logout")
    public void logout() {
        // Returns no body, so Spring answers with an empty 200 response.
        SecurityUtils.getSubject().logout();
    }

    /**
     * Reports the expiry of whatever token JwtUtils resolves for the current request, as an
     * isTokenExpired boolean inside the usual ok wrapper.
     */
    @ApiOperation("token是否过期")
    @GetMapping(value = "/api/isTokenExpired")
    public ResponseEntity<BaseResponse> isTokenExpired() {
        String token = JwtUtils.getCurrentToken();
        boolean flag = JwtUtils.isTokenExpired(token);
        JSONObject res = new JSONObject();
        res.put("isTokenExpired", flag);
        return ObjectResponse.ok(res);
    }


    /**
     * This is a server-side forward, not a redirect: the browser keeps the /swagger-ui.html
     * address while /doc.html renders. ApiIgnore keeps this route out of the generated API docs.
     */
    @GetMapping(value = {"/swagger-ui.html"})
    @ApiIgnore
    public void doc(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        request.getRequestDispatcher("/doc.html").forward(request, response);
    }
}
