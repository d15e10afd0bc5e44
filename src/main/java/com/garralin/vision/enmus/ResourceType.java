/*
 * Classifies resources by category, type string and storage directory name. Several constants
 * share a category: the four database kinds share database, and the six scene variants share
 * scene. The type string is what tells them apart, and DatabaseType uses these type strings as its
 * keys.
 */
package com.garralin.vision.enmus;

public enum ResourceType {
    // 令牌
    TOKEN("token", "token", ""),
    // 目录
    CATALOG("catalog", "catalog", ""),
    // 影像底图
    EARTH("earth", "earth", ""),
    // 矢量底图
    MAP("map", "map", ""),
    // PostgreSQL
    POSTGRES("database", "postgres", ""),
    // MySQL
    MYSQL("database", "mysql", ""),
    // SqlServer
    MSSQL("database", "mssql", ""),
    // 达梦
    DMSQL("database", "dm", ""),
    // 表
    TABLE("table", "table", "tables"),
    // 点数据
    POINT("table", "point", ""),
    // 线数据
    LINESTRING("table", "linestring", ""),
    // 面数据
    POLYGON("table", "polygon", ""),
    // 任意类型的点数据的集合
    MULtiPOINT("table", "multipoint", ""),
    // 任意类型的线数据的集合
    MULTILINESTRING("table", "multilinestring", ""),
    // 任意类型数据的集合，包括点、线和面数据分类
    GEOMETRY("table", "geometry", ""),
    // 模型
    MODEL("model", "model", ""),
    // 样式
    STYLE("style", "style", ""),
    // 矢量切片
    VECTOR("tileset", "vector", "tilesets"),
    // 影像切片
    RASTER("tileset", "raster", "tilesets"),
    // 雪碧切片
    SPRITE("sprite", "sprite", "sprites"),
    // 字体
    FONT("font", "font", "fonts"),
    // 场景
    TV("scene", "tv", ""),
    PC_HD("scene", "pc_hd", ""),
    PC("scene", "pc", ""),
    PAD("scene", "pad", ""),
    PHONE("scene", "phone", ""),
    CUSTOM("scene", "custom", ""),
    //资产
    ASSET("asset", "asset", "assets");

    private final String category;
    private final String type;
    /**
     * Empty for most constants. Only TABLE, VECTOR, RASTER, SPRITE, FONT and ASSET name a
     * directory, and the two tile kinds share tilesets.
     */
    private final String dirName;

    ResourceType(String category, String type, String dirName) {
        this.category = category;
        this.type = type;
        this.dirName = dirName;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getDirName() {
        return dirName;
    }
}
