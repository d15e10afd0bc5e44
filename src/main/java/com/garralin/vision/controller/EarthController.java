/*
 * Serves REST endpoints for 3D map records under /api/earths/v1, each scoped by an owner path
 * segment. Every handler gives the owner, map id and body to the injected EarthService and wraps
 * the result with ObjectResponse.ok or BaseResponse.error. The preview handler returns nothing
 * itself and instead writes to the response through the inherited BaseController helpers. All
 * handlers carry the same GwLog annotation, and replaceEarth also carries DraftMeta, which names
 * EarthServiceImpl.deleteEarthDisk and the key earthId.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.atlas.eslog.enums.EventTypeEnum;
import com.garralin.atlas.eslog.enums.OperationObjectEnum;
import com.garralin.vision.annotation.DraftMeta;
import com.garralin.vision.annotation.GwLog;
import com.garralin.vision.dto.EarthVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.EarthInfo;
import com.garralin.vision.service.EarthService;
import com.garralin.vision.service.impl.EarthServiceImpl;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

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
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "三维地图服务")
@RestController
@RequestMapping("/api/earths/v1")
public class EarthController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(EarthController.class);

    @Resource
    private EarthService earthService;

    /**
     * 获取三维地图列表
     *
     * @param owner
     * @param param
     * @return
     */
    @ApiOperation("获取三维地图列表")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @GetMapping(value = "/{owner}")
    @GwLog(operationObj = OperationObjectEnum.GIS,eventType = EventTypeEnum.ZXZT)
    public ResponseEntity<BaseResponse> getEarths(@PathVariable("owner") String owner, EarthVo param) {
        // The owner from the path is copied into the query object because the paged service call
        // receives only that object; without this step the paged branch would not see the owner.
        param.setOwner(owner);
        // 未传分页参数时返回全部，否则分页查询
        if (ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())) {
            // Both paging fields must be null to reach this full-list branch, which receives the
            // owner both as an argument and inside param.
            List<EarthInfo> resList = this.earthService.getEarths(owner, param);
            return ObjectResponse.ok(resList);
        } else {
            // If either pageNum or pageSize is sent, a PageInfo wrapper is returned instead of a
            // plain list.
            PageInfo<EarthInfo> pageInfo = this.earthService.getPageEarths(param);
            return ObjectResponse.ok(pageInfo);
        }
    }

    /**
     * 获取三维地图
     *
     * @param owner
     * @param earthId
     * @return
     */
    @ApiOperation("获取三维地图")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
        @ApiImplicitParam(name = "earthId", value = "三维地图标识", paramType = "path", dataType = "String", required = true),
    })
    @GetMapping(value = "/{owner}/{earthId}")
    @GwLog(operationObj = OperationObjectEnum.GIS,eventType = EventTypeEnum.ZXZT)
    public ResponseEntity<BaseResponse> getEarth(@PathVariable("owner") String owner, @PathVariable("earthId") String earthId) {
        // A fresh query object is built, and the earthId path value is stored in its mapId field;
        // no other filter field is set.
        EarthVo param = new EarthVo();
        param.setMapId(earthId);
        EarthInfo earthInfo = this.earthService.getEarth(owner, param);
        return ObjectResponse.ok(earthInfo);
    }

    /**
     * 新建三维地图
     *
     * @param owner
     * @param data
     * @return
     */
    @ApiOperation("新建三维地图")
    @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true)
    @PostMapping(value = "/{owner}", consumes = MediaType.APPLICATION_JSON_VALUE)
    @GwLog(operationObj = OperationObjectEnum.GIS,eventType = EventTypeEnum.ZXZT)
    public ResponseEntity<BaseResponse> createEarth(@PathVariable("owner") String owner, @RequestBody EarthInfo data) {
        // The created record is wrapped as is, because this handler has no null check, unlike the
        // dictionary create handlers.
        EarthInfo earthInfo = this.earthService.createEarth(owner, data);
        return ObjectResponse.ok(earthInfo);
    }

    /**
     * 替换三维地图
     *
     * @param owner
     * @param earthId
     * @param data
     * @return
     */
    @ApiOperation("替换三维地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "earthId", value = "三维地图标识", paramType = "path", dataType = "String", required = true)
    })
    @PutMapping(value = "/{owner}/{earthId}", consumes = MediaType.APPLICATION_JSON_VALUE)
    //使用注解注入需要回调的时候的service和method
    @DraftMeta(Service = EarthServiceImpl.class,Method ="deleteEarthDisk",Key="earthId")
    @GwLog(operationObj = OperationObjectEnum.GIS,eventType = EventTypeEnum.ZXZT)
    public ResponseEntity<BaseResponse> replaceEarth(@PathVariable("owner") String owner, @PathVariable("earthId") String earthId, @RequestBody EarthInfo data) {
        // The DraftMeta key earthId matches this method's path variable name, and the owner, id
        // and body are handed to replaceEarth unchanged.
        EarthInfo earthInfo = this.earthService.replaceEarth(owner, earthId, data);
        return ObjectResponse.ok(earthInfo);
    }

    /**
     * 更新三维地图
     *
     * @param owner
     * @param earthId
     * @param data
     * @return
     */
    @ApiOperation("更新三维地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "earthId", value = "三维地图标识", paramType = "path", dataType = "String", required = true)
    })
    @PatchMapping(value = "/{owner}/{earthId}", consumes = MediaType.APPLICATION_JSON_VALUE)
    @GwLog(operationObj = OperationObjectEnum.GIS,eventType = EventTypeEnum.ZXZT)
    public ResponseEntity<BaseResponse> updateEarth(@PathVariable("owner") String owner, @PathVariable("earthId") String earthId, @RequestBody EarthInfo data) {
        // PATCH receives the same three arguments as PUT; the only difference between them is
        // which service method is called, updateEarth or replaceEarth.
        EarthInfo earthInfo = this.earthService.updateEarth(owner, earthId, data);
        return ObjectResponse.ok(earthInfo);
    }

    /**
     * 删除三维地图
     *
     * @param owner
     * @param earthId
     * @return
     */
    @ApiOperation("删除三维地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "earthId", value = "三维地图标识", paramType = "path", dataType = "String", required = true)
    })
    @DeleteMapping(value = "/{owner}/{earthId}")
    @GwLog(operationObj = OperationObjectEnum.GIS,eventType = EventTypeEnum.ZXZT)
    public ResponseEntity<BaseResponse> deleteEarth(@PathVariable("owner") String owner, @PathVariable("earthId") String earthId) {
        // Deletion is scoped by both owner and earthId, and false from the service becomes the
        // fixed 删除失败 error.
        boolean flag = this.earthService.deleteEarth(owner, earthId);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    /**
     * The method returns void because it writes its output directly through BaseController. A
     * successful OpRes sends its String payload to responseFile, and a failed one sends an error
     * body to responseResult.
     */
    @ApiOperation("预览三维地图")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "owner", value = "所属人", paramType = "path", dataType = "String", required = true),
            @ApiImplicitParam(name = "earthId", value = "三维地图标识", paramType = "path", dataType = "String", required = true)
    })
    @GetMapping(value = "/{owner}/{earthId}/html")
    @GwLog(operationObj = OperationObjectEnum.GIS,eventType = EventTypeEnum.ZXZT)
    public void previewEarth(@PathVariable("owner") String owner, @PathVariable("earthId") String earthId) {
        OpRes<String> res = this.earthService.previewEarth(owner, earthId);

        // isOpRes selects the branch: on success, getData is used; on failure, getErrorDesc
        // becomes the message of a BaseResponse error.
        if (res.isOpRes()) {
            responseFile(res.getData());
        } else {
            responseResult(BaseResponse.error(res.getErrorDesc()));
        }
    }
}
