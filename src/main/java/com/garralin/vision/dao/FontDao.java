/*
 * Declares the MyBatis mapper for fonts: a filtered list, a lookup and a delete by owner and
 * fontId bound through @Param, and save and update that return row counts.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.FontVo;
import com.garralin.vision.entity.FontInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface FontDao {
    List<FontInfo> findFonts(FontVo param);

    FontInfo findFontByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "fontId") String fontId);

    int saveFont(FontInfo data);

    int updateFont(FontInfo data);

    int deleteFont(@Param("owner") String owner, @Param("fontId") String fontId);
}
