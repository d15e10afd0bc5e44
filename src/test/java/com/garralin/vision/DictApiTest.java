/*
 * Tests the dictionary API end to end. It creates, lists, renames and deletes dictionary types;
 * creates, pages, patches and deletes entries; and fetches entries grouped by several type codes.
 * Every code starts with accesstest_, and clean() deletes those rows before and after each test,
 * so tests don't see each other's data or touch other rows. Both the JSON results and the error
 * message text are asserted.
 */
package com.garralin.vision;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * 数据字典：字典类型（自身code为空的一行）与其下的字典项
 */
class DictApiTest extends ApiTestSupport {

    private static final String DICTS = "/api/dicts/v1/";

    @BeforeEach
    @AfterEach
    void clean() {
        // PostgreSQL folds unquoted names to lower case, so the mixed-case typeCode column must be
        // quoted.
        jdbcTemplate.update("DELETE FROM dicts WHERE \"typeCode\" LIKE 'accesstest_%'");
    }

    private String type(String code, String name) {
        JSONObject body = new JSONObject();
        body.put("typeCode", code);
        body.put("typeName", name);
        // Returns the raw body so that error text, such as the duplicate-type message, can be
        // checked.
        return call(HttpMethod.POST, DICTS + "types", body).getBody();
    }

    private JSONObject dict(String typeCode, String code, String name) {
        JSONObject body = new JSONObject();
        body.put("typeCode", typeCode);
        body.put("code", code);
        body.put("name", name);
        // Every entry gets the tag "t", which dicts() checks is still there after a patch.
        body.put("tags", new String[]{"t"});
        return JSON.parseObject(call(HttpMethod.POST, DICTS, body).getBody());
    }

    private JSONArray ourTypes() {
        JSONArray types = JSON.parseArray(call(HttpMethod.GET, DICTS + "types", null).getBody());
        // Other types in the shared database are removed by prefix, leaving this test's types in
        // listing order.
        types.removeIf(t -> !((JSONObject) t).getString("typeCode").startsWith("accesstest_"));
        return types;
    }

    @Test
    void dictTypes() {
        type("accesstest_color", "颜色");
        type("accesstest_shape", "形状");
        dict("accesstest_color", "red", "红");
        dict("accesstest_color", "blue", "蓝");
        // Creating the same type code again is rejected, and the next assertion shows the first
        // name was kept.
        assertThat(type("accesstest_color", "重复")).contains("字典类型重复");
        // containsExactly also checks order, so the listing must return types in creation order.
        assertThat(ourTypes()).extracting(t -> ((JSONObject) t).getString("typeName")).containsExactly("颜色", "形状");

        JSONObject patch = new JSONObject();
        patch.put("typeCode", "accesstest_color");
        patch.put("typeName", "色彩");
        call(HttpMethod.PATCH, DICTS + "types/accesstest_color", patch);
        assertThat(ourTypes()).extracting(t -> ((JSONObject) t).getString("typeName")).containsExactly("色彩", "形状");
        // 类型编码取自路径
        call(HttpMethod.PATCH, DICTS + "types/accesstest_shape", JSONObject.parseObject("{\"typeName\":\"图形\"}"));
        assertThat(ourTypes()).extracting(t -> ((JSONObject) t).getString("typeName")).containsExactly("色彩", "图形");
        // Patching an unknown type code returns the not-found message.
        patch.put("typeCode", "accesstest_none");
        assertThat(call(HttpMethod.PATCH, DICTS + "types/accesstest_none", patch).getBody()).contains("数据未找到");

        // 删除类型连同其字典项
        call(HttpMethod.DELETE, DICTS + "types/accesstest_color", null);
        // Only the shape type remains, and the entry query for color returns an empty array, so
        // deleting a type removed its entries too.
        assertThat(ourTypes()).hasSize(1);
        assertThat(call(HttpMethod.GET, DICTS + "?typeCode=accesstest_color", null).getBody()).isEqualTo("[]");
    }

    @Test
    void dicts() {
        type("accesstest_color", "颜色");
        JSONObject red = dict("accesstest_color", "red", "红");
        dict("accesstest_color", "green", "绿");
        dict("accesstest_color", "blue", "蓝");
        // Creating an entry under a missing type returns an object with a message instead of the
        // entry.
        assertThat(dict("accesstest_none", "x", "x").getString("message")).isEqualTo("数据未找到");

        JSONArray list = JSON.parseArray(call(HttpMethod.GET, DICTS + "?typeCode=accesstest_color", null).getBody());
        assertThat(list).extracting(d -> ((JSONObject) d).getString("code")).containsExactly("red", "green", "blue");
        // Page 2 with page size 2, out of 3 entries, holds only the third entry, while total still
        // counts all 3.
        JSONObject page = JSON.parseObject(call(HttpMethod.GET, DICTS + "?typeCode=accesstest_color&pageNum=2&pageSize=2", null).getBody());
        assertThat(page.getIntValue("total")).isEqualTo(3);
        assertThat(page.getJSONArray("list")).hasSize(1);

        String url = DICTS + red.getString("dictId");
        JSONObject patch = new JSONObject();
        patch.put("typeCode", "accesstest_color");
        patch.put("name", "大红");
        // The patch sends only the name and type code; the GET that follows shows code and tags
        // unchanged, so fields left out are kept.
        call(HttpMethod.PATCH, url, patch);
        JSONObject got = JSON.parseObject(call(HttpMethod.GET, url, null).getBody());
        assertThat(got.getString("name")).isEqualTo("大红");
        assertThat(got.getString("code")).isEqualTo("red");
        assertThat(got.getJSONArray("tags")).containsExactly("t");

        // The first delete succeeds; a second delete of the same id reports a delete failure.
        assertThat(call(HttpMethod.DELETE, url, null).getBody()).contains("\"ok\"");
        assertThat(call(HttpMethod.DELETE, url, null).getBody()).contains("删除失败");
    }

    @Test
    void dictsByTypeCodes() {
        type("accesstest_color", "颜色");
        type("accesstest_shape", "形状");
        dict("accesstest_color", "red", "红");
        dict("accesstest_color", "blue", "蓝");
        dict("accesstest_shape", "circle", "圆");
        // typeCodes is a comma-separated list; the response is an object keyed by each code, with
        // its entries in creation order.
        JSONObject res = JSON.parseObject(call(HttpMethod.GET, DICTS + "type?typeCodes=accesstest_color,accesstest_shape", null).getBody());
        assertThat(res.getJSONArray("accesstest_color")).extracting(d -> ((JSONObject) d).getString("code")).containsExactly("red", "blue");
        assertThat(res.getJSONArray("accesstest_shape")).extracting(d -> ((JSONObject) d).getString("code")).containsExactly("circle");
        // Omitting typeCodes returns the empty-parameter message.
        assertThat(call(HttpMethod.GET, DICTS + "type", null).getBody()).contains("参数不能为空");
    }
}
