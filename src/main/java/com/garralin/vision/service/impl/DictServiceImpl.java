/*
 * Manages dictionary entries and dictionary types, and keeps both as DictInfo rows behind DictDao.
 * A type is a row carrying typeCode and typeName, and an entry reaches its type through the same
 * typeCode. Entry writes first look up the type row by typeCode and return null when it is absent.
 * Type creation instead returns null when the code is already taken. Reads pass straight to the
 * DAO, and the paged read relies on PageHelper catching the single query that getDicts issues.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dao.DictDao;
import com.garralin.vision.dto.DictTypeDto;
import com.garralin.vision.dto.DictVo;
import com.garralin.vision.entity.DictInfo;
import com.garralin.vision.service.DictService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DictServiceImpl implements DictService {

    private static final Logger log = LoggerFactory.getLogger(DictServiceImpl.class);

    @Resource
    private DictDao dictDao;

    @Override
    public List<DictInfo> getDicts(DictVo param) {
        return dictDao.findDicts(param);
    }

    @Override
    public DictInfo getDict(String dictId) {
        return dictDao.findDictById(dictId);
    }

    @Override
    public List<Map<String, Object>> getDictTypes() {
        return dictDao.findDictTypes();
    }

    @Override
    public Map<String, List<DictInfo>> getDictByTypeCodes(List<String> codes) {
        // Runs one query for all codes and groups the rows in memory, so every requested code gets
        // a key, with an empty list when nothing matched. For example, codes [a, b] with rows of
        // type a only yield {a=[...], b=[]}. A repeated code overwrites its own key with an equal
        // list.
        Map<String, List<DictInfo>> resMap = new HashMap<>();
        DictVo param = new DictVo();
        param.setTypeCodes(codes);
        List<DictInfo> dataList = dictDao.findDicts(param);
        for (String code : codes) {
            List<DictInfo> dicts = new ArrayList<>();
            for (DictInfo data : dataList) {
                if (ObjectUtil.equal(code, data.getTypeCode())) {
                    dicts.add(data);
                }
            }
            resMap.put(code, dicts);
        }
        return resMap;
    }

    @Override
    public DictInfo createDict(DictInfo data) {
        // The type row must exist first, and a null return tells the caller the entry was not
        // saved.
        DictInfo dictInfo = dictDao.findDictByTypeCode(data.getTypeCode());
        if (ObjectUtil.isNull(dictInfo)) {
            log.error("字典类型不存在typeCode={}", data.getTypeCode());
            return null;
        }

        // A non-empty dictId from the caller wins; otherwise the freshly generated nanoId is used.
        String dictId = IdUtil.nanoId();
        dictId = StringUtil.isEmpty(data.getDictId()) ? dictId : data.getDictId();
        data.setDictId(dictId);
        data.setCreatedAt(new Date());
        dictDao.saveDict(data);
        return data;
    }

    @Override
    public DictInfo updateDict(String dictId, DictInfo data) {
        DictInfo dictInfo = dictDao.findDictByTypeCode(data.getTypeCode());
        if (ObjectUtil.isNull(dictInfo)) {
            log.error("字典类型不存在typeCode={}", data.getTypeCode());
            return null;
        }

        // The id from the argument overrides any dictId in the body, so the update targets that
        // row.
        data.setDictId(dictId);
        data.setUpdatedAt(new Date());
        dictDao.updateDict(data);
        return data;
    }

    @Override
    public boolean deleteDict(String dictId) {
        // Passing only the id deletes by entry, while deleteDictType passes only the type code.
        // True means at least one row was affected.
        return dictDao.deleteDict(dictId, null) > 0;
    }

    @Override
    public DictTypeDto createDictType(DictTypeDto dictType) {
        DictInfo dictInfo = dictDao.findDictByTypeCode(dictType.getTypeCode());
        if (ObjectUtil.isNotNull(dictInfo)) {
            log.error("字典类型已存在typeCode={}，不能重复添加", dictType.getTypeCode());
            return null;
        }

        String typeId = IdUtil.nanoId();
        typeId = StringUtil.isEmpty(dictType.getTypeId()) ? typeId : dictType.getTypeId();

        DictInfo data = new DictInfo();
        // The type row's dictId is the type id, and the same value is set back on the returned
        // DTO.
        data.setDictId(typeId);
        data.setTypeCode(dictType.getTypeCode());
        data.setTypeName(dictType.getTypeName());
        data.setCreatedAt(new Date());
        dictDao.saveDict(data);
        dictType.setTypeId(typeId);
        return dictType;
    }

    @Override
    public DictTypeDto updateDictType(DictTypeDto dictType) {
        DictInfo dictInfo = dictDao.findDictByTypeCode(dictType.getTypeCode());
        if (ObjectUtil.isNull(dictInfo)) {
            log.error("字典类型不存在typeCode={}", dictType.getTypeCode());
            return null;
        }

        DictInfo data = new DictInfo();
        // The update is keyed on the stored row's dictId. The returned DTO is the argument as
        // given, so its typeId is not filled in here.
        data.setDictId(dictInfo.getDictId());
        data.setTypeCode(dictType.getTypeCode());
        data.setTypeName(dictType.getTypeName());
        data.setUpdatedAt(new Date());
        dictDao.updateDictType(data);
        return dictType;
    }

    @Override
    public boolean deleteDictType(String typeCode) {
        return dictDao.deleteDict(null, typeCode) > 0;
    }

    @Override
    public PageInfo<DictInfo> getPageDicts(DictVo param) {
        // PageHelper pages the next query run on this thread, so getDicts must stay a single DAO
        // query.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<DictInfo> dataList = this.getDicts(param);
        return new PageInfo<>(dataList);
    }
}
