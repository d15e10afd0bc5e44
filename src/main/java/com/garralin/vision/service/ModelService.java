/*
 * Declares model operations: writes keyed by owner and modelId, getModelResult for a stored model
 * with ModelVo parameters, and testModel taking a ModelInfo directly, both of the last two
 * returning OpRes with an Object payload.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.ModelVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.ModelInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface ModelService {

    /**获取模型列表*/
    List<ModelInfo> getModels(ModelVo vo);

    /**根据ID获取模型*/
    ModelInfo getModel(ModelVo vo);

    /**新增模型*/
    ModelInfo createModel(String owner, ModelInfo vo);

    /**编辑模型*/
    ModelInfo replaceModel(String owner, String modelId, ModelInfo vo);

    /**修改模型*/
    ModelInfo updateModel(String owner, String modelId, ModelInfo vo);

    /**删除模型*/
    boolean deleteModel(String owner, String modelId);

    /**获取执行结果*/
    OpRes<Object> getModelResult(String owner, String modelId, ModelVo vo);

    /**测试模型*/
    OpRes<Object> testModel(ModelInfo model, ModelVo params);

    /**
     * Pages ModelInfo entries by the ModelVo filter alone, with no owner argument.
     */
    PageInfo<ModelInfo> getPageModels(ModelVo filter);
}
