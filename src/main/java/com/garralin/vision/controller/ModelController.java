/*
 * Exposes statistical-analysis models over REST under /api/models/v1. Every route except the test
 * endpoint is scoped by an owner path segment. Each handler either copies path variables into a
 * query object or passes them straight to the injected ModelService, then wraps what comes back in
 * ObjectResponse or BaseResponse. Listing returns either a full list or a PageInfo page, depending
 * on whether paging fields arrived. The result and test endpoints receive both the bound query
 * fields and the raw map of every query parameter, and they turn the service's OpRes into a
 * success or error body.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.ModelVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.ModelInfo;
import com.garralin.vision.service.ModelService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 模型接口
 *
 */
@Api(tags = "统计分析服务")
@RestController
@RequestMapping("/api/models/v1")
public class ModelController {
    private static final Logger log = LoggerFactory.getLogger(ModelController.class);

    @Resource
    private ModelService modelService;

    /**
     * 获取统计分析模型列表
     * @param owner
     * @param param
     * @return
     */
    @ApiOperation("获取统计分析模型列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @GetMapping(value = "/{owner}")
    public ResponseEntity<BaseResponse> getModels(@PathVariable(value = "owner") String owner, ModelVo param){
        // The path owner is set after binding, so it overrides any owner value Spring bound from
        // the query string onto ModelVo.
        param.setOwner(owner);
        // Paging starts as soon as either pageNum or pageSize is present. For example,
        // ?pageSize=20 with no pageNum still takes the PageInfo branch, and only a request with
        // neither gets the bare list. The two branches therefore return differently shaped data.
        if(ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())){
            List<ModelInfo> resList = modelService.getModels(param);
            return ObjectResponse.ok(resList);
        }else{
            PageInfo<ModelInfo> pageInfo = modelService.getPageModels(param);
            return ObjectResponse.ok(pageInfo);
        }
    }

    /**
     * 获取统计分析模型
     * @param owner
     * @param modelId
     * @return
     */
    @ApiOperation("获取统计分析模型")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
        @ApiImplicitParam(name = "modelId", value = "统计分析模型标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping(value = "/{owner}/{modelId}")
    public ResponseEntity<BaseResponse> getModel(@PathVariable(value = "owner") String owner,
                                                    @PathVariable(value="modelId") String modelId){
        // A fresh ModelVo is built rather than bound from the request, so only owner and modelId
        // reach the lookup. The result goes to ObjectResponse.ok with no null check here.
        ModelVo param = new ModelVo();
        param.setOwner(owner);
        param.setModelId(modelId);

        ModelInfo modelInfo = modelService.getModel(param);
        return ObjectResponse.ok(modelInfo);
    }

    /**
     * 新建统计分析模型
     * @param owner
     * @param data
     * @return
     */
    @ApiOperation("新建统计分析模型")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @PostMapping(value = "/{owner}", produces = "application/json;charset=UTF-8", consumes = "application/json")
    public ResponseEntity<BaseResponse> createModel(@PathVariable(value = "owner") String owner,
                                                    @RequestBody ModelInfo data){
        // The owner comes only from the path and is passed beside the body, so the service decides
        // how it relates to any owner field in the posted ModelInfo.
        ModelInfo modelInfo = modelService.createModel(owner, data);
        return ObjectResponse.ok(modelInfo);
    }

    /**
     * 替换统计分析模型
     * @param owner
     * @param modelId
     * @param data
     * @return
     */
    @ApiOperation("替换统计分析模型")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
        @ApiImplicitParam(name = "modelId", value = "统计分析模型标识", paramType = "path", dataType = "String", required = true)
    })
    @PutMapping(value = "/{owner}/{modelId}", consumes = "application/json")
    public ResponseEntity<BaseResponse> replaceModel(@PathVariable(value = "owner") String owner,
                                                     @PathVariable(value="modelId") String modelId,
                                                     @RequestBody ModelInfo data){
        // PUT maps to replaceModel, while PATCH below maps to updateModel. Both take the same
        // owner, modelId and body, so any difference in meaning lies in the service.
        ModelInfo modelInfo = modelService.replaceModel(owner, modelId, data);
        return ObjectResponse.ok(modelInfo);
    }

    /**
     * 更新统计分析模型
     * @param owner
     * @param modelId
     * @param data
     * @return
     */
    @ApiOperation("更新统计分析模型")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "modelId", value = "统计分析模型标识", paramType = "path", dataType = "String", required = true)
    })
    @PatchMapping(value = "/{owner}/{modelId}", consumes = "application/json")
    public ResponseEntity<BaseResponse> updateModel(@PathVariable(value = "owner") String owner,
                                                    @PathVariable(value="modelId") String modelId,
                                                    @RequestBody ModelInfo data){
        ModelInfo modelInfo = modelService.updateModel(owner, modelId, data);
        return ObjectResponse.ok(modelInfo);
    }

    /**
     * 删除统计分析模型
     * @param owner
     * @param modelId
     * @return
     */
    @ApiOperation("删除统计分析模型")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
        @ApiImplicitParam(name = "modelId", value = "统计分析模型标识", paramType = "path", dataType = "String", required = true)
    })
    @DeleteMapping("/{owner}/{modelId}")
    public ResponseEntity<BaseResponse> deleteModel(@PathVariable(value = "owner") String owner,
                                                   @PathVariable(value = "modelId") String modelId){
        // The service reports deletion as a boolean. False becomes an error body with the message
        // 删除失败 instead of an exception.
        boolean flag = modelService.deleteModel(owner, modelId);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    /**
     * 获取模型执行结果
     * @param owner
     * @param modelId
     * @param data
     * @return
     */
    @ApiOperation("获取模型执行结果")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
        @ApiImplicitParam(name = "modelId", value = "统计分析模型标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping(value = "/{owner}/{modelId}/data")
    public ResponseEntity<BaseResponse> getModelResult(@PathVariable(value = "owner") String owner,
                                                       @PathVariable(value = "modelId") String modelId,
                                                       ModelVo data, @RequestParam Map<String, String> params){
        // Spring fills ModelVo from the query fields it recognizes, while the unnamed
        // @RequestParam Map receives every query parameter, including ones also bound to ModelVo.
        // Storing the map passes on parameters that ModelVo has no field for.
        data.setParams(params);
        OpRes<Object> result = modelService.getModelResult(owner, modelId, data);
        // Only the OpRes field that matches isOpRes is read: the data on success, the error
        // description otherwise.
        if(result.isOpRes()){
            return ObjectResponse.ok(result.getData());
        }else{
            return ObjectResponse.error(result.getErrorDesc());
        }
    }

    /**
     * 测试模型
     * @param data
     * @return
     */
    @ApiOperation("测试模型")
    @PostMapping(value = "", produces = "application/json;charset=UTF-8", consumes = "application/json")
    public ResponseEntity<BaseResponse> testModel(@RequestBody ModelInfo data, ModelVo param, @RequestParam Map<String, String> params){
        // Testing needs no owner or stored model. The model definition arrives in the JSON body,
        // and the query parameters go both onto ModelVo and, as the full map, into its params, the
        // same way as in getModelResult.
        param.setParams(params);
        OpRes<Object> result = modelService.testModel(data, param);
        if(result.isOpRes()){
            return ObjectResponse.ok(result.getData());
        }else{
            return ObjectResponse.error(result.getErrorDesc());
        }
    }
}
