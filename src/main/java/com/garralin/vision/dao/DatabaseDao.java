/*
 * Declares the MyBatis mapper for database records. The lookup and the delete are scoped by the
 * @Param names owner and databaseId, and the write methods return the number of rows they changed.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.DatabaseVo;
import com.garralin.vision.entity.DatabaseInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DatabaseDao {
    List<DatabaseInfo> findDatabases(DatabaseVo param);

    DatabaseInfo findDatabaseByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "databaseId") String databaseId);

    int saveDatabase(DatabaseInfo data);

    int updateDatabase(DatabaseInfo data);

    int deleteDatabase(@Param("owner") String owner, @Param("databaseId") String databaseId);
}
