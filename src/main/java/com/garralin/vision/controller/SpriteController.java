/*
 * Exposes REST endpoints under /api/sprites/v1 that manage an owner's sprite libraries and the SVG
 * icons inside them. Each handler passes the path variables owner and spriteId, plus any body or
 * upload, to the injected SpriteService. Library reads and writes wrap the service result in
 * ObjectResponse.ok. Deletes, uploads, replacements and copies turn the service's boolean into
 * BaseResponse.ok or an error message. The icon download and sprite image endpoints return void
 * and write their output through the responseFile, responseResult and responseImage helpers
 * inherited from BaseController, picking one by the OpRes flag or by the type of the returned
 * object.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.SpriteCopyVo;
import com.garralin.vision.dto.SpriteVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.SpriteInfo;
import com.garralin.vision.service.SpriteService;
import com.garralin.vision.util.Tool;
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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 符号库服务
 */
@Api(tags = "符号库服务")
@RestController
@RequestMapping("/api/sprites/v1")
public class SpriteController extends BaseController {

	private static final Logger log = LoggerFactory.getLogger(SpriteController.class);
	@Resource
	private SpriteService spriteService;
	

	/**
	 * Lists the owner's libraries and returns either a plain List or a PageInfo page, depending on
	 * the paging fields of param, which Spring binds from the request parameters.
	 */
	@ApiOperation(value = "获取符号库列表")
	@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
	@GetMapping("/{owner}")
	public ResponseEntity<BaseResponse> getSprites(@PathVariable("owner") String owner, SpriteVo param) {
		// The path owner overwrites any owner sent as a request parameter, so the path value
		// always decides whose libraries are listed.
		param.setOwner(owner);
		// Paging is skipped only when both pageNum and pageSize are absent. With either one
		// present, for example ?pageNum=2 alone, the request goes to getPageSprites, and the
		// missing value is left for the service to handle.
		if (ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())) {
			List<SpriteInfo> resList = spriteService.getSprites(param);
			return ObjectResponse.ok(resList);
		} else {
			PageInfo<SpriteInfo> pageInfo = spriteService.getPageSprites(param);
			return ObjectResponse.ok(pageInfo);
		}
	}
	

	@ApiOperation(value = "获取符号库")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "spriteId", value = "符号标识", paramType = "path", dataType = "String", required = true)
	})
	@GetMapping("/{owner}/{spriteId}")
	public ResponseEntity<BaseResponse> getSprite(@PathVariable("owner") String owner,
													  @PathVariable("spriteId") String spriteId) {
		// A fresh SpriteVo carries only spriteId, and owner travels as a separate argument rather
		// than inside the VO.
		SpriteVo param= new SpriteVo();
		param.setSpriteId(spriteId);
		SpriteInfo spriteInfo = spriteService.getSprite(owner, param);
		return ObjectResponse.ok(spriteInfo);
	}


	/**
	 * Creates a library for the path owner from the JSON body and echoes back the SpriteInfo
	 * returned by the service.
	 */
	@ApiOperation(value = "新建符号库")
	@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
	@PostMapping(value = "/{owner}", consumes = "application/json")
	public ResponseEntity<BaseResponse> createSprite(@PathVariable("owner") String owner, @RequestBody SpriteInfo data) {
		SpriteInfo spriteInfo = spriteService.createSprite(owner, data);
		return ObjectResponse.ok(spriteInfo);
	}
	
	/**
	 * PUT calls replaceSprite and the PATCH below calls updateSprite with the same arguments. The
	 * controller treats them alike, so any difference between full replacement and a metadata
	 * update is decided in the service.
	 */
	@ApiOperation(value = "替换符号库")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "spriteId", value = "可视化场景标识", paramType = "path", dataType = "String", required = true)
	})
	@PutMapping(value = "/{owner}/{spriteId}", consumes = "application/json")
	public ResponseEntity<BaseResponse> replaceSprite(@PathVariable("owner") String owner,
												  @PathVariable("spriteId") String spriteId,
												  @RequestBody SpriteInfo data) {
		SpriteInfo spriteInfo = spriteService.replaceSprite(owner, spriteId, data);
		return ObjectResponse.ok(spriteInfo);
	}

	@ApiOperation(value = "更新符号库元数据")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "spriteId", value = "符号标识", paramType = "path", dataType = "String", required = true)
	})
	@PatchMapping(value = "/{owner}/{spriteId}", consumes = "application/json")
	public ResponseEntity<BaseResponse> updateSprite(@PathVariable("owner") String owner,
												  @PathVariable("spriteId") String spriteId,
												  @RequestBody SpriteInfo data) {
		SpriteInfo spriteInfo = spriteService.updateSprite(owner, spriteId, data);
		return ObjectResponse.ok(spriteInfo);
	}

	@ApiOperation(value = "删除符号库")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "spriteId", value = "符号标识", paramType = "path", dataType = "String", required = true)
	})
	@DeleteMapping("/{owner}/{spriteId}")
	public ResponseEntity<BaseResponse> deleteSprite(@PathVariable("owner") String owner,
														 @PathVariable("spriteId") String spriteId) {
		// A false result becomes an error response carrying 删除失败 (delete failed) rather than a
		// thrown exception, so callers must read the response body to see the failure.
		boolean flag = spriteService.deleteSprite(owner, spriteId);
		return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
	}
	
	@ApiOperation(value = "获取符号")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "spriteId", value = "符号标识", paramType = "path", dataType = "String", required = true),
			@ApiImplicitParam(name = "icon", value = "符号标识", paramType = "path", dataType = "String", required = true)
	})
	@GetMapping("/{owner}/{spriteId}/icons/{icon}")
	public void getSpriteIcon(@PathVariable("owner") String owner,
												 @PathVariable("spriteId") String spriteId,
												 @PathVariable("icon") String icon) {
		// On success the OpRes data string is handed to responseFile; otherwise its errorDesc is
		// written as an error body. Because the method returns void, the output goes straight to
		// the response instead of through a ResponseEntity.
		OpRes<String> res = spriteService.getSpriteIcon(owner, spriteId, icon);
		if(res.isOpRes()) {
			responseFile(res.getData());
		} else {
			responseResult(BaseResponse.error(res.getErrorDesc()));
		}
	}
	
	@ApiOperation(value = "上传符号")
	@PostMapping("/{owner}/{spriteId}/icons")
	public ResponseEntity<BaseResponse> uploadSpriteIcon(@PathVariable("owner") String owner,
												 @PathVariable("spriteId") String spriteId,
												 @RequestPart MultipartFile file) {
		// A missing file part is rejected with the PARAM_NOT_EMPTY description before the
		// extension lookup, which needs a file to work on.
		if(ObjectUtil.isEmpty(file)) {
			return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
		}
		String fileExt = Tool.getMultipartFileExtName(file);
		// Only an svg extension passes, in any letter case, so SVG and svg are both accepted.
		// Anything else, such as png, is rejected with ASSET_FMT_ERROR before the service is
		// called.
		if(!"svg".equalsIgnoreCase(fileExt)){
			return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
		}
		boolean flag = spriteService.uploadSpriteIcon(owner, spriteId, file);
		return flag ? BaseResponse.ok() : BaseResponse.error("上传符号失败");
	}

	@ApiOperation(value = "替换符号")
	@PutMapping("/{owner}/{spriteId}/icons/{icon}")
	public ResponseEntity<BaseResponse> replaceSpriteIcon(@PathVariable("owner") String owner,
														 @PathVariable("spriteId") String spriteId,
														 @PathVariable("icon") String icon,
														 @RequestPart MultipartFile file) {
		// Applies the same missing-file and svg-only checks as the upload, before the named icon
		// is replaced.
		if(ObjectUtil.isEmpty(file)) {
			return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
		}
		String fileExt = Tool.getMultipartFileExtName(file);
		if(!"svg".equalsIgnoreCase(fileExt)){
			return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
		}
		boolean flag = spriteService.replaceSpriteIcon(owner, spriteId, icon, file);
		return flag ? BaseResponse.ok() : BaseResponse.error("替换符号失败");
	}

	@ApiOperation(value = "复制符号")
	@PatchMapping(value = "/{owner}/{spriteId}/icons", consumes = "application/json")
	public ResponseEntity<BaseResponse> copySpriteIcon(@PathVariable("owner") String owner,
														 @PathVariable("spriteId") String spriteId,
														 @RequestBody SpriteCopyVo data) {
		// The copy needs a body in which both srcSpriteId and srcOwner are non-empty. The path
		// owner and spriteId name the library that receives the copy.
		if (ObjectUtil.isEmpty(data) || ObjectUtil.isEmpty(data.getSrcSpriteId()) || ObjectUtil.isEmpty(data.getSrcOwner())) {
			return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
		}
		boolean flag = spriteService.copySpriteIcon(owner, spriteId, data);
		return flag ? BaseResponse.ok() : BaseResponse.error("替换符号失败");
	}
	
	@ApiOperation(value = "删除符号")
	@DeleteMapping("/{owner}/{spriteId}/icons/{icon}")
	public ResponseEntity<BaseResponse> deleteSpriteIcon(@PathVariable("owner") String owner,
														   @PathVariable("spriteId") String spriteId,
														   @PathVariable("icon") String icon) {
		boolean flag = spriteService.deleteSpriteIcon(owner, spriteId, icon);
		return flag ? BaseResponse.ok() : BaseResponse.error("删除符号失败");
	}
	
	@ApiOperation(value = "获取雪碧图")
	@GetMapping("/{owner}/{spriteId}/sprite{scale}.{format}")
	@ResponseBody
	public void getSpriteImage(@PathVariable("owner") String owner,
												  @PathVariable("spriteId") String spriteId,
												  @PathVariable("scale") String scale,
												  @PathVariable("format") String format) {
		// An empty scale capture falls back to @1x and an empty format to json, so the service
		// always receives both values.
		if(ObjectUtil.isEmpty(scale)) {
			scale = "@1x";
		}
		if(ObjectUtil.isEmpty(format)) {
			format = "json";
		}

		// The service returns Object. An OpRes means failure, and only its errorDesc is used.
		// Otherwise the type depends on format, and the casts below rely on it being a String for
		// svg and a byte[] for every format other than json.
		Object result = spriteService.getSpriteImage(owner, spriteId, scale, format);
		if(result instanceof OpRes) {
			OpRes<Object> res = (OpRes<Object>) result;
			responseResult(BaseResponse.error(res.getErrorDesc()));
		}else {
			// json results are wrapped in ObjectResponse.ok, svg text goes through responseFile,
			// and any other format, such as png, is written as raw image bytes.
			if("json".equalsIgnoreCase(format)) {
				responseResult(ObjectResponse.ok(result));
			}else if("svg".equalsIgnoreCase(format)) {
				responseFile((String) result);
			}else {
                responseImage((byte[]) result);
            }
		}
	}	
}
