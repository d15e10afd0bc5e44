/*
 * Authenticates JWT requests by reading the owner from the token and confirming that a users row
 * still exists for it, throwing UnOperationException when none does. The token string itself is
 * returned as the credential for Shiro's matcher.
 */
package com.garralin.vision.shiro.realm;

import com.garralin.vision.shiro.exception.UnOperationException;
import com.garralin.vision.shiro.token.JwtToken;
import com.garralin.vision.shiro.util.JwtUtils;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * JWT shiro认证
 */
public class JwtShiroRealm extends AuthorizingRealm {
    private static final Logger log = LoggerFactory.getLogger(JwtShiroRealm.class);
    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * 授权会调用的方法
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {
        // Shiro treats a null result as no roles and no permissions, so subjects authenticated
        // here pass no role or permission checks.
        return null;
    }

    /**
     * 只处理Jwt令牌
     */
    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof JwtToken;
    }


    /**
     * 根据Jwt令牌进行身份认证
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        log.info("身份信息认证");
        JwtToken jwtToken = (JwtToken) authenticationToken;
        String token = jwtToken.getToken();
        // 从Jwt令牌中获取到用户名
        String owner = JwtUtils.getOwner(token);
        // 从数据库中查询用户信息
        String sql = "select \"userId\" from users where owner = ?";
        List<Map<String, Object>> users = jdbcTemplate.queryForList(sql, owner);
        // Only whether a row exists matters; the selected userId is not used.
        if (users.size() == 0) {
            throw new UnOperationException("长时间未进行操作或系统重启,需重新登录");
        }
        //认证信息里存放用户名和令牌
        return new SimpleAuthenticationInfo(owner, token, "jwtRealm");
    }
}
