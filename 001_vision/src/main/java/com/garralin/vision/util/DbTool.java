package com.garralin.vision.util;

import com.alibaba.druid.proxy.jdbc.ClobProxyImpl;

import java.io.Reader;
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
        return connection.getMetaData().getDatabaseProductName().toLowerCase().contains("derby");
    }

    /**
     * 当前系统使用的是否为Derby数据库
     */
    public static boolean isDerbyDb(JdbcTemplate jdbcTemplate) throws SQLException {
        Boolean derby = jdbcTemplate.execute((ConnectionCallback<Boolean>) DbTool::isDerbyDb);
        return Boolean.TRUE.equals(derby);
    }

    /**
     * Clob转字符串
     */
    public static String ClobToString(ClobProxyImpl clob) throws SQLException {
        StringBuilder sb = new StringBuilder();
        try (Reader reader = clob.getCharacterStream()) {
            char[] buf = new char[1024];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
        return sb.toString();
    }
}
