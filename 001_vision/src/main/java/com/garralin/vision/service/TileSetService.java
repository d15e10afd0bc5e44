package com.garralin.vision.service;

import com.garralin.vision.dto.TilesetDto;
import com.garralin.vision.dto.TilesetVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.TilesetInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

public interface TileSetService {

    /**获取模型列表*/
    List<TilesetInfo> getTilesets(String dirId, TilesetVo vo);

    TilesetInfo getTilesetMetadata(String token, TilesetVo vo);

    /**新增模型*/
    TilesetInfo createTileset(String token, TilesetDto vo);

    /**编辑模型*/
    TilesetInfo replaceTileset(String token, String tilesetId, TilesetDto vo);

    /**更新模型*/
    TilesetInfo updateTileset(String token, String tilesetId, TilesetInfo vo);

    /**删除模型*/
    boolean deleteTileset(String token, String tilesetId);

    /**获取模型JSON*/
    Object getTilesetJson(String token, String tilesetId, String filePath);

    /**获取模型预览图*/
    OpRes<String> previewTileset(String token, String tilesetId);

    /**获取模型*/
    Object getTileset(String token, String tilesetId, Map<String, Object> params);

    PageInfo<TilesetInfo> getPageTilesets(String token, TilesetVo filter);

}
