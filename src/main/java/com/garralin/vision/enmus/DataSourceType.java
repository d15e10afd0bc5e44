/*
 * Lists the kinds of data source, each with a string code and a description. The first eight
 * entries use codes 1 to 8, file-based formats take the twenties, the document store takes 31 and
 * the shared directory takes 41.
 */
package com.garralin.vision.enmus;

public enum DataSourceType {
    PostgreSQL("1", "PostgreSQL数据源"),
    KingBase("2", "KingBase数据源"),
    HighGo("3", "HighGo数据源"),
    GDFS("4", "GDFS数据源"),
    OracleSpatial("5", "OracleSpatial"),
    SqlServer("6", "SqlServer数据源"),
    MySql("7", "MySql数据源"),
    DmSQL("8", "达梦数据源"),
    Shapefile("21", "Shapefile"),
    FileGDB("22", "FileGDB"),
    PersonalGDB("23", "PersonalGDB"),
    GeoPackage("24", "GeoPackage数据源"),
    Mongo("31", "Mongo数据源"),
    Share("41", "共享目录");

    private final String type;
    private final String desc;

    DataSourceType(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
