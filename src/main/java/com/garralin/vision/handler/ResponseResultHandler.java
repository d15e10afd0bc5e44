/*
 * Rewrites every controller response body before serialisation, since supports accepts all methods
 * and converters. An ObjectResponse wrapper is unwrapped to its data: null data becomes an empty
 * string, a byte array is written straight to the response stream, and any other data is returned
 * for the converter to serialise. Bodies of any other type pass through untouched.
 */
package com.garralin.vision.handler;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.response.ObjectResponse;

import java.io.IOException;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 请求返回包装处理
 */
@ControllerAdvice
public class ResponseResultHandler implements ResponseBodyAdvice<Object> {

    private static final Logger log = LoggerFactory.getLogger(ResponseResultHandler.class);

    @Override
    public boolean supports(MethodParameter methodParameter, Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType mediaType,
                                  Class<? extends HttpMessageConverter<?>> converterType,
                                  ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
        URI uri = serverHttpRequest.getURI();
        log.debug("用户访问URL={}", uri);
        if (body instanceof ObjectResponse) {
            ObjectResponse response = (ObjectResponse) body;
            if (ObjectUtil.isNull(response.getData())) {
                return "";
            }
            if (response.getData() instanceof byte[]) {
                // 二进制数据（如pbf矢量瓦片）直接输出原始字节，不经JSON序列化
                try {
                    serverHttpResponse.getBody().write((byte[]) response.getData());
                } catch (IOException e) {
                    log.error("输出二进制数据失败，失败原因是{}", e.toString());
                }
                // Returning null after the write leaves the converter no body to write, so the raw
                // bytes are the whole payload; a failed write is only logged, not rethrown.
                return null;
            }
            return response.getData();
        }
        return body;
    }
}
