/*
 * Accepts TrueType uploads per owner, records their family and style through FontDao, and serves
 * glyph ranges built by an external tool. Each font file lives at dataDir/owner/<font
 * dir>/<fontId>.ttf. When local saving is off, the upload also goes to MongoDB and is copied back
 * to that path, so a local copy is kept in either mode. Every method that builds a file path from
 * an id passes that id through requireSingleName first. Glyph output lands in a sibling folder
 * named after the font id.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.dao.FontDao;
import com.garralin.vision.dto.FontDto;
import com.garralin.vision.dto.FontVo;
import com.garralin.vision.enmus.FontStyle;
import com.garralin.vision.enmus.ResourceType;
import com.garralin.vision.entity.FontInfo;
import com.garralin.vision.service.FontService;
import com.garralin.vision.util.Path;
import com.garralin.vision.util.Tool;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FontServiceImpl implements FontService {

    private static final Logger log = LoggerFactory.getLogger(FontServiceImpl.class);

    @Resource
    private AtlasVisionConfig visionConfig;

    @Resource
    private FontDao fontDao;

    @Override
    public List<FontInfo> getFonts(String owner, FontVo param) {
        param.setOwner(owner);
        return fontDao.findFonts(param);
    }

    @Override
    public FontInfo getFont(String owner, FontVo param) {
        return fontDao.findFontByIdAndOwner(owner, param.getFontId());
    }

    @Override
    public FontInfo uploadFont(String owner, FontDto data) {
        FontInfo fontInfo = new FontInfo();
        // The id defaults to the uploaded file name without its extension, so NotoSans.ttf gives
        // NotoSans. A non-empty fontId in the DTO overrides it.
        String fontId = FileUtil.getPrefix(data.getFile().getOriginalFilename());
        fontId = StringUtil.isEmpty(data.getFontId()) ? fontId : data.getFontId();
        requireSingleName(fontId);
        // 先解析上传的字体，不是有效字体时不保存文件和记录
        try (InputStream in = data.getFile().getInputStream()) {
            Font f = Font.createFont(Font.TRUETYPE_FONT, in);
            // Family and style come from the parsed font itself, not from the request.
            fontInfo.setFamilyName(f.getFamily());
            fontInfo.setStyleName(FontStyle.getFontStyleNameByKey(f.getStyle()));
        } catch (FontFormatException e) {
            log.error("字体文件格式错误，异常代码是{}", e.toString());
            return null;
        } catch (IOException e) {
            log.error("字体文件操作异常，异常代码是{}", e.toString());
            return null;
        }
        String fontPath = Path.mergePath(
                visionConfig.getDataDir(), owner, ResourceType.FONT.getDirName(), fontId + ".ttf");
        if (visionConfig.isSaveLocal()) {
            Tool.uploadFile(data.getFile(), fontPath);
        } else {
            // Uploads to MongoDB, then downloads to the local path so later glyph builds find the
            // file on disk.
            Tool.uploadFileToMongo(data.getFile(), fontId, owner, fontInfo.getType());
            Tool.downloadFileFromMongo(fontId, owner, fontInfo.getType(), fontPath);
        }
        fontInfo.setOwner(owner);
        fontInfo.setFontId(fontId);
        fontInfo.setCreatedAt(new Date());
        fontInfo.setCoverage(data.getCoverage());
        fontDao.saveFont(fontInfo);
        return fontInfo;
    }

    @Override
    public FontInfo replaceFont(String owner, String fontId, FontDto dto) {
        // Rejects ids such as ../x before they are joined into the file path.
        requireSingleName(fontId);
        FontInfo data = new FontInfo();
        // 先解析上传的字体，不是有效字体时保留原字体文件和记录
        try (InputStream in = dto.getFile().getInputStream()) {
            Font f = Font.createFont(Font.TRUETYPE_FONT, in);
            data.setFamilyName(f.getFamily());
            data.setCoverage(dto.getCoverage());
            data.setStyleName(FontStyle.getFontStyleNameByKey(f.getStyle()));
        } catch (FontFormatException e) {
            log.error("字体文件格式错误，异常代码是{}", e.toString());
            return null;
        } catch (IOException e) {
            log.error("字体文件操作异常，异常代码是{}", e.toString());
            return null;
        }
        String fontPath = Path.mergePath(
                visionConfig.getDataDir(), owner, ResourceType.FONT.getDirName(), fontId + ".ttf");
        if (visionConfig.isSaveLocal()) {
            Tool.uploadFile(dto.getFile(), fontPath);
        } else {
            Tool.uploadFileToMongo(dto.getFile(), fontId, owner, data.getType());
            Tool.downloadFileFromMongo(fontId, owner, data.getType(), fontPath);
        }

        data.setOwner(owner);
        data.setFontId(fontId);
        data.setUpdatedAt(new Date());

        // Inserts when no record exists for this owner and id, and updates otherwise. Only
        // updatedAt is set in either case.
        FontInfo existVo = fontDao.findFontByIdAndOwner(owner, fontId);
        if (ObjectUtil.isNull(existVo)) {
            fontDao.saveFont(data);
        } else {
            fontDao.updateFont(data);
        }

        return data;
    }

    @Override
    public FontInfo updateFont(String owner, String fontId, FontInfo data) {
        data.setOwner(owner);
        data.setFontId(fontId);
        data.setUpdatedAt(new Date());
        fontDao.updateFont(data);
        return data;
    }

    @Override
    public boolean deleteFont(String owner, String fontId) {
        return fontDao.deleteFont(owner, fontId) > 0;
    }

    @Override
    public Object getGlyphs(String owner, String fontIds, Integer start, Integer end) {
        // Each comma-separated id yields one byte array, in the order given, so "a,b" returns
        // [glyphs of a, glyphs of b].
        String[] fontList = fontIds.split(",");
        List<byte[]> res = new ArrayList<>();
        for (String fontId : fontList) {
            requireSingleName(fontId);
            String fontPath = Path.mergePath(
                    visionConfig.getDataDir(), owner, ResourceType.FONT.getDirName(), fontId + ".ttf");
            String out = Path.mergePath(visionConfig.getDataDir(), owner, ResourceType.FONT.getDirName(), fontId);
            // In MongoDB mode, a missing local file is fetched first. If it is still missing, the
            // bundled Open Sans Regular font is used, so the request still gets glyphs.
            if (!visionConfig.isSaveLocal() && !new File(fontPath).exists()) {
                Tool.downloadFileFromMongo(fontId, owner, ResourceType.FONT.getType(), fontPath);
            }
            if (!new File(fontPath).exists()) {
                fontPath = Path.RES_PATH + "templates/Open Sans Regular.ttf";
            }
            // The builder writes into this folder, so the folder is created beforehand.
            if (!new File(out).exists()) {
                new File(out).mkdirs();
            }
            buildGlyphs(fontPath, out, start, end);
            // The builder's output is named start-end.pbf, so start 0 and end 255 read 0-255.pbf.
            byte[] data = FileUtil.readBytes(out + "/" + start + "-" + end + ".pbf");
            res.add(data);
        }

        return res;
    }

    /**
     * A null name passes. Any other name must be a plain file name: dots-only names, separators,
     * NUL characters and names that File.getName would shorten raise IllegalArgumentException.
     */
    private static void requireSingleName(String name) {
        if (name == null) {
            return;
        }
        if (".".equals(name) || "..".equals(name) || name.contains("/") || name.contains("\\")
                || name.indexOf('\0') >= 0 || !new File(name).getName().equals(name)) {
            throw new IllegalArgumentException("字体标识不合法: " + name);
        }
    }

    private boolean buildGlyphs(String filePath, String outDir, Integer start, Integer end) {
        // Arguments go as separate array entries in the order the tool takes them: font file,
        // output folder, range start and range end. A null bound becomes the text null.
        String[] cmd = new String[5];
        cmd[0] = "/usr/local/lib/node_modules/fontnik/bin/build-glyphs-self";
        cmd[1] = filePath;
        cmd[2] = outDir;
        cmd[3] = start + "";
        cmd[4] = end + "";

        log.info("构建字形cmd={}", cmd);
        return Tool.exeCmd(cmd);
    }

    @Override
    public PageInfo<FontInfo> getPageFonts(String owner, FontVo param) {
        // PageHelper pages only the next query on this thread, which is the one getFonts runs.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<FontInfo> dataList = this.getFonts(owner, param);
        return new PageInfo<>(dataList);
    }
}
