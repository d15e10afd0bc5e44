/*
 * Declares the MyBatis mapper for dictionary entries. Unlike the other mappers, nothing here is
 * owner-scoped: lookup is by id or type code, delete needs both dictId and typeCode, and
 * updateDictType returns no row count.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.DictVo;
import com.garralin.vision.entity.DictInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DictDao {
    List<DictInfo> findDicts(DictVo param);
    List<Map<String, Object>> findDictTypes();
    DictInfo findDictById(String id);
    DictInfo findDictByTypeCode(String typeCode);
    int saveDict(DictInfo data);
    int updateDict(DictInfo data);
    int deleteDict(@Param("dictId")String dictId, @Param("typeCode")String typeCode);
    void updateDictType(DictInfo data);
}
