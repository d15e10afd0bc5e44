/*
 * Exercises the tileset API with MBTiles files written on the fly through the SQLite JDBC driver;
 * each holds a metadata table and exactly one tile. Tests upload vector and raster sets, list and
 * page them, read TileJSON and follow its tiles template to the stored bytes. They also replace,
 * patch, render HTML, delete, check that reads leave no open file handle and check refusals.
 * mbtiles and the two tile arrays are package-visible so MongoFileStorageTest reuses them.
 */
package com.garralin.vision.tileset;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.ApiTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;

/**
 * 瓦片集：上传矢量/栅格mbtiles、列表、元数据、TileJSON、按TileJSON地址取瓦片、替换、更新、删除
 */
class TilesetApiTest extends ApiTestSupport {

    static final String OWNER = "tilesets_test";
    static final String API = "/api/tilesets/v1/" + OWNER;
    /**
     * Tile payloads are compared byte for byte with what the server returns.
     */
    static final byte[] VECTOR_TILE = {0x1a, 0x02, 0x00, (byte) 0xff, 0x7f};
    static final byte[] RASTER_TILE = {(byte) 0x89, 'P', 'N', 'G', 0x00, 0x01};

    @BeforeEach
    void clean() {
        // Only database rows are removed; tileset ids come from each upload's response.
        jdbcTemplate.update("DELETE FROM tilesets WHERE owner = ?", OWNER);
    }

    /** 用sqlite写一个mbtiles：metadata表和一张瓦片(z, x, y) */
    static File mbtiles(String format, String json, int z, int x, int y, byte[] tile) throws Exception {
        // createTempFile reserves a unique name; deleting the empty file lets SQLite create a new
        // database at that path.
        Path path = Files.createTempFile("tileset", ".mbtiles");
        Files.delete(path);
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + path);
             Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE metadata (name text, value text)");
            st.execute("CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)");
            // format decides the type the server reports, pbf for vector and png for raster; the
            // json entry is added only when given, as the vector test does for vector_layers and
            // tilestats.
            st.execute("INSERT INTO metadata VALUES ('name', 't'), ('format', '" + format + "'), "
                    + "('bounds', '100,20,120,40'), ('center', '110,30,3')"
                    + (json == null ? "" : ", ('json', '" + json + "')"));
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO tiles VALUES (?, ?, ?, ?)")) {
                // The tile is stored under these z, x and y values, and the tests request it with
                // the same numbers through TileJSON.
                ps.setInt(1, z);
                ps.setInt(2, x);
                ps.setInt(3, y);
                ps.setBytes(4, tile);
                ps.execute();
            }
        }
        // The file is removed when the JVM exits, after the upload has used it.
        path.toFile().deleteOnExit();
        return path.toFile();
    }

    byte[] tile(JSONObject tileJson, int z, int x, int y) {
        // Fills the TileJSON tiles template; for z=2, x=3, y=1 a template ending /{z}/{x}/{y}.pbf
        // becomes one ending /2/3/1.pbf.
        String url = tileJson.getString("tiles").replace("{z}", "" + z).replace("{x}", "" + x).replace("{y}", "" + y);
        return rest.exchange(url, HttpMethod.GET, json(null, token()), byte[].class).getBody();
    }

    @Test
    void uploadsListsAndServesTilesThroughTileJson() throws Exception {
        String json = "{\"vector_layers\":[{\"id\":\"roads\"}],\"tilestats\":{\"layerCount\":1}}";
        // Vector set with its one tile at 2/3/1 and metadata json; the raster set uses 3/6/3 and
        // has no json entry.
        JSONObject vector = JSON.parseObject(upload(HttpMethod.POST, API, mbtiles("pbf", json, 2, 3, 1, VECTOR_TILE)).getBody());
        JSONObject raster = JSON.parseObject(upload(HttpMethod.POST, API, mbtiles("png", null, 3, 6, 3, RASTER_TILE)).getBody());
        assertThat(vector.getString("type")).isEqualTo("vector");
        assertThat(raster.getString("type")).isEqualTo("raster");

        JSONArray list = JSON.parseArray(call(HttpMethod.GET, API, null).getBody());
        // The raster set, uploaded second, is listed first.
        assertThat(list).extracting(o -> ((JSONObject) o).getString("type")).containsExactly("raster", "vector");
        JSONObject page = JSON.parseObject(call(HttpMethod.GET, API + "?pageNum=1&pageSize=1", null).getBody());
        assertThat(page.getLongValue("total")).isEqualTo(2);
        assertThat(JSON.parseObject(call(HttpMethod.GET, API + "/" + vector.getString("tilesetId"), null).getBody())
                .getString("type")).isEqualTo("vector");

        JSONObject vectorJson = JSON.parseObject(call(HttpMethod.GET, API + "/" + vector.getString("tilesetId") + "/tilejson", null).getBody());
        assertThat(vectorJson.getString("format")).isEqualTo("pbf");
        assertThat(vectorJson.getString("scheme")).isEqualTo("xyz");
        assertThat(vectorJson.getJSONArray("vector_layers").getJSONObject(0).getString("id")).isEqualTo("roads");
        assertThat(vectorJson.getJSONObject("tilestats").getIntValue("layerCount")).isEqualTo(1);
        assertThat(vectorJson.getString("tiles")).endsWith("/{z}/{x}/{y}.pbf");
        assertThat(tile(vectorJson, 2, 3, 1)).isEqualTo(VECTOR_TILE);

        // 栅格mbtiles的元数据没有json项
        JSONObject rasterJson = JSON.parseObject(call(HttpMethod.GET, API + "/" + raster.getString("tilesetId") + "/tilejson", null).getBody());
        assertThat(tile(rasterJson, 3, 6, 3)).isEqualTo(RASTER_TILE);
    }

    @Test
    void readsCloseTheTilesetFile() throws Exception {
        String id = JSON.parseObject(upload(HttpMethod.POST, API, mbtiles("pbf", null, 0, 0, 0, VECTOR_TILE)).getBody()).getString("tilesetId");
        JSONObject tileJson = JSON.parseObject(call(HttpMethod.GET, API + "/" + id + "/tilejson", null).getBody());
        // Three reads of the same tile, after which no descriptor of this process may point at the
        // tileset file.
        for (int i = 0; i < 3; i++) {
            assertThat(tile(tileJson, 0, 0, 0)).isEqualTo(VECTOR_TILE);
        }
        // 本进程打开的文件中没有该瓦片集文件
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            // Reads /proc/self/fd, which exists on Linux; each descriptor's link target is read,
            // and unreadable links map to an empty string that never matches the id.
            assertThat(fds.map(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString();
                } catch (Exception e) {
                    return "";
                }
            })).noneMatch(target -> target.contains(id));
        }
    }

    @Test
    void replacesPatchesAndDeletes() throws Exception {
        String id = JSON.parseObject(upload(HttpMethod.POST, API, mbtiles("pbf", null, 0, 0, 0, VECTOR_TILE)).getBody()).getString("tilesetId");
        String url = API + "/" + id;
        // PUT with a png mbtiles changes the reported type to raster under the same id.
        assertThat(JSON.parseObject(upload(HttpMethod.PUT, url, mbtiles("png", null, 0, 0, 0, RASTER_TILE)).getBody())
                .getString("type")).isEqualTo("raster");
        call(HttpMethod.PATCH, url, JSON.parseObject("{\"name\":\"路网\",\"metadata\":{\"a\":1}}"));
        JSONObject got = JSON.parseObject(call(HttpMethod.GET, url, null).getBody());
        assertThat(got.getString("name")).isEqualTo("路网");
        assertThat(got.getString("type")).isEqualTo("raster");
        assertThat(got.getJSONObject("metadata").getIntValue("a")).isEqualTo(1);
        // The HTML view shows the patched name and the type.
        assertThat(call(HttpMethod.GET, url + "/html", null).getBody()).contains("<h1>路网</h1>", "<td>raster</td>");

        // The first delete succeeds; a second delete of the same id returns the delete-failed
        // message.
        assertThat(call(HttpMethod.DELETE, url, null).getStatusCodeValue()).isEqualTo(200);
        assertThat(call(HttpMethod.GET, url, null).getBody()).doesNotContain(id);
        assertThat(call(HttpMethod.DELETE, url, null).getBody()).contains("删除失败");
    }

    @Test
    void refusesEmptyUploadAndWrongFormat() {
        // The cast picks the upload overload that takes a Resource; a null file gets the
        // empty-parameter message.
        assertThat(upload(HttpMethod.POST, API, (Resource) null).getBody()).contains("参数不能为空");
        // A .txt upload is refused with the format message even on PUT to an id that does not
        // exist.
        assertThat(upload(HttpMethod.PUT, API + "/any", named("tileset.txt", new byte[]{'x'})).getBody()).contains("资源文件格式有误");
    }
}
