package com.garralin.vision.service;

import com.garralin.vision.dto.FontDto;
import com.garralin.vision.dto.FontVo;
import com.garralin.vision.entity.FontInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface FontService {

    /**获取字体列表*/
    List<FontInfo> getFonts(String token, FontVo vo);

    /**根据ID获取字体*/
    FontInfo getFont(String token, FontVo vo);

    /**新增字体*/
    FontInfo uploadFont(String token, FontDto vo);

    /**编辑字体*/
    FontInfo replaceFont(String token, String fontId, FontDto vo);

    /**修改字体*/
    FontInfo updateFont(String token, String fontId, FontInfo vo);

    /**删除字体*/
    boolean deleteFont(String token, String fontId);

    /**根据ID获取字符集*/
    Object getGlyphs(String token, String fontId, Integer start, Integer end);

    PageInfo<FontInfo> getPageFonts(String token, FontVo filter);

}
