/*
 * Converts a PostGIS PGgeometry into a GeometryDto that holds a type string, the SRID as crs, and
 * the coordinates as nested lists. One method covers six shapes by testing the class of the
 * wrapped geometry, so it can serve a column of mixed shapes, whereas each single-shape handler
 * casts to one kind. Tool.transferPoint converts every point. The nesting depth follows the shape:
 * a bare point, a list of points, a list of lines or rings, or a list of polygons.
 */
package com.garralin.vision.dto.geometry;

import com.garralin.vision.enmus.GeometryType;
import com.garralin.vision.util.Tool;

import java.util.LinkedList;
import java.util.List;

import org.postgis.LineString;
import org.postgis.LinearRing;
import org.postgis.MultiLineString;
import org.postgis.MultiPoint;
import org.postgis.MultiPolygon;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeometryDataHandler extends GeneralDataHandler {
    private static final Logger log = LoggerFactory.getLogger(GeometryDataHandler.class);

    @Override
    public Object transfer(Object data) {
        log.debug("调用GeometryDataHandler -> {}", data);
        // 处理各种geom对象
        if (data instanceof PGgeometry) {
            PGgeometry geometry = (PGgeometry) data;
            GeometryDto dto = new GeometryDto();
            // The type comes from the PostGIS geoType code passed through GeometryType.filterType.
            // The crs is the SRID of the inner geometry. Both are set before any branch runs.
            dto.setType(GeometryType.filterType(geometry.getGeoType()).getType());
            dto.setCrs(geometry.getGeometry().getSrid());
            // The branches test the class of the inner geometry, not geoType. If a geometry
            // matches none of them, coordinates stay unset, while type and crs are still filled
            // in.
            if (geometry.getGeometry() instanceof MultiPolygon) {
                MultiPolygon multiPolygon = (MultiPolygon) geometry.getGeometry();
                // Three levels. A multipolygon of two polygons, each with one ring of 5 points,
                // gives [[[p1..p5]], [[q1..q5]]]: 2 polygons, 1 ring each, 5 points per ring.
                List<Object> polygons = new LinkedList<>();
                for (int i = 0; i < multiPolygon.numPolygons(); i++) {
                    Polygon polygon = multiPolygon.getPolygon(i);
                    List<Object> lines = new LinkedList<>();
                    // Rings are appended in index order, so ring 0, the outer shell, stays first
                    // and any holes follow it.
                    for (int j = 0; j < polygon.numRings(); j++) {
                        LinearRing line = polygon.getRing(j);
                        List<Object> points = new LinkedList<>();
                        for (int k = 0; k < line.numPoints(); k++) {
                            Point point = line.getPoint(k);
                            points.add(Tool.transferPoint(point));
                        }
                        lines.add(points);
                    }
                    polygons.add(lines);
                }
                dto.setCoordinates(polygons);
            } else if (geometry.getGeometry() instanceof MultiLineString) {
                MultiLineString multiLineString = (MultiLineString) geometry.getGeometry();
                // Two levels. Each member line becomes its own list of points, kept in the
                // original line order.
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
            } else if (geometry.getGeometry() instanceof MultiPoint) {
                MultiPoint multiPoint = (MultiPoint) geometry.getGeometry();
                // One level. The result is a flat list with one converted entry per member point;
                // a multipoint with zero points yields an empty list.
                List<Object> points = new LinkedList<>();
                for (int i = 0; i < multiPoint.numPoints(); i++) {
                    Point point = multiPoint.getPoint(i);
                    points.add(Tool.transferPoint(point));
                }
                dto.setCoordinates(points);
            } else if (geometry.getGeometry() instanceof Polygon) {
                Polygon polygon = (Polygon) geometry.getGeometry();
                // The same ring nesting as one element of the multipolygon branch: a list of
                // rings, each a list of points.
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
            } else if (geometry.getGeometry() instanceof LineString) {
                LineString lineString = (LineString) geometry.getGeometry();
                // A flat list of the line's vertices in order.
                List<Object> points = new LinkedList<>();
                for (int i = 0; i < lineString.numPoints(); i++) {

                    Point point = lineString.getPoint(i);
                    points.add(Tool.transferPoint(point));
                }
                dto.setCoordinates(points);
            } else if (geometry.getGeometry() instanceof Point) {
                Point point = (Point) geometry.getGeometry();
                // The coordinates are the single converted point itself, with no list around it.
                dto.setCoordinates(Tool.transferPoint(point));
            }
            // The dto is returned even when no branch matched.
            return dto;
        }
        // A value that is not a PGgeometry, null included, is returned unchanged.
        return data;
    }
}
