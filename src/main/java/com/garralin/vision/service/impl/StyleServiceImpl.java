/*
 * Persists and reads style records through StyleDao by owner and style id, and renders one style
 * into HTML from the style template. Creation keeps a caller-supplied id or generates one.
 * Replacement hard-deletes the row and recreates it with the same id. deleteStyle soft-deletes by
 * stamping deletedAt, and deleteStyleDisk removes the row. Listing forces the owner onto the
 * query, and paging depends on PageHelper applying its per-thread page setting to the next query.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.vision.dao.StyleDao;
import com.garralin.vision.dto.StyleVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.StyleInfo;
import com.garralin.vision.service.StyleService;
import com.garralin.vision.util.HtmlTemplateUtil;
import com.garralin.vision.util.Path;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class StyleServiceImpl implements StyleService {

    private static final Logger log = LoggerFactory.getLogger(StyleServiceImpl.class);

    @Resource
    private StyleDao styleDao;

    @Override
    public List<StyleInfo> getStyles(String owner, StyleVo param) {
        // The owner argument overwrites any owner already set in the query object, so the listing
        // is always scoped to it.
        param.setOwner(owner);
        return styleDao.findStyles(param);
    }

    @Override
    public StyleInfo getStyle(String owner, StyleVo param) {
        return styleDao.findStyleByIdAndOwner(owner, param.getStyleId());
    }

    @Override
    public StyleInfo createStyle(String owner, StyleInfo data) {
        // The generated id is kept only when the entity arrives without one; owner and createdAt
        // are always set here.
        String styleId = IdUtil.nanoId();
        styleId = StringUtil.isEmpty(data.getStyleId())? styleId: data.getStyleId();
        data.setOwner(owner);
        data.setStyleId(styleId);
        data.setCreatedAt(new Date());
        styleDao.saveStyle(data);
        return data;
    }

    @Override
    public StyleInfo replaceStyle(String owner, String styleId, StyleInfo data) {
        // Hard delete first, so the recreated row with the same id does not meet the old one, and
        // the new row gets a fresh createdAt.
        deleteStyleDisk(owner, styleId);
        data.setStyleId(styleId);
        return createStyle(owner, data);
    }

    @Override
    public StyleInfo updateStyle(String owner, String styleId, StyleInfo data) {
        data.setOwner(owner);
        data.setStyleId(styleId);
        data.setUpdatedAt(new Date());
        // The DAO's row count is ignored, so an update of a missing style still returns the input
        // entity.
        styleDao.updateStyle(data);
        return data;
    }

    @Override
    public boolean deleteStyle(String owner, String styleId) {
        // Soft delete: only owner, id and deletedAt are sent through the update path, and true
        // means at least one row changed.
        StyleInfo data = new StyleInfo();
        data.setOwner(owner);
        data.setStyleId(styleId);
        data.setDeletedAt(new Date());
        return styleDao.updateStyle(data) > 0;
    }

    @Override
    public boolean deleteStyleDisk(String owner, String styleId) {
        return styleDao.deleteStyle(owner, styleId) > 0;
    }

    @Override
    public OpRes<String> previewStyle(String owner, String styleId) {
        StyleInfo styleInfo = styleDao.findStyleByIdAndOwner(owner, styleId);
        // A missing row yields a failed result with the not-found description and no HTML.
        if (ObjectUtil.isNull(styleInfo)) {
            log.error("数据库未找到styleId={}数据", styleId);
            return new OpRes<>(ResultCode.DATA_NOT_FOUND.getDesc(), null, false);
        }
        String filepath = Path.RES_PATH + "templates" + File.separator + "style.ftl";
        log.debug("模板文件所在位置为：{}", filepath);
        // The entity is serialized to JSON and parsed back into a Map so the template receives its
        // fields as plain keys.
        String html = HtmlTemplateUtil.render2Html(filepath, JSON.parseObject(JSON.toJSONString(styleInfo), Map.class), 1);
        return new OpRes<>(null, html, true);
    }

    @Override
    public PageInfo<StyleInfo> getPageStyles(StyleVo param) {
        // startPage must come directly before getStyles, whose query consumes the per-thread page
        // setting.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        // The owner comes from the query object itself, so the overwrite inside getStyles leaves
        // it unchanged.
        List<StyleInfo> dataList = getStyles(param.getOwner(), param);
        return new PageInfo<StyleInfo>(dataList);
    }
}
