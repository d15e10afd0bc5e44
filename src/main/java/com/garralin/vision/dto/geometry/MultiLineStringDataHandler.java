/*
 * Converts a PGgeometry that wraps a MultiLineString into a GeometryDto. The dto holds the type
 * from GeometryType, the SRID as crs, and a two-level list: one list of converted points per
 * member line, in order. Values that are not a PGgeometry, null included, are returned unchanged.
 */
package com.garralin.vision.dto.geometry;

import com.garralin.vision.enmus.GeometryType;
import com.garralin.vision.util.Tool;

import java.util.LinkedList;
import java.util.List;

import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiLineStringDataHandler extends GeneralDataHandler {
    private static final Logger log = LoggerFactory.getLogger(MultiLineStringDataHandler.class);

    @Override
    public Object transfer(Object data) {
        log.debug("调用MultiLineStringDataHandler -> {}", data);
        if (data instanceof PGgeometry) {
            PGgeometry geometry = (PGgeometry) data;
            GeometryDto dto = new GeometryDto();
            dto.setType(GeometryType.filterType(geometry.getGeoType()).getType());
            dto.setCrs(geometry.getGeometry().getSrid());
            // The cast assumes a MultiLineString; any other geometry kind throws
            // ClassCastException here.
            MultiLineString multiLineString = (MultiLineString) geometry.getGeometry();
            // For example, lines of 3 and 2 points give [[a,b,c],[d,e]]. A multilinestring with no
            // lines leaves an empty list, not null.
            List<Object> lines = new LinkedList<>();
            for (int i = 0; i < multiLineString.numLines(); i++) {
                LineString line = multiLineString.getLine(i);
                List<Object> points = new LinkedList<>();
                for (int j = 0; j < line.numPoints(); j++) {
                    Point point = line.getPoint(j);
                    points.add(Tool.transferPoint(point));
                }
                lines.add(points);
            }
            dto.setCoordinates(lines);
            return dto;
        }
        return data;
    }
}
