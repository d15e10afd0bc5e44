package com.garralin.vision;

import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.util.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 接口测试基类：整个程序在随机端口上启动，连接本机PostgreSQL，以admin登录后调用接口
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestSupport {

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    private static String token;

    static {
        // 测试时类路径根目录是test-classes，模板等资源在classes下
        Path.RES_PATH = Path.RES_PATH.replace("test-classes", "classes");
    }

    /** admin的令牌 */
    protected String token() {
        if (token == null) {
            JSONObject body = new JSONObject();
            body.put("accountName", "admin");
            body.put("password", "Atlas@2026");
            token = JSONObject.parseObject(rest.postForObject("/api/login", json(body, null), String.class)).getString("token");
        }
        return token;
    }

    /** 带令牌的JSON请求体 */
    protected HttpEntity<Object> json(Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            headers.set(HttpHeaders.AUTHORIZATION, token);
        }
        return new HttpEntity<>(body, headers);
    }

    /** 以admin身份调用接口 */
    protected ResponseEntity<String> call(HttpMethod method, String url, Object body) {
        return rest.exchange(url, method, json(body, token()), String.class);
    }
}
