package com.garralin.vision.service;

import com.garralin.vision.dto.EarthVo;
import com.garralin.vision.dto.response.OpRes;
import com.garralin.vision.entity.EarthInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface EarthService {

    /**获取场景列表*/
    List<EarthInfo> getEarths(String token, EarthVo vo);

    /**根据ID获取场景*/
    EarthInfo getEarth(String token, EarthVo vo);

    /**新增场景*/
    EarthInfo createEarth(String token, EarthInfo vo);
    /**全局编辑场景*/
    EarthInfo replaceEarth(String token, String earthId, EarthInfo vo);
    /**局部编辑场景*/
    EarthInfo updateEarth(String token, String earthId, EarthInfo vo);
    /**删除场景*/
    boolean deleteEarth(String token, String earthId);
    /**彻底删除场景*/
    boolean deleteEarthDisk(String token, String earthId);

    /**生成场景预览*/
    OpRes<String> previewEarth(String token, String earthId);

    /**分页获取场景列表*/
    PageInfo<EarthInfo> getPageEarths(EarthVo filter);

}
