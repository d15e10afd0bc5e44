/*
 * Declares the MyBatis mapper for tables. Beyond the usual owner-scoped operations, findTableByIds
 * fetches many rows at once from a Set, so repeated ids collapse to one before the query runs.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.TableVo;
import com.garralin.vision.entity.TableInfo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface TableDao {
    List<TableInfo> findTables(TableVo param);

    List<TableInfo> findTableByIds(Set<String> tableIds);

    TableInfo findTableByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "tableId") String tableId);

    int saveTable(TableInfo data);

    int updateTable(TableInfo data);

    int deleteTable(@Param("owner") String owner, @Param("tableId") String tableId);
}
