/*
 * Converts a PGgeometry that wraps a single Point into a GeometryDto. The dto holds the type from
 * GeometryType, the SRID as crs, and the point converted by Tool.transferPoint. Other values are
 * returned unchanged.
 */
package com.garralin.vision.dto.geometry;

import com.garralin.vision.enmus.GeometryType;
import com.garralin.vision.util.Tool;

import org.postgis.PGgeometry;
import org.postgis.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PointDataHandler extends GeneralDataHandler {
    private static final Logger log = LoggerFactory.getLogger(PointDataHandler.class);

    @Override
    public Object transfer(Object data) {
        log.debug("调用PointDataHandler -> {}", data);
        if (data instanceof PGgeometry) {
            PGgeometry geometry = (PGgeometry) data;
            GeometryDto dto = new GeometryDto();
            dto.setType(GeometryType.filterType(geometry.getGeoType()).getType());
            dto.setCrs(geometry.getGeometry().getSrid());
            // The cast assumes a Point; any other geometry kind throws ClassCastException here.
            // The coordinates then hold the one converted point, with no list around it.
            Point point = (Point) geometry.getGeometry();
            dto.setCoordinates(Tool.transferPoint(point));
            return dto;
        }
        return data;
    }
}
