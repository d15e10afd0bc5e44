/*
 * Manages sprite records in SpriteDao together with a per-sprite directory of SVG icons under
 * dataDir/owner/<sprite dir name>/spriteId, and builds a sprite sheet from those icons. Methods
 * such as createSprite and the icon operations run checkSpritePath before touching files, so a
 * path that escapes the owner's sprite directory is rejected first. When local saving is off,
 * icons are also stored remotely through Tool and copied back into the local directory, because
 * icon reads and sheet building work on local files. getSpriteImage chooses between an external
 * sprite-zero command and an in-process layout with SvgUtil, and returns JSON metadata, PNG bytes
 * or SVG markup.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.dao.SpriteDao;
import com.garralin.vision.dto.SpriteCopyVo;
import com.garralin.vision.dto.SpriteIcon;
import com.garralin.vision.dto.SpriteVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.ResourceType;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.SpriteInfo;
import com.garralin.vision.service.SpriteService;
import com.garralin.vision.util.HtmlTemplateUtil;
import com.garralin.vision.util.Path;
import com.garralin.vision.util.SvgUtil;
import com.garralin.vision.util.Tool;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class SpriteServiceImpl implements SpriteService {

    private static final Logger log = LoggerFactory.getLogger(SpriteServiceImpl.class);

    @Resource
    private AtlasVisionConfig visionConfig;

    @Resource
    private SpriteDao spriteDao;

    @Override
    public List<SpriteInfo> getSprites(SpriteVo param) {
        return spriteDao.findSprites(param);
    }

    @Override
    public SpriteInfo getSprite(String owner, SpriteVo param) {
        return spriteDao.findSpriteByIdAndOwner(owner, param.getSpriteId());
    }

    @Override
    public SpriteInfo createSprite(String owner, SpriteInfo data) {
        // As in the other services, the generated id is used only when the entity arrives without
        // one.
        String spriteId = IdUtil.nanoId();
        spriteId = StringUtil.isEmpty(data.getSpriteId())? spriteId: data.getSpriteId();
        data.setOwner(owner);
        data.setSpriteId(spriteId);
        data.setCreatedAt(new Date());

        // 创建图集目录
        String spriteDir = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.SPRITE.getDirName(), data.getSpriteId());
        // The path check runs before mkdirs, so an id containing parent-directory segments is
        // rejected before any directory is created or any row is saved.
        checkSpritePath(owner, spriteDir);
        File file = new File(spriteDir);
        // An existing directory is left as it is, so icons already in it survive a replaceSprite;
        // the mkdirs result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }

        spriteDao.saveSprite(data);
        return data;
    }

    @Override
    public SpriteInfo replaceSprite(String owner, String spriteId, SpriteInfo data) {
        // Only the database row is deleted here; the icon directory keeps its files and
        // createSprite reuses it.
        spriteDao.deleteSprite(owner, spriteId);
        data.setSpriteId(spriteId);
        return createSprite(owner, data);
    }

    @Override
    public SpriteInfo updateSprite(String owner, String spriteId, SpriteInfo data) {
        data.setOwner(owner);
        data.setSpriteId(spriteId);
        data.setUpdatedAt(new Date());
        // The DAO's row count is ignored, so an update of a missing sprite still returns the input
        // entity.
        spriteDao.updateSprite(data);
        return data;
    }

    @Override
    public boolean deleteSprite(String owner, String spriteId) {
        return spriteDao.deleteSprite(owner, spriteId) > 0;
    }

    @Override
    public OpRes<String> getSpriteIcon(String owner, String spriteId, String icon) {
        // 获取图标信息，判断是否存在
        String spriteDir = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.SPRITE.getDirName(), spriteId, icon + ".svg");
        checkSpritePath(owner, spriteDir);
        // In remote mode a missing local file is fetched into the same path, where it stays for
        // later calls and for getSpriteImage; in local mode only the disk is consulted.
        if (!visionConfig.isSaveLocal() && !new File(spriteDir).exists()) {
            Tool.downloadFileFromMongo(Path.mergePath(spriteId, icon + ".svg"), owner, ResourceType.SPRITE.getType(), spriteDir);
        }
        File file = new File(spriteDir);

        // The file may still be absent after a download attempt; that case becomes the
        // asset-not-found result instead of a read error.
        if (file.exists()) {
            // 将svg文件转换成string
            String svg = FileUtil.readUtf8String(spriteDir);
            return new OpRes<>(null, svg, true);
        } else {
            log.error("{}的icon{}图标符号不存在", owner, icon);
            return new OpRes<>(ResultCode.ASSET_NOT_FOUND.getDesc(), null, false);
        }
    }

    @Override
    public boolean uploadSpriteIcon(String owner, String spriteId, MultipartFile file) {
        // The uploaded file keeps its original client-supplied name, extension included, and that
        // name is what the path check guards.
        String spriteDir = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.SPRITE.getDirName(), spriteId, file.getOriginalFilename());
        checkSpritePath(owner, spriteDir);
        if (visionConfig.isSaveLocal()) {
            Tool.uploadFile(file, spriteDir);
        } else {
            String busId = Path.mergePath(spriteId, file.getOriginalFilename());
            Tool.uploadFileToMongo(file, busId, owner, ResourceType.SPRITE.getType());
            Tool.downloadFileFromMongo(busId, owner, ResourceType.SPRITE.getType(), spriteDir);
        }
        // Returns true unconditionally; the boolean carries no failure information.
        return true;
    }

    @Override
    public boolean replaceSpriteIcon(String owner, String spriteId, String icon, MultipartFile file) {
        // Unlike uploadSpriteIcon, the stored name comes from the icon argument plus .svg, so an
        // existing icon file of that name is overwritten.
        String spriteDir = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.SPRITE.getDirName(), spriteId, icon.concat(".svg"));
        checkSpritePath(owner, spriteDir);
        if (visionConfig.isSaveLocal()) {
            Tool.uploadFile(file, spriteDir);
        } else {
            String busId = Path.mergePath(spriteId, icon.concat(".svg"));
            Tool.uploadFileToMongo(file, busId, owner, ResourceType.SPRITE.getType());
            Tool.downloadFileFromMongo(busId, owner, ResourceType.SPRITE.getType(), spriteDir);
        }
        return true;
    }

    @Override
    public boolean copySpriteIcon(String owner, String spriteId, SpriteCopyVo data) {
        String srcPath = Path.mergePath(visionConfig.getDataDir(), data.getSrcOwner(),
                ResourceType.SPRITE.getDirName(), data.getSrcSpriteId());
        String desPath = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.SPRITE.getDirName(), spriteId);
        // Source and destination are each checked against their own owner's sprite directory,
        // which allows copying from another owner's sprite while keeping both ends inside sprite
        // storage.
        checkSpritePath(data.getSrcOwner(), srcPath);
        checkSpritePath(owner, desPath);
        // Copies the contents of the source directory into the destination directory, overwriting
        // same-named files; only local files are copied, and nothing is sent to the remote store.
        FileUtil.copyContent(new File(srcPath), new File(desPath), true);
        return true;
    }

    @Override
    public boolean deleteSpriteIcon(String owner, String spriteId, String icon) {
        String spriteDir = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.SPRITE.getDirName(), spriteId, icon.concat(".svg"));
        checkSpritePath(owner, spriteDir);
        // Only the local file is removed; this method does not touch any remote copy.
        return FileUtil.del(spriteDir);
    }

    @Override
    public Object getSpriteImage(String owner, String spriteId, String scale, String format) {
        // The first and last characters are dropped, so a wrapped value such as {2} becomes 2; a
        // value shorter than two characters throws.
        scale = scale.substring(1,scale.length()-1);
        String spriteDir = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.SPRITE.getDirName(), spriteId);
        File dir = new File(spriteDir);
        // A missing directory returns an OpRes, so the Object result may be an error wrapper as
        // well as JSON, PNG bytes or SVG text.
        if (!dir.exists()){
            log.error("文件夹不存在");
            return new OpRes<>("文件夹不存在", null, false);
        }

        // 找到其下所有的svg文件
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.endsWith(".svg");
            }
        });

        if (ObjectUtil.isEmpty(files)) {
            log.error("{}未找到svg文件", spriteDir);
            return new OpRes<>("未找到svg文件", null, false);
        }

        String osArch = System.getProperty("os.arch");
        // The external tool is used only when it is enabled in config and the JVM reports an amd64
        // architecture; every other case takes the in-process path.
        if (visionConfig.getUseSpriteZero() && ObjectUtil.equal("amd64", osArch)) {
            // 方案一：使用sprite-zero
            String out = Path.mergePath(visionConfig.getDataDir(), owner, ResourceType.SPRITE.getDirName(), spriteId);
            boolean flag = buildSprite(spriteDir, out, spriteId, scale);
            if (!flag) { // 图集生成失败
                log.error("生成许碧图spriteId={}失败", spriteId);
                return new OpRes<>("生成许碧图失败", null, false);
            } else {
                if ("json".equalsIgnoreCase(format)) {
                    String file = Path.mergePath(out, spriteId) + "@" + scale + "x.json";
                    String ctx = FileUtil.readUtf8String(file);
                    return JSONObject.parseObject(ctx);
                } else if ("png".equalsIgnoreCase(format)) {
                    String file = Path.mergePath(out, spriteId) + "@" + scale + "x.png";
                    return Tool.image2byte(file);
                }
            }

        } else {
            // 方案二：自己实现
            List<SpriteIcon> icons = new ArrayList<>();
            for (File file : files) {
                SpriteIcon icon = SvgUtil.getSpriteIconFromSvg(file, visionConfig.getDataDir());
                // The class name is the file name without its extension, so pin.svg is keyed as
                // pin in the JSON result.
                icon.setClassName(FileUtil.getPrefix(file));
                icons.add(icon);
            }

            int width = 400;
            // Here scale must parse as an integer or parseInt throws; the sprite-zero branch
            // instead passes it on as text.
            int pixelRatio = Integer.parseInt(scale);
            // transferPosition lays the icons out with a width of 400 and returns the template
            // model, whose width and height entries size the PNG below.
            Map<String,Object> map = SvgUtil.transferPosition(spriteId, icons, width, pixelRatio);
            if ("json".equalsIgnoreCase(format)) {
                Map<String, Object> res = new HashMap<>();

                for (SpriteIcon icon : icons) {
                    Map<String, Object> item = new HashMap<>();
                    // Sizes and positions are multiplied by the ratio: an icon of 24 by 24 at x
                    // 48, y 0 with scale 2 becomes width 48, height 48, x 96, y 0.
                    item.put("width", icon.getIconWidth() * pixelRatio);
                    item.put("height", icon.getIconHeight() * pixelRatio);
                    item.put("x", icon.getPositionX() * pixelRatio);
                    item.put("y", icon.getPositionY() * pixelRatio);
                    item.put("pixelRatio", pixelRatio);
                    res.put(icon.getClassName(), item);
                }
                return res;
            } else if ("png".equalsIgnoreCase(format)) {
                String filepath = Path.RES_PATH + "templates" + File.separator + "spritePng.ftl";
                // The template renders the laid-out icons into SVG markup, which is then
                // rasterized.
                String html = HtmlTemplateUtil.render2Html(filepath, map, 1);

                log.debug("svg代码是{}", html);
                // 每次请求使用各自的临时文件，读取后删除
                String tmp = FileUtil.createTempFile("sprite@" + scale + "x", ".png", true).getPath();
                // The output size is the layout size times the pixel ratio, e.g. a 400 by 120
                // layout at scale 2 gives 800 by 240.
                SvgUtil.convertSvg2Png(html, tmp,
                        Float.parseFloat(map.get("width").toString()) * pixelRatio,
                        Float.parseFloat(map.get("height").toString()) * pixelRatio
                );
                byte[] png = Tool.image2byte(tmp);
                FileUtil.del(tmp);
                return png;
            } else if ("svg".equalsIgnoreCase(format)) {
                String filepath = Path.RES_PATH + "templates" + File.separator + "spritePng.ftl";
                // Same markup as the PNG path, returned as text without rasterizing or scaling.
                return HtmlTemplateUtil.render2Html(filepath, map, 1);
            }

        }

        // Reached for any other format; in the sprite-zero branch it is also reached when the
        // format is neither json nor png.
        return new OpRes<>("format参数不合法", null, false);
    }

    /**
     * Runs the sprite-zero executable with the SVG directory, the output prefix outDir/spriteId
     * and the scale, and reports success only when the process exits with code 0 within ten
     * seconds.
     */
    private boolean buildSprite(String svgPath, String outDir, String spriteId, String scale) {
        String[] cmd = new String[4];
        cmd[0] = "/usr/local/lib/node_modules/@mapbox/spritezero/bin/sprite-zero-self";
        cmd[1] = svgPath;
        cmd[2] = outDir + "/" + spriteId;
        cmd[3] = scale;

        log.info("构建生成雪碧图cmd={}", String.join(" ", cmd));
        Process process = null;
        // The && on the wait result matters: exitValue is called only after the process has ended,
        // since calling it on a running process throws.
        try {
            // 以参数列表执行，输出丢弃以免写满管道阻塞
            process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // 等待 10秒，超时或退出码非0均为失败
            return process.waitFor(10, TimeUnit.SECONDS) && process.exitValue() == 0;
        } catch (Exception e) {
            // A failure to start, or an interrupt while waiting, lands here and also counts as
            // failure.
            log.error("执行构建生成雪碧图命令{}失败，失败原因{}", cmd, e.toString());
            return false;
        } finally {
            // destroy in finally stops a process still running after the timeout, and is harmless
            // for one that has already exited.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 校验路径在所属人的符号库目录内，标识或文件名中的上级目录不能跳出该目录
     */
    private void checkSpritePath(String owner, String path) {
        // The base is dataDir/owner/<sprite dir name>, so a path passes only if it resolves inside
        // that owner's folder; otherwise this throws and aborts the caller before any file work.
        FileUtil.checkSlip(new File(Path.mergePath(visionConfig.getDataDir(), owner, ResourceType.SPRITE.getDirName())), new File(path));
    }

    @Override
    public PageInfo<SpriteInfo> getPageSprites(SpriteVo param) {
        // startPage must come directly before getSprites, whose query consumes PageHelper's
        // per-thread page setting.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<SpriteInfo> dataList = getSprites(param);
        return new PageInfo<SpriteInfo>(dataList);
    }
}
