/*
 * Exercises the table API on PostGIS. Before all tests, pgsql2shp turns two SQL queries into
 * shapefiles, two points and one polygon with a hole; these are zipped and uploaded for owner
 * tables_t. The upload responses are kept in points and polygons and read by every test. The tests
 * cover listing, paging, columns, data as JSON, GeoJSON and one vector tile, quoted names,
 * registration without a file, replacement and deletion. One instance per class lets the
 * @BeforeAll and @AfterAll methods be non-static and share these fields. clean runs both first and
 * last, dropping the owner's rows and schema around the run.
 */
package com.garralin.vision.table;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.ApiTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 数据表接口：运行时用pgsql2shp生成点、带洞面的shapefile并压缩上传，读回字段和三种格式的数据
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TableApiTest extends ApiTestSupport {

    /**
     * The last path segment, tables_t, is the owner; it is also the schema that holds the imported
     * data tables.
     */
    private static final String API = "/api/tables/v1/tables_t";

    /**
     * Host, port and database default to local values unless the environment sets them; user and
     * password come from the application's datasource. All five are passed to pgsql2shp.
     */
    @Value("${ATLAS_DB_HOST:127.0.0.1}")
    private String dbHost;
    @Value("${ATLAS_DB_PORT:5432}")
    private String dbPort;
    @Value("${ATLAS_DB_NAME:atlas_vision}")
    private String dbName;
    @Value("${spring.datasource.username}")
    private String dbUser;
    @Value("${spring.datasource.password}")
    private String dbPassword;

    /**
     * Responses of the two uploads made before all tests; each holds at least tableId, name and
     * type.
     */
    private JSONObject points;
    private JSONObject polygons;

    @BeforeAll
    void importShapefiles() throws Exception {
        // Rows and the schema left by an earlier run are dropped before importing.
        clean();
        // Two point rows, the first with a non-ASCII name, so later tests can check that text
        // survives import, filtering and tile encoding.
        points = JSON.parseObject(upload(HttpMethod.POST, API, shapeZip("pts", "SELECT 1 AS id, '北京'::varchar(20) AS name, "
                + "ST_SetSRID(ST_MakePoint(116.4, 39.9), 4326) AS geom UNION ALL SELECT 2, 'Paris', ST_SetSRID(ST_MakePoint(2.35, 48.85), 4326)")).getBody());
        // One polygon with a 10 by 10 outer ring and a 2 by 2 hole; the server records it as
        // multipolygon.
        polygons = JSON.parseObject(upload(HttpMethod.POST, API, shapeZip("polys", "SELECT 7 AS id, 'ring'::varchar(20) AS name, "
                + "ST_GeomFromText('POLYGON((0 0,10 0,10 10,0 10,0 0),(2 2,2 4,4 4,4 2,2 2))', 4326) AS geom")).getBody());
    }

    @AfterAll
    void clean() {
        jdbcTemplate.update("DELETE FROM tables WHERE owner = 'tables_t'");
        // CASCADE drops the schema together with every data table the imports created in it.
        jdbcTemplate.execute("DROP SCHEMA IF EXISTS tables_t CASCADE");
    }

    @Test
    void createImportsShapefileAndRecordsGeometryType() {
        assertThat(points.getString("type")).isEqualTo("point");
        assertThat(polygons.getString("type")).isEqualTo("multipolygon");
        // count reads the imported table directly from the database, bypassing the API.
        assertThat(count(points.getString("tableId"))).isEqualTo(2);
    }

    @Test
    void listsPagesAndGets() {
        // contains rather than an exact match, because other tests add tables under the same
        // owner.
        assertThat(JSON.parseArray(call(HttpMethod.GET, API, null).getBody()).toJavaList(Map.class)).extracting(t -> t.get("tableId"))
                .contains(points.getString("tableId"), polygons.getString("tableId"));
        JSONObject page = JSON.parseObject(call(HttpMethod.GET, API + "?pageNum=1&pageSize=1", null).getBody());
        // At least 2 for the same reason, while the page itself must hold only one entry.
        assertThat(page.getIntValue("total")).isGreaterThanOrEqualTo(2);
        assertThat(page.getJSONArray("list")).hasSize(1);
        assertThat(JSON.parseObject(call(HttpMethod.GET, API + "/" + points.getString("tableId"), null).getBody())
                .getString("name")).isEqualTo("pts");
    }

    @Test
    void readsColumns() {
        JSONArray cols = JSON.parseArray(call(HttpMethod.GET, API + "/" + points.getString("tableId") + "/columns", null).getBody());
        assertThat(cols.toJavaList(Map.class)).extracting(c -> c.get("name") + ":" + c.get("geometry"))
                .containsExactly("gid:null", "ID:null", "NAME:null", "geom:point");
    }

    @Test
    void readsDataAsJsonWithFilterAndLimit() {
        // With the filter on ID, offset 1 and limit 1 select the second of the two rows, which is
        // Paris.
        JSONArray rows = JSON.parseArray(data(points, "json&filter=\"ID\">0&limit=1&offset=1"));
        assertThat(rows).hasSize(1);
        assertThat(rows.getJSONObject(0).getString("NAME")).isEqualTo("Paris");
        // The geometry is nested in each row as a GeoJSON object.
        assertThat(rows.getJSONObject(0).getJSONObject("geom").getString("coordinates")).isEqualTo("[2.35,48.85]");
        JSONObject polygon = JSON.parseArray(data(polygons, "json")).getJSONObject(0).getJSONObject("geom");
        assertThat(polygon.getString("type")).isEqualTo("MultiPolygon");
        // The first polygon of the multipolygon has two rings: the outer ring and the hole.
        assertThat(polygon.getJSONArray("coordinates").getJSONArray(0)).hasSize(2);
    }

    @Test
    void readsDataAsGeoJson() {
        JSONObject fc = JSON.parseObject(data(polygons, "geojson"));
        assertThat(fc.getString("type")).isEqualTo("FeatureCollection");
        JSONObject feature = fc.getJSONArray("features").getJSONObject(0);
        assertThat(feature.getJSONObject("properties").getString("NAME")).isEqualTo("ring");
        // The hole comes back in the reverse order of the WKT input (2 2,2 4,4 4,4 2), so ring
        // orientation changes on the way through.
        assertThat(feature.getJSONObject("geometry").getJSONArray("coordinates").getJSONArray(0).getJSONArray(1).toJSONString())
                .isEqualTo("[[2,2],[4,2],[4,4],[2,4],[2,2]]");
    }

    @Test
    void readsDataAsOneVectorTile() {
        ResponseEntity<byte[]> res = rest.exchange(API + "/" + points.getString("tableId") + "/data?format=pbf", HttpMethod.GET,
                json(null, token()), byte[].class);
        assertThat(res.getHeaders().getContentType().toString()).isEqualTo("application/x-protobuf");
        // ISO-8859-1 maps each byte to one char, so byte sequences in the tile can be searched
        // with String.contains.
        String tile = new String(res.getBody(), StandardCharsets.ISO_8859_1);
        // The table id must appear in the tile, presumably as the layer name, and the UTF-8 bytes
        // of the Chinese name as an attribute value.
        assertThat(tile).contains(points.getString("tableId"), new String("北京".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
        // MoveTo(3372, 1552)：116.4,39.9 在0级瓦片（范围4096）中的位置，zigzag varint 编码
        assertThat(tile).contains(new String(new byte[]{9, (byte) 0xD8, 0x34, (byte) 0xA0, 0x18}, StandardCharsets.ISO_8859_1));
    }

    @Test
    void namesWithQuoteImportAndTile() throws Exception {
        // 压缩包中的shp文件名、数据表标识带单引号
        JSONObject ohare = JSON.parseObject(upload(HttpMethod.POST, API, shapeZip("o'hare", "SELECT 1 AS id, "
                + "ST_SetSRID(ST_MakePoint(1, 2), 4326) AS geom")).getBody());
        // The table name is taken from the shp file name, quote included.
        assertThat(ohare.getString("name")).isEqualTo("o'hare");
        assertThat(count(ohare.getString("tableId"))).isEqualTo(1);
        // Registers the id o'hare without a file, then creates its data table by hand, so the tile
        // request reads real rows through a quoted identifier.
        call(HttpMethod.POST, API, Map.of("tableId", "o'hare", "name", "o'hare"));
        jdbcTemplate.execute("CREATE TABLE tables_t.\"o'hare\" AS SELECT 1 AS id, ST_SetSRID(ST_MakePoint(1, 2), 4326) AS geom");
        // The quote is placed in the URL path as it is.
        ResponseEntity<byte[]> tile = rest.exchange(API + "/o'hare/data?format=pbf", HttpMethod.GET, json(null, token()), byte[].class);
        assertThat(new String(tile.getBody(), StandardCharsets.ISO_8859_1)).contains("o'hare");
    }

    @Test
    void registersJsonBodyAsGivenAndPatches() {
        // The nested source map is stored as given and read back unchanged.
        call(HttpMethod.POST, API, Map.of("tableId", "reg", "name", "外部", "source", Map.of("dbType", "dm")));
        call(HttpMethod.PATCH, API + "/reg", Map.of("description", "说明"));
        JSONObject row = JSON.parseObject(call(HttpMethod.GET, API + "/reg", null).getBody());
        assertThat(row.getString("name")).isEqualTo("外部");
        assertThat(row.getString("description")).isEqualTo("说明");
        assertThat(row.getJSONObject("source").getString("dbType")).isEqualTo("dm");
    }

    @Test
    void replacesWithShapefileAndDeleteDropsDataTable() throws Exception {
        call(HttpMethod.POST, API, Map.of("tableId", "rep", "name", "空"));
        // A shapefile sent with PUT to the registered row imports into table rep and sets the
        // row's geometry type.
        JSONObject row = JSON.parseObject(upload(HttpMethod.PUT, API + "/rep", shapeZip("rep", "SELECT 1 AS id, ST_SetSRID(ST_MakePoint(1, 2), 4326) AS geom")).getBody());
        assertThat(row.getString("type")).isEqualTo("point");
        assertThat(count("rep")).isEqualTo(1);
        call(HttpMethod.DELETE, API + "/rep", null);
        // to_regclass returns null once the data table has been dropped by the delete.
        assertThat(jdbcTemplate.queryForObject("SELECT to_regclass('tables_t.rep') IS NULL", Boolean.class)).isTrue();
    }

    @Test
    void rejectsOtherExtensionEmptyRequestAndUnknownFormat() {
        // One file of each kind of bad request: a wrong extension, an empty body and an unknown
        // data format.
        assertThat(upload(HttpMethod.POST, API, named("table.txt", new byte[]{'x'})).getBody()).contains("资源文件格式有误");
        assertThat(call(HttpMethod.POST, API, null).getBody()).contains("参数不能为空");
        assertThat(data(points, "xml")).contains("资源文件格式有误");
    }

    private String data(JSONObject table, String format) {
        // Returns the raw body, whether data or an error message.
        return rest.exchange(API + "/" + table.getString("tableId") + "/data?format=" + format, HttpMethod.GET,
                json(null, token()), String.class).getBody();
    }

    private Integer count(String tableId) {
        // The identifier is double-quoted so names such as o'hare and upper-case ids resolve.
        return jdbcTemplate.queryForObject("SELECT count(*) FROM tables_t.\"" + tableId + "\"", Integer.class);
    }

    /** 用pgsql2shp把查询结果写成shapefile，再压缩成zip */
    private File shapeZip(String name, String sql) throws Exception {
        // A per-name directory under the system temp dir, so each shapefile's files are zipped on
        // their own.
        File dir = FileUtil.mkdir(FileUtil.file(FileUtil.getTmpDir(), "tables_t", name));
        // -f sets the output file base inside dir; inheritIO sends pgsql2shp's output to the test
        // log.
        Process p = new ProcessBuilder("pgsql2shp", "-f", new File(dir, name).getPath(), "-h", dbHost, "-p", dbPort,
                "-u", dbUser, "-P", dbPassword, dbName, sql).inheritIO().start();
        // A non-zero exit code fails the setup or test that asked for the shapefile.
        assertThat(p.waitFor()).isZero();
        // Hutool writes the zip next to the directory, which is why the directory can be deleted
        // before the zip is returned.
        File zip = ZipUtil.zip(dir.getPath());
        FileUtil.del(dir);
        return zip;
    }
}
