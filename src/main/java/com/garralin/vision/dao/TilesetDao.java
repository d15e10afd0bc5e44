/*
 * Declares the MyBatis mapper behind TileSetService. A TilesetVo filters the list, owner with
 * tilesetId identifies a single row for lookup or delete, and the writes return affected row
 * counts.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.TilesetVo;
import com.garralin.vision.entity.TilesetInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TilesetDao {
    List<TilesetInfo> findTilesets(TilesetVo param);

    TilesetInfo findTilesetByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "tilesetId") String tilesetId);

    int saveTileset(TilesetInfo data);

    int updateTileset(TilesetInfo data);

    int deleteTileset(@Param("owner") String owner, @Param("tilesetId") String tilesetId);
}
