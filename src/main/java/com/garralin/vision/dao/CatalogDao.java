/*
 * Declares the MyBatis mapper for catalogs: a filtered list from a CatalogVo, and a lookup and a
 * delete keyed by the @Param names owner and catalogId. Save and update return the affected row
 * count.
 */
package com.garralin.vision.dao;

import com.garralin.vision.dto.CatalogVo;
import com.garralin.vision.entity.CatalogInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CatalogDao {
    List<CatalogInfo> findCatalogs(CatalogVo param);

    CatalogInfo findCatalogByIdAndOwner(@Param(value = "owner") String owner, @Param(value = "catalogId") String catalogId);

    int saveCatalog(CatalogInfo data);

    int updateCatalog(CatalogInfo data);

    int deleteCatalog(@Param("owner") String owner, @Param("catalogId") String catalogId);
}
