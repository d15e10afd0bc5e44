/*
 * Parses the text of a PostgreSQL PGobject with fastjson and returns the result in place of the
 * driver object. Other values, null included, pass through unchanged.
 */
package com.garralin.vision.dto.geometry;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;

import org.postgresql.util.PGobject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PGobjectDataHandler extends GeneralDataHandler {
    private static final Logger log = LoggerFactory.getLogger(PGobjectDataHandler.class);

    @Override
    public Object transfer(Object data) {
        log.debug("调用PGobjectDataHandler -> {}", data);
        if (data instanceof PGobject) {
            PGobject resData = (PGobject) data;
            // JSONObject.parse returns an Object: a JSONObject for text in braces, a JSONArray for
            // text in brackets. Text that is not valid JSON makes fastjson throw.
            return ObjectUtil.isEmpty(resData) ? null : JSONObject.parse(resData.toString());
        }
        return data;
    }
}
