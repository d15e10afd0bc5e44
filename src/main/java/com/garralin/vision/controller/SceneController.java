/*
 * Serves visualization scenes over REST under /api/scenes/v1, with each route scoped by an owner
 * path segment and delegated to the injected SceneService. Listing parses optional start and end
 * time strings into dates before choosing between an unpaged list and a PageInfo page.
 * Single-scene reads build a fresh SceneVo from the path, and writes pass owner, sceneId and body
 * straight through. Most handlers carry GwLog, and the PUT handler also carries DraftMeta; these
 * annotations add nothing to the method bodies. Preview returns nothing itself and leaves the
 * response to helpers inherited from BaseController.
 */
package com.garralin.vision.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.garralin.atlas.eslog.enums.EventTypeEnum;
import com.garralin.atlas.eslog.enums.OperationObjectEnum;
import com.garralin.vision.annotation.DraftMeta;
import com.garralin.vision.annotation.GwLog;
import com.garralin.vision.dto.SceneVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.SceneInfo;
import com.garralin.vision.service.SceneService;
import com.garralin.vision.service.impl.SceneServiceImpl;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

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
import org.springframework.web.bind.annotation.RestController;

/**
 * 场景接口
 *
 */
@Api(tags = "可视化场景服务")
@RestController
@RequestMapping("/api/scenes/v1")
public class SceneController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(SceneController.class);

    @Resource
    private SceneService sceneService;

    /**
     * 获取可视化场景列表
     * @param owner 所属人
     * @param param
     * @return
     */
    @ApiOperation("获取可视化场景列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @GetMapping(value = "/{owner}", produces = "application/json;charset=UTF-8")
    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.SJST)
    public ResponseEntity<BaseResponse> getScenes(@PathVariable(value = "owner") String owner, SceneVo param){
        // Set after binding, so the path owner overrides any owner query parameter bound onto
        // SceneVo.
        param.setOwner(owner);
        // Each time string is parsed with Hutool's DateUtil.parseDate only when it is non-null and
        // non-empty. An omitted or empty value leaves the Date field as bound, while a blank
        // string such as a single space is still parsed. A string Hutool cannot parse makes the
        // request fail before the service runs.
        if(ObjectUtil.isNotEmpty(param.getStartTime())){
            param.setStartDate(DateUtil.parseDate(param.getStartTime()));
        }
        // The end bound follows the same rule. The original strings stay set on param alongside
        // the parsed dates.
        if(ObjectUtil.isNotEmpty(param.getEndTime())){
            param.setEndDate(DateUtil.parseDate(param.getEndTime()));
        }
        // Either paging field alone selects the paged branch; for example, ?pageNum=1 without
        // pageSize returns a PageInfo. Only when both are absent is the full list returned.
        if(ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())){
            List<SceneInfo> resList = sceneService.getScenes(param);
            return ObjectResponse.ok(resList);
        }else{
            PageInfo<SceneInfo> pageInfo = sceneService.getPageScenes(param);
            return ObjectResponse.ok(pageInfo);
        }
    }

    /**
     * 获取可视化场景标签列表
     * @param owner
     * @return
     */
    @ApiOperation("获取可视化场景标签列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @GetMapping("/{owner}/tags")
    public ResponseEntity<BaseResponse> getSceneTags(@PathVariable(value = "owner") String owner){
        // Spring matches the literal /{owner}/tags path ahead of the /{owner}/{sceneId} pattern,
        // so a second segment of tags reaches this handler, not getScene. Tags are looked up by
        // owner alone.
        List<String> resList = sceneService.getSceneTags(owner);
        return ObjectResponse.ok(resList);
    }

    /**
     * 获取可视化场景
     * @param owner 所属人
     * @param sceneId
     * @return
     */
    @ApiOperation("获取可视化场景")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "sceneId", value = "可视化场景标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping(value = "/{owner}/{sceneId}")
    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.SJST)
    public ResponseEntity<BaseResponse> getScene(@PathVariable(value = "owner") String owner,
                                                 @PathVariable(value="sceneId") String sceneId){
        // Only owner and sceneId are set, and no date or paging fields take part. The service
        // result is wrapped as a success without a null check here.
        SceneVo param = new SceneVo();
        param.setOwner(owner);
        param.setSceneId(sceneId);
        SceneInfo sceneInfo = sceneService.getScene(param);
        return ObjectResponse.ok(sceneInfo);
    }

    /**
     * 新建可视化场景
     * @param owner 所属人
     * @param data
     * @return
     */
    @ApiOperation("新建可视化场景")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @PostMapping(value = "/{owner}", consumes = "application/json")
    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.SJST)
    public ResponseEntity<BaseResponse> createScene(@PathVariable(value = "owner") String owner,
                                                    @RequestBody SceneInfo data){
        // The owner comes from the path and is passed separately from the JSON body, leaving the
        // service to combine the two.
        SceneInfo sceneInfo = sceneService.createScene(owner, data);
        return ObjectResponse.ok(sceneInfo);
    }

    /**
     * 替换可视化场景
     * @param owner
     * @param sceneId
     * @param data
     * @return
     */
    @ApiOperation("替换可视化场景")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
        @ApiImplicitParam(name = "sceneId", value = "可视化场景标识", paramType = "path", dataType = "String", required = true)
    })
    @PutMapping(value = "/{owner}/{sceneId}", consumes = "application/json")
    @DraftMeta(Service = SceneServiceImpl.class, Method = "deleteSceneDisk", Key = "sceneId")
    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.SJST)
    public ResponseEntity<BaseResponse> replaceScene(@PathVariable(value = "owner") String owner,
                                                     @PathVariable(value="sceneId") String sceneId,
                                                     @RequestBody SceneInfo data){
        // The DraftMeta annotation names its target only through strings: the method name
        // deleteSceneDisk and the key sceneId, which is also this path variable's name. The
        // compiler checks neither, so renaming the method or the variable needs a matching edit in
        // the annotation.
        SceneInfo sceneInfo = sceneService.replaceScene(owner, sceneId, data);
        return ObjectResponse.ok(sceneInfo);
    }

    /**
     * 更新可视化场景
     * @param owner
     * @param sceneId
     * @param data
     * @return
     */
    @ApiOperation("更新可视化场景")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "sceneId", value = "可视化场景标识", paramType = "path", dataType = "String", required = true)
    })
    @PatchMapping(value = "/{owner}/{sceneId}", consumes = "application/json")
    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.SJST)
    public ResponseEntity<BaseResponse> updateScene(@PathVariable(value = "owner") String owner,
                                                    @PathVariable(value="sceneId") String sceneId,
                                                    @RequestBody SceneInfo data){
        // PATCH counterpart of replaceScene with identical arguments. Unlike replaceScene, it
        // carries no DraftMeta annotation.
        SceneInfo sceneInfo = sceneService.updateScene(owner, sceneId, data);
        return ObjectResponse.ok(sceneInfo);
    }

    /**
     * 删除可视化场景
     * @param owner
     * @param sceneId
     * @return
     */
    @ApiOperation("删除可视化场景")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
        @ApiImplicitParam(name = "sceneId", value = "可视化场景标识", paramType = "path", dataType = "String", required = true)
    })
    @DeleteMapping("/{owner}/{sceneId}")
    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.SJST)
    public ResponseEntity<BaseResponse> deleteScene(@PathVariable(value = "owner") String owner,
                                                    @PathVariable(value = "sceneId") String sceneId){
        // False from the service becomes an error body with the message 删除失败, and true becomes
        // BaseResponse.ok().
        boolean flag = sceneService.deleteScene(owner, sceneId);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    /**
     * 预览可视化场景
     * @param owner
     * @param sceneId
     */
    @ApiOperation("预览可视化场景")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
        @ApiImplicitParam(name = "sceneId", value = "可视化场景标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping(value = "/{owner}/{sceneId}/html")
    public void previewScene(@PathVariable(value = "owner") String owner,
                             @PathVariable(value = "sceneId") String sceneId){
        // On success the String in OpRes goes to the inherited responseFile. On failure the error
        // description is wrapped in BaseResponse.error and passed to responseResult. The method
        // returns void and builds no ResponseEntity, which leaves the response to these helpers.
        OpRes<String> res = sceneService.previewScene(owner, sceneId);
        if(res.isOpRes()){
            responseFile(res.getData());
        }else{
            responseResult(BaseResponse.error(res.getErrorDesc()));
        }
    }
}
