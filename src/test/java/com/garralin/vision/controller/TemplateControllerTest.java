/*
 * Covers the template endpoints: create by POST or by PUT on a new id, list and paging, tags,
 * creation-date filter, partial update and delete. It also exports a template and imports it under
 * a second owner. Rows for both owners are cleared before each test, and the import check compares
 * the two stored templates field by field.
 */
package com.garralin.vision.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.ApiTestSupport;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 模板接口：增删改查、标签、创建日期过滤、导出与导入
 */
class TemplateControllerTest extends ApiTestSupport {

    private static final String URL = "/api/tpls/v1/tpls_test";

    @BeforeEach
    void clean() {
        jdbcTemplate.update("DELETE FROM templates WHERE owner IN ('tpls_test', 'tpls_test2')");
    }

    @Test
    void crudTagsAndDateFilter() {
        call(HttpMethod.POST, URL, JSON.parse("{templateId:'t1',name:'one',tags:['a','b'],center:[120.5,30],carto:{k:1}}"));
        // PUT on an id that does not exist yet creates it.
        call(HttpMethod.PUT, URL + "/t2", JSON.parse("{name:'two',tags:['b','c']}"));
        // Backdating makes t1 the older row. With one row per page it lands on page 2, and a
        // filter on that single day finds only t1.
        jdbcTemplate.update("UPDATE templates SET \"createdAt\" = '2024-01-10 15:00' WHERE owner = 'tpls_test' AND \"templateId\" = 't1'");
        assertThat(JSON.parseArray(call(HttpMethod.GET, URL, null).getBody())).hasSize(2);
        assertThat(JSON.parseObject(call(HttpMethod.GET, URL + "?pageNum=2&pageSize=1", null).getBody())
                .getJSONArray("list").getJSONObject(0).getString("templateId")).isEqualTo("t1");
        assertThat(call(HttpMethod.GET, URL + "?startTime=2024-01-10&endTime=2024-01-10", null).getBody())
                .contains("\"t1\"").doesNotContain("\"t2\"");
        assertThat(JSON.parseArray(call(HttpMethod.GET, URL + "/tags", null).getBody(), String.class))
                .containsExactlyInAnyOrder("a", "b", "c");

        call(HttpMethod.PATCH, URL + "/t1", "{\"description\":\"改\"}");
        // Single templates are read through the info path.
        JSONObject tpl = JSON.parseObject(call(HttpMethod.GET, URL + "/t1/info", null).getBody());
        assertThat(tpl.getString("name")).isEqualTo("one");
        assertThat(tpl.getString("description")).isEqualTo("改");
        assertThat(tpl.getObject("center", Double[].class)).containsExactly(120.5, 30.0);

        assertThat(call(HttpMethod.DELETE, URL + "/t2", null).getStatusCodeValue()).isEqualTo(200);
        // A second delete of the same id reports failure.
        assertThat(call(HttpMethod.DELETE, URL + "/t2", null).getBody()).contains("删除失败");
    }

    @Test
    void exportedTemplateImportsUnderAnotherOwner() {
        call(HttpMethod.POST, URL, JSON.parse("{templateId:'t1',name:'模板 一',tags:['a'],templateSvg:'<svg/>',"
                + "center:[120.5,30],zoom:5,carto:{s:[1,2]},layers:[{id:'l'}],basemap:{id:'b'},adminregion:{c:'33'}}"));
        call(HttpMethod.PATCH, URL + "/t1", "{\"description\":\"d\"}");
        ResponseEntity<String> export = call(HttpMethod.GET, URL + "/t1/export", null);
        // The download is an attachment, and its file name is checked in percent-encoded form with
        // a .json suffix.
        assertThat(export.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION))
                .contains("attachment", "%E6%A8%A1%E6%9D%BF%20%E4%B8%80.json");

        // The exported body is uploaded unchanged to the tpls_test2 import path.
        assertThat(upload(export.getBody()).getStatusCodeValue()).isEqualTo(200);
        JSONObject src = JSON.parseObject(call(HttpMethod.GET, URL + "/t1/info", null).getBody());
        JSONObject imp = JSON.parseObject(call(HttpMethod.GET, "/api/tpls/v1/tpls_test2/t1/info", null).getBody());
        assertThat(imp.getString("owner")).isEqualTo("tpls_test2");
        // Owner and the two timestamps are left out of the comparison. Every other field,
        // templateId included, must match the source.
        for (String key : new String[]{"owner", "createdAt", "updatedAt"}) {
            src.remove(key);
            imp.remove(key);
        }
        assertThat(imp).isEqualTo(src);

        // Text that is not JSON, and JSON without template fields, are both refused with the
        // import failure message.
        assertThat(upload("hello").getBody()).contains("模板导入失败");
        assertThat(upload("{\"a\":1}").getBody()).contains("模板导入失败");
    }

    private ResponseEntity<String> upload(String content) {
        // Sends the content as a file part named tpl.json through the support class's named and
        // upload helpers, always to the tpls_test2 owner.
        return upload(HttpMethod.POST, "/api/tpls/v1/tpls_test2/import", named("tpl.json", content.getBytes(StandardCharsets.UTF_8)));
    }
}
