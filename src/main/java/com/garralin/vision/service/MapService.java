/*
 * Declares map operations: list and single lookup take only a MapVo, writes take the owner and
 * mapId, deletion exists as deleteMap and deleteMapDisk, previewMap returns an OpRes wrapping a
 * String, and paging goes through a PageHelper PageInfo.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.MapVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.MapInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface MapService {

    /**获取地图列表*/
    List<MapInfo> getMaps(MapVo vo);

    /**根据ID获取地图*/
    MapInfo getMap(MapVo vo);

    /**新增地图*/
    MapInfo createMap(String owner, MapInfo vo);
    /**全局编辑地图*/
    MapInfo replaceMap(String owner, String mapId, MapInfo vo);
    /**局部编辑地图*/
    MapInfo updateMap(String owner, String mapId, MapInfo vo);
    /**删除地图*/
    boolean deleteMap(String owner, String mapId);
    /**彻底删除地图*/
    boolean deleteMapDisk(String owner, String mapId);

    /**生成地图预览*/
    OpRes<String> previewMap(String owner, String mapId);

    /**分页获取地图列表*/
    PageInfo<MapInfo> getPageMaps(MapVo filter);

}
