/*
 * Exposes maps under /api/maps/v1/{owner} as REST endpoints that hand each request to MapService:
 * listing (whole or paged), fetching, creating, replacing, patching, deleting and HTML preview.
 * Owner and map id come from the path, and request bodies are MapInfo JSON. Read endpoints pack
 * their inputs into a MapVo, while write endpoints pass owner, id and body as separate arguments.
 * previewMap returns nothing. It writes either the service's string payload through responseFile
 * or an error through responseResult, both inherited.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.atlas.eslog.enums.EventTypeEnum;
import com.garralin.atlas.eslog.enums.OperationObjectEnum;
import com.garralin.vision.annotation.DraftMeta;
import com.garralin.vision.annotation.GwLog;
import com.garralin.vision.dto.MapVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.MapInfo;
import com.garralin.vision.service.MapService;
import com.garralin.vision.service.impl.MapServiceImpl;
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
 * @description:    专题地图API
 **/
@Api(tags = "专题地图服务")
@RestController
@RequestMapping(value = "/api/maps/v1")
public class MapController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(MapController.class);

    @Resource
    private MapService mapService;

    /**
     * GwLog tags this call with the GIS operation object and the ZXZT event type. Every endpoint
     * here carries the same tag except updateMap.
     */
    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
    @ApiOperation(value = "获取专题地图列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @GetMapping("/{owner}")
    public ResponseEntity<BaseResponse> getMaps(@PathVariable(value = "owner") String owner, MapVo param) {
        // The owner from the path overwrites any owner bound from query parameters, so listing is
        // scoped to the URL's owner.
        param.setOwner(owner);
        // Paging applies if either pageNum or pageSize is given. For example, ?pageSize=20 alone
        // returns a PageInfo, and both must be absent to get the full list.
        if (ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())) {
            List<MapInfo> resList = mapService.getMaps(param);
            return ObjectResponse.ok(resList);
        } else {
            PageInfo<MapInfo> pageInfo = mapService.getPageMaps(param);
            return ObjectResponse.ok(pageInfo);
        }
    }

    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
    @ApiOperation(value = "获取专题地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "mapId", value = "专题地图标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping("/{owner}/{mapId}")
    public ResponseEntity<BaseResponse> getMap(@PathVariable(value = "owner") String owner,
                                               @PathVariable(value = "mapId") String mapId) {
        // Owner and id go into one MapVo via its two-argument constructor, so the service receives
        // a single query object.
        MapVo param = new MapVo(owner, mapId);
        MapInfo mapInfo = mapService.getMap(param);

        return ObjectResponse.ok(mapInfo);
    }

    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
    @ApiOperation(value = "新建专题地图")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @PostMapping("/{owner}")
    public ResponseEntity<BaseResponse> createMap(@PathVariable(value = "owner") String owner,
                                                  @RequestBody MapInfo data) {
        // Owner comes from the path and the map definition from the JSON body. The created MapInfo
        // is returned without a null check.
        MapInfo mapInfo = mapService.createMap(owner, data);

        return ObjectResponse.ok(mapInfo);
    }

    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
    @ApiOperation(value = "替换专题地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "mapId", value = "专题地图标识", paramType = "path", dataType = "String", required = true)
    })
    @PutMapping(value = "/{owner}/{mapId}", consumes = "application/json")
    @DraftMeta(Service = MapServiceImpl.class, Method = "deleteMapDisk", Key = "mapId")
    public ResponseEntity<BaseResponse> replaceMap(@PathVariable(value = "owner") String owner,
                                                   @PathVariable(value = "mapId") String mapId,
                                                   @RequestBody MapInfo data) {
        // The DraftMeta annotation above names MapServiceImpl.deleteMapDisk keyed by the mapId
        // path variable. The body itself only calls replaceMap and does not invoke deleteMapDisk.
        MapInfo mapInfo = mapService.replaceMap(owner, mapId, data);

        return ObjectResponse.ok(mapInfo);
    }

    /**
     * PATCH accepts JSON only, and unlike the other endpoints it carries no GwLog tag.
     */
    @ApiOperation(value = "更新专题地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "mapId", value = "专题地图标识", paramType = "path", dataType = "String", required = true)
    })
    @PatchMapping(value = "/{owner}/{mapId}", consumes = "application/json")
    public ResponseEntity<BaseResponse> updateMap(@PathVariable(value = "owner") String owner,
                                                  @PathVariable(value = "mapId") String mapId,
                                                  @RequestBody MapInfo data) {
        // The service result is wrapped as-is, so what a partial update returns is decided
        // entirely by MapService.
        MapInfo mapInfo = mapService.updateMap(owner, mapId, data);

        return ObjectResponse.ok(mapInfo);
    }

    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
    @ApiOperation(value = "删除专题地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "mapId", value = "专题地图标识", paramType = "path", dataType = "String", required = true)
    })
    @DeleteMapping("/{owner}/{mapId}")
    public ResponseEntity<BaseResponse> deleteMap(@PathVariable(value = "owner") String owner,
                                                  @PathVariable(value = "mapId") String mapId) {
        // The service's boolean chooses between an empty success response and a fixed failure
        // message.
        boolean flag = mapService.deleteMap(owner, mapId);

        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    @GwLog(operationObj = OperationObjectEnum.GIS, eventType = EventTypeEnum.ZXZT)
    @ApiOperation(value = "预览专题地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "mapId", value = "专题地图标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping("/{owner}/{mapId}/html")
    public void previewMap(@PathVariable(value = "owner") String owner,
                           @PathVariable(value = "mapId") String mapId) {
        // The service returns an OpRes wrapper. isOpRes signals success, the string payload is
        // read from getData, and the failure text comes from getErrorDesc.
        OpRes<String> res = mapService.previewMap(owner, mapId);

        if(res.isOpRes()) {
            // On success the string payload goes to the inherited responseFile, so the body is
            // written directly instead of being wrapped in a JSON response.
            responseFile(res.getData());
        }else {
            // On failure the service's own error description is sent through responseResult as a
            // BaseResponse error.
            responseResult(BaseResponse.error(res.getErrorDesc()));
        }
    }
}
