/*
 * Holds a basemap style as a mutable bean. Its fields are an identifier, a resource type string
 * preset from ResourceType.STYLE, a version preset to 8, the default camera (centre, zoom,
 * bearing, pitch) and the style payloads: light, sources, sprite, glyphs, transition and layers.
 * Callers fill it through setters and read it through getters, and no method checks or converts
 * values. equals, hashCode and toString cover the thirteen fields declared here. The centre array
 * is compared, hashed and printed by element, and inherited BaseInfo fields are left out.
 */
package com.garralin.vision.entity;

import com.garralin.vision.enmus.ResourceType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Arrays;

/**
 * 基础底图信息实体
 */
@ApiModel(value = "基础底图信息实体")
public class StyleInfo extends BaseInfo {
    /**
     * 主键标识
     */
    @ApiModelProperty(value = "主键标识")
    private String styleId;

    /**
     * 资源类型
     */
    @ApiModelProperty(value = "资源类型")
    private String type = ResourceType.STYLE.getType();

    /**
     * 基础底图规范的版本号，必须为8
     */
    @ApiModelProperty(value = "基础底图规范的版本号，必须为`8`")
    private Integer version = 8;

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
     * 地图的光源设置
     */
    @ApiModelProperty(value = "地图的光源设置，用于三维显示 ")
    private Object light;

    /**
     * 地图的数据源
     */
    @ApiModelProperty(value = "地图交互时的过渡动画效果配置")
    private Object sources;

    /**
     * 地图的符号库
     */
    @ApiModelProperty(value = "地图的符号库")
    private String sprite;

    /**
     * 地图的字体
     */
    @ApiModelProperty(value = "地图的字体")
    private String glyphs;

    /**
     * 地图交互时的过渡动画效果配置
     */
    @ApiModelProperty(value = "地图的数据源")
    private Object transition;

    /**
     * 地图的图层配置信息
     */
    @ApiModelProperty(value = "地图的图层配置信息")
    private Object layers;

    public String getStyleId() {
        return styleId;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored Integer, 8 unless a setter changed it.
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * Returns the stored array itself; editing its elements changes this object's equality and
     * hash.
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

    public Object getLight() {
        return light;
    }

    public Object getSources() {
        return sources;
    }

    public String getSprite() {
        return sprite;
    }

    public String getGlyphs() {
        return glyphs;
    }

    public Object getTransition() {
        return transition;
    }

    public Object getLayers() {
        return layers;
    }

    public void setStyleId(final String styleId) {
        this.styleId = styleId;
    }

    /**
     * Replaces the preset type with any string, null included.
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Stores any Integer, null included, without enforcing the value 8 given in the field's
     * description.
     */
    public void setVersion(final Integer version) {
        this.version = version;
    }

    /**
     * Keeps the caller's array reference rather than a copy; null is accepted.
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

    /**
     * light, sources, transition and layers accept any object and are kept as given; their runtime
     * class decides how they compare and print.
     */
    public void setLight(final Object light) {
        this.light = light;
    }

    public void setSources(final Object sources) {
        this.sources = sources;
    }

    /**
     * sprite and glyphs are stored as plain strings with no format check.
     */
    public void setSprite(final String sprite) {
        this.sprite = sprite;
    }

    public void setGlyphs(final String glyphs) {
        this.glyphs = glyphs;
    }

    public void setTransition(final Object transition) {
        this.transition = transition;
    }

    public void setLayers(final Object layers) {
        this.layers = layers;
    }

    /**
     * Two styles are equal only when all thirteen declared fields match. The numeric fields are
     * checked first so a cheap mismatch returns early, and the order never changes the outcome.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof StyleInfo))
            return false;
        final StyleInfo other = (StyleInfo) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass narrows what
        // it accepts.
        if (!other.canEqual(this))
            return false;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        // Integer.equals compares values, so two separate Integer objects holding 8 match; a null
        // version matches only another null.
        if (this$version == null ? other$version != null : !this$version.equals(other$version))
            return false;
        final Object this$zoom = this.getZoom();
        final Object other$zoom = other.getZoom();
        // Double.equals compares bit patterns: 0.0 and -0.0 differ, while NaN equals NaN.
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
        final Object this$styleId = this.getStyleId();
        final Object other$styleId = other.getStyleId();
        if (this$styleId == null ? other$styleId != null : !this$styleId.equals(other$styleId))
            return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type))
            return false;
        // deepEquals compares elements, so separate arrays [116.4, 39.9] and [116.4, 39.9] are
        // equal; two nulls are equal too.
        if (!Arrays.deepEquals(this.getCenter(), other.getCenter()))
            return false;
        final Object this$light = this.getLight();
        final Object other$light = other.getLight();
        // For untyped payloads equality is whatever their class defines; maps and lists compare by
        // content, and other objects may compare by identity.
        if (this$light == null ? other$light != null : !this$light.equals(other$light))
            return false;
        final Object this$sources = this.getSources();
        final Object other$sources = other.getSources();
        if (this$sources == null ? other$sources != null : !this$sources.equals(other$sources))
            return false;
        final Object this$sprite = this.getSprite();
        final Object other$sprite = other.getSprite();
        if (this$sprite == null ? other$sprite != null : !this$sprite.equals(other$sprite))
            return false;
        final Object this$glyphs = this.getGlyphs();
        final Object other$glyphs = other.getGlyphs();
        if (this$glyphs == null ? other$glyphs != null : !this$glyphs.equals(other$glyphs))
            return false;
        final Object this$transition = this.getTransition();
        final Object other$transition = other.getTransition();
        if (this$transition == null ? other$transition != null : !this$transition.equals(other$transition))
            return false;
        final Object this$layers = this.getLayers();
        final Object other$layers = other.getLayers();
        if (this$layers == null ? other$layers != null : !this$layers.equals(other$layers))
            return false;
        return true;
    }

    /**
     * Overrides the BaseInfo hook so only StyleInfo instances and subclasses pass the symmetry
     * check in equals.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof StyleInfo;
    }

    @Override
    public int hashCode() {
        // Folds each field in as result*59 + fieldHash, with 43 for null. With the default version
        // 8 the first step gives 1*59+8 = 67, and a null zoom then gives 67*59+43 = 3996. Overflow
        // wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        final Object $zoom = this.getZoom();
        result = result * PRIME + ($zoom == null ? 43 : $zoom.hashCode());
        final Object $bearing = this.getBearing();
        result = result * PRIME + ($bearing == null ? 43 : $bearing.hashCode());
        final Object $pitch = this.getPitch();
        result = result * PRIME + ($pitch == null ? 43 : $pitch.hashCode());
        final Object $styleId = this.getStyleId();
        result = result * PRIME + ($styleId == null ? 43 : $styleId.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        // A null centre adds 0 here, since Arrays.deepHashCode(null) returns 0, not the 43 used
        // for other null fields.
        result = result * PRIME + Arrays.deepHashCode(this.getCenter());
        final Object $light = this.getLight();
        result = result * PRIME + ($light == null ? 43 : $light.hashCode());
        final Object $sources = this.getSources();
        result = result * PRIME + ($sources == null ? 43 : $sources.hashCode());
        final Object $sprite = this.getSprite();
        result = result * PRIME + ($sprite == null ? 43 : $sprite.hashCode());
        final Object $glyphs = this.getGlyphs();
        result = result * PRIME + ($glyphs == null ? 43 : $glyphs.hashCode());
        final Object $transition = this.getTransition();
        result = result * PRIME + ($transition == null ? 43 : $transition.hashCode());
        final Object $layers = this.getLayers();
        result = result * PRIME + ($layers == null ? 43 : $layers.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // deepToString prints the centre's values, such as "[116.4, 39.9]", where plain
        // concatenation would show the array's identity; null fields print as "null".
        return "StyleInfo(styleId=" + this.getStyleId() + ", type=" + this.getType() + ", version="
                + this.getVersion() + ", center=" + Arrays.deepToString(this.getCenter()) + ", zoom="
                + this.getZoom() + ", bearing=" + this.getBearing() + ", pitch=" + this.getPitch() + ", light="
                + this.getLight() + ", sources=" + this.getSources() + ", sprite=" + this.getSprite() + ", glyphs="
                + this.getGlyphs() + ", transition=" + this.getTransition() + ", layers=" + this.getLayers() + ")";
    }

}
