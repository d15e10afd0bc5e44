/*
 * Runs one create-to-delete flow against three resources that behave alike: thematic maps, 3D maps
 * and base styles, each with its own table, id column and log description. Each run creates a
 * record and a .draft companion, then checks listing, paging, partial update, the HTML preview,
 * draft removal on replace and soft delete. It also searches the captured console output for the
 * operation log line. Rows are read through jdbcTemplate to tell physical deletion from soft
 * deletion.
 */
package com.garralin.vision.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.ApiTestSupport;

import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * 专题地图、三维地图、基础底图：增删改查、预览、PUT后清除临时数据、软删除、操作日志
 */
@ExtendWith(OutputCaptureExtension.class)
class MapEarthStyleTest extends ApiTestSupport {

    private static final String OWNER = "maps_t";

    @ParameterizedTest
    @CsvSource({"maps, mapId, 新建专题地图", "earths, mapId, 新建三维地图", "styles, styleId, 新建基础地图"})
    void crudFlowWithPreviewDraftClearingAndSoftDelete(String table, String key, String createDesc,
                                                      CapturedOutput output) {
        // Clears rows left by an earlier run, because nothing is removed after the test.
        jdbcTemplate.update("DELETE FROM " + table + " WHERE owner = ?", OWNER);
        String base = "/api/" + table + "/v1/" + OWNER;
        JSONObject data = JSON.parseObject("{\"name\":\"n1\",\"center\":[116.5,40],\"tags\":[\"x\"],\"layers\":[{\"id\":\"l1\"}]}");
        data.put(key, "t1");
        assertThat(JSON.parseObject(call(HttpMethod.POST, base, data).getBody()).getString(key)).isEqualTo("t1");
        // This second record has the id t1 plus .draft. It counts in the list and paging totals
        // below, and it is the row a later PUT on t1 must remove.
        call(HttpMethod.POST, base, JSON.parseObject("{\"" + key + "\":\"t1.draft\"}"));
        assertThat(output).contains("owner=" + OWNER + " ip=127.0.0.1 url=" + base
                + " event=在线制图 operation=地图 description=" + createDesc);

        assertThat(JSON.parseArray(call(HttpMethod.GET, base, null).getBody())).hasSize(2);
        JSONObject page = JSON.parseObject(call(HttpMethod.GET, base + "?pageNum=1&pageSize=1", null).getBody());
        assertThat(page.getIntValue("total")).isEqualTo(2);
        assertThat(page.getJSONArray("list")).hasSize(1);

        // 更新只写入给出的字段
        call(HttpMethod.PATCH, base + "/t1", "{\"description\":\"d1\"}");
        JSONObject got = JSON.parseObject(call(HttpMethod.GET, base + "/t1", null).getBody());
        assertThat(got.getString("name")).isEqualTo("n1");
        assertThat(got.getString("description")).isEqualTo("d1");
        // Center was sent as 116.5 and 40 and comes back as doubles, so 40 reads as 40.0.
        assertThat(got.getJSONArray("center").toJavaList(Double.class)).containsExactly(116.5, 40.0);
        assertThat(got.getJSONArray("tags")).containsExactly("x");
        assertThat(got.getJSONArray("layers").getJSONObject(0).getString("id")).isEqualTo("l1");

        ResponseEntity<String> html = call(HttpMethod.GET, base + "/t1/html", null);
        assertThat(html.getHeaders().getContentType().isCompatibleWith(MediaType.TEXT_HTML)).isTrue();
        assertThat(html.getBody()).contains("<h1>n1</h1>", "d1", "[116.5,40]", "[{\"id\":\"l1\"}]",
                "href=\"" + base + "/t1\"");

        // 替换后临时数据"t1.draft"被物理删除
        call(HttpMethod.PUT, base + "/t1", JSON.parseObject("{\"name\":\"n2\"}"));
        // The query has no deletedAt condition, so finding only t1 means the draft row is gone
        // from the table, not merely hidden.
        assertThat(jdbcTemplate.queryForList("SELECT \"" + key + "\" FROM " + table + " WHERE owner = ?", String.class, OWNER))
                .containsExactly("t1");
        assertThat(JSON.parseObject(call(HttpMethod.GET, base + "/t1", null).getBody()).getString("name")).isEqualTo("n2");

        // 软删除：行仍在，但不再被列出或获取
        assertThat(call(HttpMethod.DELETE, base + "/t1", null).getStatusCode()).isEqualTo(HttpStatus.OK);
        // Only one row is marked deleted: t1 itself, because the draft was already physically
        // removed.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM " + table + " WHERE owner = ? AND \"deletedAt\" IS NOT NULL",
                Integer.class, OWNER)).isEqualTo(1);
        assertThat(JSON.parseArray(call(HttpMethod.GET, base, null).getBody())).isEmpty();
        // A deleted record is read back as a JSON empty string. The preview below answers status
        // 500 with a not-found message instead.
        assertThat(call(HttpMethod.GET, base + "/t1", null).getBody()).isEqualTo("\"\"");

        ResponseEntity<String> unknown = call(HttpMethod.GET, base + "/t1/html", null);
        assertThat(unknown.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(JSON.parseObject(unknown.getBody()).getString("message")).isEqualTo("数据未找到");
    }
}
