/*
 * Declares the MyBatis mapper for templates: list, lookup, save, update and delete keyed by owner
 * and tplId. findTags reads the template rows for one owner bound through @Param.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.TemplateVo;
import com.garralin.vision.entity.TemplateInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TplDao {
    List<TemplateInfo> findTpls(TemplateVo param);

    TemplateInfo findTplByIdAndOwner(String owner, String tplId);

    int saveTpl(TemplateInfo data);

    int deleteTpl(String owner, String tplId);

    int updateTpl(TemplateInfo data);

    List<TemplateInfo> findTags(@Param("owner") String owner);
}
