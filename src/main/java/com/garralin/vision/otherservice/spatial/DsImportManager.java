/*
 * Forwards dataset import work to a remote data service over HTTP: importing a shared file into a
 * data store, reading a dataset's import log, uploading a file and then importing it, checking
 * which dataset ids already have a ds key, and running SQL against a data store. Each call builds
 * a small parameter map, sends it with the injected RestTemplate, and maps the reply's "message",
 * "data" and "status" fields into an OpRes. Any exception, including a null reply, becomes a
 * failed OpRes that carries the exception message and no data. Endpoint addresses are built once
 * in initUri, and every call depends on it having run.
 */
package com.garralin.vision.otherservice.spatial;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring singleton whose state is only the injected collaborators and the endpoint strings, which
 * are written once at startup and only read after that.
 */
@Component
public class DsImportManager {

    private static final Logger log = LoggerFactory.getLogger(DsImportManager.class);

    @Resource
    private AtlasVisionConfig visionConfig;

    @Resource
    private RestTemplate restTemplate;


    /**
     * Full endpoint addresses, null until initUri runs, so no method should be reached before the
     * bean finishes post-construction.
     */
    private String shareDataImportUri;
    private String dataInputLogUri;
    private String uploadDataUri;
    private String uploadDataImportUri;
    private String compareDsSimilarUri;
    private String executeSqlUri;

    /**
     * Runs after injection because visionConfig must already be set; the paths are appended with
     * no separator, so the configured server address has to end with one.
     */
    @PostConstruct
    public void initUri() {
        this.shareDataImportUri = visionConfig.getDsServer() + "dsImport/shareDataImport";
        this.dataInputLogUri = visionConfig.getDsServer() + "dsImport/dataInputLog";
        this.uploadDataUri = visionConfig.getDsServer() + "dsImport/uploadData";
        this.uploadDataImportUri = visionConfig.getDsServer() + "dsImport/uploadDataImport";
        this.compareDsSimilarUri = visionConfig.getDsServer() + "dsManager/listDsKey";
        this.executeSqlUri = visionConfig.getDsServer() + "dsQuery/sql";
    }


    /**
     * 共享文件入库
     */
    public OpRes<JSONObject> shareDataImport(String dsKey, int input, String datasetJsonString) {
        // The flag travels as a JSON number and the dataset description as an opaque JSON string,
        // which the remote service parses.
        JSONObject params = new JSONObject();
        try {
            params.put("dsKey", dsKey);
            params.put("input", input);
            params.put("datasetJsonString", datasetJsonString);
            log.debug("调用url={},params={}", shareDataImportUri, params.toJSONString());
            // The body is wrapped by Tool.packHttpEntity with no explicit media type, unlike
            // uploadData, which passes multipart form data.
            JSONObject response = restTemplate.postForObject(shareDataImportUri, Tool.packHttpEntity(params, null), JSONObject.class);
            log.info("调用url={},params={},response={}", shareDataImportUri, params.toJSONString(), response);
            // Success is true only when status is exactly "ok"; a missing status gives false, and
            // a null response throws here and is turned into a failed result by the catch.
            return new OpRes<>(response.getString("message"), response.getJSONObject("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", shareDataImportUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }


    /**
     * 查询入库流程
     */
    public OpRes<JSONArray> dataInputLog(String datasetId) {
        JSONObject params = new JSONObject();
        try {
            params.put("datasetId", datasetId);
            log.debug("调用url={}, params={}", dataInputLogUri, params.toJSONString());
            // The JSONObject is a Map, so RestTemplate fills {datasetId} from its "datasetId"
            // entry and URL-encodes it, rather than sending it as a body.
            JSONObject response = restTemplate.getForObject(dataInputLogUri + "?datasetId={datasetId}", JSONObject.class, params);
            log.info("调用url={},params={},response={}", dataInputLogUri, params.toJSONString(), response);
            return new OpRes<>(response.getString("message"), response.getJSONArray("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", dataInputLogUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 上传文件
     */
    public OpRes<JSONObject> uploadData(MultipartFile file) {
        MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
        try {
            // The upload is turned into a file by Tool.convertFile and wrapped as a
            // FileSystemResource, so the multipart part carries the file content under the form
            // field "file".
            params.add("file", new FileSystemResource(Tool.convertFile(file)));
            // Only the original file name is logged here, because the map holds a resource rather
            // than readable parameters.
            log.debug("调用url={},params={}", uploadDataUri, file.getOriginalFilename());
            JSONObject response = restTemplate.postForObject(uploadDataUri, Tool.packHttpEntity(params, MediaType.MULTIPART_FORM_DATA), JSONObject.class);
            log.info("调用url={},response={}", uploadDataUri, response);
            return new OpRes<>(response.getString("message"), response.getJSONObject("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", uploadDataUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 上传文件入库
     */
    public OpRes<JSONObject> uploadDataImport(String datasetJsonString) {
        JSONObject params = new JSONObject();
        try {
            params.put("datasetJsonString", datasetJsonString);
            log.debug("调用url={},params={}", uploadDataImportUri, params.toJSONString());
            JSONObject response = restTemplate.postForObject(uploadDataImportUri, Tool.packHttpEntity(params, null), JSONObject.class);
            log.info("调用url={},response={}", uploadDataImportUri, response);
            return new OpRes<>(response.getString("message"), response.getJSONObject("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", uploadDataImportUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 对比库中相同的图层
     */
    public OpRes<List<String>> compareDsSimilar(Set<String> datasetList) {
        JSONObject params = new JSONObject();
        try {
            // The ids go out as one comma-joined string, in the set's iteration order, so
            // {"a","b"} may arrive as "a,b" or "b,a", and an empty set sends "".
            params.put("datasetIds",String.join(",",datasetList));
            log.debug("调用url={},params={}",compareDsSimilarUri, params.toJSONString());
            JSONObject response = restTemplate.postForObject(compareDsSimilarUri, Tool.packHttpEntity(params, null), JSONObject.class);
            log.info("调用url={},response={}",compareDsSimilarUri, response);
            // A null or empty "data" array yields an empty list rather than null, so callers can
            // iterate a successful result directly; only the failure path returns null data.
            List<String> data = ObjectUtil.isEmpty(response.getJSONArray("data"))? new ArrayList<>():Tool.toJavaList(response.getJSONArray("data"),String.class);
            return new OpRes<>(response.getString("message"), data, "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", compareDsSimilarUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

    /**
     * 执行sql
     */
    public OpRes<JSONObject> executeSql(String dsKey, String sql) {
        JSONObject params = new JSONObject();
        try {
            // Both values are sent unchanged; choosing the target store by dsKey and running the
            // statement are left to the remote service.
            params.put("sql", sql);
            params.put("dsKey", dsKey);
            log.debug("调用url={}, params={}", executeSqlUri, params.toJSONString());
            JSONObject response = restTemplate.postForObject(executeSqlUri, Tool.packHttpEntity(params, null), JSONObject.class);
            log.info("调用url={},response={}", executeSqlUri, response);
            return new OpRes<>(response.getString("message"), response.getJSONObject("data"), "ok".equals(response.getString("status")));
        } catch (Exception e) {
            log.error("调用url={},params={}异常，异常原因是", executeSqlUri, params, e);
            return new OpRes<>(e.getMessage(), null, false);
        }
    }

}
