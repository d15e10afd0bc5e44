/*
 * Exercises the sprite API: sprite records are created, patched, replaced, listed and deleted, and
 * SVG icons are uploaded, read, replaced, copied between owners and removed. The built sheet is
 * fetched as a JSON index, an SVG and a PNG at 1x and 2x. The layout test replays a row-packing
 * rule with width 400 over the returned index and checks every x and y the server chose. Both
 * owners are cleaned before each test because the copy test writes icons from one owner into the
 * other's sprite.
 */
package com.garralin.vision.sprite;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.ApiTestSupport;
import com.garralin.vision.config.AtlasVisionConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * 符号库：元数据增删改查，图标上传、读取、复制、删除，内置构建器生成雪碧图（json/png/svg）
 */
class SpriteApiTest extends ApiTestSupport {
    /**
     * Owner of the sprites most tests build; OTHER only receives copied icons.
     */
    private static final String OWNER = "sprites_test";
    private static final String OTHER = "sprites_test2";
    /** 名称, 宽, 高, 路径 */
    private static final String[][] ICONS = {
            {"star", "200", "100", "M100 5 L122 70 L60 30 L140 30 L78 70 Z"},
            {"house", "150", "60", "M10 30 L75 2 L140 30 Z"},
            {"box", "80", "80", "M10 10 H70 V70 H10 Z"}};

    @Resource
    private AtlasVisionConfig visionConfig;

    @BeforeEach
    void clean() {
        // Both owners' rows and directories are removed so copies from an earlier run cannot
        // appear in either sprite.
        jdbcTemplate.update("DELETE FROM sprites WHERE owner IN (?, ?)", OWNER, OTHER);
        FileUtil.del(visionConfig.getDataDir() + "/" + OWNER);
        FileUtil.del(visionConfig.getDataDir() + "/" + OTHER);
    }

    private String base(String owner) {
        return "/api/sprites/v1/" + owner;
    }

    private void create(String owner, String spriteId) {
        // The body carries only a spriteId; spriteMetadata shows this also creates the sprite's
        // directory under the owner's data dir.
        call(HttpMethod.POST, base(owner), JSON.parseObject("{\"spriteId\":\"" + spriteId + "\"}"));
    }

    private ResponseEntity<String> uploadIcon(HttpMethod method, String url, String[] icon) {
        // Builds a minimal SVG whose width and height come from the icon row, so the sheet index
        // should report those sizes; the name plus .svg becomes the icon's key in the index.
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + icon[1] + "\" height=\"" + icon[2]
                + "\"><path d=\"" + icon[3] + "\"/></svg>";
        return upload(method, url, named(icon[0] + ".svg", svg.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void spriteMetadata() {
        create(OWNER, "meta");
        // Creating the record alone already makes the sprite's directory.
        assertThat(FileUtil.isDirectory(visionConfig.getDataDir() + "/" + OWNER + "/sprites/meta")).isTrue();
        call(HttpMethod.PATCH, base(OWNER) + "/meta", "{\"description\":\"说明\"}");
        assertThat(JSON.parseObject(call(HttpMethod.GET, base(OWNER) + "/meta", null).getBody())
                .getString("description")).isEqualTo("说明");
        // PUT replaces the whole record, so the description set by PATCH is gone afterwards
        // because the body has only a name.
        call(HttpMethod.PUT, base(OWNER) + "/meta", JSON.parseObject("{\"name\":\"替换\"}"));
        // The owner holds exactly one sprite here, so element 0 is the one just replaced.
        JSONObject got = JSON.parseArray(call(HttpMethod.GET, base(OWNER), null).getBody()).getJSONObject(0);
        assertThat(got.getString("name")).isEqualTo("替换");
        assertThat(got.getString("description")).isNull();
        assertThat(JSON.parseObject(call(HttpMethod.GET, base(OWNER) + "?pageNum=1&pageSize=5", null).getBody())
                .getIntValue("total")).isEqualTo(1);
        call(HttpMethod.DELETE, base(OWNER) + "/meta", null);
        assertThat(JSON.parseArray(call(HttpMethod.GET, base(OWNER), null).getBody())).isEmpty();
    }

    @Test
    void sheetOfThreeIcons() throws Exception {
        create(OWNER, "s1");
        // Before any icon is uploaded the sheet cannot be built and the request returns the
        // no-svg-found message.
        assertThat(call(HttpMethod.GET, base(OWNER) + "/s1/sprite@1x.json", null).getBody()).contains("未找到svg文件");
        for (String[] icon : ICONS) {
            uploadIcon(HttpMethod.POST, base(OWNER) + "/s1/icons", icon);
        }
        assertThat(call(HttpMethod.GET, base(OWNER) + "/s1/icons/house", null).getBody()).contains(ICONS[1][3]);

        JSONObject index = JSON.parseObject(call(HttpMethod.GET, base(OWNER) + "/s1/sprite@1x.json", null).getBody());
        assertThat(index.keySet()).containsExactlyInAnyOrder("star", "house", "box");
        // 按行排布，宽400：放不下时换行，行高取该行最高的图标
        List<String> order = new ArrayList<>(index.keySet());
        // Sorting by y and then x puts the icons in placement order, so the loop below can replay
        // the packing.
        order.sort(Comparator.comparing((String k) -> index.getJSONObject(k).getIntValue("y"))
                .thenComparing(k -> index.getJSONObject(k).getIntValue("x")));
        int x = 0, y = 0, rowHeight = 0;
        for (String name : order) {
            JSONObject item = index.getJSONObject(name);
            int w = item.getIntValue("width"), h = item.getIntValue("height");
            // If the icons are placed in upload order: star 200 wide sits at (0,0) and house 150
            // wide at (200,0) since 350 fits in 400. Box would reach 430, so it wraps to (0,100),
            // and the sheet height is 100 + 80 = 180.
            if (x + w > 400) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            assertThat(new int[]{item.getIntValue("x"), item.getIntValue("y")}).containsExactly(x, y);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The sheet height is the top of the last row plus its tallest icon.
        int height = y + rowHeight;
        JSONObject star2 = JSON.parseObject(call(HttpMethod.GET, base(OWNER) + "/s1/sprite@2x.json", null).getBody())
                .getJSONObject("star");
        // At 2x every size and offset doubles, so star's width of 200 becomes 400.
        assertThat(star2.getIntValue("width")).isEqualTo(400);
        assertThat(star2.getIntValue("x")).isEqualTo(index.getJSONObject("star").getIntValue("x") * 2);
        assertThat(star2.getIntValue("pixelRatio")).isEqualTo(2);

        String svg = call(HttpMethod.GET, base(OWNER) + "/s1/sprite@1x.svg", null).getBody();
        // The SVG sheet keeps the 1x size: width 400 and the height derived above.
        assertThat(svg).startsWith("<svg").contains("width=\"400\" height=\"" + height + "\"");
        for (String[] icon : ICONS) {
            JSONObject item = index.getJSONObject(icon[0]);
            // Each icon is placed by a translate to its index position and keeps its own path data
            // unchanged.
            assertThat(svg).contains("translate(" + item.getIntValue("x") + "," + item.getIntValue("y") + ")",
                    "d=\"" + icon[3] + "\"");
        }

        // Fetched as raw bytes so the content type can be checked and the image decoded.
        ResponseEntity<byte[]> png = rest.exchange(base(OWNER) + "/s1/sprite@2x.png", HttpMethod.GET,
                json(null, token()), byte[].class);
        assertThat(png.getHeaders().getContentType()).isEqualTo(MediaType.IMAGE_PNG);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.getBody()));
        // At 2x the PNG is 800 wide and twice the derived height.
        assertThat(new int[]{image.getWidth(), image.getHeight()}).containsExactly(800, height * 2);
    }

    @Test
    void refusesIconThatIsNotSvgOrCannotBeStored() {
        create(OWNER, "s1");
        byte[] text = "notes".getBytes(StandardCharsets.UTF_8);
        // A .txt file is refused on both create and replace, and the check that follows shows
        // nothing was written to the sprite's directory.
        assertThat(upload(HttpMethod.POST, base(OWNER) + "/s1/icons", named("notes.txt", text)).getBody()).contains("资源文件格式有误");
        assertThat(upload(HttpMethod.PUT, base(OWNER) + "/s1/icons/notes", named("notes.txt", text)).getBody()).contains("资源文件格式有误");
        assertThat(FileUtil.ls(visionConfig.getDataDir() + "/" + OWNER + "/sprites/s1")).isEmpty();
        // The SVG extension is accepted in upper case, and so is a bare svg element that has no
        // width or height.
        assertThat(upload(HttpMethod.POST, base(OWNER) + "/s1/icons", named("upper.SVG", "<svg/>".getBytes(StandardCharsets.UTF_8))).getBody()).contains("ok");
        // 文件写不进去（同名的非空目录占着）时报错
        FileUtil.mkdir(visionConfig.getDataDir() + "/" + OWNER + "/sprites/s1/star.svg/taken");
        assertThat(uploadIcon(HttpMethod.POST, base(OWNER) + "/s1/icons", ICONS[0]).getBody()).doesNotContain("ok");
    }

    @Test
    void copyReplaceAndDeleteIcons() {
        create(OWNER, "s1");
        create(OTHER, "s2");
        for (String[] icon : ICONS) {
            uploadIcon(HttpMethod.POST, base(OWNER) + "/s1/icons", icon);
        }
        // Copying needs both srcOwner and srcSpriteId; with the sprite id missing the
        // empty-parameter message comes back.
        assertThat(call(HttpMethod.PATCH, base(OTHER) + "/s2/icons", "{\"srcOwner\":\"" + OWNER + "\"}").getBody())
                .contains("参数不能为空");
        // PATCH on s2's icons copies every icon of OWNER's s1 into OTHER's s2, and all three then
        // appear in s2's index.
        call(HttpMethod.PATCH, base(OTHER) + "/s2/icons", "{\"srcOwner\":\"" + OWNER + "\",\"srcSpriteId\":\"s1\"}");
        assertThat(JSON.parseObject(call(HttpMethod.GET, base(OTHER) + "/s2/sprite@1x.json", null).getBody()).keySet())
                .containsExactlyInAnyOrder("star", "house", "box");

        // Replacing box with house's SVG keeps the key box but takes house's width of 150.
        uploadIcon(HttpMethod.PUT, base(OWNER) + "/s1/icons/box", ICONS[1]);
        assertThat(JSON.parseObject(call(HttpMethod.GET, base(OWNER) + "/s1/sprite@1x.json", null).getBody())
                .getJSONObject("box").getIntValue("width")).isEqualTo(150);
        call(HttpMethod.DELETE, base(OWNER) + "/s1/icons/house", null);
        assertThat(JSON.parseObject(call(HttpMethod.GET, base(OWNER) + "/s1/sprite@1x.json", null).getBody()).keySet())
                .containsExactlyInAnyOrder("star", "box");
    }
}
