/*
 * Declares the MyBatis mapper for maps. A MapVo filters the list, owner with mapId identifies a
 * single row for lookup or delete, and writes return affected rows.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.MapVo;
import com.garralin.vision.entity.MapInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MapDao {
    List<MapInfo> findMaps(MapVo param);

    MapInfo findMapByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "mapId") String mapId);

    int saveMap(MapInfo data);

    int updateMap(MapInfo data);

    int deleteMap(@Param("owner") String owner, @Param("mapId") String mapId);
}
