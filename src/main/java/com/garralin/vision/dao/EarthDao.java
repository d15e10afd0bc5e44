/*
 * Declares the MyBatis mapper for earth records. The lookup and the delete key on the @Param name
 * mapId together with owner, and save and update return affected rows.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.EarthVo;
import com.garralin.vision.entity.EarthInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface EarthDao {
    List<EarthInfo> findEarths(EarthVo param);

    EarthInfo findEarthByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "mapId") String mapId);

    int saveEarth(EarthInfo data);

    int updateEarth(EarthInfo data);

    int deleteEarth(@Param("owner") String owner, @Param("mapId") String mapId);
}
