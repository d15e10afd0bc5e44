/*
 * Keeps map records per owner through MapDao, and renders a stored map into HTML with the map.ftl
 * template. deleteMap is a soft delete that only stamps deletedAt. deleteMapDisk removes the row,
 * and replaceMap relies on it before re-inserting under the same id.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.vision.dao.MapDao;
import com.garralin.vision.dto.MapVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.MapInfo;
import com.garralin.vision.service.MapService;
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
public class MapServiceImpl implements MapService {

    private static final Logger log = LoggerFactory.getLogger(MapServiceImpl.class);

    @Resource
    private MapDao mapDao;

    @Override
    public List<MapInfo> getMaps(MapVo param) {
        // The owner filter is whatever the caller placed in param; nothing here sets it.
        return mapDao.findMaps(param);
    }

    @Override
    public MapInfo getMap(MapVo param) {
        return mapDao.findMapByIdAndOwner(param.getOwner(), param.getMapId());
    }

    @Override
    public MapInfo createMap(String owner, MapInfo data) {
        String mapId = IdUtil.nanoId();
        // A non-empty caller mapId is kept, which lets replaceMap re-create the row under its old
        // id.
        mapId = StringUtil.isEmpty(data.getMapId()) ? mapId : data.getMapId();

        data.setOwner(owner);
        data.setMapId(mapId);
        data.setCreatedAt(new Date());
        mapDao.saveMap(data);
        return data;
    }

    @Override
    public MapInfo replaceMap(String owner, String mapId, MapInfo data) {
        // Removes the row outright, then inserts. createMap keeps mapId because it is now set,
        // unless it was empty.
        this.deleteMapDisk(owner, mapId);
        data.setMapId(mapId);
        return this.createMap(owner, data);
    }

    @Override
    public MapInfo updateMap(String owner, String mapId, MapInfo data) {
        data.setOwner(owner);
        data.setMapId(mapId);
        data.setUpdatedAt(new Date());
        mapDao.updateMap(data);
        return data;
    }

    @Override
    public boolean deleteMap(String owner, String mapId) {
        // Setting only deletedAt next to the keys turns the update into a soft delete.
        MapInfo data = new MapInfo();
        data.setOwner(owner);
        data.setMapId(mapId);
        data.setDeletedAt(new Date());
        return mapDao.updateMap(data) > 0;
    }

    @Override
    public boolean deleteMapDisk(String owner, String mapId) {
        return mapDao.deleteMap(owner, mapId) > 0;
    }

    @Override
    public OpRes<String> previewMap(String owner, String mapId) {
        MapInfo mapInfo = mapDao.findMapByIdAndOwner(owner, mapId);
        if (ObjectUtil.isNull(mapInfo)) {
            log.error("数据库未找到mapId={}数据", mapId);
            return new OpRes<>(ResultCode.DATA_NOT_FOUND.getDesc(), null, false);
        }

        String filepath = Path.RES_PATH + "templates" + File.separator + "map.ftl";
        log.debug("模板文件所在位置为：{}", filepath);
        // Fields reach the template by name after a JSON round-trip into a Map.
        String html = HtmlTemplateUtil.render2Html(filepath, JSON.parseObject(JSON.toJSONString(mapInfo), Map.class), 1);
        return new OpRes<>("", html, true);
    }

    @Override
    public PageInfo<MapInfo> getPageMaps(MapVo param) {
        // PageHelper pages the single query that getMaps issues next on this thread.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<MapInfo> dataList = this.getMaps(param);
        return new PageInfo<>(dataList);
    }
}
