/*
 * Shared constants for API path building, accepted file extensions and output formats, plus the
 * fastjson serializer feature used for JSON output.
 */
package com.garralin.vision.access.constant;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Arrays;
import java.util.List;

/**
 * 业务相关常量类
 */
public class BusinessConstant {

    /**
     * Joined with API_VERSION in mappings, e.g. API_ROOT + "/auth/user/" + API_VERSION gives
     * "/api/auth/user/v1".
     */
    public static final String API_ROOT = "/api";
    public static final String API_VERSION = "v1";

    /** 字体文件扩展名 */
    public static final List<String> FONT_EXT = Arrays.asList("ttf");
    /** 数据表文件扩展名（压缩的shapefile） */
    public static final List<String> TABLE_EXT = Arrays.asList("zip");
    /** 数据表数据输出格式 */
    public static final List<String> TABLE_FMT = Arrays.asList("json", "geojson", "pbf");
    /** 矢量瓦片格式 */
    public static final List<String> TILESET_EXT = Arrays.asList("pbf", "mvt");
    /** JSON序列化特性 */
    public static final SerializerFeature feature = SerializerFeature.DisableCircularReferenceDetect;
}
