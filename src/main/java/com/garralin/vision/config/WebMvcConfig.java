/*
 * Adds a fastjson message converter at the end of Spring MVC's converter list, after the default
 * converters, Jackson among them.
 */
package com.garralin.vision.config;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * MVC配置：在Jackson之后追加fastjson转换器，任意内容类型下请求体缺失时读为null（上传接口同时接收文件与请求体）
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        FastJsonHttpMessageConverter converter = new FastJsonHttpMessageConverter();
        // Declaring MediaType.ALL lets this converter take a body whose content type no earlier
        // converter accepts.
        converter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
        // add appends, so earlier converters are tried first and this one acts as the fallback.
        converters.add(converter);
    }
}
