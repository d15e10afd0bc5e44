/*
 * Declares dictionary entry and dictionary type operations with no owner argument anywhere;
 * entries are addressed by dictId, types by a type code or DictTypeDto, and getDictByTypeCodes
 * returns lists of DictInfo grouped in a map keyed by String.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.DictTypeDto;
import com.garralin.vision.dto.DictVo;
import com.garralin.vision.entity.DictInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

public interface DictService {

    /**获取字典列表*/
    List<DictInfo> getDicts(DictVo vo);

    /**根据ID获取字典*/
    DictInfo getDict(String dictId);

    /**获取字典的全部类型*/
    List<Map<String, Object>> getDictTypes();

    /**获取字典全部数据*/
    Map<String, List<DictInfo>> getDictByTypeCodes(List<String> codes);

    /**新增字典*/
    DictInfo createDict(DictInfo vo);

    /**编辑字典*/
    DictInfo updateDict(String dictId, DictInfo vo);

    /**删除字典*/
    boolean deleteDict(String dictId);

    /**新增字典类型*/
    DictTypeDto createDictType(DictTypeDto vo);

    /**编辑字典类型*/
    DictTypeDto updateDictType(DictTypeDto vo);

    /**删除字典类型*/
    boolean deleteDictType(String dictTypeCode);

    /**
     * Returns one PageHelper page of DictInfo entries matching the DictVo filter.
     */
    PageInfo<DictInfo> getPageDicts(DictVo filter);

}
