/*
 * Declares the MyBatis mapper for scenes, with list, owner-scoped lookup, save, update and delete
 * keyed by sceneId. findTags takes only the owner and returns SceneInfo rows.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.SceneVo;
import com.garralin.vision.entity.SceneInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SceneDao {
    List<SceneInfo> findScenes(SceneVo param);

    SceneInfo findSceneByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "sceneId") String sceneId);

    int saveScene(SceneInfo param);

    int deleteScene(@Param("owner") String owner, @Param("sceneId") String sceneId);

    int updateScene(SceneInfo data);

    List<SceneInfo> findTags(@Param("owner") String owner);
}
