/*
 * Exposes REST endpoints under /api/styles/v1 for listing, reading, creating, replacing, updating,
 * deleting and previewing an owner's base-map styles. Each handler forwards the path owner and
 * styleId, plus any JSON body, to the injected StyleService. Every handler carries @GwLog with the
 * GIS operation object and the ZXZT event type. The replace handler also carries @DraftMeta, which
 * names StyleServiceImpl, its deleteStyleDisk method and the styleId key. Results are wrapped in
 * ObjectResponse or BaseResponse, except the preview, which writes straight to the response
 * through helpers inherited from BaseController.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.atlas.eslog.enums.EventTypeEnum;
import com.garralin.atlas.eslog.enums.OperationObjectEnum;
import com.garralin.vision.annotation.DraftMeta;
import com.garralin.vision.annotation.GwLog;
import com.garralin.vision.dto.StyleVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.StyleInfo;
import com.garralin.vision.service.StyleService;
import com.garralin.vision.service.impl.StyleServiceImpl;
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
 * 基础地图服务
 */
@Api(tags = "基础地图服务")
@RestController
@RequestMapping("/api/styles/v1")
public class StyleController extends BaseController {

	private static final Logger log = LoggerFactory.getLogger(StyleController.class);
	@Resource
	private StyleService styleService;
	

	@ApiOperation(value = "获取基础地图列表")
	@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
	@GetMapping("/{owner}")
	@GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
	public ResponseEntity<BaseResponse> getStyles(@PathVariable("owner") String owner, StyleVo param) {
		// The path owner overwrites any owner bound from the request parameters. getStyles also
		// receives owner as its own argument, but getPageStyles receives only param, so this line
		// is what carries the owner into the paged query.
		param.setOwner(owner);
		// The plain list is used only when both pageNum and pageSize are absent. Supplying either
		// one, for example only pageSize=10, switches to getPageStyles and returns a PageInfo.
		if (ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())) {
			List<StyleInfo> resList = styleService.getStyles(owner, param);
			return ObjectResponse.ok(resList);
		} else {
			PageInfo<StyleInfo> pageInfo = styleService.getPageStyles(param);
			return ObjectResponse.ok(pageInfo);
		}
	}
	

	@ApiOperation(value = "获取基础地图")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "styleId", value = "基础地图标识", paramType = "path", dataType = "String", required = true)
	})
	@GetMapping("/{owner}/{styleId}")
	@GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
	public ResponseEntity<BaseResponse> getStyle(@PathVariable("owner") String owner,
													  @PathVariable("styleId") String styleId) {
		// A fresh StyleVo holding only styleId is passed, with owner supplied as a separate
		// argument.
		StyleVo param= new StyleVo();
		param.setStyleId(styleId);
		StyleInfo styleInfo = styleService.getStyle(owner, param);
		return ObjectResponse.ok(styleInfo);
	}


	/**
	 * Creates a style for the path owner from the JSON body and returns the StyleInfo the service
	 * hands back.
	 */
	@ApiOperation(value = "新建基础地图")
	@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
	@PostMapping(value = "/{owner}", consumes = "application/json")
	@GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
	public ResponseEntity<BaseResponse> createStyle(@PathVariable("owner") String owner, @RequestBody StyleInfo data) {
		StyleInfo styleInfo = styleService.createStyle(owner, data);
		return ObjectResponse.ok(styleInfo);
	}

	/**
	 * PUT calls replaceStyle and the PATCH below calls updateStyle with the same arguments, so any
	 * difference between replacing and updating is decided in the service.
	 */
	@ApiOperation(value = "替换基础地图")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "styleId", value = "基础地图标识", paramType = "path", dataType = "String", required = true)
	})
	@PutMapping(value = "/{owner}/{styleId}", consumes = "application/json")
	@DraftMeta(Service = StyleServiceImpl.class, Method = "deleteStyleDisk", Key = "styleId")
	@GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
	public ResponseEntity<BaseResponse> replaceStyle(@PathVariable("owner") String owner,
												  @PathVariable("styleId") String styleId,
												  @RequestBody StyleInfo data) {
		StyleInfo styleInfo = styleService.replaceStyle(owner, styleId, data);
		return ObjectResponse.ok(styleInfo);
	}

	@ApiOperation(value = "更新基础地图")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "styleId", value = "基础地图标识", paramType = "path", dataType = "String", required = true)
	})
	@PatchMapping(value = "/{owner}/{styleId}", consumes = "application/json")
	@GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
	public ResponseEntity<BaseResponse> updateStyle(@PathVariable("owner") String owner,
												  @PathVariable("styleId") String styleId,
												  @RequestBody StyleInfo data) {
		StyleInfo styleInfo = styleService.updateStyle(owner, styleId, data);
		return ObjectResponse.ok(styleInfo);
	}

	@ApiOperation(value = "删除基础地图")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "styleId", value = "基础地图标识", paramType = "path", dataType = "String", required = true)
	})
	@DeleteMapping("/{owner}/{styleId}")
	@GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
	public ResponseEntity<BaseResponse> deleteStyle(@PathVariable("owner") String owner,
														 @PathVariable("styleId") String styleId) {
		// A false result yields an error response carrying 删除失败 (delete failed) instead of a
		// thrown exception.
		boolean flag = styleService.deleteStyle(owner, styleId);
		return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
	}
	
	@ApiOperation(value = "预览基础地图")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
		@ApiImplicitParam(name = "styleId", value = "基础地图标识", paramType = "path", dataType = "String", required = true)
    })
	@GetMapping("/{owner}/{styleId}/html")
	@GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
	public void previewStyle(@PathVariable("owner") String owner,
												 @PathVariable("styleId") String styleId) {
		// previewStyle returns an OpRes. On success its String data is sent through responseFile;
		// on failure its errorDesc is written as an error body. The method returns void because
		// the output is written directly to the response.
		OpRes<String> res = styleService.previewStyle(owner, styleId);
		if(res.isOpRes()) {
			responseFile(res.getData());
		} else {
			responseResult(BaseResponse.error(res.getErrorDesc()));
		}
	}		
}
