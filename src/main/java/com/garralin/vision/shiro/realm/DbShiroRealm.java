/*
 * Looks up a username and password login in the users table and turns the row into Shiro
 * authentication info, rejecting unknown, disabled and deleted accounts first. The password is not
 * checked here. Shiro's credentials matcher compares the token with the returned stored password
 * afterwards.
 */
package com.garralin.vision.shiro.realm;

import java.util.List;
import java.util.Map;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据库认证类
 */
public class DbShiroRealm extends AuthenticatingRealm {
    private static final Logger log = LoggerFactory.getLogger(DbShiroRealm.class);
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 只处理用户名密码令牌
     */
    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof UsernamePasswordToken;
    }

    /**
     * 认证信息.(身份验证) : Authentication 是用来验证用户身份
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        log.debug("开始进行身份认证");
        UsernamePasswordToken usernamePasswordToken = (UsernamePasswordToken) token;
        //获取用户的输入的账号.
        String accountName = usernamePasswordToken.getUsername();
        //通过数据库方式
        String sql = "select password,enable,\"deletedAt\" from users where owner = ?";
        // The account name is matched against the owner column, and only the first row is used if
        // several match.
        List<Map<String, Object>> maps = jdbcTemplate.queryForList(sql, accountName);
        if (maps.size() == 0) {
            throw new UnknownAccountException("不存在此账号");
        }
        Map<String, Object> map = maps.get(0);
        //判断用户是否可用
        if (map.get("enable") != null && (int) map.get("enable") != 1) {
            throw new LockedAccountException("账号不可用,请联系管理员");
        }
        //判断用户是否已被删除
        if (map.get("deletedAt") != null && (int) map.get("deletedAt") != 0) {
            throw new DisabledAccountException("账号已被删除");
        }
        //认证信息里存放用户信息和数据库密码
        return new SimpleAuthenticationInfo(map, map.get("password"), "dbRealm");

    }

}
