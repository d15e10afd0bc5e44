/*
 * Declares style operations keyed by owner for lists, lookups and writes; getPageStyles takes only
 * a StyleVo, deletion is split into deleteStyle and deleteStyleDisk, and previewStyle returns an
 * OpRes wrapping a String.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.StyleVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.StyleInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface StyleService {

    /**获取样式列表*/
    List<StyleInfo> getStyles(String owner, StyleVo vo);

    /**根据ID获取样式*/
    StyleInfo getStyle(String owner, StyleVo vo);

    /**新增样式*/
    StyleInfo createStyle(String owner, StyleInfo vo);
    /**全局编辑样式*/
    StyleInfo replaceStyle(String owner, String styleId, StyleInfo vo);
    /**局部编辑样式*/
    StyleInfo updateStyle(String owner, String styleId, StyleInfo vo);
    /**删除样式*/
    boolean deleteStyle(String owner, String styleId);
    /**彻底删除样式*/
    boolean deleteStyleDisk(String owner, String styleId);

    /**生成样式预览*/
    OpRes<String> previewStyle(String owner, String styleId);

    /**分页获取样式列表*/
    PageInfo<StyleInfo> getPageStyles(StyleVo vo);

}
