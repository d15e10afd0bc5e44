/*
 * Declares asset operations: most take an owner first, read filters from AssetVo, take full
 * content as AssetDto but partial updates as AssetInfo, and return AssetInfo entities, while
 * getAsset returns Object.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.AssetDto;
import com.garralin.vision.dto.AssetVo;
import com.garralin.vision.entity.AssetInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface AssetService {

    /**获取资产列表*/
    List<AssetInfo> getAssets(String owner, AssetVo vo);

    /**根据ID获取资产*/
    Object getAsset(String owner, AssetVo vo);

    /**新增资产*/
    AssetInfo createAsset(String owner, AssetDto vo);

    /**编辑资产*/
    AssetInfo replaceAsset(String owner, String assetId, AssetDto vo);

    /**修改资产*/
    AssetInfo updateAsset(String owner, String assetId, AssetInfo vo);

    /**删除资产*/
    boolean deleteAsset(String owner, String assetId);

    /**分页获取资产列表对象*/
    PageInfo<AssetInfo> getPageAssets(AssetVo filter);

    /**
     * Takes the owner and an uploaded multipart file and yields one AssetInfo rather than a
     * boolean status.
     */
    AssetInfo transferSvg2Pdf(String owner, MultipartFile file);

}
