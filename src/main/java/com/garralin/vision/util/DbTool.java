/*
 * JDBC helpers: detect Derby from driver metadata, either on a given connection or on one borrowed
 * from a JdbcTemplate, and read a Druid CLOB proxy into a String.
 */
package com.garralin.vision.util;

import cn.hutool.core.io.IoUtil;

import com.alibaba.druid.proxy.jdbc.ClobProxyImpl;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据库工具类
 */
public class DbTool {

    /**
     * 当前连接是否为Derby数据库
     */
    public static boolean isDerbyDb(Connection connection) throws SQLException {
        // Case-insensitive substring test on the product name, so a name such as "Apache Derby"
        // matches.
        return connection.getMetaData().getDatabaseProductName().toLowerCase().contains("derby");
    }

    /**
     * 当前系统使用的是否为Derby数据库
     */
    public static boolean isDerbyDb(JdbcTemplate jdbcTemplate) throws SQLException {
        // execute lends the callback a connection and releases it afterwards; the equals check
        // turns a null result into false.
        Boolean derby = jdbcTemplate.execute((ConnectionCallback<Boolean>) DbTool::isDerbyDb);
        return Boolean.TRUE.equals(derby);
    }

    /**
     * Clob转字符串
     */
    public static String ClobToString(ClobProxyImpl clob) throws SQLException {
        // Reads the whole character stream into memory.
        return IoUtil.read(clob.getCharacterStream());
    }
}
