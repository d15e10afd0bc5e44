/*
 * Builds SQL text for spatial analysis operations from a JSON request whose "parameters" object
 * carries the pieces. Most methods prefix fromClause with only "SELECT ... ", so fromClause must
 * include its own FROM keyword. Each method logs and returns null when a required piece is
 * missing. group reuses columns and appends GROUP BY, and combine takes table names from the
 * top-level "inputs" array. Values are inserted exactly as received.
 */
package com.garralin.vision.util;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述: 空间分析操作接口入参解析类
 *
 */
public class OperateUtil {

    private static final Logger log = LoggerFactory.getLogger(OperateUtil.class);

    /**
     * 功能描述:去重
     *
     * @param data 参数
     */
    public static String distinct(JSONObject data) {
        JSONObject params = data.getJSONObject("parameters");
        String fromClause = params.getString("fromClause");
        JSONArray distinctOn = params.getJSONArray("distinctOn");
        String distinct = "DISTINCT";
        // With distinctOn ["a","b"] and fromClause "FROM t", the result is "SELECT DISTINCT ON (a,
        // b) * FROM t". An absent or empty list gives "SELECT DISTINCT * FROM t".
        if (ObjectUtil.isNotEmpty(distinctOn)) {
            List<String> clauses = Tool.toJavaList(distinctOn, String.class);
            if (clauses.size() > 0) {
                distinct = "DISTINCT ON (".concat(String.join(", ", clauses)).concat(")");
            }
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(distinct).append(" * ").append(fromClause);
        return sql.toString();
    }

    /**
     * 功能描述:选取要素属性中的某几个列生成新的要素类
     *
     * @param data 参数
     */
    public static String columns(JSONObject data) {
        JSONObject params = data.getJSONObject("parameters");
        String fromClause = params.getString("fromClause");
        JSONArray columns = params.getJSONArray("columns");
        List<JSONObject> cols = null;
        if (ObjectUtil.isNotEmpty(columns)) {
            cols = JSONArray.parseArray(columns.toString(), JSONObject.class);
            if (cols == null || cols.size() <= 0) {
                log.error("data={}无法拼接SQL,未设置输出字段", data);
                return null;
            }
        } else {
            log.error("data={}无法拼接SQL,未设置输出字段", data);
            return null;
        }
        List<String> list = new ArrayList<>();
        // {"expression":"name","alias":"n"} becomes "name AS n", and an empty alias leaves the
        // expression alone. The result is, for example, "SELECT name AS n, pop FROM t".
        for (JSONObject col : cols) {
            if (ObjectUtil.isNotEmpty(col.getString("alias"))) {
                list.add(col.getString("expression").concat(" AS ").concat(col.getString("alias")));
            } else {
                list.add(col.getString("expression"));
            }
        }
        // 拼装sql
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(String.join(", ", list)).append(" ").append(fromClause);
        return sql.toString();
    }

    /**
     * 功能描述:根据条件对某一要素类进行属性查询
     *
     * @param data 参数
     */
    public static String filter(JSONObject data) {
        JSONObject params = data.getJSONObject("parameters");
        String fromClause = params.getString("fromClause");
        String condition = params.getString("condition");
        // The condition is appended after WHERE unchanged: "pop > 100" gives "SELECT * FROM t
        // WHERE pop > 100".
        if (StringUtil.isEmpty(condition)) {
            log.error("未设置过滤条件");
            return null;
        }
        // 拼装sql
        StringBuilder sql = new StringBuilder("SELECT * ");
        sql.append(fromClause).append(" WHERE ").append(condition);
        return sql.toString();
    }

    /**
     * 功能描述:按某一要素类的某字段进行分组统计，通常结合分组统计方法
     *
     * @param data 参数
     */
    public static String group(JSONObject data) {
        JSONObject params = data.getJSONObject("parameters");
        JSONArray groups = params.getJSONArray("groups");
        List<String> list = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(groups)) {
            list = JSONArray.parseArray(groups.toString(), String.class);
            if (list == null || list.size() <= 0) {
                log.error("data={}无法拼接SQL,未设置分组字段", data);
                return null;
            }
        } else {
            log.error("data={}无法拼接SQL,未设置分组字段", data);
            return null;
        }
        // Both groups and columns are required. GROUP BY follows the columns statement, which
        // already ends with fromClause, so ["type"] gives "SELECT type, count(*) AS c FROM t GROUP
        // BY type".
        String columns = columns(data);
        if (columns == null) {
            return null;
        }
        // 拼装sql
        StringBuilder sql = new StringBuilder();
        sql.append(columns).append(" GROUP BY ").append(String.join(", ", list));
        return sql.toString();
    }

    /**
     * 功能描述:对某一要素类的字段进行排序
     *
     * @param data 参数
     */
    public static String sort(JSONObject data) {
        JSONObject params = data.getJSONObject("parameters");
        String fromClause = params.getString("fromClause");
        JSONArray orders = params.getJSONArray("orders");
        List<JSONObject> list = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(orders)) {
            list = JSONArray.parseArray(orders.toString(), JSONObject.class);
            if (list == null || list.size() <= 0) {
                log.error("data={}无法拼接SQL,未设置排序规则", data);
                return null;
            }
        } else {
            log.error("data={}无法拼接SQL,未设置排序规则", data);
            return null;
        }
        List<String> array = new ArrayList<>();
        // Each entry becomes expression, then an optional direction, then an optional NULLS
        // clause. {"expression":"pop","order":"DESC","nulls":"LAST"} gives "pop DESC NULLS LAST".
        for (JSONObject order : list) {
            Object nulls = order.get("nulls");
            Object orderBy = order.get("order");
            Object expression = order.get("expression");
            StringBuilder express = new StringBuilder();
            express.append(expression);
            // 未指定排序方向或空值位置时使用数据库默认
            if (ObjectUtil.isNotEmpty(orderBy)) {
                express.append(" ").append(orderBy);
            }
            if (ObjectUtil.isNotEmpty(nulls)) {
                express.append(" NULLS ").append(nulls);
            }
            array.add(express.toString());
        }
        // 拼装sql
        StringBuilder sql = new StringBuilder("SELECT * ");
        sql.append(fromClause).append(" ORDER BY ").append(String.join(", ", array));
        return sql.toString();
    }

    /**
     * 功能描述:从某一要素类中以某种方式抽取
     *
     * @param data 参数
     */
    public static String subset(JSONObject data) {
        JSONObject params = data.getJSONObject("parameters");
        String fromClause = params.getString("fromClause");
        String limit = params.getString("limit");
        Integer offset = params.getInteger("offset");
        // Limit is read as text and offset as an integer. Missing values default to "ALL" and 0,
        // so no limit gives "LIMIT ALL OFFSET 0" and {"limit":"10"} gives "LIMIT 10 OFFSET 0".
        if (ObjectUtil.isNull(limit)) {
            limit = "ALL";
        }
        if (ObjectUtil.isNull(offset)) {
            offset = 0;
        }
        // 拼装sql
        StringBuilder sql = new StringBuilder("SELECT * ");
        sql.append(fromClause).append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return sql.toString();
    }

    /**
     * 功能描述:将两个要素类进行结构解析与合并
     *
     * @param data 参数
     */
    public static String combine(JSONObject data) {
        JSONArray inputs = data.getJSONArray("inputs");
        JSONObject params = data.getJSONObject("parameters");
        String op = params.getString("op");
        String distinct = params.getString("distinct");
        if (ObjectUtil.isNotEmpty(inputs)) {
            List<String> arrays = JSONArray.parseArray(inputs.toString(), String.class);
            // Only the first two inputs are used; any further entries are ignored.
            if (arrays == null || arrays.size() < 2) {
                log.error("data={}无法拼接SQL,需要两张输出表", data);
                return null;
            }
            if (ObjectUtil.isNull(op)) {
                log.error("data={}无法拼接SQL,未指定组合操作", data);
                return null;
            }
            // A null op is rejected but its value is not checked, and an empty distinct defaults
            // to "DISTINCT". Inputs ["a","b"] with op "UNION" give "SELECT * FROM a UNION DISTINCT
            // SELECT * FROM b".
            if (StringUtil.isEmpty(distinct)) {
                distinct = "DISTINCT";
            }
            // 拼装sql
            // SELECT * FROM topp.tasmania_cities INTERSECT DISTINCT SELECT * FROM topp.tasmania_water_bodies
            StringBuilder sql = new StringBuilder("SELECT * FROM ");
            sql.append(arrays.get(0)).append(" ").append(op).append(" ").append(distinct);
            sql.append(" SELECT * FROM ").append(arrays.get(1));
            return sql.toString();
        } else {
            log.error("data={}无法拼接SQL,需要两张输出表", data);
            return null;
        }
    }

    /**
     * 功能描述:自定义SQL
     *
     * @param data 参数
     */
    public static String custom(JSONObject data) {
        JSONObject params = data.getJSONObject("parameters");
        String sql = params.getString("sql");
        if (StringUtil.isEmpty(sql)) {
            log.error("data={}无法拼接SQL,未指定自定义SQL语句", data);
            return null;
        }
        // The custom statement is returned unchanged.
        return sql;
    }

}
