/*
 * Lists the kinds of data store (spatial, tile, business and file storage), each with a string
 * code from 0 to 3 and a description.
 */
package com.garralin.vision.enmus;

public enum DataStoreType {
    SPATIAL("0", "空间数据库"),
    TILESET("1", "瓦片数据库"),
    BUSINESS("2", "业务数据库"),
    FILE("3", "文件存储系统");

    private final String type;
    private final String desc;

    DataStoreType(String type, String desc) {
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
