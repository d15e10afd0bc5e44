/* Stand-in for fontnik's glyph builder (/usr/local/lib/node_modules/fontnik/bin/build-glyphs-self), not fontnik:
 * its native build cannot be had here. scripts/glyphs.sh installs a wrapper at that path that runs this class. */
package com.garralin.vision.stub;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 用法：build-glyphs-self 字体文件 输出目录 起始码点 终止码点，写出 输出目录/起始-终止.pbf。
 * 内容为 Mapbox glyphs PBF：一个 fontstack（名称为字体族名+样式名，range 为“起始-终止”），
 * 区间内字体 cmap 映射到的每个码点一个 glyph：id 为码点，宽高、left、top（字形顶端减去上行高度）、advance
 * 取自 24 像素大小、不做 hinting 的字体轮廓（与 fontnik 相同；advance 四舍五入）；不生成 SDF 位图（bitmap 为空）。
 */
public final class BuildGlyphsSelf {
    private static final float SIZE = 24f;

    private BuildGlyphsSelf() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("用法: build-glyphs-self <font> <outDir> <start> <end>");
            System.exit(2);
        }
        File fontFile = new File(args[0]);
        int start = Integer.parseInt(args[2]);
        int end = Integer.parseInt(args[3]);
        byte[] data = Files.readAllBytes(fontFile.toPath());
        Font font = Font.createFont(Font.TRUETYPE_FONT, fontFile).deriveFont(SIZE);
        String family = nameOf(data, 16, 1, font.getFamily());
        String style = nameOf(data, 17, 2, "Regular");
        FontRenderContext frc = new FontRenderContext(null, true, true);
        int ascender = Math.round(font.getLineMetrics("A", frc).getAscent());

        ByteArrayOutputStream stack = new ByteArrayOutputStream();
        writeString(stack, 1, family + " " + style);
        writeString(stack, 2, start + "-" + end);
        for (int cp = start; cp <= end; cp++) {
            if (!font.canDisplay(cp)) {
                continue;
            }
            GlyphVector gv = font.createGlyphVector(frc, new String(Character.toChars(cp)));
            if (gv.getGlyphCode(0) >= 0xFFFE) {
                // Java 对 \t \n \r 等给出不可见字形，字体 cmap 中并没有
                continue;
            }
            GlyphMetrics gm = gv.getGlyphMetrics(0);
            Rectangle2D b = gm.getBounds2D();
            int left = 0;
            int top = 0;
            int width = 0;
            int height = 0;
            if (!b.isEmpty()) {
                left = (int) Math.floor(b.getMinX());
                int right = (int) Math.ceil(b.getMaxX());
                int yMax = (int) Math.ceil(-b.getMinY());
                int yMin = (int) Math.floor(-b.getMaxY());
                width = right - left;
                height = yMax - yMin;
                top = yMax;
            }
            ByteArrayOutputStream glyph = new ByteArrayOutputStream();
            // Field 2 (bitmap) is never written, so readers get an empty bitmap. fontnik fills
            // that field with the glyph's signed distance field.
            writeVarintField(glyph, 1, cp);
            writeVarintField(glyph, 3, width);
            writeVarintField(glyph, 4, height);
            writeVarintField(glyph, 5, zigzag(left));
            writeVarintField(glyph, 6, zigzag(top - ascender));
            writeVarintField(glyph, 7, Math.round(gm.getAdvanceX()));
            writeBytes(stack, 3, glyph.toByteArray());
        }
        ByteArrayOutputStream glyphs = new ByteArrayOutputStream();
        writeBytes(glyphs, 1, stack.toByteArray());

        File out = new File(args[1], start + "-" + end + ".pbf");
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), glyphs.toByteArray());
    }

    /** 从 TrueType name 表读取名称（先取 preferred 标识，再取 fallback 标识） */
    private static String nameOf(byte[] data, int preferred, int fallback, String def) {
        String name = readName(data, preferred);
        if (name == null) {
            name = readName(data, fallback);
        }
        return name == null ? def : name;
    }

    private static String readName(byte[] data, int nameId) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        int numTables = buf.getShort(4) & 0xFFFF;
        for (int i = 0; i < numTables; i++) {
            int rec = 12 + i * 16;
            if (!"name".equals(new String(data, rec, 4, StandardCharsets.ISO_8859_1))) {
                continue;
            }
            int table = buf.getInt(rec + 8);
            int count = buf.getShort(table + 2) & 0xFFFF;
            int strings = table + (buf.getShort(table + 4) & 0xFFFF);
            String mac = null;
            for (int j = 0; j < count; j++) {
                int r = table + 6 + j * 12;
                int platform = buf.getShort(r) & 0xFFFF;
                int id = buf.getShort(r + 6) & 0xFFFF;
                int len = buf.getShort(r + 8) & 0xFFFF;
                int off = strings + (buf.getShort(r + 10) & 0xFFFF);
                if (id != nameId) {
                    continue;
                }
                if (platform == 3 || platform == 0) {
                    return new String(data, off, len, StandardCharsets.UTF_16BE);
                } else if (platform == 1 && mac == null) {
                    mac = new String(data, off, len, StandardCharsets.ISO_8859_1);
                }
            }
            return mac;
        }
        return null;
    }

    private static int zigzag(int v) {
        return (v << 1) ^ (v >> 31);
    }

    private static void writeVarint(ByteArrayOutputStream out, long v) {
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    private static void writeVarintField(ByteArrayOutputStream out, int field, int value) {
        writeVarint(out, (long) field << 3);
        writeVarint(out, value & 0xFFFFFFFFL);
    }

    private static void writeBytes(ByteArrayOutputStream out, int field, byte[] value) {
        writeVarint(out, ((long) field << 3) | 2);
        writeVarint(out, value.length);
        out.write(value, 0, value.length);
    }

    private static void writeString(ByteArrayOutputStream out, int field, String value) {
        writeBytes(out, field, value.getBytes(StandardCharsets.UTF_8));
    }
}
