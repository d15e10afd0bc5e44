/*
 * Converts a PGgeometry that wraps a LineString into a GeometryDto. The dto carries the type from
 * GeometryType, the SRID as crs, and a flat list of the vertices in order, each converted by
 * Tool.transferPoint. Other values pass through unchanged.
 */
package com.garralin.vision.dto.geometry;

import com.garralin.vision.enmus.GeometryType;
import com.garralin.vision.util.Tool;

import java.util.LinkedList;
import java.util.List;

import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LineStringDataHandler extends GeneralDataHandler {
    private static final Logger log = LoggerFactory.getLogger(LineStringDataHandler.class);

    @Override
    public Object transfer(Object data) {
        log.debug("调用LineStringDataHandler -> {}", data);
        if (data instanceof PGgeometry) {
            PGgeometry geometry = (PGgeometry) data;
            GeometryDto dto = new GeometryDto();
            dto.setType(GeometryType.filterType(geometry.getGeoType()).getType());
            dto.setCrs(geometry.getGeometry().getSrid());
            // This cast is a precondition. Any other geometry kind throws ClassCastException here,
            // after type and crs are already set on a dto that is never returned.
            LineString lineString = (LineString) geometry.getGeometry();
            List<Object> points = new LinkedList<>();
            for (int i = 0; i < lineString.numPoints(); i++) {
                Point point = lineString.getPoint(i);
                points.add(Tool.transferPoint(point));
            }
            dto.setCoordinates(points);
            return dto;
        }
        return data;
    }
}
