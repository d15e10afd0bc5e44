/*
 * Exposes the per-owner tileset REST API: listing, reading metadata, creating, replacing,
 * patching, deleting, fetching TileJSON, previewing and serving single tiles. Each handler takes
 * the owner and, where present, the tileset id from the path. It does light input shaping or
 * checks, hands the work to TileSetService, and wraps the result in ObjectResponse or
 * BaseResponse. Create and replace accept an optional multipart file beside an optional body and
 * merge the file into the DTO before the service sees it. The TileJSON handler passes the service
 * a base URL cut from the incoming request.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.TilesetDto;
import com.garralin.vision.dto.TilesetVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.TilesetInfo;
import com.garralin.vision.service.TileSetService;
import com.garralin.vision.util.Tool;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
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
 * Every route below sits under /api/tilesets/v1 with the owner as the first path segment. All
 * handlers except preview return a ResponseEntity built by the response helpers, while preview
 * writes through methods inherited from BaseController.
 */
@Api(tags = "地图瓦片服务")
@RestController
@RequestMapping(value = "/api/tilesets/v1")
public class TilesetController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(TilesetController.class);

    /**
     * The single collaborator that every endpoint delegates to; the controller keeps no state of
     * its own.
     */
    @Resource
    private TileSetService tileSetService;

    /**
     * 根据地图本身条件查询结果，返回地图信息
     *
     * @param owner 地图所属人
     * @return 处理结果，返回结果
     */
    @ApiOperation("获取地图瓦片列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @GetMapping("/{owner}")
    public ResponseEntity<BaseResponse> getTilesets(@PathVariable(value = "owner") String owner, TilesetVo param) {
        // The path owner overwrites any owner bound from the query string, so the service filters
        // by the path value even when both are sent.
        param.setOwner(owner);
        // Paging is skipped only when both pageNum and pageSize are null. Sending just one of
        // them, for example only pageNum=2, still takes the paged branch, with the missing value
        // passed on as null.
        if (ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())) {
            List<TilesetInfo> resList = tileSetService.getTilesets(owner, param);
            return ObjectResponse.ok(resList);
        }
        // The paged branch returns the PageInfo wrapper with its paging fields rather than a bare
        // list, so the response shape differs between the two branches.
        PageInfo<TilesetInfo> pageInfo = tileSetService.getPageTilesets(owner, param);
        return ObjectResponse.ok(pageInfo);
    }

    /**
     * 获取瓦片服务元数据
     *
     * @param owner     所属人
     * @param tilesetId 瓦片标识
     * @return 处理状态
     */
    @ApiOperation("获取瓦片服务元数据")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "tilesetId", value = "瓦片标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping("/{owner}/{tilesetId}")
    public ResponseEntity<BaseResponse> getTilesetMetadata(
            @PathVariable(value = "owner") String owner,
            @PathVariable(value = "tilesetId") String tilesetId) {
        // A fresh query object carries only the tileset id; the owner travels as a separate
        // argument to the service.
        TilesetVo param = new TilesetVo();
        param.setTilesetId(tilesetId);
        TilesetInfo tilesetInfo = tileSetService.getTilesetMetadata(owner, param);
        return ObjectResponse.ok(tilesetInfo);
    }

    /**
     * 创建瓦片
     *
     * @param owner 地图所属人
     * @param file  rest接口上传的mbtiles文件
     * @param data  创建参数
     * @return 处理状态
     */
    @ApiOperation("新建瓦片服务")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @PostMapping("/{owner}")
    public ResponseEntity<BaseResponse> createTileset(@PathVariable(value = "owner") String owner,
                                                      @RequestPart(required = false) MultipartFile file,
                                                      @RequestBody(required = false) TilesetDto data) {
        // The request is refused with PARAM_NOT_EMPTY only when neither a body nor a file arrived;
        // either one alone is enough to continue.
        if (ObjectUtil.isEmpty(data) && ObjectUtil.isNull(file)) {
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        }
        // A file-only upload has no body, so an empty DTO is created to give the file somewhere to
        // go.
        if (ObjectUtil.isNull(data)) {
            data = new TilesetDto();
        }
        // The bound file is always written into the DTO, even when it is null, so a file value
        // already inside the body is replaced. No extension check is made here before the service
        // call.
        data.setFile(file);
        TilesetInfo tilesetInfo = tileSetService.createTileset(owner, data);
        return ObjectResponse.ok(tilesetInfo);
    }

    /**
     * 替换瓦片
     *
     * @param owner     用户唯一标识
     * @param file      文件对象
     * @param tilesetId 瓦片标识
     * @param data      瓦片元数据
     * @return 处理结果
     */
    @ApiOperation("替换瓦片服务")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "tilesetId", value = "瓦片标识", paramType = "path", dataType = "String", required = true)
    })
    @PutMapping(value = "/{owner}/{tilesetId}")
    public ResponseEntity<BaseResponse> replaceTileset(@PathVariable(value = "owner") String owner,
                                                       @PathVariable(value = "tilesetId") String tilesetId,
                                                       @RequestPart(required = false) MultipartFile file,
                                                       @RequestBody(required = false) TilesetDto data) {
        // The same rule as create applies: an empty body together with a missing file is the only
        // rejected combination.
        if (ObjectUtil.isEmpty(data) && ObjectUtil.isNull(file)) {
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        }
        if (ObjectUtil.isNull(data)) {
            data = new TilesetDto();
        }
        data.setFile(file);
        // The extension is checked only when a file is present, and the comparison ignores case.
        // "area.MBTILES" passes, while "area.zip" returns ASSET_FMT_ERROR before the service is
        // reached. A metadata-only replace skips this check.
        if (ObjectUtil.isNotEmpty(data.getFile()) && !"mbtiles".equalsIgnoreCase(Tool.getMultipartFileExtName(data.getFile()))) {
            return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
        }
        TilesetInfo tilesetInfo = tileSetService.replaceTileset(owner, tilesetId, data);
        return ObjectResponse.ok(tilesetInfo);
    }

    /**
     * 更新瓦片元数据
     *
     * @param owner     用户唯一标识
     * @param tilesetId 瓦片标识
     * @param data      瓦片元数据
     * @return 处理结果
     */
    @ApiOperation("更新瓦片服务元数据")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "tilesetId", value = "瓦片标识", paramType = "path", dataType = "String", required = true)
    })
    @PatchMapping(value = "/{owner}/{tilesetId}", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BaseResponse> updateTileset(@PathVariable(value = "owner") String owner,
                                                      @PathVariable(value = "tilesetId") String tilesetId,
                                                      @RequestBody TilesetInfo data) {
        // PATCH accepts only JSON, and the body binds straight to the entity type. The body is
        // passed through unchanged along with the path ids.
        TilesetInfo tilesetInfo = tileSetService.updateTileset(owner, tilesetId, data);
        return ObjectResponse.ok(tilesetInfo);
    }

    /**
     * 删除瓦片服务
     *
     * @param owner     所属人
     * @param tilesetId 瓦片标识
     * @return 处理状态
     */
    @ApiOperation("删除瓦片服务")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "tilesetId", value = "瓦片标识", paramType = "path", dataType = "String", required = true)
    })
    @DeleteMapping("/{owner}/{tilesetId}")
    public ResponseEntity<BaseResponse> deleteTileset(@PathVariable(value = "owner") String owner,
                                                      @PathVariable(value = "tilesetId") String tilesetId) {
        // The service's boolean is the only signal here. False becomes an error carrying the fixed
        // message 删除失败, with no further detail.
        boolean flag = tileSetService.deleteTileset(owner, tilesetId);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    /**
     * 根据用户标识和瓦片标识获取TileJSON
     *
     * @param owner     用户唯一标识
     * @param tilesetId 瓦片标识
     * @return 处理结果
     */
    @ApiOperation("获取瓦片服务的TileJSON")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "tilesetId", value = "瓦片标识", paramType = "path", dataType = "String", required = true),
    })
    @GetMapping("/{owner}/{tilesetId}/tilejson")
    public ResponseEntity<BaseResponse> getTilesetJson(
            @PathVariable(value = "owner") String owner,
            @PathVariable(value = "tilesetId") String tilesetId,
            HttpServletRequest request) {
        // getRequestURL excludes the query string, and the last "tilejson" marks where the base
        // ends. For ".../u1/t1/tilejson" the substring keeps ".../u1/t1/" with its trailing slash,
        // and the service builds its tile addresses on that.
        int index = request.getRequestURL().lastIndexOf("tilejson");
        String apiUrl = request.getRequestURL().substring(0, index);
        Object res = tileSetService.getTilesetJson(owner, tilesetId, apiUrl);
        // A null result from the service is reported as TILESET_OPERATE_ERROR instead of an ok
        // response with no data.
        if (res == null) {
            return BaseResponse.error(ResultCode.TILESET_OPERATE_ERROR.getDesc());
        }
        return ObjectResponse.ok(res);
    }

    /**
     * 预览瓦片服务
     *
     * @param owner     所属人
     * @param tilesetId 瓦片标识
     */
    @ApiOperation("预览瓦片服务")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "tilesetId", value = "瓦片标识", paramType = "path", dataType = "String", required = true),
    })
    @GetMapping(value = "/{owner}/{tilesetId}/html")
    public void previewTileset(@PathVariable(value = "owner") String owner,
                               @PathVariable(value = "tilesetId") String tilesetId) {
        // The handler returns nothing, so the outcome is written directly. On success the data
        // string goes to responseFile. On failure the error description is wrapped in an error
        // response and handed to responseResult.
        OpRes<String> res = tileSetService.previewTileset(owner, tilesetId);
        if (res.isOpRes()) {
            responseFile(res.getData());
        } else {
            responseResult(BaseResponse.error(res.getErrorDesc()));
        }
    }


    /**
     * 获取瓦片
     *
     * @param owner     用户唯一标识
     * @param tilesetId 瓦片标识
     * @return 处理结果
     */
    @ApiOperation("获取瓦片")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "tilesetId", value = "瓦片标识", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "z", value = "瓦片所在的缩放级别", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "x", value = "瓦片所在的列编号", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "y", value = "瓦片所在的行编号", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "format", value = "瓦片的格式，应与TileJOSN中的format字段一致", paramType = "path", dataType = "String", required = true),
    })
    @GetMapping("/{owner}/{tilesetId}/{z}/{x}/{y}.{format}")
    public ResponseEntity<BaseResponse> getTileset(
            @PathVariable(value = "owner") String owner,
            @PathVariable(value = "tilesetId") String tilesetId,
            @PathVariable(value = "z") Integer z,
            @PathVariable(value = "x") Integer x,
            @PathVariable(value = "y") Integer y,
            @PathVariable(value = "format") String format) {
        // The path values are packed into a map under the keys x, y, z and format for the service.
        // In ".../3/5/2.pbf" the order is z=3, x=5, y=2, and format is the text after the dot,
        // "pbf". A non-numeric z, x or y fails Spring's Integer conversion before this method
        // runs.
        Map<String, Object> param = new HashMap<>();
        param.put("x", x);
        param.put("y", y);
        param.put("z", z);
        param.put("format", format);
        Object res = tileSetService.getTileset(owner, tilesetId, param);
        return ObjectResponse.ok(res);
    }
}
