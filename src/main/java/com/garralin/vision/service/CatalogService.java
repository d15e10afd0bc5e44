/*
 * Declares catalog operations in which list, lookup and every write are scoped by an owner string,
 * with CatalogVo as the filter and CatalogInfo used both as input and as the returned entity; only
 * the paged query, which returns a PageHelper PageInfo, takes no owner.
 */
package com.garralin.vision.service;

import com.garralin.vision.dto.CatalogVo;
import com.garralin.vision.entity.CatalogInfo;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface CatalogService {

    /**获取目录列表*/
    List<CatalogInfo> getCatalogs(String owner, CatalogVo vo);

    /**根据ID获取目录*/
    CatalogInfo getCatalog(String owner, CatalogVo vo);

    /**新增目录*/
    CatalogInfo createCatalog(String owner, CatalogInfo vo);

    /**编辑目录*/
    CatalogInfo replaceCatalog(String owner, String catalogId, CatalogInfo vo);

    /**修改目录*/
    CatalogInfo updateCatalog(String owner, String catalogId, CatalogInfo vo);

    /**删除目录*/
    boolean deleteCatalog(String owner, String catalogId);

    /**分页获取目录列表对象*/
    PageInfo<CatalogInfo> getPageCatalogs(CatalogVo filter);

}
