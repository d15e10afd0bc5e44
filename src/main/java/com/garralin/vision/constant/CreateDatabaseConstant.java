package com.garralin.vision.constant;

/**
 * 数据库初始化脚本常量
 */
public class CreateDatabaseConstant {

    /**
     * 创建空间扩展和外部数据插件
     *
     * @param dmDriverLocation 达梦驱动位置（PostgreSQL插件不需要）
     * @param pluginName       外部数据插件名称
     * @return 建扩展的SQL
     */
    public static String SQL(String dmDriverLocation, String pluginName) {
        // IF NOT EXISTS makes the script safe to rerun. pluginName is concatenated as given, so it
        // must be a bare extension name.
        return "CREATE EXTENSION IF NOT EXISTS postgis;\n"
                + "CREATE EXTENSION IF NOT EXISTS " + pluginName + ";";
    }
}
