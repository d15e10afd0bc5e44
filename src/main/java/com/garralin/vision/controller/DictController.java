/*
 * Serves the data-dictionary REST endpoints under /api/dicts/v1, for dictionary entries and for
 * dictionary types. Each handler passes its path variables, query object or JSON body to the
 * injected DictService and wraps what comes back. A value is returned with ObjectResponse.ok, and
 * a null or false result becomes a BaseResponse.error carrying a ResultCode description or a fixed
 * message. The service field is the only state the handlers share, and no handler depends on
 * another being called first.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.DictTypeDto;
import com.garralin.vision.dto.DictVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.DictInfo;
import com.garralin.vision.service.DictService;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "数据字典服务")
@RestController
@RequestMapping("/api/dicts/v1")
public class DictController {

    private static final Logger log = LoggerFactory.getLogger(DictController.class);

    @Resource
    private DictService dictService;

    /**
     *获取数据字典列表
     *
     * @param param
     * @return
     */
    @ApiOperation("获取数据字典列表")
    @GetMapping(value = "/")
    public ResponseEntity<BaseResponse> getDicts(DictVo param) {
        // 未传分页参数时返回全部，否则分页查询
        if (ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())) {
            // The full list is returned only when both pageNum and pageSize are absent; if either
            // one is sent (for example pageNum=2 with no pageSize), the else branch runs the paged
            // query.
            List<DictInfo> resList = this.dictService.getDicts(param);
            return ObjectResponse.ok(resList);
        } else {
            // The paged branch returns a PageInfo wrapper instead of a plain list, so the same URL
            // yields two different data shapes depending on the query parameters.
            PageInfo<DictInfo> pageInfo = this.dictService.getPageDicts(param);
            return ObjectResponse.ok(pageInfo);
        }
    }

    /**
     * 获取字典信息
     *
     * @param dictId
     * @return
     */
    @ApiOperation("获取字典信息")
    @ApiImplicitParam(name = "dictId", value = "字典信息标识", paramType = "path", dataType = "String", required = true)
    @GetMapping(value = "/{dictId}")
    public ResponseEntity<BaseResponse> getDict(@PathVariable("dictId") String dictId) {
        // Whatever the service returns, including null, is wrapped in a success response, because
        // this handler has no null check.
        DictInfo dictInfo = this.dictService.getDict(dictId);
        return ObjectResponse.ok(dictInfo);
    }

    /**
     * 新建字典信息
     *
     * @param data
     * @return
     */
    @ApiOperation("新建字典信息")
    @PostMapping(value = "/", produces = "application/json;charset=UTF-8", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BaseResponse> createDict(@RequestBody DictInfo data) {
        DictInfo dictInfo = this.dictService.createDict(data);
        // A null result from creation is reported as DATA_NOT_FOUND rather than as a success with
        // empty data.
        if (ObjectUtil.isNull(dictInfo)) {
            return BaseResponse.error(ResultCode.DATA_NOT_FOUND.getDesc());
        }
        return ObjectResponse.ok(dictInfo);
    }

    /**
     * 更新字典信息
     *
     * @param dictId
     * @param data
     * @return
     */
    @ApiOperation("更新字典信息")
    @ApiImplicitParam(name = "dictId", value = "字典信息标识", paramType = "path", dataType = "String", required = true)
    @PatchMapping(value = "/{dictId}", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BaseResponse> updateDict(@PathVariable("dictId") String dictId, @RequestBody DictInfo data) {
        // The path id and the body go to the service as separate arguments, and the body's own id
        // field is left untouched here, unlike updateDictType, which overwrites the type code in
        // the body.
        DictInfo dictInfo = this.dictService.updateDict(dictId, data);
        if (ObjectUtil.isNull(dictInfo)) {
            return BaseResponse.error(ResultCode.DATA_NOT_FOUND.getDesc());
        }
        return ObjectResponse.ok(dictInfo);
    }

    /**
     * 删除字典信息
     *
     * @param dictId
     * @return
     */
    @ApiOperation("删除字典信息")
    @ApiImplicitParam(name = "dictId", value = "外部数据库标识", paramType = "path", dataType = "String", required = true)
    @DeleteMapping(value = "/{dictId}")
    public ResponseEntity<BaseResponse> deleteDict(@PathVariable("dictId") String dictId) {
        // The service's boolean alone decides the outcome; on false the client gets only the fixed
        // message 删除失败, with no reason.
        boolean flag = this.dictService.deleteDict(dictId);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    /**
     *通过类型编码获取字典信息
     *
     * @param param
     * @return
     */
    @ApiOperation("通过类型编码获取字典信息")
    @GetMapping(value = "/type")
    public ResponseEntity<BaseResponse> getDictByTypeCodes(DictVo param) {
        // A request without typeCodes is rejected with PARAM_NOT_EMPTY before the service is
        // called. A typeCodes value that is present but empty is not null, so it passes this
        // check.
        if (ObjectUtil.isNull(param) || ObjectUtil.isNull(param.getTypeCodes())) {
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        } else {
            // The service result is a map from String keys to lists of entries, returned as the
            // response data without changes.
            Map<String, List<DictInfo>> resMap = this.dictService.getDictByTypeCodes(param.getTypeCodes());
            return ObjectResponse.ok(resMap);
        }
    }

    /**
     * 获取字典类型列表
     *
     * @return
     */
    @ApiOperation("获取字典类型列表")
    @GetMapping(value = "/types")
    public ResponseEntity<BaseResponse> getDictByTypeCodes() {
        // This no-argument overload shares its Java name with the handler above but is mapped to
        // /types. It returns a list of generic maps rather than DictInfo objects.
        List<Map<String, Object>> resList = this.dictService.getDictTypes();
        return ObjectResponse.ok(resList);
    }

    /**
     * 新建字典类型
     *
     * @param data
     * @return
     */
    @ApiOperation("新建字典类型")
    @PostMapping(value = "/types", produces = "application/json;charset=UTF-8", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BaseResponse> createDictType(@RequestBody DictTypeDto data) {
        // For type creation, a null result is reported as DIC_TYPE_REPEAT, which is a different
        // error code from the DATA_NOT_FOUND used for entry creation.
        DictTypeDto dictType = this.dictService.createDictType(data);
        if (ObjectUtil.isNull(dictType)) {
            return BaseResponse.error(ResultCode.DIC_TYPE_REPEAT.getDesc());
        }
        return ObjectResponse.ok(dictType);
    }

    /**
     * 更新字典类型
     *
     * @param data
     * @return
     */
    @ApiOperation("更新字典类型")
    @ApiImplicitParam(name = "typeCode", value = "字典类型编码", paramType = "path", dataType = "String", required = true)
    @PatchMapping(value = "/types/{typeCode}", consumes = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BaseResponse> updateDictType(@PathVariable("typeCode") String typeCode, @RequestBody DictTypeDto data) {
        // The type code from the URL replaces any type code in the body, so the path always
        // decides which type is updated. This must happen before the service call.
        data.setTypeCode(typeCode);
        DictTypeDto dictType = this.dictService.updateDictType(data);
        if (ObjectUtil.isNull(dictType)) {
            return BaseResponse.error(ResultCode.DATA_NOT_FOUND.getDesc());
        }
        return ObjectResponse.ok(dictType);
    }

    /**
     * 删除字典类型
     *
     * @param typeCode
     * @return
     */
    @ApiOperation("删除字典类型")
    @ApiImplicitParam(name = "typeCode", value = "字典类型编码", paramType = "path", dataType = "String", required = true)
    @DeleteMapping(value = "/types/{typeCode}")
    public ResponseEntity<BaseResponse> deleteDictType(@PathVariable("typeCode") String typeCode) {
        // This follows the same pattern as entry deletion: false becomes the fixed 删除失败 error.
        boolean flag = this.dictService.deleteDictType(typeCode);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

}
