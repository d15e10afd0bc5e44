/*
 * Exposes REST endpoints under /api/tables/v1 to register, read, replace, patch and delete data
 * tables scoped by an owner path segment, and to read a table's columns and rows. Each handler
 * copies the path owner, and the table id where present, into the request object. It then
 * delegates to TableService and wraps the result with ObjectResponse.ok, or returns a BaseResponse
 * error built from a ResultCode description. Create and replace accept either a JSON TableDto or a
 * bare multipart file, and an upload is checked against the allowed extensions and the service's
 * database support before the service writes anything. Every handler carries the same GwLog
 * operation-object and event-type tags.
 */
package com.garralin.vision.controller;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.atlas.eslog.enums.EventTypeEnum;
import com.garralin.atlas.eslog.enums.OperationObjectEnum;
import com.garralin.vision.annotation.GwLog;
import com.garralin.vision.access.constant.BusinessConstant;
import com.garralin.vision.dto.TableDto;
import com.garralin.vision.dto.TableVo;
import com.garralin.vision.dto.response.BaseResponse;
import com.garralin.vision.dto.response.ObjectResponse;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.TableInfo;
import com.garralin.vision.service.TableService;
import com.garralin.vision.util.Tool;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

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
 * 数据表管理接口
 */
@Api(tags = "数据表注册服务")
@RestController
@RequestMapping("/api/tables/v1")
public class TableController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(TableController.class);

    /**
     * Single collaborator; every lookup and write in this controller goes through this service.
     */
    @Resource
    private TableService tableService;

    @ApiOperation("获取注册的数据列表")
    @ApiImplicitParam(name="owner",value="所属人",paramType="path",dataType="String",required=true)
    @GetMapping("/{owner}")
    @GwLog(operationObj = OperationObjectEnum.DATA, eventType = EventTypeEnum.SJGL)
    public ResponseEntity<BaseResponse> getTables(@PathVariable("owner") String owner,TableVo param){
        // The path owner overwrites any owner bound from query parameters, so the service always
        // sees the owner from the URL.
        param.setOwner(owner);
        //分页
        if(ObjectUtil.isNull(param.getPageNum()) && ObjectUtil.isNull(param.getPageSize())){
            // Reached only when both pageNum and pageSize are absent, and the whole list is
            // returned. If either one is given, for example pageNum=2 with no pageSize, the else
            // branch runs and a PageInfo page is returned instead.
            List<TableInfo> resList = tableService.getTables(param);
            return ObjectResponse.ok(resList);
        }else{
            PageInfo<TableInfo> pageInfo = tableService.getPageTables(param);
            return ObjectResponse.ok(pageInfo);
        }
    }

    @ApiOperation("获取数据表元信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name="owner",value="所属人",paramType="path",dataType="String",required=true),
            @ApiImplicitParam(name="tableId",value="数据表标识",paramType="path",dataType="String",required=true)
    })
    @GetMapping("/{owner}/{tableId}")
    @GwLog(operationObj = OperationObjectEnum.DATA, eventType = EventTypeEnum.SJGL)
    public ResponseEntity<BaseResponse> getTable(@PathVariable("owner") String owner,
                                                  @PathVariable("tableId") String tableId){
        // Builds the lookup key from the two path segments only; no other filter fields are set.
        TableVo param = new TableVo();
        param.setOwner(owner);
        param.setTableId(tableId);
        TableInfo tableInfo = tableService.getTable(param);

        // No null check here, so whatever getTable returns is passed straight to
        // ObjectResponse.ok.
        return ObjectResponse.ok(tableInfo);
    }

    @ApiOperation("新建数据表")
    @ApiImplicitParam(name="owner",value="所属人",paramType="path",dataType="String",required=true)
    @PostMapping("/{owner}")
    @GwLog(operationObj = OperationObjectEnum.DATA, eventType = EventTypeEnum.SJGL)
    public ResponseEntity<BaseResponse> createTable(@PathVariable("owner") String owner,
                                                    @RequestPart(required = false) MultipartFile file,
                                                    @RequestBody(required = false) TableDto data){

        // Rejects the request only when neither a body nor a file part arrived; either one alone
        // is enough to continue.
        if(ObjectUtil.isEmpty(data) && ObjectUtil.isNull(file)){
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        }
        // With no JSON body, a fresh TableDto is built to carry the uploaded file. When a body is
        // present, the separate file part is not copied into it, so the later file checks see only
        // the body's own file.
        if(ObjectUtil.isNull(data)){
            data = new TableDto();
            data.setFile(file);
        }
        log.debug("createTable新建数据{}",data);
        if(ObjectUtil.isEmpty(data)){
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        }
        // Applies only when a file is attached. Its extension, taken by
        // Tool.getMultipartFileExtName, must appear in BusinessConstant.TABLE_EXT, or
        // ASSET_FMT_ERROR is returned before anything is stored.
        if(ObjectUtil.isNotEmpty(data.getFile()) && !BusinessConstant.TABLE_EXT.contains(Tool.getMultipartFileExtName(data.getFile()))){
            return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
        }
        //检查数据库支持参数
        data.setOwner(owner);
        // Database support is checked only for file uploads, after the owner has been set; a
        // JSON-only definition skips this check.
        if(ObjectUtil.isNotNull(data.getFile()) && !tableService.checkDbSupport()){
            return BaseResponse.error(ResultCode.DB_NOT_SUPPORT_ERROR.getDesc());
        }

        // The service receives the owner both as an argument and inside data. A null result is
        // reported as UNKNOWN_ERROR instead of an ok response.
        TableInfo tableInfo = tableService.createTable(owner,data);
        if(ObjectUtil.isNull(tableInfo)){
            return BaseResponse.error(ResultCode.UNKNOWN_ERROR.getDesc());
        }
        return ObjectResponse.ok(tableInfo);
    }

    @ApiOperation("替换数据表")
    @ApiImplicitParams({
            @ApiImplicitParam(name="owner",value="所属人",paramType="path",dataType="String",required=true),
            @ApiImplicitParam(name="tableId",value="数据表标识",paramType="path",dataType="String",required=true),
    })
    @PutMapping(value = "/{owner}/{tableId}",produces = {"application/json;charset=UTF-8"})
    @GwLog(operationObj = OperationObjectEnum.DATA, eventType = EventTypeEnum.SJGL)
    public ResponseEntity<BaseResponse> replaceTable(@PathVariable("owner") String owner,
                                                     @PathVariable("tableId") String tableId,
                                                     @RequestPart(required = false) MultipartFile file,
                                                     @RequestBody(required = false) TableDto data){
        // Same entry rule as createTable: a body or a file part must be present.
        if(ObjectUtil.isEmpty(data) && ObjectUtil.isNull(file)){
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        }
        if(ObjectUtil.isNull(data)){
            data = new TableDto();
            data.setFile(file);
        }
        log.debug("replaceTable替换数据{}",data);
        // This extension check reads the file request part directly rather than data.getFile();
        // when that part is absent, the check is skipped.
        if(ObjectUtil.isNotEmpty(file) && !BusinessConstant.TABLE_EXT.contains(Tool.getMultipartFileExtName(file))){
            return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
        }
        data.setOwner(owner);
        // As in createTable, the database support check runs only when data carries a file.
        if(ObjectUtil.isNotNull(data.getFile()) && !tableService.checkDbSupport()){
            return BaseResponse.error(ResultCode.DB_NOT_SUPPORT_ERROR.getDesc());
        }
        // Unlike createTable, the result is wrapped without a null check.
        TableInfo tableInfo = tableService.replaceTable(owner,tableId,data);

        return ObjectResponse.ok(tableInfo);
    }

    @ApiOperation("更新数据表")
    @ApiImplicitParams({
            @ApiImplicitParam(name="owner",value="所属人",paramType="path",dataType="String",required=true),
            @ApiImplicitParam(name="tableId",value="数据表标识",paramType="path",dataType="String",required=true),
    })
    @PatchMapping(value = "/{owner}/{tableId}",consumes = "application/json")
    @GwLog(operationObj = OperationObjectEnum.DATA, eventType = EventTypeEnum.SJGL)
    public ResponseEntity<BaseResponse> updateTable(@PathVariable("owner") String owner,
                                                @PathVariable("tableId") String tableId,
                                                @RequestBody TableInfo data){
        // The path owner replaces any owner in the JSON body before the partial update, so the
        // body's owner value never reaches the service.
        data.setOwner(owner);
        TableInfo tableInfo = tableService.updateTable(owner,tableId,data);

        return ObjectResponse.ok(tableInfo);
    }

    @ApiOperation("删除数据表")
    @ApiImplicitParams({
            @ApiImplicitParam(name="owner",value="所属人",paramType="path",dataType="String",required=true),
            @ApiImplicitParam(name="tableId",value="数据表标识",paramType="path",dataType="String",required=true),
    })
    @DeleteMapping("/{owner}/{tableId}")
    @GwLog(operationObj = OperationObjectEnum.DATA, eventType = EventTypeEnum.SJGL)
    public ResponseEntity<BaseResponse> deleteTable(@PathVariable("owner") String owner,
                                                @PathVariable("tableId") String tableId){
        // The service's boolean decides the reply: true gives a plain ok, and false gives the
        // fixed message 删除失败.
        boolean flag = tableService.deleteTable(owner, tableId);
        return flag ? BaseResponse.ok() : BaseResponse.error("删除失败");
    }

    @ApiOperation("获取数据表的字段")
    @ApiImplicitParams({
            @ApiImplicitParam(name="owner",value="所属人",paramType="path",dataType="String",required=true),
            @ApiImplicitParam(name="tableId",value="数据表标识",paramType="path",dataType="String",required=true),
    })
    @GetMapping("/{owner}/{tableId}/columns")
    @GwLog(operationObj = OperationObjectEnum.DATA, eventType = EventTypeEnum.SJGL)
    public ResponseEntity<BaseResponse> getTableColumns(@PathVariable("owner") String owner,
                                                @PathVariable("tableId") String tableId){

        // The service's list of generic column maps is passed through unchanged.
        List<Map<String,Object>> resList = tableService.getTableColumns(owner,tableId);

        return ObjectResponse.ok(resList);
    }

    @ApiOperation("获取数据表的数据")
    @ApiImplicitParams({
            @ApiImplicitParam(name="owner",value="所属人",paramType="path",dataType="String",required=true),
            @ApiImplicitParam(name="tableId",value="数据表标识",paramType="path",dataType="String",required=true),
    })
    @GetMapping("/{owner}/{tableId}/data")
    @GwLog(operationObj = OperationObjectEnum.DATA, eventType = EventTypeEnum.SJGL)
    public ResponseEntity<BaseResponse> getTableData(@PathVariable("owner") String owner,
                                                        @PathVariable("tableId") String tableId, TableVo data,
                                                     HttpServletResponse response){

        if(ObjectUtil.isNull(data)){
            return BaseResponse.error(ResultCode.PARAM_NOT_EMPTY.getDesc());
        }
        // The requested format must be contained in BusinessConstant.TABLE_FMT; any other value is
        // rejected with ASSET_FMT_ERROR before the table is read.
        if(!BusinessConstant.TABLE_FMT.contains(data.getFormat())){
            return BaseResponse.error(ResultCode.ASSET_FMT_ERROR.getDesc());
        }
        data.setOwner(owner);
        // Columns are fetched first and handed to getTableData, so the data call receives the
        // column list of the same owner and table.
        List<Map<String,Object>> cols = tableService.getTableColumns(owner,tableId);
        Object resList = tableService.getTableData(owner,tableId,data,cols);
        // Case-insensitive match: pbf or PBF switches the servlet response content type to
        // protobuf, while other formats leave the content type untouched here.
        if("pbf".equalsIgnoreCase(data.getFormat())){
            response.setContentType("application/x-protobuf");
        }
        return ObjectResponse.ok(resList);
    }

}
