/*
 * Converts a PGgeometry that wraps a Polygon into a GeometryDto. The dto holds the type from
 * GeometryType, the SRID as crs, and a two-level list: one list of converted points per ring, in
 * ring order. Values that are not a PGgeometry, null included, are returned unchanged.
 */
package com.garralin.vision.dto.geometry;

import com.garralin.vision.enmus.GeometryType;
import com.garralin.vision.util.Tool;

import java.util.LinkedList;
import java.util.List;

import org.postgis.LinearRing;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolygonDataHandler extends GeneralDataHandler {
    private static final Logger log = LoggerFactory.getLogger(PolygonDataHandler.class);

    @Override
    public Object transfer(Object data) {
        log.debug("调用PolygonDataHandler -> {}", data);
        if (data instanceof PGgeometry) {
            PGgeometry geometry = (PGgeometry) data;
            GeometryDto dto = new GeometryDto();
            dto.setType(GeometryType.filterType(geometry.getGeoType()).getType());
            dto.setCrs(geometry.getGeometry().getSrid());
            // The cast assumes a Polygon; any other geometry kind throws ClassCastException here.
            Polygon polygon = (Polygon) geometry.getGeometry();
            // For example, a square with one square hole gives [[5 points],[5 points]]. Ring 0 is
            // the shell and ring 1 the hole, and each closed ring repeats its first point at the
            // end.
            List<Object> lines = new LinkedList<>();
            for (int i = 0; i < polygon.numRings(); i++) {
                LinearRing line = polygon.getRing(i);
                List<Object> points = new LinkedList<>();
                for (int k = 0; k < line.numPoints(); k++) {
                    Point point = line.getPoint(k);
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
