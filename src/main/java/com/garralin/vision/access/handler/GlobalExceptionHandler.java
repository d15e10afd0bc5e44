/*
 * Turns a WsUserNoLoginException thrown while handling any controller request into a response: it
 * logs the request URI with the exception message, prints the stack trace, and returns a
 * BaseResponse error built with HTTP status 301.
 */
package com.garralin.vision.access.handler;

import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.landteam.platform.api.ws.ex.WsUserNoLoginException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The explicit bean name replaces the default name Spring would derive from the class name.
 */
@Component("accessGlobalExceptionHandler")
@ControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);
    /**
     * 处理未登录异常
     */
    @ExceptionHandler({WsUserNoLoginException.class})
    @ResponseBody
    public ResponseEntity<BaseResponse> doRuntimeExceptionHandle(HttpServletRequest request, WsUserNoLoginException e){
        //记录URL
        log.error(">>>请求url={}发生异常{}", request.getRequestURI(),e.getMessage());
        // The stack trace goes to standard error, because the log line above records only the
        // message.
        e.printStackTrace();
        // HttpStatus.MOVED_PERMANENTLY is the 301 code handed to the error response.
        return BaseResponse.error("为认证", HttpStatus.MOVED_PERMANENTLY);
    }
}
