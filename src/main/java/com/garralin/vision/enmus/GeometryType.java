/*
 * Names the column data kinds a table may hold: JSON, array and the PostGIS geometry shapes. Each
 * is tied to a PostGIS geometry code and a handler object for its data. Values are found by name
 * ignoring case, or by code, and both lookups return null when nothing matches. Each handler is
 * created once with its constant and is shared by every caller.
 */
package com.garralin.vision.enmus;

import com.garralin.vision.dto.geometry.ArrayDataHandler;
import com.garralin.vision.dto.geometry.GeneralDataHandler;
import com.garralin.vision.dto.geometry.GeometryDataHandler;
import com.garralin.vision.dto.geometry.LineStringDataHandler;
import com.garralin.vision.dto.geometry.MultiLineStringDataHandler;
import com.garralin.vision.dto.geometry.MultiPointDataHandler;
import com.garralin.vision.dto.geometry.MultiPolygonDataHandler;
import com.garralin.vision.dto.geometry.PGobjectDataHandler;
import com.garralin.vision.dto.geometry.PointDataHandler;
import com.garralin.vision.dto.geometry.PolygonDataHandler;

import org.postgis.Geometry;

/**
 * Geometry字段数据类型
 */
public enum GeometryType {
    /**
     * JSON and ARRAY both use code 0, so filterType(0) returns JSON, the first one declared.
     */
    JSON("Json", 0, new PGobjectDataHandler()),
    //保留字段，自动侦测数组数据列信息
    ARRAY("Array", 0, new ArrayDataHandler()),
    POINT("Point", Geometry.POINT, new PointDataHandler()),
    POLYGON("Polygon", Geometry.POLYGON, new PolygonDataHandler()),
    /**
     * GEOMETRY carries the geometry collection code, so filterType with that code returns
     * GEOMETRY.
     */
    GEOMETRY("Geometry", Geometry.GEOMETRYCOLLECTION, new GeometryDataHandler()),
    LINESTRING("LineString", Geometry.LINESTRING, new LineStringDataHandler()),
    MULTIPOINT("MultiPoint", Geometry.MULTIPOINT, new MultiPointDataHandler()),
    MULTIPOLYGON("MultiPolygon", Geometry.MULTIPOLYGON, new MultiPolygonDataHandler()),
    MULTILINESTRING("MultiLineString", Geometry.MULTILINESTRING, new MultiLineStringDataHandler());

    private final static int UNKNOWN = 0;

    private final String type;
    private final int code;
    private final GeneralDataHandler handler;

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public GeneralDataHandler getHandler() {
        return handler;
    }

    GeometryType(String type, int code, GeneralDataHandler handler){
        this.type = type;
        this.code = code;
        this.handler = handler;
    }

    /**
     * 空间字段数据匹配
     */
    public static GeometryType match(String type) {
        // For example, "point" or "POINT" returns POINT. A null argument returns null, because
        // equalsIgnoreCase(null) is false.
        for (GeometryType value : GeometryType.values()) {
            if (value.getType().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 按编码查找类型，未匹配时返回null
     */
    public static GeometryType filterType(int code) {
        for (GeometryType value : GeometryType.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }
}
