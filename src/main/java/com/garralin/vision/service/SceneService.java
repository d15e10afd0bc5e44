/*
 * Declares scene operations over SceneInfo records: queries use only a SceneVo, writes take owner
 * and sceneId, two deletion methods return booleans, and previews come back as an OpRes wrapping a
 * String.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.SceneVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.SceneInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * updateHeat takes a whole SceneInfo instead of an id, and getSceneTags returns plain String tags
 * for one owner.
 */
public interface SceneService {

    /**获取场景列表*/
    List<SceneInfo> getScenes(SceneVo vo);

    /**根据ID获取场景*/
    SceneInfo getScene(SceneVo vo);

    /**新增场景*/
    SceneInfo createScene(String owner, SceneInfo vo);
    /**全局编辑场景*/
    SceneInfo replaceScene(String owner, String sceneId, SceneInfo vo);
    /**局部编辑场景*/
    SceneInfo updateScene(String owner, String sceneId, SceneInfo vo);
    /**删除场景*/
    boolean deleteScene(String owner, String sceneId);
    /**彻底删除场景*/
    boolean deleteSceneDisk(String owner, String sceneId);

    /**生成场景预览*/
    OpRes<String> previewScene(String owner, String sceneId);

    /**更新热点*/
    boolean updateHeat(SceneInfo vo);

    /**分页获取场景列表*/
    PageInfo<SceneInfo> getPageScenes(SceneVo filter);

    /**获取场景标签*/
    List<String> getSceneTags(String owner);

}
