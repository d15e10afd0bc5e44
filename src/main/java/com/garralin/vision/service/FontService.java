/*
 * Declares owner-scoped font operations: uploads and replacements take a FontDto, partial updates
 * a FontInfo, and getGlyphs returns Object for a fontIds string and an Integer start and end.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.FontDto;
import com.garralin.vision.dto.FontVo;
import com.garralin.vision.entity.FontInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface FontService {

    /**获取字体列表*/
    List<FontInfo> getFonts(String owner, FontVo vo);

    /**根据ID获取字体*/
    FontInfo getFont(String owner, FontVo vo);

    /**新增字体*/
    FontInfo uploadFont(String owner, FontDto vo);

    /**编辑字体*/
    FontInfo replaceFont(String owner, String fontId, FontDto vo);

    /**修改字体*/
    FontInfo updateFont(String owner, String fontId, FontInfo vo);

    /**删除字体*/
    boolean deleteFont(String owner, String fontId);

    /**根据ID获取字符集*/
    Object getGlyphs(String owner, String fontIds, Integer start, Integer end);

    /**
     * Takes the owner as well as the FontVo filter and returns a PageHelper PageInfo page of
     * FontInfo.
     */
    PageInfo<FontInfo> getPageFonts(String owner, FontVo filter);

}
