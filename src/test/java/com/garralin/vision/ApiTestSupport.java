/*
 * Base class for API integration tests. Spring Boot starts the whole application on a random port;
 * subclasses call endpoints through TestRestTemplate as admin and check the database directly with
 * JdbcTemplate. token() logs in once and caches the result in a static field, and call and upload
 * both put it in the Authorization header. named() builds in-memory upload parts that carry a file
 * name.
 */
package com.garralin.vision;

import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.util.Path;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 接口测试基类：整个程序在随机端口上启动，连接本机PostgreSQL，以admin登录后调用接口
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestSupport {

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Static, so the login runs once per JVM; JUnit creates a new test instance for each test
     * method.
     */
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
            // The login request carries no token; the "token" field of the response is cached.
            token = JSONObject.parseObject(rest.postForObject("/api/login", json(body, null), String.class)).getString("token");
        }
        return token;
    }

    /** 带令牌的JSON请求体 */
    protected HttpEntity<Object> json(Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // A null token leaves the header out, as the login request itself does.
        if (token != null) {
            headers.set(HttpHeaders.AUTHORIZATION, token);
        }
        return new HttpEntity<>(body, headers);
    }

    /** 以admin身份调用接口 */
    protected ResponseEntity<String> call(HttpMethod method, String url, Object body) {
        return rest.exchange(url, method, json(body, token()), String.class);
    }

    /** 以admin身份上传文件（表单字段file，file为null时不带文件） */
    protected ResponseEntity<String> upload(HttpMethod method, String url, Resource file) {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // A null file sends the form with no file part.
        if (file != null) {
            form.add("file", file);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        headers.set(HttpHeaders.AUTHORIZATION, token());
        return rest.exchange(url, method, new HttpEntity<>(form, headers), String.class);
    }

    protected ResponseEntity<String> upload(HttpMethod method, String url, File file) {
        return upload(method, url, new FileSystemResource(file));
    }

    /** 内存中的文件，上传时带文件名 */
    protected static Resource named(String filename, byte[] content) {
        return new ByteArrayResource(content) {
            @Override
            public String getFilename() {
                return filename;
            }
        };
    }
}
