/*
 * Stores and serves earth scene records per owner through EarthDao, and renders one of them to
 * HTML for preview. Deletion comes in two forms: deleteEarth only stamps deletedAt through an
 * update, while deleteEarthDisk removes the row. replaceEarth uses the hard delete before
 * re-creating the record under the same id.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.vision.dao.EarthDao;
import com.garralin.vision.dto.EarthVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.EarthInfo;
import com.garralin.vision.service.EarthService;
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
public class EarthServiceImpl implements EarthService {

    private static final Logger log = LoggerFactory.getLogger(EarthServiceImpl.class);

    @Resource
    private EarthDao earthDao;

    @Override
    public List<EarthInfo> getEarths(String owner, EarthVo param) {
        // Writes the owner into the caller's param, so the query is scoped to that owner.
        param.setOwner(owner);
        return earthDao.findEarths(param);
    }

    @Override
    public EarthInfo getEarth(String owner, EarthVo param) {
        return earthDao.findEarthByIdAndOwner(owner, param.getMapId());
    }

    @Override
    public EarthInfo createEarth(String owner, EarthInfo data) {
        String mapId = IdUtil.nanoId();
        // A non-empty caller mapId is kept, which is how replaceEarth reuses its id; otherwise the
        // generated nanoId is used.
        mapId = StringUtil.isEmpty(data.getMapId()) ? mapId : data.getMapId();

        data.setOwner(owner);
        data.setMapId(mapId);
        data.setCreatedAt(new Date());
        earthDao.saveEarth(data);
        return data;
    }

    @Override
    public EarthInfo replaceEarth(String owner, String earthId, EarthInfo data) {
        // Deletes the row, then inserts it again. With earthId abc the new row is saved as abc,
        // but an empty earthId makes createEarth generate a fresh id.
        this.deleteEarthDisk(owner, earthId);
        data.setMapId(earthId);
        return this.createEarth(owner, data);
    }

    @Override
    public EarthInfo updateEarth(String owner, String earthId, EarthInfo data) {
        data.setOwner(owner);
        data.setMapId(earthId);
        data.setUpdatedAt(new Date());
        earthDao.updateEarth(data);
        return data;
    }

    @Override
    public boolean deleteEarth(String owner, String earthId) {
        // Only owner, mapId and deletedAt are set, so the update marks the row deleted rather than
        // removing it.
        EarthInfo data = new EarthInfo();
        data.setOwner(owner);
        data.setMapId(earthId);
        data.setDeletedAt(new Date());
        return earthDao.updateEarth(data) > 0;
    }

    @Override
    public boolean deleteEarthDisk(String owner, String earthId) {
        return earthDao.deleteEarth(owner, earthId) > 0;
    }

    @Override
    public OpRes<String> previewEarth(String owner, String earthId) {
        EarthInfo earthInfo = earthDao.findEarthByIdAndOwner(owner, earthId);
        if (ObjectUtil.isNull(earthInfo)) {
            log.error("数据库未找到earthId={}数据", earthId);
            return new OpRes<>(ResultCode.DATA_NOT_FOUND.getDesc(), null, false);
        }

        String filepath = Path.RES_PATH + "templates" + File.separator + "earth.html";
        log.debug("模板文件所在位置为：{}", filepath);
        // The entity is round-tripped through JSON into a Map, so the template sees its fields by
        // name.
        String html = HtmlTemplateUtil.render2Html(filepath, JSON.parseObject(JSON.toJSONString(earthInfo), Map.class), 1);
        return new OpRes<>("", html, true);
    }

    @Override
    public PageInfo<EarthInfo> getPageEarths(EarthVo param) {
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        // The owner is taken from param and written back unchanged. PageHelper applies to the one
        // query that getEarths runs.
        List<EarthInfo> dataList = this.getEarths(param.getOwner(), param);
        return new PageInfo<>(dataList);
    }
}
