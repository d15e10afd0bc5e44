/* Stand-in for the maker's log library (com.garralin.atlas.eslog), not the real library. */
package com.garralin.atlas.eslog.enums;

/** 操作日志的事件类型 */
public enum EventTypeEnum {
    SJGL("数据管理"), SJST("数据视图"), ZXZT("在线制图");

    private final String description;

    EventTypeEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
