/*
 * Helpers that write content straight to the current servlet response: text or SVG, JSON, PNG and
 * file downloads. Each one gets the thread-bound response and ends in a single private writer.
 * That writer sets the type, writes, flushes, and logs any IOException instead of throwing it.
 */
package com.garralin.vision.controller;

import com.alibaba.fastjson.JSON;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 控制器基类，直接向响应写出内容
 */
public class BaseController {

    private static final Logger log = LoggerFactory.getLogger(BaseController.class);

    /**
     * currentRequestAttributes throws IllegalStateException when no request is bound to the
     * current thread.
     */
    protected HttpServletResponse getResponse() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
    }

    /**
     * 输出html/svg等文本内容
     */
    protected void responseFile(String content) {
        HttpServletResponse response = getResponse();
        // Leading whitespace is trimmed before the check, so "  <svg" goes out as SVG. Any other
        // text goes out as HTML, and so does null, which is sent as an empty body.
        String type = content != null && content.trim().startsWith("<svg") ? "image/svg+xml" : MediaType.TEXT_HTML_VALUE;
        write(response, type + ";charset=UTF-8", content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 输出JSON结果，ObjectResponse只输出其数据
     */
    protected void responseResult(ResponseEntity<BaseResponse> entity) {
        HttpServletResponse response = getResponse();
        response.setStatus(entity.getStatusCodeValue());
        // An ObjectResponse is unwrapped, so the client gets only its data; any other body is
        // serialized whole by fastjson.
        Object body = entity.getBody() instanceof ObjectResponse ? ((ObjectResponse) entity.getBody()).getData() : entity.getBody();
        write(response, MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8", JSON.toJSONBytes(body));
    }

    /**
     * 输出png图片
     */
    protected void responseImage(byte[] image) {
        write(getResponse(), MediaType.IMAGE_PNG_VALUE, image);
    }

    /**
     * 以附件形式输出内容
     */
    protected void responseAttach(String content, String name, String ext) {
        HttpServletResponse response = getResponse();
        // URLEncoder turns spaces into '+', and '+' is then replaced with %20, so "my map.json" is
        // sent as my%20map.json in filename*.
        String filename = URLEncoder.encode(name + ext, StandardCharsets.UTF_8).replace("+", "%20");
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename*=UTF-8''" + filename);
        write(response, MediaType.APPLICATION_OCTET_STREAM_VALUE, content.getBytes(StandardCharsets.UTF_8));
    }

    private void write(HttpServletResponse response, String contentType, byte[] data) {
        try {
            response.setContentType(contentType);
            response.getOutputStream().write(data);
            response.flushBuffer();
        } catch (IOException e) {
            log.error("输出响应内容失败，失败原因是{}", e.toString());
        }
    }
}
