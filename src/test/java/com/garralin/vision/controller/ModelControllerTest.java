/*
 * Tests the statistics model service: saving models per owner, and running a model's chain of
 * operators over registered database tables, either from a stored model or straight from a request
 * body. Two small tables are built once per class in the jobmodels_t schema and registered under
 * the same owner, and every expected result below is worked out from their five cities and four
 * shops. Query parameters on a run can override model parameters, or filter, pick columns and page
 * the output.
 */
package com.garralin.vision.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.ApiTestSupport;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.http.HttpMethod;

/**
 * 统计分析模型：增删改查，以及两张自建并注册的数据表上执行模型（保存的模型与请求体中的模型）
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ModelControllerTest extends ApiTestSupport {

    /**
     * Also the schema name of the test tables. A model saved to be run by GET uses this owner with
     * _run appended, so it stays out of the exact list assertions made for this owner.
     */
    private static final String OWNER = "jobmodels_t";
    private static final String URL = "/api/models/v1";

    /** 过滤(pop > {minPop}) -> 排序(pop降序) -> 子集(跳过1条取3条) */
    private static final String CHAIN = """
            {"modelId":"chain","name":"链","parameters":[{"id":"minPop","value":90}],
             "tables":[{"id":"c","type":"input","value":"jobmodels_t.jmt_city"},{"id":"f"},{"id":"s"},{"id":"out"}],
             "operators":[
              {"id":"op1","type":"filter","inputs":["c"],"output":"f","parameters":[{"id":"condition","value":"pop > {minPop}"}]},
              {"id":"op2","type":"sort","inputs":["f"],"output":"s","parameters":[{"id":"orders","value":[{"expression":"pop","order":"DESC","nulls":"LAST"}]}]},
              {"id":"op3","type":"subset","inputs":["s"],"output":"out","parameters":[{"id":"limit","value":3},{"id":"offset","value":1}]}
             ],"output":"out"}""";

    /** 两表左连接并选取字段 */
    private static final String JOIN = """
            {"modelId":"join","parameters":[{"id":"unused","value":1}],
             "tables":[{"id":"c","type":"input","value":"jobmodels_t.jmt_city"},{"id":"p","type":"input","value":"jobmodels_t.jmt_shop"},{"id":"out"}],
             "operators":[{"id":"op1","type":"columns","inputs":["c","p"],"output":"out","parameters":[
              {"id":"joinType","value":"LEFT JOIN"},{"id":"joinCondition","value":"c.id = p.cid"},
              {"id":"columns","value":[{"expression":"c.name","alias":"city"},{"expression":"p.shop"}]}]}],
             "output":"out"}""";

    /**
     * With the PER_CLASS lifecycle this setup can be an instance method using the injected
     * jdbcTemplate, and it runs once for all tests. Model and registry rows from earlier runs are
     * cleared before the two tables are registered and created.
     */
    @BeforeAll
    void registerTables() {
        jdbcTemplate.update("DELETE FROM models WHERE owner IN (?, ?)", OWNER, OWNER + "_run");
        jdbcTemplate.update("DELETE FROM tables WHERE owner = ?", OWNER);
        jdbcTemplate.update("INSERT INTO tables (\"tableId\", owner, name, \"createdAt\") VALUES "
                + "('jmt_city', ?, '城市', now()), ('jmt_shop', ?, '商店', now())", OWNER, OWNER);
        // Each city's geom is a point at (id, pop) in SRID 4326, so city B sits at (2, 500). Shop
        // s4 points at city 9, which does not exist, so it drops out of joins.
        jdbcTemplate.execute("CREATE TABLE jobmodels_t.jmt_city AS SELECT *, ST_SetSRID(ST_MakePoint(id, pop), 4326) AS geom "
                + "FROM (VALUES (1,'A',100),(2,'B',500),(3,'C',300),(4,'D',50),(5,'E',800)) v(id, name, pop);"
                + "CREATE TABLE jobmodels_t.jmt_shop (sid int, cid int, shop text);"
                + "INSERT INTO jobmodels_t.jmt_shop VALUES (1,2,'s1'),(2,2,'s2'),(3,5,'s3'),(4,9,'s4')");
    }

    private String body(HttpMethod method, String url, Object body) {
        // Strings are parsed into a JSON object so the same helper takes model text, and null
        // sends no body. Only the response body is returned.
        return call(method, url, body == null ? null : JSON.parseObject(body.toString())).getBody();
    }

    private List<String> names(String json, String key) {
        // Reads one field from every element of a JSON array, in order. A missing or null value
        // becomes the text null.
        return JSON.parseArray(json).stream().map(o -> String.valueOf(((JSONObject) o).get(key))).collect(Collectors.toList());
    }

    @Test
    void createListGetPatchReplaceDelete() {
        // JOIN carries an unused parameter because a model with an empty parameters list is
        // refused, as the last check in rejectsBadModels shows.
        assertThat(JSON.parseObject(body(HttpMethod.POST, URL + "/" + OWNER, JOIN)).getString("modelId")).isEqualTo("join");
        body(HttpMethod.POST, URL + "/" + OWNER, CHAIN);
        assertThat(names(body(HttpMethod.GET, URL + "/" + OWNER, null), "modelId")).containsExactly("chain", "join");
        JSONObject page = JSON.parseObject(body(HttpMethod.GET, URL + "/" + OWNER + "?pageNum=1&pageSize=1", null));
        assertThat(page.getIntValue("total")).isEqualTo(2);
        assertThat(page.getJSONArray("list")).hasSize(1);

        // PATCH changes only name and parameters. The three operators stay, and the stored minPop
        // is now 400.
        body(HttpMethod.PATCH, URL + "/" + OWNER + "/chain", "{\"name\":\"链2\",\"parameters\":[{\"id\":\"minPop\",\"value\":400}]}");
        JSONObject got = JSON.parseObject(body(HttpMethod.GET, URL + "/" + OWNER + "/chain", null));
        assertThat(got.getString("name")).isEqualTo("链2");
        assertThat(got.getJSONArray("operators")).hasSize(3);
        // With minPop 400 the filter keeps B (500) and E (800), sorted E, B, and skipping one
        // leaves B. A minPop of 200 in the query overrides the stored value: B, C and E pass, they
        // sort to E, B, C, and the subset gives B, C.
        assertThat(names(body(HttpMethod.GET, URL + "/" + OWNER + "/chain/data", null), "name")).containsExactly("B");
        assertThat(names(body(HttpMethod.GET, URL + "/" + OWNER + "/chain/data?minPop=200", null), "name")).containsExactly("B", "C");

        // CHAIN holds "value":90 only once, so this replaces the whole model with minPop 200. That
        // gives B, C with no query parameter.
        body(HttpMethod.PUT, URL + "/" + OWNER + "/chain", CHAIN.replace("\"value\":90", "\"value\":200"));
        assertThat(names(body(HttpMethod.GET, URL + "/" + OWNER + "/chain/data", null), "name")).containsExactly("B", "C");

        assertThat(body(HttpMethod.DELETE, URL + "/" + OWNER + "/chain", null)).contains("ok");
        // A deleted model reads back as a JSON empty string.
        assertThat(body(HttpMethod.GET, URL + "/" + OWNER + "/chain", null)).isEqualTo("\"\"");
        assertThat(names(body(HttpMethod.GET, URL + "/" + OWNER, null), "modelId")).containsExactly("join");
    }

    @Test
    void runsChainAndJoinThroughBothEndpoints() {
        // Posting to the bare path runs the body without saving it. The populations are A 100, B
        // 500, C 300, D 50 and E 800. The filter above 90 drops D, sorting descending gives E, B,
        // C, A, and skipping one then taking three gives B, C, A.
        String chain = body(HttpMethod.POST, URL, CHAIN);
        assertThat(names(chain, "name")).containsExactly("B", "C", "A");
        JSONObject geom = JSON.parseArray(chain).getJSONObject(0).getJSONObject("geom");
        assertThat(geom.getString("type")).isEqualTo("Point");
        // Geometry comes back as GeoJSON, and B's point is (id 2, pop 500).
        assertThat(geom.getObject("coordinates", double[].class)).containsExactly(2, 500);
        // minPop 350 leaves E and B, and the offset of one leaves B.
        assertThat(names(body(HttpMethod.POST, URL + "?minPop=350", CHAIN), "name")).containsExactly("B");
        // These columns, limit and offset trim the model's output B, C, A to its second row, C.
        assertThat(names(body(HttpMethod.POST, URL + "?columns=name&limit=1&offset=1", CHAIN), "name")).containsExactly("C");
        // The filter and columns apply to the join result: only cities with a shop remain, which
        // is B twice and E once.
        String joined = body(HttpMethod.POST, URL + "?filter=shop IS NOT NULL&columns=city,shop", JOIN);
        assertThat(JSON.parseArray(joined).stream().map(o -> ((JSONObject) o).getString("city") + ((JSONObject) o).getString("shop")))
                .containsExactlyInAnyOrder("Bs1", "Bs2", "Es3");

        // The left join keeps cities without shops, so B appears once per shop and A, C, D and E
        // once each.
        body(HttpMethod.POST, URL + "/" + OWNER + "_run", JOIN);
        assertThat(names(body(HttpMethod.GET, URL + "/" + OWNER + "_run/join/data", null), "city"))
                .containsExactlyInAnyOrder("A", "B", "B", "C", "D", "E");
    }

    @Test
    void operatorsRunInDependencyOrder() {
        // out依赖f与g，g依赖f：f须先于g生成
        String model = """
                {"parameters":[{"id":"minPop","value":90}],
                 "tables":[{"id":"c","type":"input","value":"jobmodels_t.jmt_city"},{"id":"f"},{"id":"g"},{"id":"out"}],
                 "operators":[
                  {"id":"op1","type":"filter","inputs":["c"],"output":"f","parameters":[{"id":"condition","value":"pop > {minPop}"}]},
                  {"id":"op2","type":"columns","inputs":["f"],"output":"g","parameters":[{"id":"columns","value":[{"expression":"max(pop)","alias":"mx"}]}]},
                  {"id":"op3","type":"columns","inputs":["f","g"],"output":"out","parameters":[{"id":"joinType","value":"JOIN"},
                   {"id":"joinCondition","value":"f.pop = g.mx"},{"id":"columns","value":[{"expression":"f.name"}]}]}
                 ],"output":"out"}""";
        // f keeps A, B, C and E, g holds their maximum pop of 800, and joining f on pop equal to
        // that maximum leaves only E.
        assertThat(names(body(HttpMethod.POST, URL, model), "name")).containsExactly("E");
    }

    @Test
    void bindsParameterValuesAndRunsOperatorWithoutParameters() {
        // 参数值作为绑定参数：带单引号的值照常比较，字符串常量中的变量同样
        for (String condition : new String[]{"name <> '{skip}'", "name NOT LIKE '%{skip}%'"}) {
            // Swaps the numeric condition for a text one, and the minPop parameter for skip = B.
            // Filtering out B leaves A, C, D, E, sorted E, C, A, D, so the subset gives C, A, D.
            String quoted = CHAIN.replace("pop > {minPop}", condition).replace("{\"id\":\"minPop\",\"value\":90}", "{\"id\":\"skip\",\"value\":\"B\"}");
            assertThat(names(body(HttpMethod.POST, URL, quoted), "name")).containsExactly("C", "A", "D");
            // A value holding a single quote still compares as plain text. No name matches
            // O'Brien, so all five pass and the subset gives B, C, A.
            assertThat(names(body(HttpMethod.POST, URL + "?skip=O'Brien", quoted), "name")).containsExactly("B", "C", "A");
        }
        // The distinct operator has no parameters list of its own, while the model still carries a
        // placeholder parameter.
        String distinct = """
                {"parameters":[{"id":"unused","value":1}],
                 "tables":[{"id":"p","type":"input","value":"jobmodels_t.jmt_shop"},{"id":"out"}],
                 "operators":[{"id":"op1","type":"distinct","inputs":["p"],"output":"out"}],"output":"out"}""";
        // The four shop rows all differ, so distinct keeps every one of them.
        assertThat(names(body(HttpMethod.POST, URL, distinct), "shop")).containsExactlyInAnyOrder("s1", "s2", "s3", "s4");
    }

    @Test
    void rejectsBadModels() {
        // Each case changes the valid chain in one place: an empty parameter value, an unknown
        // operator type, no top-level output, and an empty parameters list.
        assertThat(body(HttpMethod.POST, URL, CHAIN.replace("\"value\":90", "\"value\":\"\""))).contains("缺少模型执行所需的参数");
        assertThat(body(HttpMethod.POST, URL, CHAIN.replace("\"sort\"", "\"pivot\""))).contains("出现无法识别的算子类型");
        // Only the top-level output is followed directly by a closing brace, so the operators' own
        // output fields stay in place.
        assertThat(body(HttpMethod.POST, URL, CHAIN.replace(",\"output\":\"out\"}", "}"))).contains("需要指定输出表");
        assertThat(body(HttpMethod.POST, URL, CHAIN.replace("[{\"id\":\"minPop\",\"value\":90}]", "[]"))).contains("参数不能为空");
    }
}
