/*
 * Binds uploaded files to business records and reads them back, delegating storage to the file
 * service bean looked up when the class initializes. Upload hashes the bytes, stores them in
 * GridFS, drops the record's earlier file, then saves the new metadata; viewing wraps the stored
 * bytes in an inline HTTP response.
 */
package com.garralin.vision.mongo.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.digest.MD5;

import com.garralin.vision.util.SpringContextTool;
import com.garralin.vision.mongo.entity.FileInfo;
import com.garralin.vision.mongo.service.FileService;
import com.garralin.vision.mongo.service.impl.FileServiceImpl;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.multipart.MultipartFile;

/**
 * 获取和处理文件工具，需要使用本包内Mongo服务类
 */
public class MongoTool {

    private static final Logger log = LoggerFactory.getLogger(MongoTool.class);

    /** 文件服务 **/
    private static final FileService fileService = SpringContextTool.getBean("fileServiceImpl", FileServiceImpl.class);

    /**
     * 文件上传
     * @param file 上传文件
     * @param busId 业务元数据ID
     * @param owner 所属模块
     * @param type 文件类型（类名+字段名）
     * @return com.garralin.vision.mongo.entity.FileInfo
     **/
    public static FileInfo handleFileUpload(MultipartFile file,
                                            String busId,
                                            String owner,
                                            String type) {
        // The upload is opened twice because hashing consumes one stream and GridFS needs a fresh
        // one; both close when the block ends.
        try (InputStream md5In = file.getInputStream(); InputStream gridIn = file.getInputStream()) {
            // 新增最新文件信息
            FileInfo fileInfo = new FileInfo();
            fileInfo.setType(type);
            fileInfo.setBusId(busId);
            fileInfo.setOwner(owner);
            fileInfo.setSize(file.getSize());
            fileInfo.setUpdateTime(new Date());
            fileInfo.setName(file.getOriginalFilename());
            fileInfo.setContentType(file.getContentType());
            fileInfo.setMd5(MD5.create().digestHex(md5In));
            // The suffix is the text after the last dot, e.g. report.pdf gives pdf.
            fileInfo.setSuffix(FileUtil.getSuffix(file.getOriginalFilename()));

            // Storing first means a failed upload leaves the old binding intact; removal runs
            // before saveFile, while the new record is unsaved, so removeFile cannot match it.
            String gridId = fileService.uploadFileToGridFS(gridIn, file.getContentType());
            fileInfo.setGridId(gridId);
            // 新文件存好后再删除业务元数据之前绑定的文件
            fileService.removeFile(busId, owner, type);
            return fileService.saveFile(fileInfo);

        } catch (Exception e) {
            // SLF4J logs the trailing exception's stack trace; any failure, including in removal
            // or saving, yields null.
            log.error("busId={}，owner={}，type={}文件上传至mongo失败，失败原因是", busId, owner, type, e);
            return null;
        }
    }

    /**
     * 查看文件
     * @param busId 业务元数据ID
     * @param owner 所属模块
     * @param type 文件类型（类名+字段名）
     * @return org.springframework.http.ResponseEntity<java.lang.Object>
     **/
    public ResponseEntity<Object> viewFileOnline(String busId, String owner, String type) {
        // content is already filled with the file bytes by getFileInfo.
        Optional<FileInfo> file = fileService.getFileInfo(busId, owner, type);

        if (file.isPresent()) {
            // The UTF-8 encoded filename keeps non-ASCII names intact; nosniff and script-src
            // 'none' tell the browser not to guess another type and not to run scripts in the
            // response.
            return ResponseEntity.ok()
                    .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.inline()
                            .filename(file.get().getName(), StandardCharsets.UTF_8)
                            .build().toString())
                    .header(HttpHeaders.CONTENT_TYPE, file.get().getContentType())
                    .header("X-Content-Type-Options", "nosniff")
                    .header("Content-Security-Policy", "script-src 'none'")
                    .header(HttpHeaders.CONTENT_LENGTH, file.get().getSize()+"")
                    .header("Connection", "close")
                    .body(file.get().getContent());

        } else {
            // Also returned when the stored file is empty or unreadable.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("文件未找到");
        }
    }

    /**
     * 获取文件数据
     * @param busId 业务元数据ID
     * @param owner 所属模块
     * @param type 文件类型（类名+字段名）
     * @return com.garralin.vision.mongo.entity.FileInfo
     **/
    public FileInfo getFileData(String busId, String owner, String type) {
        Optional<FileInfo> file = fileService.getFileInfo(busId, owner, type);
        if (file.isPresent()) {
            return file.get();
        } else {
            // A missing file is logged at info level and returned as null.
            log.info("busId={}，owner={}，type={}文件未找到", busId, owner, type);
            return null;
        }
    }
}
