/*
 * Declares the MyBatis mapper for styles: a StyleVo-filtered list, a lookup and a delete by owner
 * and styleId, and save and update that each return a row count.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.StyleVo;
import com.garralin.vision.entity.StyleInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface StyleDao {
    List<StyleInfo> findStyles(StyleVo param);

    StyleInfo findStyleByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "styleId") String styleId);

    int saveStyle(StyleInfo data);

    int updateStyle(StyleInfo data);

    int deleteStyle(@Param("owner") String owner, @Param("styleId") String styleId);
}
