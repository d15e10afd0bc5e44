/*
 * Lists the file and dataset filter choices, from all files and custom types through spatial
 * databases, feature classes and raster file formats. Each has a string code from 0 to 12 and a
 * description.
 */
package com.garralin.vision.enmus;

public enum FilterType {
    all("0","所有文件"),
    custom("1","自定义类型"),
    file("2","文件夹"),
    GeoPackage("3","GeoPackage文件空间数据库(GWDB)"),
    FGDB("4","文件空间数据库(FGDB)"),
    MDB("5","个人空间数据库(MDB)"),
    Shapefile("6","Shapefile(文件)"),
    featureSet("7","要素数据集"),
    feature("8","要素类"),
    gridSet("9","栅格数据集"),
    tif("10","tif栅格(文件)"),
    img("11","img栅格(文件)"),
    grid("12","grid栅格(文件)");

    private final String type;
    private final String desc;

    FilterType(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
