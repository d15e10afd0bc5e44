/*
 * Declares scene operations over EarthInfo records, each scoped by an owner except the paged
 * query, with two deletion methods returning booleans and a preview method whose String result is
 * wrapped in OpRes.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.EarthVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.EarthInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Write methods take the earthId separately from the EarthInfo body.
 */
public interface EarthService {

    /**获取场景列表*/
    List<EarthInfo> getEarths(String owner, EarthVo vo);

    /**根据ID获取场景*/
    EarthInfo getEarth(String owner, EarthVo vo);

    /**新增场景*/
    EarthInfo createEarth(String owner, EarthInfo vo);
    /**全局编辑场景*/
    EarthInfo replaceEarth(String owner, String earthId, EarthInfo vo);
    /**局部编辑场景*/
    EarthInfo updateEarth(String owner, String earthId, EarthInfo vo);
    /**删除场景*/
    boolean deleteEarth(String owner, String earthId);
    /**彻底删除场景*/
    boolean deleteEarthDisk(String owner, String earthId);

    /**生成场景预览*/
    OpRes<String> previewEarth(String owner, String earthId);

    /**分页获取场景列表*/
    PageInfo<EarthInfo> getPageEarths(EarthVo filter);

}
