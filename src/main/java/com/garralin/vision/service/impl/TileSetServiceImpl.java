/*
 * Manages tileset records per owner and the MBTiles files behind them. Write paths store the
 * upload at dataDir/owner/<vector dir>/<id>.mbtiles, either directly on local disk or by uploading
 * it to MongoDB and then downloading a local copy. They then read the file's metadata to pick a
 * vector or raster type and persist a TilesetInfo through TilesetDao. Read paths rebuild the same
 * file path, and when storage is not local they fetch the file from MongoDB only if the local copy
 * is missing. They then open it with MBTilesReader and close it in finally. Paging depends on
 * PageHelper being started right before the DAO query.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.access.constant.BusinessConstant;
import com.garralin.vision.dao.TilesetDao;
import com.garralin.vision.dto.TilesetDto;
import com.garralin.vision.dto.TilesetVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.enmus.ResourceType;
import com.garralin.vision.enmus.ResultCode;
import com.garralin.vision.entity.TilesetInfo;
import com.garralin.vision.service.TileSetService;
import com.garralin.vision.util.HtmlTemplateUtil;
import com.garralin.vision.util.Path;
import com.garralin.vision.util.Tool;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.imintel.mbtiles4j.MBTilesReadException;
import org.imintel.mbtiles4j.MBTilesReader;
import org.imintel.mbtiles4j.Tile;
import org.imintel.mbtiles4j.model.MetadataEntry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TileSetServiceImpl implements TileSetService {

    private static final Logger log = LoggerFactory.getLogger(TileSetServiceImpl.class);

    @Resource
    private AtlasVisionConfig visionConfig;

    @Resource
    private TilesetDao tilesetDao;

    /**
     * 列举所有的瓦片记录
     *
     * @param owner
     * @return
     */
    @Override
    public List<TilesetInfo> getTilesets(String owner, TilesetVo param) {
        // Overwrites any owner already in the caller's param, so the query is limited to this
        // owner; the caller's object is changed as a side effect.
        param.setOwner(owner);
        return tilesetDao.findTilesets(param);
    }

    /**
     * 获取瓦片基础信息
     *
     * @param owner
     * @param param
     * @return
     */
    @Override
    public TilesetInfo getTilesetMetadata(String owner, TilesetVo param) {
        // Only tilesetId is taken from param; the lookup is keyed by both owner and id, so another
        // owner's record with the same id is not returned.
        return tilesetDao.findTilesetByIdAndOwner(owner, param.getTilesetId());
    }

    /**
     * 创建一个瓦片解析记录,保存mbtiles数据文件到指定的存储位置
     *
     * @param owner
     * @param data
     * @return
     */
    @Override
    public TilesetInfo createTileset(String owner, TilesetDto data) {
        // 生成tilesetId
        String tilesetId = IdUtil.nanoId();
        // A caller-supplied id wins; the generated nanoId is used only when data.getTilesetId() is
        // null or empty. With dataDir "/data", owner "u1" and id "abc", the path is
        // "/data/u1/<vector dir>/abc.mbtiles".
        tilesetId = StringUtil.isEmpty(data.getTilesetId()) ? tilesetId : data.getTilesetId();
        // 拼接mbtiles文件存放路径
        String tilesetDir = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.VECTOR.getDirName(), tilesetId + ".mbtiles");
        //本地或数据库存储mbtiles数据文件
        if (visionConfig.isSaveLocal()) {
            // 上传mbtiles文件到本地
            Tool.uploadFile(data.getFile(), tilesetDir);
        } else {
            // 上传文件至MongoDB
            Tool.uploadFileToMongo(data.getFile(), tilesetId, owner, ResourceType.VECTOR.getType());
            // The upload is read straight back to tilesetDir, so the metadata read below works on
            // a local file in both storage modes.
            Tool.downloadFileFromMongo(tilesetId, owner, ResourceType.VECTOR.getType(), tilesetDir);
        }
        TilesetInfo tilesetInfo = new TilesetInfo();
        tilesetInfo.setOwner(owner);
        tilesetInfo.setName(data.getName());
        tilesetInfo.setTilesetId(tilesetId);
        tilesetInfo.setCreatedAt(new Date());
        tilesetInfo.setMetadata(data.getMetadata());
        tilesetInfo.setDescription(data.getDescription());
        // 获取瓦片的元数据
        MetadataEntry metadata = Tool.getMbtiles(tilesetDir);
        // A missing metadata entry is only logged; execution continues and the null entry is still
        // passed to getMbtilesKey below.
        if (ObjectUtil.isNull(metadata)) {
            log.error("获取不到瓦片{}基础信息", tilesetDir);
        }
        // 根据瓦片格式判断是否是栅格瓦片
        if (BusinessConstant.TILESET_EXT.contains(Tool.getMbtilesKey(metadata, "format"))) {
            tilesetInfo.setType(ResourceType.VECTOR.getType());
        } else {
            tilesetInfo.setType(ResourceType.RASTER.getType());
        }
        // Saved only after the file is stored and inspected, so the record is written after its
        // file.
        tilesetDao.saveTileset(tilesetInfo);
        return tilesetInfo;
    }

    /**
     * 更新瓦片基础信息，保存mbtiles到指定的存储位置
     *
     * @param owner
     * @param tilesetId
     * @param data
     * @return
     */
    @Override
    public TilesetInfo replaceTileset(String owner, String tilesetId, TilesetDto data) {
        // 拼接mbtiles文件存放路径
        String tilesetDir = Path.mergePath(visionConfig.getDataDir(), owner,
                ResourceType.VECTOR.getDirName(), tilesetId + ".mbtiles");
        // 本地或数据库存储mbtiles数据文件
        if (visionConfig.isSaveLocal()) {
            // 上传mbtiles文件到本地
            Tool.uploadFile(data.getFile(), tilesetDir);
        } else {
            // 上传文件至MongoDB
            Tool.uploadFileToMongo(data.getFile(), tilesetId, owner, ResourceType.VECTOR.getType());
            Tool.downloadFileFromMongo(tilesetId, owner, ResourceType.VECTOR.getType(), tilesetDir);
        }
        // A fresh object is built instead of loading the existing record, so fields not set here,
        // such as createdAt, are null in what is saved or updated.
        TilesetInfo tilesetInfo = new TilesetInfo();
        tilesetInfo.setOwner(owner);
        tilesetInfo.setTilesetId(tilesetId);
        tilesetInfo.setName(data.getName());
        tilesetInfo.setUpdatedAt(new Date());
        tilesetInfo.setMetadata(data.getMetadata());
        tilesetInfo.setDescription(data.getDescription());
        // 获取瓦片的元数据
        MetadataEntry metadata = Tool.getMbtiles(tilesetDir);
        if (ObjectUtil.isNull(metadata)) {
            log.error("获取不到该瓦片{}基础信息", tilesetDir);
        }
        // 根据瓦片格式判断是否是栅格瓦片
        if (BusinessConstant.TILESET_EXT.contains(Tool.getMbtilesKey(metadata, "format"))) {
            tilesetInfo.setType(ResourceType.VECTOR.getType());
        } else {
            tilesetInfo.setType(ResourceType.RASTER.getType());
        }
        // 根据是否存在记录，进行数据库保存操作
        TilesetInfo existVo = tilesetDao.findTilesetByIdAndOwner(owner, tilesetId);
        if (ObjectUtil.isNull(existVo)) {
            tilesetDao.saveTileset(tilesetInfo);
        } else {
            tilesetDao.updateTileset(tilesetInfo);
        }
        return tilesetInfo;
    }

    /**
     * 更新瓦片基础信息
     *
     * @param owner
     * @param tilesetId
     * @param data
     * @return
     */
    @Override
    public TilesetInfo updateTileset(String owner, String tilesetId, TilesetInfo data) {
        // Owner and id come from the method arguments and replace whatever the body carries, so
        // the update targets the record named by the arguments.
        data.setOwner(owner);
        data.setTilesetId(tilesetId);
        data.setUpdatedAt(new Date());
        tilesetDao.updateTileset(data);
        return data;
    }

    /**
     * 根据TilesetId和owner为条件删除数据库中的记录
     *
     * @param owner
     * @param tilesetId
     * @return
     */
    @Override
    public boolean deleteTileset(String owner, String tilesetId) {
        // True only when at least one row was deleted; the stored .mbtiles file is left in place.
        return tilesetDao.deleteTileset(owner, tilesetId) > 0;
    }

    /**
     * 查看Tileset注册信息，返回TileJson数据
     *
     * @param owner
     * @param tilesetId
     * @return
     */
    @Override
    public Object getTilesetJson(String owner, String tilesetId, String apiUrl) {
        String suffix = tilesetId + ".mbtiles";
        String tilesetDir = Path.mergePath(visionConfig.getDataDir(), owner, ResourceType.VECTOR.getDirName(), suffix);
        // In MongoDB mode the local file acts as a cache and is downloaded only when absent; in
        // local mode nothing is fetched.
        if (!visionConfig.isSaveLocal() && !new File(tilesetDir).exists()) {
            Tool.downloadFileFromMongo(tilesetId, owner, ResourceType.VECTOR.getType(), tilesetDir);
        }
        MBTilesReader reader = null;
        try {
            File tileset = new File(tilesetDir);
            // A missing file returns null before any reader is opened.
            if (!tileset.exists()) {
                log.error("获取不到瓦片{}基础信息", tilesetDir);
                return null;
            }
            // 获取mbtiles的元数据,生成tileJSON
            reader = new MBTilesReader(new File(tilesetDir));
            MetadataEntry metadata = reader.getMetadata();
            // 获取数据库中的mbtiles数据
            TilesetInfo tilesetInfo = tilesetDao.findTilesetByIdAndOwner(owner, tilesetId);
            if (ObjectUtil.isNull(tilesetInfo)) {
                log.error("数据库未找到tilesetId={}数据", tilesetId);
                return null;
            }
            String scheme = Tool.getMbtilesKey(metadata, "scheme");
            // Starts from the record's toString() parsed as JSON, so the TileJSON carries whatever
            // fields that string exposes; the keys below are then overlaid.
            JSONObject jb = JSONObject.parseObject(tilesetInfo.toString());
            jb.put("minzoom", reader.getMinZoom());
            jb.put("maxzoom", reader.getMaxZoom());
            // Falls back to "xyz" when the metadata has no scheme entry.
            jb.put("scheme", ObjectUtil.isEmpty(scheme) ? "xyz" : scheme);
            jb.put("format", Tool.getMbtilesKey(metadata, "format"));
            // 瓦片服务的API路径
            jb.put("tiles", apiUrl.concat("{z}/{x}/{y}.").concat(jb.getString("format")));
            // Bounds stay as a string array, while center is converted to numbers.
            jb.put("bounds", Tool.getMbtilesKey(metadata, "bounds").split(","));
            jb.put("center", Tool.convertArray2Double(Tool.getMbtilesKey(metadata, "center").split(",")));
            // An empty "json" metadata entry becomes "{}", so vector_layers and tilestats are then
            // null.
            JSONObject json = JSONObject.parseObject(ObjectUtil.defaultIfEmpty(Tool.getMbtilesKey(metadata, "json"), "{}"));
            jb.put("vector_layers", json.getJSONArray("vector_layers"));
            jb.put("tilestats", json.getJSONObject("tilestats"));
            return jb;
        } catch (MBTilesReadException e) {
            log.error("获取瓦片服务的TileJSON失败，失败原因", e);
            return null;
        } finally {
            // Runs on every exit after the reader was opened, including the early null return for
            // a missing record.
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * 根据tilesetId查询注册信息，如果有，则进行预览
     *
     * @param owner
     * @param tilesetId
     * @return
     */
    @Override
    public OpRes<String> previewTileset(String owner, String tilesetId) {
        // 根据tilesetId查找到注册信息
        TilesetInfo tilesetInfo = tilesetDao.findTilesetByIdAndOwner(owner, tilesetId);
        if (ObjectUtil.isNull(tilesetInfo)) {
            log.error("数据库未找到tilesetId={}数据", tilesetId);
            return new OpRes<>(ResultCode.DATA_NOT_FOUND.getDesc(), null, false);
        }
        // 2.匹配html模板
        String filepath = Path.RES_PATH + "templates" + File.separator + "tileset.ftl";
        log.debug("模板文件所在位置为：{}", filepath);
        // 3.将查询结果填充到模板中，进行渲染，输出
        String html = HtmlTemplateUtil.render2Html(filepath, JSON.parseObject(JSON.toJSONString(tilesetInfo), Map.class), 1);
        return new OpRes<>(null, html, true);
    }

    /**
     * 查看瓦片信息
     *
     * @param owner
     * @param tilesetId
     * @param param
     * @return
     */
    @Override
    public Object getTileset(String owner, String tilesetId, Map<String, Object> param) {
        String suffix = tilesetId + ".mbtiles";
        String tilesetDir = Path.mergePath(visionConfig.getDataDir(), owner, ResourceType.VECTOR.getDirName(), suffix);
        if (!visionConfig.isSaveLocal() && !new File(tilesetDir).exists()) {
            Tool.downloadFileFromMongo(tilesetId, owner, ResourceType.VECTOR.getType(), tilesetDir);
        }
        MBTilesReader reader = null;
        try {
            reader = new MBTilesReader(new File(tilesetDir));
            // Param must hold Integer values under "z", "x" and "y". A missing key, a wrong type
            // or an absent tile ends in the broad catch, which logs and returns null.
            int zoom = (Integer) param.get("z");
            int col = (Integer) param.get("x");
            int row = (Integer) param.get("y");
            Tile tile = reader.getTile(zoom, col, row);
            // The row is passed to the reader exactly as given; no scheme conversion is done here.
            // The raw tile bytes are returned.
            return tile.getData().readAllBytes();
        } catch (Exception e) {
            log.error("获取瓦片失败，失败原因是", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return null;
    }

    /**
     * 分页获取瓦片的注册信息
     *
     * @param owner
     * @param param
     * @return
     */
    @Override
    public PageInfo<TilesetInfo> getPageTilesets(String owner, TilesetVo param) {
        // 将参数传给这个方法就可以实现物理分页了
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<TilesetInfo> dataList = this.getTilesets(owner, param);
        // PageInfo wraps the paged list to expose totals and page numbers.
        return new PageInfo<>(dataList);
    }
}
