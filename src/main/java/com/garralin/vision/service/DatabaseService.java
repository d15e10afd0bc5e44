/*
 * Declares database connection operations: lookups filter by DatabaseVo, writes are keyed by owner
 * and dbId, the table listing returns SchemaVo rows for one dbId, and the connection test takes a
 * DatabaseInfo itself rather than an id.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.DatabaseVo;
import com.garralin.vision.dto.SchemaVo;
import com.garralin.vision.entity.DatabaseInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface DatabaseService {

    /**获取数据库列表*/
    List<DatabaseInfo> getDatabases(DatabaseVo vo);

    /**根据ID获取数据库*/
    DatabaseInfo getDatabase(DatabaseVo vo);

    /**新增数据库*/
    DatabaseInfo createDatabase(String owner, DatabaseInfo vo);
    /**全局编辑数据库*/
    DatabaseInfo replaceDatabase(String owner, String dbId, DatabaseInfo vo);
    /**局部编辑数据库*/
    DatabaseInfo updateDatabase(String owner, String dbId, DatabaseInfo vo);
    /**删除数据库*/
    boolean deleteDatabase(String owner, String dbId);

    /**获取数据库下的数据表*/
    List<SchemaVo> getDatabaseTables(String owner, String dbId);

    /**测试数据库是否可以连上*/
    boolean testDatabaseConnection(DatabaseInfo vo);

    /**
     * Takes only the DatabaseVo filter, with no owner, and returns a PageHelper PageInfo holding
     * one page of DatabaseInfo entries.
     */
    PageInfo<DatabaseInfo> getPageDatabases(DatabaseVo filter);

}
