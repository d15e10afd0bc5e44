/*
 * Stores and fetches templates for each owner through TplDao, and adds paging, tag merging, id
 * generation and JSON import on top. createTpl sets the owner, id and creation time and then
 * saves. replaceTpl deletes the row for that owner and id, then goes through createTpl. importTpl
 * parses an uploaded file and hands it to replaceTpl, so an import overwrites any template of the
 * same owner with the same id. updateTpl stamps an update time and updates the row in place, and
 * every lookup and change is keyed by owner plus template id.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.vision.dao.TplDao;
import com.garralin.vision.dto.TemplateVo;
import com.garralin.vision.entity.TemplateInfo;
import com.garralin.vision.service.TemplateService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class TemplateServiceImpl implements TemplateService {
    private static final Logger log = LoggerFactory.getLogger(TemplateServiceImpl.class);

    @Resource
    private TplDao tplDao;

    @Override
    public List<TemplateInfo> getTpls(TemplateVo param) {
        return tplDao.findTpls(param);
    }

    @Override
    public PageInfo<TemplateInfo> getPageTpls(TemplateVo param) {
        // PageHelper keeps the page settings on the current thread and applies them to the next
        // query it runs, so startPage must come directly before getTpls; any other mapper query
        // placed between them would take the paging instead.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<TemplateInfo> dataList = getTpls(param);
        // PageInfo reads the total count and page numbers from the paged list that the query
        // returns.
        return new PageInfo<>(dataList);
    }

    @Override
    public List<String> getTplTags(String owner) {
        // A HashSet merges tags that repeat across templates, so the list order is not defined;
        // for example, tags [a, b] and [b, c] give a, b and c in some order.
        Set<String> data = new HashSet<>();
        for (TemplateInfo tpl : tplDao.findTags(owner)) {
            // Templates whose tag array is null or empty are skipped.
            if (ObjectUtil.isNotEmpty(tpl.getTags())) {
                data.addAll(Arrays.asList(tpl.getTags()));
            }
        }
        return new ArrayList<>(data);
    }

    @Override
    public TemplateInfo getTpl(TemplateVo param) {
        return tplDao.findTplByIdAndOwner(param.getOwner(), param.getTemplateId());
    }

    @Override
    public TemplateInfo createTpl(String owner, TemplateInfo data) {
        // An id supplied by the caller is kept, so an imported template keeps its exported id;
        // only a null or empty id gets a fresh nanoId.
        String templateId = StringUtil.isEmpty(data.getTemplateId()) ? IdUtil.nanoId() : data.getTemplateId();
        data.setOwner(owner);
        data.setTemplateId(templateId);
        data.setCreatedAt(new Date());
        tplDao.saveTpl(data);
        return data;
    }

    @Override
    public TemplateInfo replaceTpl(String owner, String templateId, TemplateInfo data) {
        // The delete count is ignored, so replacing an id that does not exist simply creates it;
        // createTpl then resets createdAt to the current time.
        tplDao.deleteTpl(owner, templateId);
        data.setTemplateId(templateId);
        return createTpl(owner, data);
    }

    @Override
    public TemplateInfo updateTpl(String owner, String templateId, TemplateInfo data) {
        data.setOwner(owner);
        data.setTemplateId(templateId);
        // Only updatedAt is stamped here; createdAt is sent to the DAO exactly as it arrives in
        // data.
        data.setUpdatedAt(new Date());
        tplDao.updateTpl(data);
        return data;
    }

    @Override
    public boolean deleteTpl(String owner, String templateId) {
        // True only when at least one row was removed, so a second delete of the same id returns
        // false.
        return tplDao.deleteTpl(owner, templateId) > 0;
    }

    @Override
    public boolean importTpl(String owner, MultipartFile file) {
        try {
            // 读取导出的模板JSON，在当前用户下新建该模板
            TemplateInfo data = JSON.parseObject(file.getBytes(), TemplateInfo.class);
            // A file that parses but has no templateId is rejected; it does not get a generated
            // id.
            if (ObjectUtil.isNull(data) || StringUtil.isEmpty(data.getTemplateId())) {
                log.error("文件{}不是模板文件", file.getOriginalFilename());
                return false;
            }
            // Clears the update and deletion stamps carried in the exported JSON, so the imported
            // copy starts with only its new creation time.
            data.setUpdatedAt(null);
            data.setDeletedAt(null);
            replaceTpl(owner, data.getTemplateId(), data);
            return true;
        } catch (Exception e) {
            log.error("模板导入失败，失败原因是{}", e.toString());
            return false;
        }
    }
}
