/*
 * Maps each JDBC row to a map keyed by column name, visiting only the columns described in
 * geoCols. A column whose description has a non-empty "geometry" entry is converted by the handler
 * of the GeometryType that entry matches. Otherwise the handler is chosen from the runtime class
 * of the fetched value. Values with no matching type are stored exactly as the driver returned
 * them.
 */
package com.garralin.vision.handler;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.geometry.GeneralDataHandler;
import com.garralin.vision.enmus.GeometryType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.postgresql.jdbc.PgArray;
import org.postgresql.util.PGobject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

/**
 * GeoJSON自定义类型转换器
 */
public class GeometryTypeHandler implements RowMapper<Object> {

    private static final Logger log = LoggerFactory.getLogger(GeometryTypeHandler.class);

    /**
     * Column descriptors: each needs a non-null "name" entry and may have a "geometry" entry
     * naming the target type. If two share a name, the later one in the list overwrites the
     * earlier one in the row map.
     */
    private final List<Map<String, Object>> geoCols;

    public GeometryTypeHandler(List<Map<String, Object>> geoCols) {
        this.geoCols = geoCols;
    }

    @Override
    public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        Map<String, Object> dataMap = new HashMap<>();
        for (Map<String, Object> col : geoCols) {
            String colName = col.get("name").toString();
            // 有几何类型的根据字段定
            if (ObjectUtil.isNotEmpty(col.get("geometry"))) {
                String type = col.get("geometry").toString();
                GeometryType geometryType = GeometryType.match(type);
                // 当类型无法匹配时不进行转换
                if (geometryType == null) {
                    dataMap.put(colName, resultSet.getObject(colName));
                } else {
                    GeneralDataHandler handler = geometryType.getHandler();
                    Object value = handler.transfer(resultSet.getObject(colName));
                    dataMap.put(colName, value);
                }
            } else {
                Object obj = resultSet.getObject(colName);
                // With no declared type, a PostgreSQL array becomes ARRAY and a PGobject becomes
                // JSON, so those values are still converted.
                GeometryType geometryType = matchGeometryType(obj);
                if (ObjectUtil.isNotNull(geometryType)) {
                    GeneralDataHandler handler = geometryType.getHandler();
                    Object value = handler.transfer(resultSet.getObject(colName));
                    dataMap.put(colName, value);
                } else {
                    dataMap.put(colName, obj);
                }
            }
        }
        return dataMap;
    }

    /**
     * Returns null for any other value, including a SQL null, which leaves the raw value in the
     * map.
     */
    private GeometryType matchGeometryType(Object obj) {
        if (obj instanceof PgArray) {
            return GeometryType.ARRAY;
        } else if (obj instanceof PGobject) {
            return GeometryType.JSON;
        } else {
            return null;
        }
    }
}
