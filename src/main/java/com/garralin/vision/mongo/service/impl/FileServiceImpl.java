/*
 * Keeps file bytes in GridFS and their metadata as FileInfo documents, linked by a generated id
 * used both as the GridFS filename and as FileInfo.gridId. Lookups and removals find the FileInfo
 * by busId, owner and optional type, then reach the GridFS file by filename; reads open its
 * content through the GridFSBucket bean.
 */
package com.garralin.vision.mongo.service.impl;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.mongo.entity.FileInfo;
import com.garralin.vision.mongo.service.FileService;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSDownloadStream;
import com.mongodb.client.gridfs.model.GridFSFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Field;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.gridfs.GridFsResource;
import org.springframework.data.mongodb.gridfs.GridFsTemplate;
import org.springframework.stereotype.Service;

@Service
public class FileServiceImpl implements FileService {

    private static final Logger log = LoggerFactory.getLogger(FileServiceImpl.class);

    @Resource
    private GridFSBucket gridFSBucket;

    @Resource
    private MongoTemplate mongoTemplate;

    @Resource
    private GridFsTemplate gridFsTemplate;

    @Override
    public FileInfo saveFile(FileInfo file) {
        // save inserts when the id is unset and replaces the stored document otherwise.
        return mongoTemplate.save(file);
    }

    @Override
    public String uploadFileToGridFS(InputStream inputStream, String contentType){
        // This dash-free UUID is the GridFS filename that removeFile and getFileInfo later match
        // on.
        String gridId = IdUtil.fastSimpleUUID();
        gridFsTemplate.store(inputStream, gridId, contentType);
        return gridId;
    }

    @Override
    public void removeFile(String busId, String owner, String type) {
        Criteria criteria = Criteria.where("busId").is(busId)
                .and("owner").is(owner);
        // An empty type leaves type out of the match, so a file of any type under that busId and
        // owner qualifies.
        if (ObjectUtil.isNotEmpty(type)) {
            criteria.and("type").is(type);
        }
        Query query = new Query().addCriteria(criteria);
        // findOne returns only the first match, so one call removes at most one binding.
        FileInfo fileInfo = mongoTemplate.findOne(query, FileInfo.class);

        if (fileInfo != null) {
            query = new Query().addCriteria(Criteria.where("filename").is(fileInfo.getGridId()));
            // Content goes before metadata; when no record matched, nothing is deleted.
            gridFsTemplate.delete(query);

            query =  new Query(Criteria.where("id").is(fileInfo.getId()));
            mongoTemplate.remove(query, FileInfo.class);
        }
    }

    @Override
    public Optional<FileInfo> getFileInfo(String busId, String owner, String type) {
        Criteria criteria = Criteria.where("busId").is(busId);
        criteria.and("owner").is(owner);
        if (ObjectUtil.isNotEmpty(type)) {
            criteria.and("type").is(type);
        }
        Query query = new Query().addCriteria(criteria);
        FileInfo fileInfo = mongoTemplate.findOne(query, FileInfo.class);

        if (fileInfo != null) {
            query = new Query().addCriteria(Criteria.where("filename").is(fileInfo.getGridId()));
            try {
                GridFSFile fsFile = gridFsTemplate.findOne(query);
                GridFSDownloadStream in = gridFSBucket.openDownloadStream(fsFile.getObjectId());
                // A zero-length file counts as not found.
                if (in.getGridFSFile().getLength() > 0) {
                    GridFsResource resource = new GridFsResource(fsFile, in);
                    // The whole file is read into memory as the content bytes.
                    fileInfo.setContent(IoUtil.readBytes(resource.getInputStream()));
                    return Optional.of(fileInfo);
                }  else {
                    in.close();
                    return Optional.empty();
                }
            } catch (IOException ex) {
                // Read failures are logged and end in an empty result.
                log.error("mongo获取文件异常，异常原因是{}", ex.toString());
            }
        }
        return Optional.empty();
    }

    @Override
    public List<FileInfo> listPageFiles(int pageNum, int pageSize) {
        Query query = new Query().with(Sort.by(Sort.Direction.DESC, "updateTime"));
        // pageNum is 1-based: pageNum 3 with pageSize 10 skips 20 documents and returns the 21st
        // to 30th, newest updateTime first.
        long skip = (pageNum - 1) * pageSize;
        query.skip(skip);
        query.limit(pageSize);
        Field field = query.fields();
        // Content is excluded so pages carry metadata only.
        field.exclude("content");
        return mongoTemplate.find(query, FileInfo.class);
    }
}
