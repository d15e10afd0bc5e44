/*
 * Wraps a business result as data, a success flag and an error description. The explicit
 * constructor taking all three is the only constructor.
 */
package com.garralin.vision.dto.response;

import lombok.Data;

/**
 * 业务操作结果
 */
@Data
public class OpRes<T> {

    /** 失败描述 */
    private String errorDesc;

    /** 结果数据 */
    private T data;

    /** 是否成功 */
    private boolean opRes;

    public OpRes(String errorDesc, T data, boolean opRes) {
        this.errorDesc = errorDesc;
        this.data = data;
        this.opRes = opRes;
    }
}
