/*
 * Declares data table operations: lookups by TableVo, creation and replacement from TableDto,
 * partial update from TableInfo, and column and row access where getTableData takes a filter plus
 * field models given as a list of maps.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.TableDto;
import com.garralin.vision.dto.TableVo;
import com.garralin.vision.entity.TableInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

public interface TableService {

    /**获取数据列表*/
    List<TableInfo> getTables(TableVo vo);

    /**根据ID获取数据*/
    TableInfo getTable(TableVo vo);

    /**新增数据*/
    TableInfo createTable(String owner, TableDto vo);

    /**编辑数据*/
    TableInfo replaceTable(String owner, String tableId, TableDto vo);

    /**更新数据*/
    TableInfo updateTable(String owner, String tableId, TableInfo vo);

    /**删除数据*/
    boolean deleteTable(String owner, String tableId);

    /**获取地图数据库表字段*/
    List<Map<String,Object>> getTableColumns(String owner, String tableId);

    /**获取地图数据库表数据*/
    Object getTableData(String owner, String tableId, TableVo filter,List<Map<String,Object>>fieldModels);

    PageInfo<TableInfo> getPageTables(TableVo filter);

    /**
     * Takes no arguments, so the answer cannot depend on a particular owner or table.
     */
    boolean checkDbSupport();

    /**
     * Takes the same owner and TableDto as createTable but returns Object.
     */
    Object importPlot(String owner, TableDto vo);

}
