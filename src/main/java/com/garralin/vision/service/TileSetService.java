/*
 * Declares owner-scoped tileset operations: metadata lookup from a TilesetVo, creation and
 * replacement from TilesetDto, partial update from TilesetInfo, and two reads returning Object,
 * getTilesetJson taking an apiUrl string and getTileset a parameter map.
 */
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
    List<TilesetInfo> getTilesets(String owner, TilesetVo vo);

    /**
     * Returns TilesetInfo metadata chosen by the TilesetVo, unlike getTileset, which returns
     * Object.
     */
    TilesetInfo getTilesetMetadata(String owner, TilesetVo vo);

    /**新增模型*/
    TilesetInfo createTileset(String owner, TilesetDto vo);

    /**编辑模型*/
    TilesetInfo replaceTileset(String owner, String tilesetId, TilesetDto vo);

    /**更新模型*/
    TilesetInfo updateTileset(String owner, String tilesetId, TilesetInfo vo);

    /**删除模型*/
    boolean deleteTileset(String owner, String tilesetId);

    /**获取模型JSON*/
    Object getTilesetJson(String owner, String tilesetId, String apiUrl);

    /**获取模型预览图*/
    OpRes<String> previewTileset(String owner, String tilesetId);

    /**获取模型*/
    Object getTileset(String owner, String tilesetId, Map<String, Object> params);

    /**
     * Takes the owner and a TilesetVo filter and returns a PageHelper PageInfo page.
     */
    PageInfo<TilesetInfo> getPageTilesets(String owner, TilesetVo filter);

}
