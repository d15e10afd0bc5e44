/*
 * Lists the operations a model step may use, each keyed by a lower-case string equal to its
 * constant name.
 */
package com.garralin.vision.enmus;

import java.util.Arrays;

public enum ModelOperateType {
    /**
     * 去重
     */
    distinct("distinct"),
    /**
     * 字段
     */
    columns("columns"),
    /**
     * 过滤
     */
    filter("filter"),
    /**
     * 分组
     */
    group("group"),
    /**
     * 排序
     */
    sort("sort"),
    /**
     * 子集
     */
    subset("subset"),
    /**
     * 组合
     */
    combine("combine"),
    /**
     * 自定义
     */
    custom("custom");

    private final String type;

    public String getType() {
        return type;
    }

    ModelOperateType(String type) {
        this.type = type;
    }

    /**
     * The check is exact and case-sensitive: "filter" is accepted, while "Filter" and null are
     * rejected.
     */
    public static boolean containOperate(String type) {
        return Arrays.stream(ModelOperateType.values())
                .anyMatch(item -> item.getType().equals(type));
    }
}
