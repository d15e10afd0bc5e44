/*
 * Declares the MyBatis mapper for models: a list filtered by a ModelVo, a lookup and a delete
 * keyed by owner and modelId, and save and update returning row counts.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.ModelVo;
import com.garralin.vision.entity.ModelInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ModelDao {
    List<ModelInfo> findModels(ModelVo param);

    ModelInfo findModelByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "modelId") String modelId);

    int saveModel(ModelInfo data);

    int updateModel(ModelInfo data);

    int deleteModel(@Param("owner") String owner, @Param("modelId") String modelId);
}
