/*
 * Authenticates each non-login request from the JWT in its Authorization header and writes a JSON
 * error body when that fails. isAccessAllowed drives Shiro's executeLogin, which calls
 * createToken, passes the token to the realms, then calls onLoginSuccess or onLoginFailure. When
 * access is still refused, Shiro calls onAccessDenied. The failure handlers share a response
 * header so the error body is written only once.
 */
package com.garralin.vision.shiro.filter;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.shiro.constant.ShiroConstant;
import com.garralin.vision.shiro.token.JwtToken;
import com.garralin.vision.shiro.util.JwtUtils;
import com.google.common.cache.CacheLoader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Jwt认证过滤器
 */
public class JwtAuthFilter extends AuthenticatingFilter {
    private static final Logger log = LoggerFactory.getLogger(JwtAuthFilter.class);
    /**
     * 自动刷新时间
     */
    private final int tokenRefreshInterval;


    public JwtAuthFilter(int tokenRefreshInterval) {
        this.tokenRefreshInterval = tokenRefreshInterval;
    }

    /**
     * 判断是否允许访问
     * 非登录请求时尝试进行登录操作
     */
    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // Requests matching the configured login URL pass without any token check.
        if (this.isLoginRequest(request, response)) {
            return true;
        }

        boolean allowed = false;
        try {
            // 进行登录操作
            allowed = executeLogin(request, response);
        } catch (IllegalStateException e) {
            log.error("非法状态异常{}", e.toString());
        } catch (Exception e) {
            log.error("系统异常{}", e.toString());
        }
        // A mapped value containing "permissive" still lets a failed request through; otherwise
        // false makes Shiro call onAccessDenied.
        return allowed || super.isPermissive(mappedValue);
    }

    /**
     * 拒绝访问时调用的方法
     * 返回响应的json体
     */
    @Override
    protected boolean onAccessDenied(ServletRequest servletRequest, ServletResponse servletResponse) throws Exception {
        HttpServletResponse httpServletResponse = WebUtils.toHttp(servletResponse);
        httpServletResponse.setCharacterEncoding(StandardCharsets.UTF_8.name());
        httpServletResponse.setContentType(MediaType.APPLICATION_JSON_VALUE);
        // 不能为null,0,空串
        if (ObjectUtil.isEmpty(httpServletResponse.getHeader(ShiroConstant.EXCEPTION))) {
            ResponseEntity<BaseResponse> jsonResponse = BaseResponse.error("token错误");
            httpServletResponse.getWriter().print(JSONUtil.toJsonStr(jsonResponse));
        }
        // 加入跨域标识
        this.fillCorsHeader(WebUtils.toHttp(servletRequest), httpServletResponse);
        // false stops the filter chain; no status is set here.
        return false;
    }

    /**
     * 生产一个JWt token 用于登陆
     */
    @Override
    protected AuthenticationToken createToken(ServletRequest servletRequest, ServletResponse servletResponse) {
        String jwtToken = this.getToken(servletRequest);
        // Returning null makes executeLogin raise the IllegalStateException that isAccessAllowed
        // catches.
        if (ObjectUtil.isEmpty(jwtToken) || JwtUtils.isTokenExpired(jwtToken)) {
            return null;
        }
        return new JwtToken(jwtToken);
    }

    /**
     * 令牌刷新
     */
    @Override
    protected boolean onLoginSuccess(AuthenticationToken token, Subject subject, ServletRequest request, ServletResponse response) {
        HttpServletResponse httpResponse = WebUtils.toHttp(response);
        String newToken = null;
        // Only JwtToken instances are refreshed, and the new token carries the same userId and
        // owner read from the old one.
        if (token instanceof JwtToken) {
            JwtToken jwtToken = (JwtToken) token;
            boolean shouldRefresh = shouldTokenRefresh(JwtUtils.getIssuedAt(jwtToken.getToken()));
            if (shouldRefresh) {
                String userId = JwtUtils.getUserId(jwtToken.getToken());
                String owner = JwtUtils.getOwner(jwtToken.getToken());
                newToken = JwtUtils.sign(userId, owner);
            }
        }
        if (!ObjectUtil.isEmpty(newToken)) {
            // The refreshed token reaches the client only through this response header; without a
            // refresh the header is left unset.
            httpResponse.setHeader(HttpHeaders.AUTHORIZATION, newToken);
        }
        return true;
    }

    /**
     * 根据请求头获取token
     */
    private String getToken(ServletRequest servletRequest) {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // The header value is returned unchanged, so it must be the bare token; it is null when
        // the header is absent.
        return request.getHeader(HttpHeaders.AUTHORIZATION);
    }

    /**
     * 认证错误时候设置返回json
     */
    @Override
    protected boolean onLoginFailure(AuthenticationToken token, AuthenticationException e, ServletRequest request, ServletResponse response) {
        HttpServletResponse httpServletResponse = WebUtils.toHttp(response);
        httpServletResponse.setCharacterEncoding(StandardCharsets.UTF_8.name());
        httpServletResponse.setContentType(MediaType.APPLICATION_JSON_VALUE);

        // InvalidCacheLoadException的时候表示无信息的用户
        if (e.getCause() instanceof CacheLoader.InvalidCacheLoadException) {
            ResponseEntity<BaseResponse> jsonResponse = BaseResponse.error("长时间未进行操作或系统重启，请重新登录");
            httpServletResponse.setHeader(ShiroConstant.EXCEPTION, "true");
            try {
                httpServletResponse.getWriter().print(JSONUtil.toJsonStr(jsonResponse));
            } catch (IOException ex) {
                log.error("用户登陆异常，异常原因是{}", e.toString());
            }

        }
        // executeLogin returns this false as allowed, so isAccessAllowed refuses and
        // onAccessDenied follows unless the path is permissive.
        return false;
    }

    /**
     * 判断token发布时间是否超过刷新时间，超过了需要刷新token
     */
    protected boolean shouldTokenRefresh(Date issueAt) {
        LocalDateTime issueTime = LocalDateTime.ofInstant(issueAt.toInstant(), ZoneId.systemDefault());
        // With an interval of 600, a token issued at 10:00 and checked at 10:15 gives 10:05, which
        // is after 10:00, so it refreshes. Checked at 10:08, it gives 09:58 and does not refresh.
        return LocalDateTime.now().minusSeconds(tokenRefreshInterval).isAfter(issueTime);
    }

    /**
     * 加入跨域标识
     */
    protected void fillCorsHeader(HttpServletRequest req, HttpServletResponse res) {
        res.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_METHODS, "GET,POST,PUT,PATCH,DELETE,OPTIONS,HEAD");
        // The request Origin is echoed because browsers reject a wildcard origin when credentials
        // are allowed; headers missing from the request are not added.
        if (ObjectUtil.isNotNull(req.getHeader(HttpHeaders.ORIGIN))) {
            res.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_ORIGIN, req.getHeader(HttpHeaders.ORIGIN));
        }
        if (ObjectUtil.isNotNull(req.getHeader(HttpHeaders.ACCESS_CONTROL_REQUEST_HEADERS))) {
            res.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_HEADERS, req.getHeader(HttpHeaders.ACCESS_CONTROL_REQUEST_HEADERS));
        }
        res.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_CREDENTIALS, "true");
    }
}
