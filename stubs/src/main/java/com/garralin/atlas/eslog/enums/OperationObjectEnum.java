/* Stand-in for the maker's log library (com.garralin.atlas.eslog), not the real library. */
package com.garralin.atlas.eslog.enums;

/** 操作日志的操作对象 */
public enum OperationObjectEnum {
    DATA("数据"), GIS("地图");

    private final String description;

    OperationObjectEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
