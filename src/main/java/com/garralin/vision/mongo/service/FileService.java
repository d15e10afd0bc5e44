package com.garralin.vision.mongo.service;

import com.garralin.vision.mongo.entity.FileInfo;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;

/**
 * 文件服务接口类
 */
public interface FileService {

    /**
     * 将文件保存数据库
     * @param fileInfo 文件信息
     * @return com.garralin.vision.mongo.entity.FileInfo
     **/
    FileInfo saveFile(FileInfo fileInfo);

    /**
     * 将文件流存到GridFS
     * @param inputStream 文件流
     * @param contentType 内容类型
     * @return java.lang.String GridId
     **/
    String uploadFileToGridFS(InputStream inputStream, String contentType);

    /**
     * 删除业务元数据绑定的文件
     * @param busId 业务id
     * @param owner 所属模块
     * @param type 文件类型
     **/
    void removeFile(String busId, String owner, String type);

    /**
     * 查询业务元数据绑定的文件
     * @param busId 业务id
     * @param owner 所属模块
     * @param type 文件类型
     * @return Optional<com.garralin.vision.mongo.entity.FileInfo>
     **/
    Optional<FileInfo> getFileInfo(String busId, String owner, String type);

    /**
     * 分页获取所有文件数据
     * @param pageNum 页码
     * @param pageSize 页大小
     * @return java.util.List<com.garralin.vision.mongo.entity.FileInfo>
     **/
    List<FileInfo> listPageFiles(int pageNum, int pageSize);
}
