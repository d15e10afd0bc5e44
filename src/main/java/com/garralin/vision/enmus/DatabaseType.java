/*
 * Describes each supported relational database: its JDBC driver class, URL template, SQL listing
 * tables and views, SQL listing one table's columns, and its codes in DataSourceType and
 * DataStoreType. The type key reuses ResourceType's database type strings. The static lookups
 * compare that key ignoring case and fall back to POSTGRES when nothing matches, a null key
 * included. Callers must bind each query's ? parameters in the order that query expects.
 */
package com.garralin.vision.enmus;

import java.util.Arrays;

/**
 * 数据库类型
 */
public enum DatabaseType {
    /**
     * The table query binds the schema once. The column query binds the schema, then the table
     * name. connectTimeout is in milliseconds for this driver.
     */
    MYSQL(ResourceType.MYSQL.getType(),
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%s/%s?useUnicode=true&characterEncoding=utf8&connectTimeout=5000",
            "SELECT table_schema AS `schema`,\n" +
            "           table_name AS name, \n" +
            "           table_type AS type\n" +
            "      FROM information_schema.tables\n" +
            "     WHERE table_schema <> 'information_schema'\n" +
            "       AND table_schema = ?\n" +
            "       AND table_type IN ('BASE TABLE', 'VIEW')",
            "SELECT\n" +
            "    table_name AS tableName,\n" +
            "    column_name AS name,\n" +
            "    data_type AS type \n" +
            "FROM\n" +
            "    information_schema.COLUMNS \n" +
            "WHERE\n" +
            "    table_schema = ? \n" +
            "    AND table_name = ?",
            DataSourceType.MySql.getType(),
            DataStoreType.SPATIAL.getType()),
    /**
     * The table query has no parameters and spans every schema except information_schema and those
     * starting with pg_. The column query binds the schema, then the table name, and left-joins
     * PostGIS geometry_columns to add a lowercased geometry type, which is null for non-spatial
     * columns. It keeps ordinal column order. connectTimeout is in seconds for this driver.
     */
    POSTGRES(ResourceType.POSTGRES.getType(),
            "org.postgresql.Driver",
            "jdbc:postgresql://%s:%s/%s?useUnicode=true&characterEncoding=utf8&connectTimeout=5",
            "SELECT table_schema AS schema,\n" +
            "           table_name AS name, \n" +
            "           table_type AS type\n" +
            "      FROM information_schema.tables\n" +
            "     WHERE table_schema <> 'information_schema'\n" +
            "       AND table_schema NOT LIKE 'pg_%'\n" +
            "       AND table_type IN ('BASE TABLE', 'VIEW')",
            "SELECT column_name AS name,\n" +
            "           udt_name AS type,\n" +
            "           lower(t2.type) AS geometry\n" +
            "      FROM information_schema.columns t1\n" +
            "           LEFT JOIN geometry_columns t2\n" +
            "           ON t1.table_catalog = t2.f_table_catalog\n" +
            "              AND t1.table_schema = t2.f_table_schema\n" +
            "              AND t1.table_name = t2.f_table_name\n" +
            "              AND t1.column_name = t2.f_geometry_column\n" +
            "     WHERE t1.table_schema = ?\n" +
            "       AND t1.table_name = ?\n" +
            "     ORDER BY t1.ordinal_position",
            DataSourceType.PostgreSQL.getType(),
            DataStoreType.SPATIAL.getType()),
    /**
     * Has no table or column query, so both getters return null for this entry. The database name
     * goes in a DatabaseName property instead of the URL path.
     */
    MSSQL(ResourceType.MSSQL.getType(),
            "com.microsoft.sqlserver.jdbc.SQLServerDriver",
            "jdbc:sqlserver://%s:%s;DatabaseName=%s",
            null,
            null,
            DataSourceType.SqlServer.getType(),
            DataStoreType.SPATIAL.getType()),
    /**
     * The table query unions tables and views and binds the owner twice, once per branch. The
     * column query binds the table name first and the owner second, the reverse of the MySQL
     * order.
     */
    DMSQL(ResourceType.DMSQL.getType(),
            "dm.jdbc.driver.DmDriver",
            "jdbc:dm://%s:%s/%s?zeroDateTimeBehavior=convertToNull&useUnicode=true&characterEncoding=utf-8",
            "SELECT\n" +
                    "    'BASE TABLE' AS \"type\",\n" +
                    "    ab.OWNER AS \"schema\",\n" +
                    "    ab.table_name AS \"name\"\n" +
                    "FROM\n" +
                    "    all_tables ab\n" +
                    "WHERE\n" +
                    "    ab.OWNER = ? UNION\n" +
                    "SELECT\n" +
                    "    'VIEW' AS \"type\",\n" +
                    "    av.OWNER AS \"schema\",\n" +
                    "    av.view_name AS \"name\"\n" +
                    "FROM\n" +
                    "    all_views av\n" +
                    "WHERE\n" +
                    "    av.OWNER = ?",
            "SELECT\n" +
                    "   table_name AS tableName,\n" +
                    "   column_name AS name,\n" +
                    "   data_type AS type \n" +
                    "   FROM\n" +
                    "  all_tab_columns \n" +
                    "   WHERE\n" +
                    "  table_name = ? \n" +
                    "  AND OWNER = ? ORDER BY\n" +
                    "  column_id ASC",
            DataSourceType.DmSQL.getType(),
            DataStoreType.SPATIAL.getType());

    private final String type;
    private final String driverName;
    private final String format;
    /**
     * Table queries return schema, name and type columns, where type is BASE TABLE or VIEW.
     */
    private final String showTables;
    private final String queryColumns;
    private final String dsType;
    /**
     * Every entry uses the spatial store code.
     */
    private final String storeType;

    DatabaseType(String type,
                 String driverName,
                 String format,
                 String showTables,
                 String queryColumns,
                 String dsType,
                 String storeType
    ) {
        this.type = type;
        this.driverName = driverName;
        this.format = format;
        this.showTables = showTables;
        this.queryColumns = queryColumns;
        this.dsType = dsType;
        this.storeType = storeType;
    }

    public String getType() {
        return type;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getFormat() {
        return format;
    }

    public String getShowTables() {
        return showTables;
    }

    public String getQueryColumns() {
        return queryColumns;
    }

    public String getDsType() {
        return dsType;
    }

    public String getStoreType() {
        return storeType;
    }

    /**
     * For example, "MySQL" gives MYSQL, while "oracle" or null gives POSTGRES; the result is never
     * null.
     */
    public static DatabaseType getByType(String type) {
        return Arrays.stream(DatabaseType.values())
                     .filter(dbTypeEnum -> dbTypeEnum.type.equalsIgnoreCase(type))
                     .findFirst()
                     .orElse(POSTGRES);
    }

    /**
     * Uses the same lookup as getByType, so an unmatched key returns PostgreSQL's source code "1".
     */
    public static String getDsType(String type) {
        DatabaseType databaseType = Arrays.stream(DatabaseType.values())
                .filter(dbTypeEnum -> dbTypeEnum.type.equalsIgnoreCase(type))
                .findFirst()
                .orElse(POSTGRES);
        return databaseType.getDsType();
    }

    /**
     * Uses the same lookup; every entry has store code "0", so any input returns "0".
     */
    public static String getStoreType(String type) {
        DatabaseType databaseType = Arrays.stream(DatabaseType.values())
                .filter(dbTypeEnum -> dbTypeEnum.type.equalsIgnoreCase(type))
                .findFirst()
                .orElse(POSTGRES);
        return databaseType.getStoreType();
    }
}
