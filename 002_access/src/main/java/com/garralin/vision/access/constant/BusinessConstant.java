package com.garralin.vision.access.constant;

/**
 * 业务相关常量类
 */
public class BusinessConstant {

    public static final String API_ROOT = "/api";
    public static final String API_VERSION = "v1";
}
