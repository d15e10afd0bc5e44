/*
 * Declares the MyBatis mapper for assets. Lookup and delete take owner and assetId, each bound by
 * an @Param name, while save and update take the whole entity and return the affected row count.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.AssetVo;
import com.garralin.vision.entity.AssetInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AssetDao {
    List<AssetInfo> findAssets(AssetVo param);

    AssetInfo findAssetByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "assetId") String assetId);

    int saveAsset(AssetInfo data);

    int updateAsset(AssetInfo data);

    int deleteAsset(@Param("owner") String owner, @Param("assetId") String assetId);
}
