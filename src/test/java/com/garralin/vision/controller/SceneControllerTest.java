/*
 * Exercises the scene endpoints for one owner: create, list, paging, tags, replace and partial
 * update, the HTML preview, soft delete, creation-date filtering and the heat counter. Scenes are
 * created from relaxed JSON text, which JSON.parse accepts with unquoted keys and single quotes.
 * Rows are read or backdated through jdbcTemplate where the API shows nothing. Every test starts
 * with no rows for the scenes_test owner.
 */
package com.garralin.vision.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.ApiTestSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 可视化场景接口：增删改查、标签、预览、创建日期过滤、热度
 */
class SceneControllerTest extends ApiTestSupport {

    private static final String URL = "/api/scenes/v1/scenes_test";

    @BeforeEach
    void clean() {
        jdbcTemplate.update("DELETE FROM scenes WHERE owner = 'scenes_test'");
    }

    private String create(String body) {
        // Returns the id from the response, which matters when the body has no sceneId and the
        // server picks one.
        return JSON.parseObject(call(HttpMethod.POST, URL, JSON.parse(body)).getBody()).getString("sceneId");
    }

    private int heat(String sceneId) {
        // Reads heat straight from the table, so checking it does not itself go through the GET
        // endpoint that raises heat.
        return jdbcTemplate.queryForObject("SELECT heat FROM scenes WHERE owner = 'scenes_test' AND \"sceneId\" = ?",
                Integer.class, sceneId);
    }

    @Test
    void crudTagsAndPreview() {
        create("{sceneId:'s1',name:'一号<场景>',tags:['a','b'],carto:{zoom:3,layers:[{id:'l1',visible:true}]}}");
        create("{name:'two',tags:['b','c']}");
        create("{sceneId:'s1.draft',name:'草稿'}");
        // The draft counts as a separate scene in the list and in paging.
        assertThat(JSON.parseArray(call(HttpMethod.GET, URL, null).getBody())).hasSize(3);
        JSONObject page = JSON.parseObject(call(HttpMethod.GET, URL + "?pageNum=1&pageSize=2", null).getBody());
        assertThat(page.getIntValue("total")).isEqualTo(3);
        assertThat(page.getJSONArray("list")).hasSize(2);
        // Tags are merged across scenes with duplicates removed: a, b and b, c give a, b, c.
        assertThat(JSON.parseArray(call(HttpMethod.GET, URL + "/tags", null).getBody(), String.class))
                .containsExactlyInAnyOrder("a", "b", "c");

        // 替换后草稿被清除；局部更新只改给出的字段
        call(HttpMethod.PUT, URL + "/s1", JSON.parse("{name:'换',tags:['z'],carto:{zoom:4}}"));
        // Counting without a deletedAt condition shows the draft row is removed outright, not
        // soft-deleted.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM scenes WHERE owner = 'scenes_test' AND \"sceneId\" = 's1.draft'",
                Integer.class)).isZero();
        call(HttpMethod.PATCH, URL + "/s1", "{\"description\":\"改\"}");
        JSONObject scene = JSON.parseObject(call(HttpMethod.GET, URL + "/s1", null).getBody());
        assertThat(scene.getString("name")).isEqualTo("换");
        assertThat(scene.getString("description")).isEqualTo("改");
        // zoom is still 4 from the PUT, so the PATCH kept carto as well as name.
        assertThat(scene.getJSONObject("carto").getIntValue("zoom")).isEqualTo(4);

        ResponseEntity<String> html = call(HttpMethod.GET, URL + "/s1/html", null);
        assertThat(html.getHeaders().getContentType().toString()).startsWith("text/html");
        // The preview shows the name as a heading, the carto settings, and a link to the scene's
        // JSON path.
        assertThat(html.getBody()).contains("<h1>换</h1>", "zoom: 4", "/api/scenes/v1/scenes_test/s1");
        assertThat(call(HttpMethod.GET, URL + "/nope/html", null).getBody()).contains("数据未找到");

        // 软删除：不再列出，行仍在
        assertThat(call(HttpMethod.DELETE, URL + "/s1", null).getStatusCodeValue()).isEqualTo(200);
        assertThat(call(HttpMethod.GET, URL + "/s1", null).getBody()).isEqualTo("\"\"");
        // Only the deleted scene had tag z, so tags ignore soft-deleted rows.
        assertThat(call(HttpMethod.GET, URL + "/tags", null).getBody()).doesNotContain("z");
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM scenes WHERE owner = 'scenes_test' AND \"deletedAt\" IS NOT NULL",
                Integer.class)).isEqualTo(1);
    }

    @Test
    void filtersOnCreatedAtWithInclusiveDays() {
        create("{sceneId:'jan'}");
        create("{sceneId:'mar'}");
        // Moves both rows to mid-afternoon on two chosen days, so the filters below test whole-day
        // bounds.
        jdbcTemplate.update("UPDATE scenes SET \"createdAt\" = '2024-01-10 15:00' WHERE owner = 'scenes_test' AND \"sceneId\" = 'jan'");
        jdbcTemplate.update("UPDATE scenes SET \"createdAt\" = '2024-03-10 15:00' WHERE owner = 'scenes_test' AND \"sceneId\" = 'mar'");
        assertThat(ids("?startTime=2024-02-01")).containsExactly("mar");
        // An end day equal to the row's own day still includes it at 15:00, so the end bound
        // covers the whole day.
        assertThat(ids("?endTime=2024-01-10")).containsExactly("jan");
        assertThat(ids("?startTime=2024-01-10&endTime=2024-03-10")).containsExactly("mar", "jan");
        // A window from the day after jan to the day before mar finds neither row.
        assertThat(ids("?startTime=2024-01-11&endTime=2024-03-09")).isEmpty();
    }

    private JSONArray ids(String query) {
        JSONArray res = new JSONArray();
        // Keeps only sceneId from each listed row, in the order the API returns them.
        JSON.parseArray(call(HttpMethod.GET, URL + query, null).getBody()).forEach(s -> res.add(((JSONObject) s).get("sceneId")));
        return res;
    }

    @Test
    void heatRisesOnEachCallNamingTheSceneOrItsDraft() {
        create("{sceneId:'h1'}");
        int before = heat("h1");
        call(HttpMethod.GET, URL + "/h1", null);
        call(HttpMethod.GET, URL + "/h1", null);
        assertThat(heat("h1")).isEqualTo(before + 2);
        // The third GET answers before + 2, so the returned heat is the value before that call's
        // own increment.
        assertThat(JSON.parseObject(call(HttpMethod.GET, URL + "/h1", null).getBody()).getIntValue("heat")).isEqualTo(before + 2);

        // 只有草稿时，草稿的热度增加
        create("{sceneId:'h2.draft'}");
        int draft = heat("h2.draft");
        // No h2 exists, only h2.draft, and the GET on h2 raises the draft's heat instead.
        call(HttpMethod.GET, URL + "/h2", null);
        assertThat(heat("h2.draft")).isEqualTo(draft + 1);
    }
}
