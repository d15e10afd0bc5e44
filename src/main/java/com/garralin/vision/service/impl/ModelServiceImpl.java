/*
 * Stores analysis models per owner (create, replace, update, soft delete, list and page) and runs
 * a model by compiling its operator graph into one SQL statement. getDataByModel reads the model's
 * parameters and tables and picks the output table. filterOperators collects the operators the
 * output depends on, topologicalSort orders them, and operator2sql turns each into a CTE. It then
 * builds WITH … SELECT, binds {name} placeholders, swaps #table# markers through replaceTbSQL, and
 * runs the SQL on the system database, an external database found by getOtherDatabase, or the
 * dataset import service. Operator JSON objects are changed in place along the way (indegree,
 * parameters, inputs).
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.dao.DatabaseDao;
import com.garralin.vision.dao.ModelDao;
import com.garralin.vision.dao.TableDao;
import com.garralin.vision.dto.ModelVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.DatabaseType;
import com.garralin.vision.enmus.GeometryType;
import com.garralin.vision.enmus.ModelOperateType;
import com.garralin.vision.enmus.ResourceType;
import com.garralin.vision.entity.DatabaseInfo;
import com.garralin.vision.entity.ModelInfo;
import com.garralin.vision.entity.TableInfo;
import com.garralin.vision.otherservice.spatial.DsImportManager;
import com.garralin.vision.service.ModelService;
import com.garralin.vision.util.DbTool;
import com.garralin.vision.util.LodashUtil;
import com.garralin.vision.util.OperateUtil;
import com.garralin.vision.util.Tool;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.stereotype.Service;

/**
 * 模型服务类,实现对模型的增删改查
 */
@Service
public class ModelServiceImpl implements ModelService {
    private static final Logger log = LoggerFactory.getLogger(ModelServiceImpl.class);

    /**
     * getLocalDsServiceEnable picks the execution path in getDataByModel: true runs SQL over JDBC
     * with bind parameters, and false sends plain SQL text with values inlined to the dataset
     * import service.
     */
    @Resource
    private AtlasVisionConfig visionConfig;

    /**
     * Runs models whose tables live in the system database, and is probed by DbTool.isDerbyDb to
     * learn which database the system itself uses.
     */
    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * 数据集导入管理
     */
    @Resource
    private DsImportManager importManager;

    /**
     * Supplies the connection details (type, host, port, credentials) of an external database
     * chosen in getOtherDatabase.
     */
    @Resource
    private DatabaseDao databaseDao;

    @Resource
    private ModelDao modelDao;

    /**
     * Looks up table records by id so getOtherDatabase can see whether each input table has an
     * external source.
     */
    @Resource
    private TableDao tableDao;

    /**
     * 获取所有的模型数据
     *
     * @param param 请求体
     * @return 模型列表数据
     */
    @Override
    public List<ModelInfo> getModels(ModelVo param) {
        // getPageModels calls this straight after PageHelper.startPage, so there this query is the
        // one that gets paginated.
        return modelDao.findModels(param);
    }

    /**
     * 根据模型id查询模型数据
     *
     * @param param body
     * @return ModelInfo
     */
    @Override
    public ModelInfo getModel(ModelVo param) {
        return modelDao.findModelByIdAndOwner(param.getOwner(), param.getModelId());
    }

    /**
     * 保存一个模型新数据
     *
     * @param data model
     * @return ModelInfo
     */
    @Override
    public ModelInfo createModel(String owner, ModelInfo data) {
        // A new nanoId is made on every call but kept only when the caller gave no modelId;
        // replaceModel relies on this to keep the existing id.
        String modelId = IdUtil.nanoId();
        modelId = StringUtil.isEmpty(data.getModelId()) ? modelId : data.getModelId();
        data.setOwner(owner);
        data.setModelId(modelId);
        // createdAt is always overwritten with the current time, including when called from
        // replaceModel.
        data.setCreatedAt(new Date());
        modelDao.saveModel(data);
        return data;
    }

    /**
     * 替换一个模型数据
     *
     * @param data model
     * @return ModelInfo
     */
    @Override
    public ModelInfo replaceModel(String owner, String modelId, ModelInfo data) {
        // Replacement is the dao delete followed by a fresh insert, not this class's soft delete;
        // the row gets the same modelId and a new createdAt.
        modelDao.deleteModel(owner, modelId);
        data.setModelId(modelId);
        return createModel(owner, data);
    }

    /**
     * 修改一个模型数据
     *
     * @param data model
     * @return ModelInfo
     */
    @Override
    public ModelInfo updateModel(String owner, String modelId, ModelInfo data) {
        data.setOwner(owner);
        data.setModelId(modelId);
        data.setUpdatedAt(new Date());
        // The object is returned as passed in with owner, id and updatedAt stamped; it is not
        // reread from the database.
        modelDao.updateModel(data);
        return data;
    }

    /**
     * 软删除,修改字段deletedAt的时间
     *
     * @param owner    所属人
     * @param modelId  数据ID
     * @return boolean
     */
    @Override
    public boolean deleteModel(String owner, String modelId) {
        // Only owner, modelId and deletedAt are set, so the update marks the row deleted; true
        // means at least one row was affected.
        ModelInfo data = new ModelInfo();
        data.setOwner(owner);
        data.setModelId(modelId);
        data.setDeletedAt(new Date());
        return modelDao.updateModel(data) > 0;
    }

    /**
     * 获取模型数据
     *
     * @param modelId 模型ID
     * @param data    请求体
     * @return OpRes
     */
    @Override
    public OpRes<Object> getModelResult(String owner, String modelId, ModelVo data) {
        ModelInfo modelInfo = modelDao.findModelByIdAndOwner(owner, modelId);
        if (ObjectUtil.isEmpty(modelInfo)) {
            log.error("数据库未找到分析模型modelId={}对应数据", modelId);
            // Returns null rather than a failed OpRes when the model is missing, so callers must
            // check for null.
            return null;
        }
        return getDataByModel(modelInfo, data);
    }

    /**
     * 测试模型
     *
     * @param data    ModelInfo
     * @param param   body
     * @return OpRes
     */
    @Override
    public OpRes<Object> testModel(ModelInfo data, ModelVo param) {
        // Runs a model definition that was passed in directly, through the same pipeline as a
        // stored model.
        return getDataByModel(data, param);
    }

    /**
     * 根据传入参数处理分页
     *
     * @param param body
     * @return PageInfo
     */
    @Override
    public PageInfo<ModelInfo> getPageModels(ModelVo param) {
        // startPage must come right before the query it pages; getModels issues exactly that one
        // query.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<ModelInfo> dataList = getModels(param);
        return new PageInfo<>(dataList);
    }

    /**
     * 根据模型配置获取处理结果
     *
     * @param data {@link ModelInfo}
     * @param param body
     * @return OpRes
     */
    @SuppressWarnings("all")
    private OpRes<Object> getDataByModel(ModelInfo data, ModelVo param) {
        if (ObjectUtil.isNull(data) || ObjectUtil.isEmpty(data.getParameters())) {
            log.error("参数不能为空");
            return new OpRes<>("参数不能为空", null, false);
        }
        // params
        List<JSONObject> paramsJson = JSONObject.parseArray(JSONObject.toJSONString(data.getParameters()), JSONObject.class);
        // Parameters are turned into an id→value map, e.g. [{id:"year",value:2020}] becomes
        // {year:2020}; these values act as defaults.
        Map<String, Object> params = LodashUtil.mapValues(LodashUtil.keyBy(paramsJson, "id"), "value");
        // tables
        List<JSONObject> tablesJson = JSONObject.parseArray(JSONObject.toJSONString(data.getTables()), JSONObject.class);
        // Same id→value map for tables; tablesJson is kept because getInputTablesDs needs each
        // entry's type and datasetId.
        Map<String, Object> tables = LodashUtil.mapValues(LodashUtil.keyBy(tablesJson, "id"), "value");
        // 处理输出表
        String output = StringUtil.isNotEmpty(param.getOutput()) ? param.getOutput() : data.getOutput();
        // A non-empty output in the request overrides the model's stored output table.
        if (StringUtil.isEmpty(output)) {
            log.error("需要指定输出表");
            return new OpRes<>("需要指定输出表", null, false);
        }
        String datasetId = null;
        DatabaseInfo otherDb = null;
        JSONObject otherTb = null;
        // On the dataset-service path, every input table must resolve to one data source; that
        // single dataset id is later passed to executeSql.
        if (!visionConfig.getLocalDsServiceEnable()) {
            // 处理输入表
            Set<String> datasets = getInputTablesDs(tablesJson);
            if (datasets.size() == 0) {
                log.error("需要指定输入表");
                return new OpRes<>("需要指定输入表", null, false);
            }
            //比较数据源是否一致
            OpRes<List<String>> opRes = importManager.compareDsSimilar(datasets);
            if (!opRes.isOpRes() || opRes.getData().size() != 1) {
                log.error("模型不能跨数据源");
                return new OpRes<>(opRes.getErrorDesc(), null, false);
            }
            datasetId = opRes.getData().get(0);
        } else {
            // On the local path, null data means the tables stay in the system database; otherwise
            // it carries an external database and a table mapping.
            OpRes<JSONObject> opRes = getOtherDatabase(tables);
            if (!opRes.isOpRes()) {
                log.error(opRes.getErrorDesc());
                return new OpRes<>("模型不能跨数据源", null, false);
            }
            if (ObjectUtil.isNotNull(opRes.getData())) {
                otherTb = opRes.getData().getJSONObject("table");
                otherDb = opRes.getData().getObject("database", DatabaseInfo.class);
            }
        }
        // Receives only the operators reachable backwards from the output, so unrelated branches
        // of the model are never compiled.
        List<JSONObject> ops = new ArrayList<>();
        // 操作符
        List<JSONObject> list = JSONArray.parseArray(JSONObject.toJSONString(data.getOperators()), JSONObject.class);
        // 找到需要执行的操作符
        filterOperators(list, output, ops);
        // 拓扑排序
        OpRes<List<JSONObject>> res = topologicalSort(ops);
        // Sorting empties ops and returns the operators ordered so each one follows those it reads
        // from, which the WITH clause needs because a CTE can only reference earlier ones.
        if (!res.isOpRes()) {
            return new OpRes<>(res.getErrorDesc(), null, false);
        }
        List<JSONObject> operators = res.getData();
        List<String> missParam = new ArrayList<>();
        // The request body becomes a JSON object so its fields can be looked up by parameter id;
        // non-empty request values override the model defaults.
        JSONObject paramMap = JSONObject.parseObject(JSONObject.toJSONString(param));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // 处理params的值
            if (ObjectUtil.isNotEmpty(paramMap.get(entry.getKey()))) {
                params.put(entry.getKey(), paramMap.get(entry.getKey()));
            }
            // 处理缺省值
            if (ObjectUtil.isEmpty(entry.getValue())) {
                missParam.add(entry.getKey());
            }
        }
        // All missing parameter names are collected before failing, so the log lists every one at
        // once.
        if (ObjectUtil.isNotEmpty(missParam)) {
            log.error("缺少模型执行所需的参数：{}", missParam);
            return new OpRes<>("缺少模型执行所需的参数", null, false);
        }
        List<String> sqlSegments = new ArrayList<>();
        // SQL片段列表
        for (JSONObject operator : operators) {
            // Each operator becomes a segment "output AS (…)"; the first operator that fails
            // aborts the whole run with its error.
            OpRes<String> opRes = operator2sql(operator);
            if (!opRes.isOpRes()) {
                return new OpRes<>(opRes.getErrorDesc(), null, false);
            }
            sqlSegments.add(opRes.getData());
        }
        // 处理cte
        String withClause = sqlSegments.size() > 0 ? " WITH " + String.join(", ", sqlSegments) : "";
        // 处理where从句
        String where = StringUtil.isEmpty(param.getFilter()) ? "" : " WHERE " + param.getFilter();
        // 处理limit字句
        String limit = ObjectUtil.isEmpty(param.getLimit()) ? "" : " LIMIT " + param.getLimit();
        // 处理如果offset字句
        String offset = ObjectUtil.isEmpty(param.getOffset()) ? "" : " OFFSET " + param.getOffset();
        // 处理SELECT字句
        StringBuilder sql = new StringBuilder(withClause);
        // The output name is wrapped as #output# so replaceTbSQL can swap it. With output t3,
        // filter "a > 1" and limit 10 the text becomes " WITH t3 AS (…) SELECT * FROM #t3#  WHERE
        // a > 1  LIMIT 10 ".
        sql.append(" SELECT ").append(ObjectUtil.isEmpty(param.getColumns()) ? "*" : param.getColumns()).append(" FROM #");
        sql.append(output).append("# ").append(where).append(" ").append(limit).append(" ").append(offset);
        String SQL = sql.toString();
        // 处理SQL中的变量：变量（可带两侧单引号）按出现顺序改为绑定参数，在更长的字符串常量中时拼接绑定参数；
        // 外部数据服务只接受SQL文本，仍替换为变量值
        List<Object> args = new ArrayList<>();
        // Group 1 is an optional single quote, and the back-reference requires the same quote on
        // both sides; group 2 is the name. So in '{year}' the quotes are part of the match, while
        // in '%{kw}%' only {kw} matches.
        Matcher matcher = Pattern.compile("('?)\\{([^{}']+)}\\1").matcher(SQL);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // Names not found in params are not replaced and stay in the SQL as written.
            if (params.containsKey(matcher.group(2))) {
                Object value = params.get(matcher.group(2));
                args.add(value);
                // An odd number of quotes before an unquoted match means it sits inside a string
                // constant. For name LIKE '%{kw}%' there is one quote before {kw}, so it becomes
                // '%' || ? || '%'.
                boolean inLiteral = matcher.group(1).isEmpty() && StrUtil.count(SQL.substring(0, matcher.start()), '\'') % 2 == 1;
                // quoteReplacement stops $ or \ in an inlined value from being read as group
                // references; the two fixed bind replacements contain neither.
                matcher.appendReplacement(buffer, !visionConfig.getLocalDsServiceEnable()
                        ? Matcher.quoteReplacement(matcher.group(1) + value + matcher.group(1)) : inLiteral ? "' || ? || '" : "?");
            }
        }
        // appendTail copies the text after the last replaced match, including any placeholders
        // left unreplaced.
        SQL = matcher.appendTail(buffer).toString();
        // 处理SQL中的实际表
        if (ObjectUtil.isNull(otherDb)) {
            // The model's own table map is used when no external database was chosen; otherwise
            // the external schema.table mapping is used.
            SQL = replaceTbSQL(SQL, tables);
        } else {
            SQL = replaceTbSQL(SQL, otherTb);
        }
        log.info("执行SQL语句:{}", SQL);
        // 拿到SQL执行结果，返回
        if (visionConfig.getLocalDsServiceEnable()) {
            // args was filled in the same left-to-right pass that wrote each ?, so its order
            // matches the placeholders.
            if (ObjectUtil.isNull(otherDb)) {
                // 参数按未指定类型绑定，由数据库按上下文推断
                List<Map<String, Object>> resList = jdbcTemplate.queryForList(SQL,
                        args.stream().map(value -> new SqlParameterValue(Types.OTHER, value)).toArray());
                // 空间字段转换为GeoJSON几何对象
                resList.forEach(row -> row.replaceAll((key, value) -> GeometryType.GEOMETRY.getHandler().transfer(value)));
                // Types.OTHER leaves each parameter's type to the database, and every column value
                // goes through the geometry handler before return.
                return new OpRes<>("", resList, true);
            } else {
                DatabaseType dbType = DatabaseType.getByType(otherDb.getType());
                // The JDBC URL comes from the database type's format with host, port and database
                // name filled in.
                String url = String.format(dbType.getFormat(), otherDb.getHost(), otherDb.getPort().toString(), otherDb.getDatabase());
                List<Map<String, Object>> resList = Tool.queryList(dbType, url, otherDb.getUsername(), otherDb.getPassword(), SQL, args);
                return new OpRes<>("", resList, true);
            }
        } else {
            // 执行sql语句
            OpRes<JSONObject> opRes = importManager.executeSql(datasetId, SQL);
            if (opRes.isOpRes() && ObjectUtil.isNotEmpty(opRes.getData())) {
                List<JSONObject> resList = JSONArray.parseArray(opRes.getData().toJSONString(), JSONObject.class);
                // 返回数据
                return new OpRes<>("", resList, true);
            }
            // A successful call with empty data is also reported as a failure here.
            return new OpRes<>(opRes.getErrorDesc(), null, false);
        }
    }

    /**
     * 过滤操作符
     * @param operators 操作符
     * @param output 输出表
     * @param list 输出结果集
     */
    private void filterOperators(List<JSONObject> operators, String output, List<JSONObject> list) {
        // Finds the first operator producing the requested name; if there is none, the name is a
        // source table and recursion stops there.
        JSONObject res = operators.stream()
                .filter(operator -> output.equals(operator.getString("output")))
                .findFirst().orElse(null);
        if (ObjectUtil.isEmpty(res)) {
            return;
        }
        // 已处理过的操作符不再递归，存在循环依赖时由拓扑排序报错
        if (list.contains(res)) {
            return;
        }
        // The order of addition does not matter, because topologicalSort reorders the list
        // afterwards.
        list.add(res);
        // 取inputs字段,递归
        JSONArray inputs = res.getJSONArray("inputs");
        if (ObjectUtil.isNotNull(inputs)) {
            // Each input is looked up recursively, e.g. output t3 from [t1,t2] pulls in whichever
            // operators produce t1 and t2.
            List<String> inputList = Tool.toJavaList(inputs, String.class);
            for (String input : inputList) {
                filterOperators(operators, input, list);
            }
        }
    }

    /**
     * 算子拓扑排序
     * @param list 操作符集合
     * @return List
     */
    private OpRes<List<JSONObject>> topologicalSort(List<JSONObject> list) {
        // A null or empty list returns success with an empty list, so the final query then selects
        // straight from the output table.
        if (list != null && list.size() > 0) {
            // 存储排序结果
            List<JSONObject> result = new ArrayList<>();
            // 入度为0的算子栈
            Stack<JSONObject> stack = new Stack<>();
            for (JSONObject json : list) {
                // In-degree counts only inputs that another operator in the list produces; source
                // tables do not count.
                int indegree = 0;
                // 计算入度
                JSONArray array = json.getJSONArray("inputs");
                if (ObjectUtil.isNotNull(array)) {
                    List<String> inputs = Tool.toJavaList(array, String.class);
                    for (String input : inputs) {
                        if (list.stream().anyMatch(op -> input.equals(op.getString("output")))) {
                            indegree++;
                        }
                    }
                }
                // The in-degree is stored on the operator JSON itself, so the caller's objects are
                // changed.
                json.put("indegree", indegree);
                if (indegree == 0) {
                    stack.push(json);
                }
            }
            // Kahn's algorithm with a stack: operators whose producers are all done are emitted,
            // and any order that satisfies the dependencies is valid for the CTEs.
            while (!stack.isEmpty()) {
                JSONObject json = stack.pop();
                result.add(json);
                JSONObject data = list.stream()
                        .filter(op -> json.getString("output").equals(op.getString("output")))
                        .findFirst().orElse(null);
                // The emitted operator is removed from the caller's list, so whatever remains at
                // the end never reached in-degree 0.
                list.remove(data);
                // 更新包含弹出元素的其他集合的入度
                for (JSONObject item : list) {
                    if (Tool.toJavaList(item.getJSONArray("inputs"), String.class).contains(json.getString("output"))) {
                        // Each operator that reads the emitted output has its in-degree reduced by
                        // one and is pushed when it reaches 0.
                        item.put("indegree", item.getIntValue("indegree") - 1);
                        if (item.getIntValue("indegree") == 0) {
                            stack.push(item);
                        }
                    }
                }
            }
            // Leftover operators mean a dependency cycle, and the run fails.
            if (ObjectUtil.isNotEmpty(list)) {
                log.error("执行流程存在循环依赖operate={}", list);
                return new OpRes<>("执行流程存在循环依赖", new ArrayList<>(), false);
            }
            return new OpRes<>(null, result, true);
        }
        log.warn("未定义操作operates={}", list);
        return new OpRes<>("未定义操作operates", new ArrayList<>(), true);
    }

    /**
     * 将Operate转化为OperatorSQL
     * @param operator 操作符
     * @return 执行结果
     */
    private OpRes<String> operator2sql(JSONObject operator) {
        // 表连接的类型
        Object joinType = null;
        // 表连接的条件
        Object joinCondition = null;
        // 解析并校验
        String id = operator.getString("id");
        String type = operator.getString("type");
        String output = operator.getString("output");
        JSONArray inputs = operator.getJSONArray("inputs");
        JSONArray parameters = operator.getJSONArray("parameters");
        // The type must be non-empty and known to ModelOperateType; it is also used as the method
        // name resolved below.
        if (!StringUtil.isNotEmpty(type) || !ModelOperateType.containOperate(type)) {
            log.error("算子({})：出现无法识别的算子类型{}。", id, type);
            return new OpRes<>("出现无法识别的算子类型", null, false);
        } else if (ObjectUtil.isEmpty(inputs)) {
            log.error("算子({})：输入表为空。", id);
            return new OpRes<>("输入表为空", null, false);
        } else if (ObjectUtil.isEmpty(output)) {
            log.error("算子({})：输出表为空。", id);
            return new OpRes<>("输出表为空", null, false);
        }
        if (ObjectUtil.isNotEmpty(parameters)) {
            // The parameter array is replaced by an id→value map on the operator, which is the
            // form the OperateUtil method receives.
            List<JSONObject> paramList = Tool.toJavaList(parameters, JSONObject.class);
            Map<String, Object> params = LodashUtil.mapValues(LodashUtil.keyBy(paramList, "id"), "value");
            operator.put("parameters", params);
            joinType = params.get("joinType");
            joinCondition = params.get("joinCondition");
        } else {
            operator.put("parameters", new JSONObject());
        }
        // 处理MASTER FROM
        List<String> inList = new ArrayList<>();
        for (String in : Tool.toJavaList(inputs, String.class)) {
            // Inputs are wrapped in # markers so replaceTbSQL later swaps them for real tables or
            // leaves them as CTE names.
            inList.add("#".concat(in).concat("#"));
        }
        operator.put("inputs", inList);
        if (ObjectUtil.isNotEmpty(joinType)) {
            if (ObjectUtil.isEmpty(joinCondition)) {
                log.error("算子({})：未设置连接条件。", id);
                return new OpRes<>("未设置连接条件", null, false);
            } else if (inList.size() < 2) {
                log.error("算子({})：表连接需要指定两张输入表。", id);
                return new OpRes<>("表连接需要指定两张输入表", null, false);
            }
            // 多表连接
            StringBuilder fromClause = new StringBuilder(" FROM ");
            // A join uses only the first two inputs. For inputs a and b, joinType LEFT JOIN and
            // condition a.id=b.id this gives " FROM #a# LEFT JOIN #b# ON a.id=b.id ".
            fromClause.append(inList.get(0)).append(" ")
                    .append(joinType).append(" ").append(inList.get(1)).append(" ");
            fromClause.append("ON").append(" ").append(joinCondition).append(" ");
            Map<String, Object> params = operator.getJSONObject("parameters");
            params.put("fromClause", fromClause);
            operator.put("parameters", params);
        } else {
            // 单表
            StringBuilder fromClause = new StringBuilder(" FROM ");
            // Without a join, all inputs are comma-listed, e.g. " FROM #a#, #b#".
            fromClause.append(String.join(", ", inList));
            Map<String, Object> params = operator.getJSONObject("parameters");
            params.put("fromClause", fromClause.toString());
            operator.put("parameters", params);
        }
        // 返回构建后的SQL语句
        try {
            // Looks up a static OperateUtil method named exactly like the type that takes a
            // JSONObject; a missing method or a failing call lands in the catch block.
            Method method = OperateUtil.class.getDeclaredMethod(type, JSONObject.class);
            Object sql = method.invoke(null, operator);
            if (ObjectUtil.isNull(sql)) {
                return new OpRes<>("将操作转化为SQL失败", null, false);
            }
            // Wraps the generated SQL as a CTE named by the operator's output.
            StringBuilder result = new StringBuilder(output);
            result.append(" AS (").append(sql).append(")");
            return new OpRes<>(null, result.toString(), true);
        } catch (Exception e) {
            log.error("将操作转化为SQL异常。", e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 获取所有输入表的数据集ID集合
     *
     * @param dataList 表数据
     * @return 数据集ID集合
     */
    public Set<String> getInputTablesDs(List<JSONObject> dataList) {
        // Only entries of type "input" count; the set removes duplicate datasets so its size shows
        // how many distinct ones are used.
        Set<String> result = new HashSet<>();
        for (JSONObject data : dataList) {
            if ("input".equals(data.get("type"))) {
                result.add(data.getString("datasetId"));
            }
        }
        return result;
    }

    /**
     * 获取数据库信息
     * @param tables 输入表
     * @return 数据库信息
     */
    private OpRes<JSONObject> getOtherDatabase(Map<String, Object> tables) {
        Set<String> tbSet = new HashSet<>();
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> item : tables.entrySet()) {
            if (ObjectUtil.isNotNull(item.getValue())) {
                // The part of the table value after the first dot is used as the table id. For
                // example {t1:"ds1.tb9"} gives tbSet {tb9} and map {tb9:t1}.
                String userTb = ((String) item.getValue()).split("[.]")[1];
                tbSet.add(userTb);
                map.put(userTb, item.getKey());
            }
        }
        if (!tbSet.isEmpty()) {
            DatabaseInfo db = null;
            Set<String> dbIds = new HashSet<>();
            Set<String> dbTypes = new HashSet<>();
            Map<String, String> mapTb = new HashMap<>();
            List<TableInfo> tableList = tableDao.findTableByIds(tbSet);
            for (TableInfo table : tableList) {
                Object source = table.getSource();
                // A table without a source is a local table: it counts as the Postgres type with
                // the marker id "local file".
                if (ObjectUtil.isEmpty(source)) {
                    dbTypes.add(ResourceType.POSTGRES.getType());
                    dbIds.add("local file");
                } else {
                    // db is overwritten for each sourced table, so only the last one is kept; the
                    // single-id check below makes that enough.
                    db = new DatabaseInfo();
                    JSONObject src = (JSONObject) source;
                    dbTypes.add(ObjectUtil.isEmpty(src.getString("dbType")) ? ResourceType.POSTGRES.getType() : src.getString("dbType"));
                    dbIds.add(src.getString("databaseId"));
                    db.setOwner(table.getOwner());
                    db.setDatabaseId(src.getString("databaseId"));
                    String realTb = String.join(".", src.getString("schema"), src.getString("table"));
                    // Maps the model's table key to the external "schema.table" name.
                    mapTb.put(map.get(table.getTableId()), realTb);
                }
            }
            for (Map.Entry<String, Object> item : tables.entrySet()) {
                if (ObjectUtil.isNull(mapTb.get(item.getKey()))) {
                    // Keys with no external source get null, so replaceTbSQL swaps their markers
                    // for the bare key.
                    mapTb.put(item.getKey(), null);
                }
            }
            // All tables must share exactly one source type.
            if (dbTypes.size() != 1) {
                return new OpRes<>("模型不能跨数据源,数据源类型包括多种", null, false);
            } else {
                boolean containPg = dbTypes.contains(ResourceType.POSTGRES.getType());
                boolean isDerby = false;
                try {
                    isDerby = DbTool.isDerbyDb(jdbcTemplate);
                } catch (SQLException e) {
                    log.error("获取当前可视化系统使用数据库类型失败，失败原因是{}", e.toString());
                    return new OpRes<>("获取当前系统使用数据库类型失败,数据源类型包括多种", null, false);
                }
                // The external database is used only when the source type isn't Postgres or the
                // system database is Derby; otherwise null data keeps the query on jdbcTemplate.
                if (!containPg || isDerby) {
                    if (dbIds.size() != 1) {
                        return new OpRes<>("模型不能跨数据源,数据源包括多个", null, false);
                    }
                    if (ObjectUtil.isNull(db)) {
                        // db is null only when every table was local, and local tables cannot be
                        // served on this path.
                        return new OpRes<>("当前系统数据库不支持本地数据表", null, false);
                    }
                    JSONObject res = new JSONObject();
                    // The record is reloaded from the dao so it carries the connection fields
                    // needed for the query.
                    db = databaseDao.findDatabaseByIdAndOwner(db.getOwner(), db.getDatabaseId());
                    res.put("database", db);
                    res.put("table", mapTb);
                    return new OpRes<>("", res, true);
                }
            }
        }
        return new OpRes<>("", null, true);
    }

    /**
     * 处理SQL中的实际表
     * @param sql sql语句
     * @param tables 表
     * @return 处理实际表之后的sql
     */
    private String replaceTbSQL(String sql, Map<String, Object> tables) {
        // Each #key# is replaced with the quoted table plus the key as alias, e.g.
        // {t1:"public.roads"} turns #t1# into "public"."roads" AS t1.
        for (Map.Entry<String, Object> entry : tables.entrySet()) {
            String regex = "#" + entry.getKey() + "#";
            if (ObjectUtil.isNotNull(entry.getValue())) {
                String[] arr = entry.getValue().toString().split("[.]");
                String str = "\"" + arr[0] + "\".\"" + arr[1] + "\"" + " AS " + entry.getKey();
                sql = sql.replaceAll(regex, str);
            } else {
                // With no real table the marker becomes the bare key, which then refers to the CTE
                // of that name.
                sql = sql.replaceAll(regex, entry.getKey());
            }
        }
        return sql;
    }
}
