/*
 * Turns exceptions escaping controllers into a generic inner-error response and logs the request
 * URI with the exception message. Spring picks the handler whose exception type is closest, so
 * RuntimeException and its subclasses reach the first method and every other Exception reaches the
 * second; both produce the same reply.
 */
package com.garralin.vision.handler;

import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.enmus.ResultCode;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 全局异常拦截
 */
@ControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(RuntimeException.class)
    @ResponseBody
    public ResponseEntity<BaseResponse> doRuntimeExceptionHandle(HttpServletRequest request, Exception e) {
        // Only the message is logged, not the stack trace, and the client never sees it.
        log.error(">>>请求url={}发生异常{}", request.getRequestURI(), e.getMessage());
        return BaseResponse.error(ResultCode.SYSTEM_INNER_ERROR.getDesc());
    }

    @ExceptionHandler(Exception.class)
    @ResponseBody
    public ResponseEntity<BaseResponse> doExceptionHandle(HttpServletRequest request, Exception e) {
        log.error(">>>请求url={}发生异常{}", request.getRequestURI(), e.getMessage());
        return BaseResponse.error(ResultCode.SYSTEM_INNER_ERROR.getDesc());
    }
}
