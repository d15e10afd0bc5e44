/*
 * Authentication failure raised when a token names an owner with no matching users row.
 */
package com.garralin.vision.shiro.exception;

import org.apache.shiro.authc.AuthenticationException;

/**
 * 存在token而无认证信息的用户，比如相关信息丢失，或者长时间未操作
 */
public class UnOperationException extends AuthenticationException {
    public UnOperationException(String msg) {
        super(msg);
    }
}
