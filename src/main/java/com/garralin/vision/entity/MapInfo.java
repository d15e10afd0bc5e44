/*
 * Holds a thematic map's stored description as a mutable bean. The fields are its identifier, a
 * resource type string preset from ResourceType.MAP, the default camera (centre, zoom, bearing,
 * pitch) and untyped basemap and layer payloads. Callers fill it through setters and read it back
 * through getters, and no method validates or converts a value. equals, hashCode and toString are
 * written by hand over the eight fields declared here, and the centre array is handled element by
 * element so two maps with the same coordinates match.
 */
package com.garralin.vision.entity;

import com.garralin.vision.enmus.ResourceType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Arrays;

/**
 * 专题地图信息实体
 */
@ApiModel(value = "专题地图信息实体")
public class MapInfo extends BaseInfo {
    /**
     * 主键标识
     */
    @ApiModelProperty(value = "主键标识")
    private String mapId;

    /**
     * 资源类型
     */
    @ApiModelProperty(value = "资源类型")
    private String type = ResourceType.MAP.getType();

    /**
     * 地图默认的中心经度和纬度
     */
    @ApiModelProperty(value = "地图默认的中心经度和纬度")
    private Double[] center;

    /**
     * 地图默认的缩放级别
     */
    @ApiModelProperty(value = "地图默认的缩放级别")
    private Double zoom;

    /**
     * 地图默认的偏角
     */
    @ApiModelProperty(value = "地图默认的偏角")
    private Double bearing;

    /**
     * 地图默认的倾角
     */
    @ApiModelProperty(value = "地图默认的倾角")
    private Double pitch;

    /**
     * 地图的基础底图
     */
    @ApiModelProperty(value = "地图的基础底图")
    private Object basemap;

    /**
     * 地图的图层配置信息
     */
    @ApiModelProperty(value = "地图的图层配置信息")
    private Object layers;

    public String getMapId() {
        return mapId;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements also changes what
     * equals, hashCode and toString report for this object.
     */
    public Double[] getCenter() {
        return center;
    }

    public Double getZoom() {
        return zoom;
    }

    public Double getBearing() {
        return bearing;
    }

    public Double getPitch() {
        return pitch;
    }

    public Object getBasemap() {
        return basemap;
    }

    public Object getLayers() {
        return layers;
    }

    public void setMapId(final String mapId) {
        this.mapId = mapId;
    }

    /**
     * Replaces the preset type with any string, null included; equals and hashCode then use the
     * new value.
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Keeps the caller's array reference, so later edits by the caller show through here; null is
     * accepted.
     */
    public void setCenter(final Double[] center) {
        this.center = center;
    }

    public void setZoom(final Double zoom) {
        this.zoom = zoom;
    }

    public void setBearing(final Double bearing) {
        this.bearing = bearing;
    }

    public void setPitch(final Double pitch) {
        this.pitch = pitch;
    }

    public void setBasemap(final Object basemap) {
        this.basemap = basemap;
    }

    public void setLayers(final Object layers) {
        this.layers = layers;
    }

    /**
     * Two maps are equal only when all eight fields declared in this class match; fields inherited
     * from BaseInfo take no part in the comparison.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MapInfo))
            return false;
        final MapInfo other = (MapInfo) o;
        // Asking the other object whether it accepts this one keeps equals symmetric when a
        // subclass overrides canEqual to reject plain MapInfo instances.
        if (!other.canEqual(this))
            return false;
        final Object this$zoom = this.getZoom();
        final Object other$zoom = other.getZoom();
        // Null-safe check: both null counts as equal, one null as unequal. Double.equals compares
        // bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
        if (this$zoom == null ? other$zoom != null : !this$zoom.equals(other$zoom))
            return false;
        final Object this$bearing = this.getBearing();
        final Object other$bearing = other.getBearing();
        if (this$bearing == null ? other$bearing != null : !this$bearing.equals(other$bearing))
            return false;
        final Object this$pitch = this.getPitch();
        final Object other$pitch = other.getPitch();
        if (this$pitch == null ? other$pitch != null : !this$pitch.equals(other$pitch))
            return false;
        final Object this$mapId = this.getMapId();
        final Object other$mapId = other.getMapId();
        if (this$mapId == null ? other$mapId != null : !this$mapId.equals(other$mapId))
            return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type))
            return false;
        // deepEquals compares by element, so [120.0, 30.0] equals a separate [120.0, 30.0] array,
        // and two null centres are equal.
        if (!Arrays.deepEquals(this.getCenter(), other.getCenter()))
            return false;
        final Object this$basemap = this.getBasemap();
        final Object other$basemap = other.getBasemap();
        // basemap and layers are plain Objects, so their runtime class decides equality; a type
        // without its own equals compares by identity.
        if (this$basemap == null ? other$basemap != null : !this$basemap.equals(other$basemap))
            return false;
        final Object this$layers = this.getLayers();
        final Object other$layers = other.getLayers();
        if (this$layers == null ? other$layers != null : !this$layers.equals(other$layers))
            return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof MapInfo;
    }

    @Override
    public int hashCode() {
        // Folds each field into result as result*59 + fieldHash, where null contributes 43; with
        // zoom and bearing null the value goes 1 → 102 → 6061. Overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $zoom = this.getZoom();
        result = result * PRIME + ($zoom == null ? 43 : $zoom.hashCode());
        final Object $bearing = this.getBearing();
        result = result * PRIME + ($bearing == null ? 43 : $bearing.hashCode());
        final Object $pitch = this.getPitch();
        result = result * PRIME + ($pitch == null ? 43 : $pitch.hashCode());
        final Object $mapId = this.getMapId();
        result = result * PRIME + ($mapId == null ? 43 : $mapId.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        // A null centre contributes 0 here, not 43, because Arrays.deepHashCode(null) returns 0.
        result = result * PRIME + Arrays.deepHashCode(this.getCenter());
        final Object $basemap = this.getBasemap();
        result = result * PRIME + ($basemap == null ? 43 : $basemap.hashCode());
        final Object $layers = this.getLayers();
        result = result * PRIME + ($layers == null ? 43 : $layers.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // deepToString prints the centre as "[120.0, 30.0]" instead of an array identity; null
        // fields print as "null".
        return "MapInfo(mapId=" + this.getMapId() + ", type=" + this.getType() + ", center="
                + Arrays.deepToString(this.getCenter()) + ", zoom=" + this.getZoom() + ", bearing="
                + this.getBearing() + ", pitch=" + this.getPitch() + ", basemap=" + this.getBasemap()
                + ", layers=" + this.getLayers() + ")";
    }

}
