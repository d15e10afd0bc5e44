/*
 * Exercises the font HTTP API: fonts for one owner are uploaded from system TrueType files, read
 * back, listed, paged, replaced, renamed and deleted, and the server's glyph PBF bundles are
 * requested. clean runs before each test and removes both the database rows and the owner's
 * directory under the data dir, so every test starts with no fonts. The glyph test parses the
 * returned protobuf with a small reader, get on top of varint. It checks each glyph's id and
 * advance against what AWT measures for the same font file.
 */
package com.garralin.vision.font;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.ApiTestSupport;
import com.garralin.vision.config.AtlasVisionConfig;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 字体：上传后读回族名和样式，替换、更新、删除，字形PBF（由 build-glyphs-self 生成，无文件的标识用 Open Sans Regular）
 */
class FontApiTest extends ApiTestSupport {
    /**
     * Owner segment used in every URL, as the owner column in the fonts table and as the directory
     * name under the data dir, so cleanup can target exactly this test's data.
     */
    private static final String OWNER = "fonts_test";
    /**
     * Fixed path to the system DejaVu fonts; these files must be installed where the tests run.
     */
    private static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    @Resource
    private AtlasVisionConfig visionConfig;

    @BeforeEach
    void clean() {
        // Rows and files are both removed, so a test sees neither listed fonts nor font files left
        // from an earlier run.
        jdbcTemplate.update("DELETE FROM fonts WHERE owner = ?", OWNER);
        FileUtil.del(visionConfig.getDataDir() + "/" + OWNER);
    }

    private ResponseEntity<String> upload(HttpMethod method, String url, String font, String name) {
        // The font bytes come from disk, but the upload name decides the extension the server sees
        // and, as the tests show, the font id: sans.ttf becomes fontId sans.
        return upload(method, url, named(name, FileUtil.readBytes(font)));
    }

    @Test
    void uploadReadBackReplacePatchDelete() {
        String base = "/api/fonts/v1/" + OWNER;
        JSONObject sans = JSON.parseObject(upload(HttpMethod.POST, base, DEJAVU + "DejaVuSans.ttf", "sans.ttf").getBody());
        // The family name is read from the font itself, not from the upload name sans.ttf.
        assertThat(sans.getString("familyName")).isEqualTo("DejaVu Sans");
        upload(HttpMethod.POST, base, DEJAVU + "DejaVuSerif.ttf", "serif.ttf");

        JSONObject serif = JSON.parseObject(call(HttpMethod.GET, base + "/serif", null).getBody());
        assertThat(serif.getString("familyName")).isEqualTo("DejaVu Serif");
        assertThat(serif.getString("styleName")).isEqualTo("Regular");
        // Without paging parameters the list is a bare array; with pageNum and pageSize it becomes
        // an object whose total still counts both fonts although the page holds one.
        assertThat(JSON.parseArray(call(HttpMethod.GET, base, null).getBody())).hasSize(2);
        assertThat(JSON.parseObject(call(HttpMethod.GET, base + "?pageNum=1&pageSize=1", null).getBody())
                .getIntValue("total")).isEqualTo(2);

        // PUT swaps the file behind id serif for the mono font; the id stays serif while the
        // family name read back follows the new file.
        upload(HttpMethod.PUT, base + "/serif", DEJAVU + "DejaVuSansMono.ttf", "mono.ttf");
        // PATCH changes only the display name, so familyName taken from the replaced file survives
        // it.
        call(HttpMethod.PATCH, base + "/serif", "{\"name\":\"等宽\"}");
        serif = JSON.parseObject(call(HttpMethod.GET, base + "/serif", null).getBody());
        assertThat(serif.getString("familyName")).isEqualTo("DejaVu Sans Mono");
        assertThat(serif.getString("name")).isEqualTo("等宽");

        call(HttpMethod.DELETE, base + "/serif", null);
        assertThat(JSON.parseArray(call(HttpMethod.GET, base, null).getBody()))
                .extracting(f -> ((JSONObject) f).getString("fontId")).containsExactly("sans");
    }

    @Test
    void refusesOtherExtensionMissingFileAndInvalidFont() {
        String base = "/api/fonts/v1/" + OWNER;
        // Valid TrueType bytes under a .otf name are refused with status 500, so the extension is
        // checked and not only the content.
        ResponseEntity<String> res = upload(HttpMethod.POST, base, DEJAVU + "DejaVuSans.ttf", "sans.otf");
        assertThat(res.getStatusCodeValue()).isEqualTo(500);
        assertThat(res.getBody()).contains("资源文件格式有误");
        // A JSON body with no file is refused with the empty-parameter message.
        assertThat(call(HttpMethod.POST, base, "{\"fontId\":\"sans\"}").getBody()).contains("参数不能为空");
        // 不是字体的.ttf：新建不留记录，替换时原字体文件和记录保留
        byte[] text = "not a font".getBytes(StandardCharsets.UTF_8);
        // Bytes that are not a font under a .ttf name are refused, and the following list shows no
        // row was created.
        assertThat(upload(HttpMethod.POST, base, named("bad.ttf", text)).getBody()).contains("资源文件格式有误");
        assertThat(JSON.parseArray(call(HttpMethod.GET, base, null).getBody())).isEmpty();
        upload(HttpMethod.POST, base, DEJAVU + "DejaVuSans.ttf", "sans.ttf");
        // A failed replacement must keep the stored sans.ttf byte for byte equal to
        // DejaVuSans.ttf, so the old file may not be overwritten before the new one is validated.
        assertThat(upload(HttpMethod.PUT, base + "/sans", named("bad.ttf", text)).getBody()).contains("资源文件格式有误");
        assertThat(FileUtil.readBytes(visionConfig.getDataDir() + "/" + OWNER + "/fonts/sans.ttf"))
                .isEqualTo(FileUtil.readBytes(DEJAVU + "DejaVuSans.ttf"));
    }

    @Test
    void glyphsOfEachFontAndFallback() throws Exception {
        String base = "/api/fonts/v1/" + OWNER;
        upload(HttpMethod.POST, base, DEJAVU + "DejaVuSans.ttf", "sans.ttf");
        upload(HttpMethod.POST, base, DEJAVU + "DejaVuSerif.ttf", "serif.ttf");
        // One request names three font ids separated by commas; none has no uploaded file. The
        // response is a JSON array of Base64 PBF strings, one per id, in request order.
        JSONArray pbfs = JSON.parseArray(call(HttpMethod.GET, base + "/sans,serif,none/0-255.pbf", null).getBody());
        assertThat(pbfs).hasSize(3);
        // names and files are paired by index with sans, serif and none; the none id is expected
        // to fall back to Open Sans Regular for both its name and its metrics.
        String[] names = {"DejaVu Sans Book", "DejaVu Serif Book", "Open Sans Regular"};
        String[] files = {DEJAVU + "DejaVuSans.ttf", DEJAVU + "DejaVuSerif.ttf",
                "/usr/share/fonts/truetype/open-sans/OpenSans-Regular.ttf"};
        // Identity transform with antialiasing and fractional metrics on; the advance measured
        // under these hints is rounded before comparison.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        for (int i = 0; i < 3; i++) {
            // glyphs{stacks=1} -> fontstack{name=1, range=2, glyphs=3} -> glyph{id=1, advance=7}
            List<Object> stacks = get(Base64.getDecoder().decode(pbfs.getString(i)), 1);
            assertThat(stacks).hasSize(1);
            byte[] stack = (byte[]) stacks.get(0);
            // The range field must echo the 0-255 range taken from the URL.
            assertThat(new String((byte[]) get(stack, 2).get(0), StandardCharsets.UTF_8)).isEqualTo("0-255");
            assertThat(new String((byte[]) get(stack, 1).get(0), StandardCharsets.UTF_8)).isEqualTo(names[i]);
            // Advances are measured at size 24, so the server's glyph metrics must match AWT at
            // that size after rounding.
            Font font = Font.createFont(Font.TRUETYPE_FONT, new File(files[i])).deriveFont(24f);
            List<Integer> ids = new ArrayList<>();
            for (Object glyph : get(stack, 3)) {
                // The glyph id is a Unicode code point read as a Long varint; Character.toChars
                // turns it back into the character to measure.
                int id = ((Long) get((byte[]) glyph, 1).get(0)).intValue();
                ids.add(id);
                long advance = Math.round(font.createGlyphVector(frc, new String(Character.toChars(id)))
                        .getGlyphMetrics(0).getAdvanceX());
                assertThat(get((byte[]) glyph, 7)).containsExactly(advance);
            }
            // 这三种字体在0-255内映射的码点都是 0x20-0x7E 和 0xA0-0xFF
            assertThat(ids).hasSize(191).startsWith(32, 33).contains(126, 160, 255).doesNotContain(127, 159);
        }
    }

    /** PBF消息中某字段的全部值（varint为Long，长度前缀为byte[]） */
    private static List<Object> get(byte[] msg, int field) {
        List<Object> res = new ArrayList<>();
        // The position sits in a one-element array so varint can advance it in place.
        int[] pos = {0};
        while (pos[0] < msg.length) {
            // The key holds the field number shifted left by 3, with the wire type in the low 3
            // bits; for example key 0x1A is field 3 with wire type 2.
            long key = varint(msg, pos);
            long v = varint(msg, pos);
            // For wire type 2, v is a byte length: those bytes are copied and the position moves
            // past them. For any other wire type v itself is kept as the value.
            Object value = (key & 7) == 2 ? Arrays.copyOfRange(msg, pos[0], pos[0] += (int) v) : (Object) v;
            // Fields other than the requested one are still read so the position moves past them;
            // repeated fields add one entry each.
            if (key >> 3 == field) {
                res.add(value);
            }
        }
        return res;
    }

    private static long varint(byte[] b, int[] pos) {
        long r = 0;
        // Little-endian base-128: each byte adds its low 7 bits at shift s, and a set high bit
        // means more bytes follow. For example 0xAC 0x02 gives 0x2C plus 2 shifted by 7, which is
        // 44 + 256 = 300.
        for (int s = 0; ; s += 7) {
            int c = b[pos[0]++] & 0xFF;
            r |= (long) (c & 0x7F) << s;
            if (c < 0x80) {
                return r;
            }
        }
    }
}
