/*
 * Persists and reads scene records through SceneDao, keyed by owner and scene id, and renders one
 * scene into HTML from a template file. Creation assigns a generated id unless the caller supplies
 * one. Replacement hard-deletes the row and then reuses the creation path with the same id.
 * Deletion comes in two forms: a soft delete that stamps deletedAt through the update path, and a
 * hard delete through the DAO's delete. Paged listing relies on PageHelper's per-thread page
 * setting being consumed by the very next query.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.vision.dao.SceneDao;
import com.garralin.vision.dto.SceneVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.SceneInfo;
import com.garralin.vision.service.SceneService;
import com.garralin.vision.util.HtmlTemplateUtil;
import com.garralin.vision.util.Path;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SceneServiceImpl implements SceneService {
    private static final Logger log = LoggerFactory.getLogger(SceneServiceImpl.class);

    @Resource
    private SceneDao sceneDao;

    @Override
    public List<SceneInfo> getScenes(SceneVo param) {
        return sceneDao.findScenes(param);
    }

    @Override
    public SceneInfo getScene(SceneVo param) {
        return sceneDao.findSceneByIdAndOwner(param.getOwner(), param.getSceneId());
    }

    @Override
    public SceneInfo createScene(String owner, SceneInfo data) {
        // A new nano id is generated on every call but kept only when the incoming entity has no
        // id, so a non-empty caller id, such as the one replaceScene sets, wins.
        String sceneId = IdUtil.nanoId();
        sceneId = StringUtil.isEmpty(data.getSceneId())? sceneId: data.getSceneId();
        // Owner and createdAt are always overwritten here, so values the caller sent for them are
        // ignored.
        data.setOwner(owner);
        data.setSceneId(sceneId);
        data.setCreatedAt(new Date());
        sceneDao.saveScene(data);
        return data;
    }

    @Override
    public SceneInfo replaceScene(String owner, String sceneId, SceneInfo data) {
        // The old row is removed with the hard delete before createScene runs, so the reinsert
        // under the same id does not meet the previous row, and the new row gets a fresh
        // createdAt.
        deleteSceneDisk(owner, sceneId);
        data.setSceneId(sceneId);
        return createScene(owner, data);
    }

    @Override
    public SceneInfo updateScene(String owner, String sceneId, SceneInfo data) {
        data.setOwner(owner);
        data.setSceneId(sceneId);
        data.setUpdatedAt(new Date());
        // The DAO's row count is not checked, so an update of a missing scene still returns the
        // input entity.
        sceneDao.updateScene(data);
        return data;
    }

    @Override
    public boolean deleteScene(String owner, String sceneId) {
        // Soft delete: a fresh entity carrying only owner, id and deletedAt goes through the
        // update path, and true means at least one row changed.
        SceneInfo data = new SceneInfo();
        data.setOwner(owner);
        data.setSceneId(sceneId);
        data.setDeletedAt(new Date());
        return sceneDao.updateScene(data) > 0;
    }

    @Override
    public boolean deleteSceneDisk(String owner, String sceneId) {
        // Removes the row itself rather than marking it deleted; true when the DAO reports at
        // least one deleted row.
        return sceneDao.deleteScene(owner, sceneId) > 0;
    }

    @Override
    public OpRes<String> previewScene(String owner, String sceneId) {
        SceneInfo sceneInfo = sceneDao.findSceneByIdAndOwner(owner, sceneId);
        // A missing row yields a failed result with the not-found description and no HTML.
        if (ObjectUtil.isNull(sceneInfo)) {
            log.error("数据库未找到sceneId={}数据", sceneId);
            return new OpRes<>(ResultCode.DATA_NOT_FOUND.getDesc(), null, false);
        }
        String filepath = Path.RES_PATH + "templates" + File.separator + "scene.ftl";
        log.debug("模板文件所在位置为：{}", filepath);
        // The entity is serialized to JSON and parsed back into a Map so the template receives its
        // fields as plain keys.
        String html = HtmlTemplateUtil.render2Html(filepath, JSON.parseObject(JSON.toJSONString(sceneInfo), Map.class), 1);
        return new OpRes<>("", html, true);
    }

    @Override
    public boolean updateHeat(SceneInfo sceneInfo) {
        // Heat goes through the generic update, so whatever fields the passed entity carries are
        // handed to the DAO.
        return sceneDao.updateScene(sceneInfo) > 0;
    }

    @Override
    public PageInfo<SceneInfo> getPageScenes(SceneVo param) {
        // startPage must sit directly before the query: PageHelper keeps the page setting per
        // thread and applies it to the next query, which is the one inside getScenes.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<SceneInfo> dataList = getScenes(param);
        return new PageInfo<SceneInfo>(dataList);
    }

    @Override
    public List<String> getSceneTags(String owner) {
        List<String> result = new ArrayList<>();
        List<SceneInfo> list = sceneDao.findTags(owner);
        if (ObjectUtil.isNotEmpty(list)) {
            // The HashSet merges tags repeated across scenes, e.g. [a,b] and [b,c] give a, b, c,
            // in no fixed order.
            Set<String> data = new HashSet<>();

            for (SceneInfo scene : list) {
                // Scenes with null or empty tags are skipped; with no rows at all the method
                // returns an empty list, not null.
                if (ObjectUtil.isNotEmpty(scene.getTags())) {
                    data.addAll(Arrays.asList(scene.getTags()));
                }
            }

            result.addAll(data);
        }

        return result;
    }
}
