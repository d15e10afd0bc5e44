/*
 * Static helpers used across the program. They look up the client IP from proxy headers, run
 * external commands, save uploads to disk or MongoDB, read mbtiles metadata, build HTTP entities,
 * and convert PostGIS points and string arrays. queryList also runs a query against an outside
 * database. Both exeCmd overloads go through execute, which merges stderr into stdout, reads all
 * output before waiting, and logs non-zero exit codes. The mbtiles reader is closed in a finally
 * block whether reading succeeds or fails.
 */
package com.garralin.vision.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.garralin.vision.enmus.DatabaseType;
import com.garralin.vision.mongo.entity.FileInfo;
import com.garralin.vision.mongo.util.MongoTool;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.imintel.mbtiles4j.MBTilesReader;
import org.imintel.mbtiles4j.model.MetadataEntry;
import org.postgis.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.web.multipart.MultipartFile;

/**
 * 通用工具类
 */
public class Tool {

    private static final Logger log = LoggerFactory.getLogger(Tool.class);

    /**
     * 获取客户端真实IP
     */
    public static String getRealIpAddress(HttpServletRequest request) {
        // X-Forwarded-For can list several hops; the first entry is taken and trimmed, so "a, b"
        // yields "a".
        String ip = request.getHeader("X-Forwarded-For");
        // An empty header or the literal "unknown" falls through to X-Real-IP, then to the
        // socket's remote address.
        if (ObjectUtil.isNotEmpty(ip) && !"unknown".equalsIgnoreCase(ip)) {
            return ip.split(",")[0].trim();
        }
        ip = request.getHeader("X-Real-IP");
        return ObjectUtil.isNotEmpty(ip) ? ip : request.getRemoteAddr();
    }

    /**
     * 通过shell执行命令（支持管道），args作为位置参数$1、$2…传入，不经shell解析，返回命令输出
     */
    public static String exeCmd(String cmd, String... args) {
        log.info("执行命令{}", cmd);
        try {
            StringBuilder out = new StringBuilder();
            // The argv is sh, -c, cmd, sh, args…; the second "sh" becomes $0, so args land in $1,
            // $2 and reach the script as values. For example, cmd "echo $1" with the arg "x y"
            // prints "x y".
            execute(out, ArrayUtil.append(new String[]{"sh", "-c", cmd, "sh"}, args));
            return out.toString();
        } catch (IOException | InterruptedException e) {
            log.error("命令{}执行异常，异常原因是{}", cmd, e.toString());
            return null;
        }
    }

    /**
     * 执行命令，命令以0退出时返回true
     */
    public static boolean exeCmd(String[] cmd) {
        try {
            // The output is collected but dropped; only the exit code decides the result.
            return execute(new StringBuilder(), cmd) == 0;
        } catch (IOException | InterruptedException e) {
            log.error("命令执行异常，异常原因是{}", e.toString());
            return false;
        }
    }

    /**
     * 执行命令，输出写入out，返回退出码
     */
    private static int execute(StringBuilder out, String... cmd) throws IOException, InterruptedException {
        // Merging stderr into stdout lets one read drain both, so the process cannot stall on a
        // full error pipe.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // readAllBytes blocks until the process closes its output, so waitFor then returns
        // promptly; the output is decoded as UTF-8.
        out.append(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        int code = process.waitFor();
        if (code != 0) {
            log.error("命令执行失败，退出码{}，输出{}", code, out);
        }
        return code;
    }

    /**
     * 保存上传文件到指定路径
     */
    public static void uploadFile(MultipartFile file, String path) {
        try {
            // touch creates the missing parent directories and an empty file before transferTo
            // writes into it.
            File dest = FileUtil.touch(path);
            // Passing an absolute file keeps transferTo from resolving a relative path against the
            // multipart temp location.
            file.transferTo(dest.getAbsoluteFile());
        } catch (IOException e) {
            log.error("文件{}保存失败，失败原因是{}", path, e.toString());
            // Rethrown unchecked, so callers still see the failure.
            throw new IORuntimeException(e);
        }
    }

    /**
     * 上传文件到MongoDB
     */
    public static void uploadFileToMongo(MultipartFile file, String busId, String owner, String type) {
        MongoTool.handleFileUpload(file, busId, owner, type);
    }

    /**
     * 将MongoDB中保存的文件写到本地路径，作为读取用的工作副本
     */
    public static void downloadFileFromMongo(String busId, String owner, String type, String path) {
        FileInfo fileInfo = new MongoTool().getFileData(busId, owner, type);
        // If nothing is stored, no file is written and any existing local file stays as it is.
        if (ObjectUtil.isNotNull(fileInfo)) {
            FileUtil.writeBytes(fileInfo.getContent(), path);
        }
    }

    /**
     * 获取上传文件的扩展名（不含点）
     */
    public static String getMultipartFileExtName(MultipartFile file) {
        // The text after the last dot, so "a.tar.gz" gives "gz" and a name without a dot gives an
        // empty string.
        return FileUtil.extName(file.getOriginalFilename());
    }

    /**
     * 将上传文件转存为临时文件
     */
    public static File convertFile(MultipartFile file) throws IOException {
        // The temp file keeps the upload's extension, for example ".shp"; an upload without an
        // extension gets just ".".
        File tmp = FileUtil.createTempFile("upload", "." + getMultipartFileExtName(file), true);
        file.transferTo(tmp);
        return tmp;
    }

    /**
     * 读取文件字节
     */
    public static byte[] image2byte(String path) {
        return FileUtil.readBytes(path);
    }

    /**
     * 组装请求体
     */
    public static HttpEntity<Object> packHttpEntity(Object params, MediaType mediaType) {
        HttpHeaders headers = new HttpHeaders();
        // A null media type falls back to JSON.
        headers.setContentType(ObjectUtil.isNull(mediaType) ? MediaType.APPLICATION_JSON : mediaType);
        return new HttpEntity<>(params, headers);
    }

    /**
     * JSON数组转换为指定类型的列表
     */
    public static <T> List<T> toJavaList(JSONArray array, Class<T> clazz) {
        return array.toJavaList(clazz);
    }

    /**
     * PostGIS点转为坐标数组
     */
    public static List<Object> transferPoint(Point point) {
        List<Object> coordinates = new ArrayList<>();
        coordinates.add(point.getX());
        coordinates.add(point.getY());
        // Z is added only for 3D points: (1, 2) gives [1.0, 2.0], and a point of dimension 3 at
        // (1, 2, 3) gives [1.0, 2.0, 3.0].
        if (point.dimension == 3) {
            coordinates.add(point.getZ());
        }
        return coordinates;
    }

    /**
     * 字符串数组转为数字数组
     */
    public static Double[] convertArray2Double(String[] array) {
        Double[] res = new Double[array.length];
        for (int i = 0; i < array.length; i++) {
            // Each element is trimmed first, so {" 1", "2.5 "} gives [1.0, 2.5]; a non-numeric
            // element throws NumberFormatException.
            res[i] = Double.valueOf(array[i].trim());
        }
        return res;
    }

    /**
     * 读取mbtiles文件的元数据
     */
    public static MetadataEntry getMbtiles(String path) {
        MBTilesReader reader = null;
        try {
            reader = new MBTilesReader(new File(path));
            return reader.getMetadata();
        } catch (Exception e) {
            log.error("读取mbtiles文件{}失败，失败原因是{}", path, e.toString());
            return null;
        } finally {
            if (reader != null) {
                // Closed in finally, so the reader is released even when getMetadata fails.
                reader.close();
            }
        }
    }

    /**
     * 获取mbtiles元数据中指定键的值
     */
    public static String getMbtilesKey(MetadataEntry metadata, String key) {
        if (ObjectUtil.isNull(metadata)) {
            return null;
        }
        // Required pairs are searched before custom ones, so a key present in both returns the
        // required value.
        for (Map.Entry<String, String> entry : metadata.getRequiredKeyValuePairs()) {
            if (key.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        for (Map.Entry<String, String> entry : metadata.getCustomKeyValuePairs()) {
            if (key.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 在外部数据库上执行查询
     */
    public static List<Map<String, Object>> queryList(DatabaseType dbType, String url, String username, String password,
                                                      String sql, List<Object> params) {
        // A new DriverManagerDataSource is built on each call, so every query opens a fresh,
        // unpooled connection, and JdbcTemplate closes it afterwards.
        DriverManagerDataSource dataSource = new DriverManagerDataSource(url, username, password);
        dataSource.setDriverClassName(dbType.getDriverName());
        // params are bound by position; an empty list runs the SQL with no bindings.
        return new JdbcTemplate(dataSource).queryForList(sql, params.toArray());
    }
}
