/*
 * Translates Dameng column type names into PostgreSQL type names. transferPgType matches the whole
 * name ignoring case. Any name that does not match falls back to the VARCHAR entry and yields
 * varchar; this includes null and names carrying a length, such as VARCHAR(50).
 */
package com.garralin.vision.enmus;

import java.util.Arrays;

/**
 * 达梦数据库与PostgreSQL数据库数据类型对应关系
 */
public enum DmToPgType {
    NUMERIC("NUMERIC", "numeric"),
    NUMBER("NUMBER", "numeric"),
    DECIMAL("DECIMAL", "decimal"),
    DEC("DEC", "numeric"),
    INT("INT", "integer"),
    INTEGER("INTEGER", "integer"),
    BIGINT("BIGINT", "bigint"),
    /**
     * TINYINT, BYTE, IMAGE and LONGVARBINARY map to the literal word unknown rather than a
     * PostgreSQL type name, and callers receive that word as is.
     */
    TINYINT("TINYINT", "unknown"),
    BYTE("BYTE", "unknown"),
    SMALLINT("SMALLINT", "int2"),
    FLOAT("FLOAT", "float4"),
    DOUBLE("DOUBLE", "double precision"),
    REAL("REAL", "float4"),
    /**
     * Multi-word Dameng names match only as written here, with single spaces between words.
     */
    DOUBLE_PRECISION("DOUBLE PRECISION", "double precision"),
    CHAR("CHAR", "char"),
    CHARACTER("CHARACTER", "varchar"),
    VARCHAR("VARCHAR", "varchar"),
    BIT("BIT", "bit"),
    TEXT("TEXT", "text"),
    LONGVARCHAR("LONGVARCHAR", "text"),
    IMAGE("IMAGE", "unknown"),
    LONGVARBINARY("LONGVARBINARY", "unknown"),
    BLOB("BLOB", "text"),
    CLOB("CLOB", "text"),
    BFILE("BFILE", "text"),
    DATE("DATE", "date"),
    TIME("TIME", "time"),
    TIMESTAMP("TIMESTAMP", "timestamp"),
    DATETIME("DATETIME", "timestamp"),
    TIME_WITH_TIME_ZONE("TIME WITH TIME ZONE", "time with time zone"),
    TIMESTAMP_WITH_TIME_ZONE("TIMESTAMP WITH TIME ZONE", "timestamp with time zone"),
    TIMESTAMP_WITH_LOCAL_TIME_ZONE("TIMESTAMP WITH LOCAL TIME ZONE", "timestamp with time zone"),
    BOOL("BOOL", "bool"),
    BOOLEAN("BOOLEAN", "bool");

    private final String dmType;
    private final String pgType;

    DmToPgType(String dmType, String pgType) {
        this.dmType = dmType;
        this.pgType = pgType;
    }

    public String getDmType() {
        return dmType;
    }

    public String getPgType() {
        return pgType;
    }

    /**
     * Scans all constants in order and takes the first match. For example, "datetime" gives
     * timestamp, and "XMLTYPE" gives varchar through the fallback.
     */
    public static String transferPgType(String dmType) {
        DmToPgType dmToPgType = Arrays.stream(DmToPgType.values())
                .filter(dmToPgEnum -> dmToPgEnum.getDmType().equalsIgnoreCase(dmType))
                .findFirst()
                .orElse(DmToPgType.VARCHAR);
        return dmToPgType.getPgType();
    }
}
