/*
 * Deprecated Spring bean that calls the remote data service's management endpoints to list, test
 * and add data stores, browse shared files and tags, page through datasets, read a dataset's
 * detail, and list and register unregistered datasets. Each method follows one pattern: it fills a
 * JSONObject, sends it as a query-template map for GET calls or as a request body for POST calls,
 * and maps the reply's "message", the chosen data field and an "ok" status check into an OpRes.
 * Any exception becomes a failed OpRes with the exception message and null data. Endpoints are
 * fixed in initUri after injection, and maskPassword keeps credentials out of the logs on the
 * calls that carry a password.
 */
package com.garralin.vision.otherservice.spatial;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.util.Tool;

import java.util.LinkedHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 已弃用
 */
@Deprecated
@Component
public class DsManager {
    private static final Logger log = LoggerFactory.getLogger(DsManager.class);

    @Resource
    private AtlasVisionConfig visionConfig;

    @Resource
    private RestTemplate restTemplate;

    /**
     * Endpoint addresses shared by all calls, written once in initUri and read-only afterwards.
     */
    private String listDataStoreUri;
    private String testConnectUri;
    private String addDataStoreUri;
    private String listShareFileUri;
    private String listTagUri;
    private String queryDatasetUri;
    private String datasetDetailUri;
    private String listUnRegDatasetUri;
    private String regDatasetUri;


    /**
     * Must run after visionConfig is injected; the paths are joined to the server address with no
     * separator, so the address needs a trailing one.
     */
    @PostConstruct
    public void initUri() {
        this.listDataStoreUri = visionConfig.getDsServer() + "dsManager/listDataStore";
        this.testConnectUri = visionConfig.getDsServer() + "dsManager/testConnect";
        this.addDataStoreUri = visionConfig.getDsServer() + "dsManager/addDataStore";
        this.listShareFileUri = visionConfig.getDsServer() + "dsManager/listShareFile";
        this.listTagUri = visionConfig.getDsServer() + "dsManager/listTag";
        this.queryDatasetUri = visionConfig.getDsServer() + "dsManager/queryDataset";
        this.datasetDetailUri = visionConfig.getDsServer() + "dsManager/datasetDetail";
        this.listUnRegDatasetUri = visionConfig.getDsServer() + "dsManager/listUnRegDataset";
        this.regDatasetUri = visionConfig.getDsServer() + "dsManager/regDataset";
    }

    /**
     * 日志输出用，隐藏密码
     */
    private static String maskPassword(JSONObject params) {
        // Copies the entries into a new map so the masked value never replaces the real password
        // in params, which is still sent in the request.
        JSONObject masked = new JSONObject(new LinkedHashMap<String, Object>(params));
        // The key check means a password entry that is present but null is still shown as
        // "******", and maps without one are logged unchanged; for example
        // {"name":"a","password":"x"} is logged as {"name":"a","password":"******"}.
        if (masked.containsKey("password")) {
            masked.put("password", "******");
        }
        return masked.toJSONString();
    }


    /**
     * 加载数据源列表
     */
    public OpRes<JSONArray> listDataStore(String dataStoreType, String dataSourceType) {
        JSONObject params = new JSONObject();
        try {
            params.put("dataStoreType", dataStoreType);
            params.put("dataSourceType", dataSourceType);

            log.debug("调用url={},params={}", listDataStoreUri, params.toJSONString());
            // RestTemplate reads each {placeholder} from the same-named entry of the params map
            // and URL-encodes it, so the key names must match the template exactly.
            JSONObject response = restTemplate.getForObject(listDataStoreUri + "?dataStoreType={dataStoreType}&dataSourceType={dataSourceType}", JSONObject.class, params);
            log.info("调用url={},params={},response={}", listDataStoreUri, params.toJSONString(), response.toJSONString());
            // A null reply fails already at response.toJSONString() in the info log, and the catch
            // reports it as a failed result.
            return new OpRes<>(response.getString("message"), response.getJSONArray("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", listDataStoreUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }


    /**
     * 测试连接是否成功
     */
    public OpRes<Object> testConnect(String name, String dataStoreType, String dataSourceType, String url, String userName, String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("url", url);
            params.put("name", name);
            params.put("userName", userName);
            params.put("password", password);
            params.put("dataStoreType", dataStoreType);
            params.put("dataSourceType", dataSourceType);

            // Every log line in this method, including the error one, goes through maskPassword,
            // because params holds the plain password.
            log.debug("调用url={},params={}", testConnectUri, maskPassword(params));
            // The request body is the unmasked params, so the remote service receives the real
            // credentials.
            JSONObject response = restTemplate.postForObject(testConnectUri, Tool.packHttpEntity(params, null), JSONObject.class);
            log.info("调用url={},params={},response={}", testConnectUri, maskPassword(params), response.toJSONString());
            // "data" is returned as a raw Object because its shape for a connection test is not
            // fixed here.
            return new OpRes<>(response.getString("message"), response.get("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", testConnectUri, maskPassword(params), e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 添加数据源
     */
    public OpRes<Object> addDataStore(String name, String dataStoreType, String dataSourceType, String url, String userName, String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("url", url);
            params.put("name", name);
            // Unlike testConnect, the two types are sent as integers; a non-numeric value such as
            // "x" throws NumberFormatException before any request is made, and the catch returns a
            // failed result, while "2" is sent as 2.
            params.put("dataStoreType", Integer.parseInt(dataStoreType));
            params.put("dataSourceType", Integer.parseInt(dataSourceType));
            params.put("password", password);
            params.put("userName", userName);

            log.debug("调用url={}, params={}", addDataStoreUri, maskPassword(params));
            JSONObject response = restTemplate.postForObject(addDataStoreUri, Tool.packHttpEntity(params, null), JSONObject.class);
            log.info("调用url={},params={},response={}", addDataStoreUri, maskPassword(params), response.toJSONString());
            return new OpRes<>(response.getString("message"), response.get("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", addDataStoreUri, maskPassword(params), e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 拉取共享文件列表
     */
    public OpRes<JSONArray> listShareFile(String path, int filterType) {
        JSONObject params = new JSONObject();
        try {
            // The path is sent under the parameter name "name", which is what the remote endpoint
            // receives.
            params.put("name", path);
            params.put("filterType", filterType);

            log.debug("调用url={}, params={}", listShareFileUri, params.toJSONString());
            JSONObject response = restTemplate.getForObject(listShareFileUri + "?name={name}&filterType={filterType}", JSONObject.class, params);
            log.info("调用url={},params={},response={}", listShareFileUri, params.toJSONString(), response.toJSONString());

            return new OpRes<>(response.getString("message"), response.getJSONArray("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", listShareFileUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }


    /**
     * 拉取标签列表
     */
    public OpRes<JSONArray> listTag() {
        JSONObject params = new JSONObject();
        try {
            log.debug("调用url={}, params={}", listTagUri, params.toJSONString());
            // The URI has no placeholders, so the empty map supplies nothing and the call sends no
            // parameters.
            JSONObject response = restTemplate.getForObject(listTagUri, JSONObject.class, params);
            return new OpRes<>(response.getString("message"), response.getJSONArray("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", listTagUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 加载数据集
     */
    public OpRes<JSONArray> queryDataset(int page, int rows, String keyword, String tags, String startTime, String endTime) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("rows", rows);
            params.put("keyword", keyword);
            params.put("tags", tags);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            log.debug("调用url={},params={}", queryDatasetUri, params.toJSONString());
            // All six values are expanded into the query string from the map, with page and rows
            // sent as their decimal text, for example page 1 and rows 20 give "page=1&rows=20".
            JSONObject response = restTemplate.getForObject(queryDatasetUri + "?page={page}&rows={rows}&keyword={keyword}&tags={tags}&startTime={startTime}&endTime={endTime}",
                    JSONObject.class, params);
            log.info("调用url={},params={},response={}", queryDatasetUri, params.toJSONString(), response);
            // The dataset list is read from the reply's "rows" field rather than "data", as this
            // endpoint returns its page of results there.
            return new OpRes<>(response.getString("message"), response.getJSONArray("rows"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", queryDatasetUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 加载详情
     */
    public OpRes<JSONObject> datasetDetail(String datasetId) {
        JSONObject params = new JSONObject();
        try {
            params.put("datasetId", datasetId);
            log.debug("调用url={} ,params={}", datasetDetailUri, params.toJSONString());
            JSONObject response = restTemplate.getForObject(datasetDetailUri + "?datasetId={datasetId}", JSONObject.class, params);
            log.info("调用url={},params={},response={}", datasetDetailUri, params.toJSONString(), response);
            return new OpRes<>(response.getString("message"), response.getJSONObject("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", datasetDetailUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 加载未注册数据集
     */
    public OpRes<JSONArray> listUnRegDataset(String dsKey) {
        JSONObject params = new JSONObject();
        try {
            params.put("dsKey", dsKey);
            log.debug("调用url={},params={}", listUnRegDatasetUri, params.toJSONString());
            JSONObject response = restTemplate.getForObject(listUnRegDatasetUri + "?dsKey={dsKey}", JSONObject.class, params);
            log.info("调用url={},params={},response={}", listUnRegDatasetUri, params.toJSONString(), response);
            return new OpRes<>(response.getString("message"), response.getJSONArray("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", listUnRegDatasetUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 注册数据集
     */
    public OpRes<JSONObject> regDataset(String dsKey, int input, String datasetJsonString) {
        JSONObject params = new JSONObject();
        try {
            params.put("dsKey", dsKey);
            params.put("input", input);
            params.put("datasetJsonString", datasetJsonString);
            log.debug("调用url={},params={}", regDatasetUri, params.toJSONString());
            // The JSONObject itself is the request body, so RestTemplate picks the content type
            // through its message converters instead of going through Tool.packHttpEntity as the
            // other POST calls do.
            JSONObject response = restTemplate.postForObject(regDatasetUri, params, JSONObject.class);
            log.info("调用url={},params={},response={}", regDatasetUri, params.toJSONString(), response);
            return new OpRes<>(response.getString("message"), response.getJSONObject("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", regDatasetUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

}
