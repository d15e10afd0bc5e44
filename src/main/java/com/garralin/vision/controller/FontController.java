/*
 * Exposes font assets under /api/fonts/v1/{owner} as REST endpoints that hand each request to
 * FontService: listing (whole or paged), fetching one font's metadata, uploading or replacing a
 * font file, patching metadata, deleting, and serving glyph ranges. Upload and replace share one
 * validation flow. The multipart file is required, it is attached to an optional FontDto, and its
 * extension must be in BusinessConstant.FONT_EXT before the service is called. Every handler but
 * getGlyphs returns a ResponseEntity. getGlyphs is void and writes its outcome through the
 * inherited responseResult.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.access.constant.BusinessConstant;
import com.garralin.vision.dto.FontDto;
import com.garralin.vision.dto.FontVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.FontInfo;
import com.garralin.vision.service.FontService;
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
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @description: 字体资源API
 **/
@Api(tags = "字体服务")
@RestController
@RequestMapping(value = "/api/fonts/v1")
public class FontController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(FontController.class);

    @Resource
    private FontService fontService;

    @ApiOperation(value = "获取字体列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @GetMapping("/{owner}")
    public ResponseEntity<BaseResponse> getFonts(@PathVariable(value = "owner") String owner, FontVo param) {
        // The owner from the path overwrites any owner bound from query parameters, so the service
        // always filters by the URL's owner.
        param.setOwner(owner);
        // Paging applies if either pageNum or pageSize is present. For example, ?pageNum=2 alone
        // takes the PageInfo branch, and the whole list is returned only when both are absent.
        if (ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())) {
            List<FontInfo> resList = fontService.getFonts(owner, param);
            return ObjectResponse.ok(resList);
        } else {
            PageInfo<FontInfo> pageInfo = fontService.getPageFonts(owner, param);
            return ObjectResponse.ok(pageInfo);
        }

    }

    @ApiOperation(value = "获取字体元数据")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "fontId", value = "字体标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping("/{owner}/{fontId}")
    public ResponseEntity<BaseResponse> getFont(@PathVariable(value = "owner") String owner, @PathVariable(value = "fontId") String fontId) {
        // Only fontId is set on the query object; owner is passed to the service as a separate
        // argument rather than on param.
        FontVo param = new FontVo();
        param.setFontId(fontId);
        FontInfo fontInfo = fontService.getFont(owner, param);

        // The service result is wrapped as-is, with no null check in this handler.
        return ObjectResponse.ok(fontInfo);
    }

    @ApiOperation(value = "上传字体")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @PostMapping("/{owner}")
    public ResponseEntity<BaseResponse> uploadFont(@PathVariable(value = "owner") String owner,
                                                   @RequestPart(required = false) MultipartFile file,
                                                   @RequestBody(required = false) FontDto data) {
        // The file part is mandatory, and a missing part returns PARAM_NOT_EMPTY before the body
        // is looked at.
        if (ObjectUtil.isNull(file)) {
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        } else if (ObjectUtil.isNull(data)) {
            // The metadata body is optional, so an empty FontDto is created just to carry the
            // file.
            data = new FontDto();
        }
        // The file must be set on the DTO first, because both the extension check and the service
        // read it from data.
        data.setFile(file);
        // The extension is matched against the allowed FONT_EXT set. Any other extension is
        // rejected as ASSET_FMT_ERROR without calling the service.
        if (!BusinessConstant.FONT_EXT.contains(Tool.getMultipartFileExtName(data.getFile()))) {
            return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
        }
        FontInfo fontInfo = fontService.uploadFont(owner, data);
        // A null from the service is reported with the same format error, so the client gets one
        // message for a bad extension and for a file the service did not accept.
        if (ObjectUtil.isNull(fontInfo)) {
            return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
        }

        return ObjectResponse.ok(fontInfo);
    }

    @ApiOperation(value = "替换字体")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "fontId", value = "字体标识", paramType = "path", dataType = "String", required = true)
    })
    @PutMapping("/{owner}/{fontId}")
    public ResponseEntity<BaseResponse> replaceFont(@PathVariable(value = "owner") String owner,
                                                    @PathVariable(value = "fontId") String fontId,
                                                    @RequestPart(required = false) MultipartFile file,
                                                    @RequestBody(required = false) FontDto data) {
        // Same validation sequence as uploadFont. Only the service call differs, which takes
        // fontId to target an existing font.
        if (ObjectUtil.isNull(file)) {
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        } else if (ObjectUtil.isNull(data)) {
            data = new FontDto();
        }
        data.setFile(file);
        if (!BusinessConstant.FONT_EXT.contains(Tool.getMultipartFileExtName(data.getFile()))) {
            return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
        }
        FontInfo fontInfo = fontService.replaceFont(owner, fontId, data);
        if (ObjectUtil.isNull(fontInfo)) {
            return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
        }

        return ObjectResponse.ok(fontInfo);
    }

    @ApiOperation(value = "更新字体")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "fontId", value = "字体标识", paramType = "path", dataType = "String", required = true)
    })
    @PatchMapping(value = "/{owner}/{fontId}", consumes = "application/json")
    public ResponseEntity<BaseResponse> updateFont(@PathVariable(value = "owner") String owner,
                                                   @PathVariable(value = "fontId") String fontId,
                                                   @RequestBody FontInfo data) {
        // Accepts JSON metadata only, as a FontInfo with no file part, and returns the service
        // result without a null check.
        FontInfo fontInfo = fontService.updateFont(owner, fontId, data);

        return ObjectResponse.ok(fontInfo);
    }

    @ApiOperation(value = "删除字体")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "fontId", value = "字体标识", paramType = "path", dataType = "String", required = true)
    })
    @DeleteMapping("/{owner}/{fontId}")
    public ResponseEntity<BaseResponse> deleteFont(@PathVariable(value = "owner") String owner,
                                                   @PathVariable(value = "fontId") String fontId) {
        // The service's boolean chooses between an empty success response and a fixed failure
        // message.
        boolean flag = fontService.deleteFont(owner, fontId);

        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    @ApiOperation(value = "获取字形")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "fontIds", value = "字体标识", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "start", value = "起始码点", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "end", value = "终止码点", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping("/{owner}/{fontIds}/{start}-{end}.pbf")
    public void getGlyphs(@PathVariable(value = "owner") String owner,
                          @PathVariable(value = "fontIds") String fontIds,
                          @PathVariable(value = "start") Integer start,
                          @PathVariable(value = "end") Integer end) {
        // An empty fontIds sends a PARAM_NOT_EMPTY response through responseResult.
        if (ObjectUtil.isEmpty(fontIds)) {
            responseResult(BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc()));
        }
        // A missing start defaults to 0.
        if (ObjectUtil.isEmpty(start)) {
            start = 0;
        }
        // A missing end defaults to start + 255. For example, start 0 gives end 255, and start 256
        // gives end 511.
        if (ObjectUtil.isEmpty(end)) {
            end = start + 255;
        }

        // fontIds is passed unparsed as a single path string, together with the resolved start and
        // end.
        Object result = fontService.getGlyphs(owner, fontIds, start, end);

        // The result is written via the inherited responseResult rather than returned, since this
        // handler is void.
        responseResult(ObjectResponse.ok(result));
    }
}
