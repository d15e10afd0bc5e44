/*
 * MyBatis type handler that stores objects as JSON text and reads JSON columns back as fastjson
 * structures. On write it serialises with BusinessConstant.feature. Unless DbTool.isDerbyDb
 * reports the connection as Derby, it also wraps the string in a PGobject of type json. On read,
 * the three getters share one rule: a Druid CLOB proxy is first turned into a string, and an empty
 * value yields null instead of being parsed.
 */
package com.garralin.vision.handler;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.druid.proxy.jdbc.ClobProxyImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.access.constant.BusinessConstant;
import com.garralin.vision.util.DbTool;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.postgresql.util.PGobject;

public class JsonTypeHandler extends BaseTypeHandler {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int parameterIndex, Object parameter, JdbcType jdbcType) throws SQLException {
        Connection connection = ps.getConnection();
        // The database kind is checked on every call from the statement's own connection, so one
        // handler instance serves either kind of data source.
        if (DbTool.isDerbyDb(connection)) {
            ps.setObject(parameterIndex, JSONObject.toJSONString(parameter, BusinessConstant.feature));
        } else {
            // A PGobject typed json lets PostgreSQL accept the text for a json column without an
            // explicit cast.
            PGobject ext = new PGobject();
            ext.setType("json");
            ext.setValue(JSON.toJSONString(parameter, BusinessConstant.feature));
            ps.setObject(parameterIndex, ext);
        }
    }

    @Override
    public Object getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // Clob结果需先转为字符串
        Object resData = resultSet.getObject(columnName);
        if (resData instanceof ClobProxyImpl) {
            return getJSON(resData);
        }
        // JSONObject.parse returns a JSONObject or a JSONArray depending on the text, which is why
        // the result type is Object; a null or empty string gives null.
        return ObjectUtil.isEmpty(resData) ? null : JSONObject.parse(resData.toString());
    }

    @Override
    public Object getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        Object resData = resultSet.getObject(columnIndex);
        if (resData instanceof ClobProxyImpl) {
            return getJSON(resData);
        }
        return ObjectUtil.isEmpty(resData) ? null : JSONObject.parse(resData.toString());
    }

    @Override
    public Object getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        Object resData = callableStatement.getObject(columnIndex);
        if (resData instanceof ClobProxyImpl) {
            return getJSON(resData);
        }
        return ObjectUtil.isEmpty(resData) ? null : JSONObject.parse(resData.toString());
    }

    /**
     * Reads the CLOB's full text through DbTool and parses it with the same empty-to-null rule as
     * the getters.
     */
    private Object getJSON(Object data) throws SQLException {
        String res = DbTool.ClobToString((ClobProxyImpl) data);
        return ObjectUtil.isEmpty(res) ? null : JSONObject.parse(res);
    }
}
