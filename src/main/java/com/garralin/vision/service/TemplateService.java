/*
 * Declares template operations: list, paged list and single lookup take a TemplateVo, tags are
 * fetched per owner, writes take owner and tplId, and importTpl reads a multipart upload and
 * reports a boolean.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.TemplateVo;
import com.garralin.vision.entity.TemplateInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface TemplateService {

    /**获取模板列表*/
    List<TemplateInfo> getTpls(TemplateVo vo);

    /**分页获取模板列表*/
    PageInfo<TemplateInfo> getPageTpls(TemplateVo vo);

    /**获取模板标签*/
    List<String> getTplTags(String owner);

    /**获取一个模板*/
    TemplateInfo getTpl(TemplateVo vo);

    /**添加模板*/
    TemplateInfo createTpl(String owner, TemplateInfo vo);
    /**全局编辑模板*/
    TemplateInfo replaceTpl(String owner, String tplId, TemplateInfo vo);
    /**局部编辑模板*/
    TemplateInfo updateTpl(String owner, String tplId, TemplateInfo vo);
    /**删除模板*/
    boolean deleteTpl(String owner, String tplId);

    /**导入模板目录*/
    boolean importTpl(String owner, MultipartFile file);
}
