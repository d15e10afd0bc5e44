/*
 * Turns a WsUserNoLoginException from any controller into an HTTP 401 response with a "未认证"
 * BaseResponse body and logs the request URI. Order -1 ranks this advice ahead of advice with
 * higher order values, so this mapping wins for that exception.
 */
package com.garralin.vision.access.handler;

import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.landteam.platform.api.ws.ex.WsUserNoLoginException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@Order(-1)
@ControllerAdvice
public class AuthExceptionHandler {
	private static final Logger log = LoggerFactory.getLogger(AuthExceptionHandler.class);

	@ResponseBody
	@ExceptionHandler(WsUserNoLoginException.class)
	public ResponseEntity<BaseResponse> doRuntimeExceptionHandle(HttpServletRequest req, WsUserNoLoginException e) {
		log.error(">>>请求url={}发生异常{}", req.getRequestURI(), e.getMessage());

		return BaseResponse.error("未认证", HttpStatus.UNAUTHORIZED);
	}

}
