/*
 * With save-local set to false, checks that tileset and sprite uploads are stored in MongoDB. An
 * in-memory server is started when the class loads, and its address is registered before the
 * Spring context starts. The tileset test uploads one mbtiles, checks the stored FileInfo, deletes
 * the local copy and fetches a tile. It then replaces the file and checks there is still one
 * record and one GridFS file per record. The sprite test checks that two icons in one sprite give
 * two records. mbtiles files and tile bytes come from TilesetApiTest.
 */
package com.garralin.vision.tileset;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.digest.MD5;

import com.alibaba.fastjson.JSON;
import com.garralin.vision.ApiTestSupport;
import com.garralin.vision.mongo.entity.FileInfo;
import com.garralin.vision.mongo.service.FileService;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.HttpMethod;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.TestPropertySource;

/**
 * save-local=false：上传的瓦片集文件存入MongoDB（测试内启动的内存mongo-java-server），
 * 每个busId/owner/type一条FileInfo，字节在GridFS中，再次上传替换旧文件；本地工作副本缺失时从GridFS读回
 */
@TestPropertySource(properties = "atlas.vision.save-local=false")
class MongoFileStorageTest extends ApiTestSupport {

    static final String OWNER = "tilesets_mongo_test";
    /**
     * Started in static init so the server exists before the property source below is read; bind
     * picks the port read in mongo.
     */
    static final MongoServer SERVER = new MongoServer(new MemoryBackend());
    static final InetSocketAddress ADDRESS = SERVER.bind();

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // DynamicPropertySource is read before the application context is built, so the app's
        // Mongo client connects to this in-memory server.
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + ADDRESS.getPort() + "/atlas_vision");
    }

    @Resource
    private FileService fileService;

    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * Compares the stored record with the file on disk: size in bytes, hex MD5 of the content and
     * the content itself; orElseThrow fails when no record exists for this id, owner and type
     * vector.
     */
    void assertStored(String id, File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        FileInfo info = fileService.getFileInfo(id, OWNER, "vector").orElseThrow();
        assertThat(info.getBusId()).isEqualTo(id);
        assertThat(info.getOwner()).isEqualTo(OWNER);
        assertThat(info.getSize()).isEqualTo(bytes.length);
        assertThat(info.getMd5()).isEqualTo(MD5.create().digestHex(bytes));
        assertThat(info.getContent()).isEqualTo(bytes);
    }

    @Test
    void uploadStoresOneFileInfoPerTilesetAndReplacesIt() throws Exception {
        // Only this owner's tileset rows are removed; the Mongo server is fresh for each test run
        // because it lives in memory.
        jdbcTemplate.update("DELETE FROM tilesets WHERE owner = ?", OWNER);
        File first = TilesetApiTest.mbtiles("pbf", null, 0, 0, 0, TilesetApiTest.VECTOR_TILE);
        String id = JSON.parseObject(upload(HttpMethod.POST, "/api/tilesets/v1/" + OWNER, first).getBody()).getString("tilesetId");
        assertStored(id, first);
        assertThat(JSON.parseObject(call(HttpMethod.GET, "/api/tilesets/v1/" + OWNER + "/" + id, null).getBody()).getString("type")).isEqualTo("vector");
        // Removing the local data dir forces the tile read to take the bytes back from MongoDB.
        FileUtil.del("data/" + OWNER);
        assertThat(rest.exchange("/api/tilesets/v1/" + OWNER + "/" + id + "/0/0/0.pbf", HttpMethod.GET, json(null, token()), byte[].class)
                .getBody()).isEqualTo(TilesetApiTest.VECTOR_TILE);

        // The second file differs in format, tile position and bytes, so assertStored can only
        // pass if the stored content was replaced.
        File second = TilesetApiTest.mbtiles("png", null, 1, 1, 1, TilesetApiTest.RASTER_TILE);
        upload(HttpMethod.PUT, "/api/tilesets/v1/" + OWNER + "/" + id, second);
        assertStored(id, second);
        // Replacing keeps one FileInfo per busId instead of adding a second.
        assertThat(mongoTemplate.count(new Query(Criteria.where("busId").is(id)), FileInfo.class)).isEqualTo(1);
        // The GridFS file count equals the FileInfo count, so the replaced content's GridFS entry
        // does not remain.
        assertThat(mongoTemplate.getCollection("fs.files").countDocuments()).isEqualTo(mongoTemplate.count(new Query(), FileInfo.class));
    }

    @Test
    void iconsOfOneSpriteAreStoredApart() {
        jdbcTemplate.update("DELETE FROM sprites WHERE owner = ?", OWNER);
        call(HttpMethod.POST, "/api/sprites/v1/" + OWNER, JSON.parseObject("{\"spriteId\":\"s\"}"));
        byte[] svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\"><path d=\"M0 0 H10 V10 Z\"/></svg>"
                .getBytes(StandardCharsets.UTF_8);
        upload(HttpMethod.POST, "/api/sprites/v1/" + OWNER + "/s/icons", named("a.svg", svg));
        upload(HttpMethod.POST, "/api/sprites/v1/" + OWNER + "/s/icons", named("b.svg", svg));
        // Two icons of one sprite give two records of type sprite for this owner.
        assertThat(mongoTemplate.count(new Query(Criteria.where("owner").is(OWNER).and("type").is("sprite")), FileInfo.class)).isEqualTo(2);
        assertThat(JSON.parseObject(call(HttpMethod.GET, "/api/sprites/v1/" + OWNER + "/s/sprite@1x.json", null).getBody()).keySet())
                .containsExactlyInAnyOrder("a", "b");
    }
}
