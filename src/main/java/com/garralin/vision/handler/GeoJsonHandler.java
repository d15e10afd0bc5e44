/*
 * Maps the geojson column of each row to a fastjson JSONObject by parsing the column's string
 * form.
 */
package com.garralin.vision.handler;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

/**
 * 直接处理后的geojson
 */
public class GeoJsonHandler implements RowMapper<JSONObject> {

    private static final Logger log = LoggerFactory.getLogger(GeoJsonHandler.class);

    @Override
    public JSONObject mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        Object data = resultSet.getObject("geojson");
        // Hutool treats both null and an empty string as empty, so those rows give an empty object
        // rather than null.
        if (ObjectUtil.isNotEmpty(data)) {
            return JSONObject.parseObject(data.toString());
        }
        return new JSONObject();
    }

}
