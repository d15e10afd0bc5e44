/*
 * Checks a username and password login by encoding the submitted password together with the
 * account name and comparing the result with the stored credential from the realm.
 */
package com.garralin.vision.shiro.matcher;

import com.garralin.vision.shiro.util.PasswordUtil;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.CredentialsMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 凭证匹配器
 */
public class DbCredentialsMatcher implements CredentialsMatcher {

    private static final Logger log = LoggerFactory.getLogger(DbCredentialsMatcher.class);

    @Override
    public boolean doCredentialsMatch(AuthenticationToken authenticationToken, AuthenticationInfo authenticationInfo) {
        UsernamePasswordToken token = (UsernamePasswordToken) authenticationToken;
        String accountName = token.getUsername();
        // The token must be a UsernamePasswordToken or the cast above fails, and a null password
        // array makes this constructor throw.
        String password = new String(token.getPassword());
        //数据库存放的是密文密码
        String dbPwd = (String) authenticationInfo.getCredentials();
        //这里对明文密码加密.只有用户名和密码都相等才成功
        String encryptPwd = PasswordUtil.encryptPassword(accountName, password);
        log.info("校验用户[{}]的密码", accountName);
        // A null stored credential simply yields false.
        return encryptPwd.equals(dbPwd);
    }
}
