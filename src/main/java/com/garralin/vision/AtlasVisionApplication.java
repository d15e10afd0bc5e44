/*
 * Starts the Spring Boot application. It scans for servlet components such as filters and
 * listeners, and registers MyBatis mapper interfaces from both the main dao package and the access
 * dao package.
 */
package com.garralin.vision;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;

/**
 * 时空大数据可视化引擎启动类
 */
@SpringBootApplication
@ServletComponentScan
@MapperScan({"com.garralin.vision.dao", "com.garralin.vision.access.dao"})
public class AtlasVisionApplication {

    public static void main(String[] args) {
        SpringApplication.run(AtlasVisionApplication.class, args);
    }
}
