/*
 * Serves /api/tpls/v1 endpoints that list, read, create, replace, patch and delete templates per
 * owner, list an owner's tags, and move a template in and out as a JSON file. Most handlers pass
 * the path owner and template id straight to TemplateService and wrap its result with
 * ObjectResponse.ok. Deletes and imports turn the service's boolean into ok or a fixed error
 * message. Listing converts optional start and end time strings into dates, then chooses between a
 * full list and a paged result. Export returns nothing itself and writes its reply through helpers
 * inherited from BaseController, and none of these handlers carries a GwLog annotation.
 */
package com.garralin.vision.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.vision.dto.TemplateVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.TemplateInfo;
import com.garralin.vision.service.TemplateService;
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
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 模板服务接口
 */
@Api(tags = "模板服务")
@RestController
@RequestMapping("/api/tpls/v1")
public class TemplateController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(TemplateController.class);

    /**
     * Single collaborator; every read and write in this controller goes through it.
     */
    @Resource
    private TemplateService tplService;

    @ApiOperation("获取模板列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String",required = true)
    @GetMapping(value = "/{owner}")
    public ResponseEntity<BaseResponse> getTpls(@PathVariable("owner") String owner, TemplateVo param){
        // The path owner overrides any owner bound from the query string.
        param.setOwner(owner);
        // The raw startTime string is parsed with hutool's DateUtil.parseDate into startDate only
        // when non-empty; a null or empty string leaves startDate untouched.
        if(ObjectUtil.isNotEmpty(param.getStartTime())){
            param.setStartDate(DateUtil.parseDate(param.getStartTime()));
        }
        // Same conversion for the end of the range, filling endDate from endTime.
        if(ObjectUtil.isNotEmpty(param.getEndTime())){
            param.setEndDate(DateUtil.parseDate(param.getEndTime()));
        }
        //分页
        if(ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())){
            // Reached only when pageNum and pageSize are both absent, and the whole list is
            // returned. One of them alone, for example pageSize=20, selects getPageTpls and a
            // PageInfo result.
            List<TemplateInfo> resList = tplService.getTpls(param);
            return ObjectResponse.ok(resList);
        }else{
            PageInfo<TemplateInfo> pageInfo = tplService.getPageTpls(param);
            return ObjectResponse.ok(pageInfo);
        }
    }

    @ApiOperation("获取标签列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String",required = true)
    @GetMapping(value = "/{owner}/tags")
    public ResponseEntity<BaseResponse> getTplTags(@PathVariable("owner") String owner){
        // Tags are resolved from the owner alone, with no other filters.
        List<String> resList = tplService.getTplTags(owner);
        return ObjectResponse.ok(resList);
    }

    @ApiOperation("获取模板信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String",required = true),
            @ApiImplicitParam(name = "templateId", value = "主键标识", paramType = "path", dataType = "String",required = true),
    })
    @GetMapping(value = "/{owner}/{templateId}/info")
    public ResponseEntity<BaseResponse> getTpl(@PathVariable("owner") String owner,
                                                      @PathVariable("templateId") String templateId){
        // Builds the lookup key from the path; exportTpl builds the same key the same way.
        TemplateVo param = new TemplateVo();
        param.setOwner(owner);
        param.setTemplateId(templateId);
        TemplateInfo templateInfo = tplService.getTpl(param);

        return ObjectResponse.ok(templateInfo);
    }

    @ApiOperation("新建模板信息")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String",required = true)
    @PostMapping(value = "/{owner}",consumes = "application/json")
    public ResponseEntity<BaseResponse> createTpl(@PathVariable("owner") String owner,
                                                 @RequestBody TemplateInfo data){

        // The owner goes to the service as its own argument, and the controller does not write it
        // into the body.
        TemplateInfo templateInfo = tplService.createTpl(owner,data);

        return ObjectResponse.ok(templateInfo);
    }

    @ApiOperation("替换模板信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String",required = true),
            @ApiImplicitParam(name = "templateId", value = "主键标识", paramType = "path", dataType = "String",required = true),
    })
    @PutMapping(value = "/{owner}/{templateId}",consumes = "application/json")
    public ResponseEntity<BaseResponse> replaceTpl(@PathVariable("owner") String owner,
                                                   @PathVariable("templateId") String templateId,
                                                  @RequestBody TemplateInfo data){
        // Replace and patch differ only in the service method called; both pass owner and
        // templateId from the path separately from the body.
        TemplateInfo templateInfo = tplService.replaceTpl(owner,templateId,data);

        return ObjectResponse.ok(templateInfo);
    }

    @ApiOperation("更新模板信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String",required = true),
            @ApiImplicitParam(name = "templateId", value = "主键标识", paramType = "path", dataType = "String",required = true),
    })
    @PatchMapping(value = "/{owner}/{templateId}",consumes = "application/json")
    public ResponseEntity<BaseResponse> updateTpl(@PathVariable("owner") String owner,
                                                @PathVariable("templateId") String templateId,
                                                @RequestBody TemplateInfo data){
        TemplateInfo templateInfo = tplService.updateTpl(owner,templateId,data);

        return ObjectResponse.ok(templateInfo);
    }

    @ApiOperation("删除模板信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String",required = true),
            @ApiImplicitParam(name = "templateId", value = "主键标识", paramType = "path", dataType = "String",required = true),
    })
    @DeleteMapping(value = "/{owner}/{templateId}")
    public ResponseEntity<BaseResponse> deleteTpl(@PathVariable("owner") String owner,
                                                  @PathVariable("templateId") String templateId){
        // The service's boolean decides the reply: true gives a plain ok, and false gives the
        // fixed message 删除失败.
        boolean flag = tplService.deleteTpl(owner, templateId);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    @ApiOperation("模板导出")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String",required = true),
            @ApiImplicitParam(name = "templateId", value = "主键标识", paramType = "path", dataType = "String",required = true),
    })
    @GetMapping(value = "/{owner}/{templateId}/export")
    public void exportTpl(@PathVariable("owner") String owner, @PathVariable("templateId") String templateId){
        // Loads the template with the same key that getTpl uses.
        TemplateVo param = new TemplateVo();
        param.setOwner(owner);
        param.setTemplateId(templateId);
        TemplateInfo templateInfo = tplService.getTpl(param);
        // This handler is void, so a missing template is reported as DATA_NOT_FOUND through
        // responseResult instead of a returned entity.
        if(ObjectUtil.isNull(templateInfo)){
            responseResult(BaseResponse.error(ResultCode.DATA_NOT_FOUND.getDesc()));
        }else{
            // Serialized with fastjson as indented JSON that keeps null-valued fields and writes
            // dates with fastjson's default date format. The template name and the .json extension
            // are passed to responseAttach alongside that text.
            responseAttach(JSONObject.toJSONString(templateInfo,
                    SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteDateUseDateFormat),
                    templateInfo.getName(),".json");
        }
    }

    @ApiOperation("模板导入")
    @PostMapping(value = "/{owner}/import")
    public ResponseEntity<BaseResponse> importTpl(@PathVariable("owner") String owner,
                                                  @RequestPart(required = true) MultipartFile file){
        // Returns PARAM_NOT_EMPTY when no file object reaches the method.
        if(ObjectUtil.isNull(file)){
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        }
        // The service reports success as a boolean, and false becomes the fixed message 模板导入失败.
        boolean flag = tplService.importTpl(owner, file);

        return flag ? BaseResponse.ok() : BaseResponse.error("模板导入失败");
    }

}
