/*
 * Resolves the classpath root directory into RES_PATH once, when the class loads, and joins path
 * segments with "/". On Windows the leading slash of the URL path is dropped and separators become
 * backslashes. On other systems forward slashes are kept.
 */
package com.garralin.vision.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Path {
    private static final Logger log = LoggerFactory.getLogger(Path.class);
    //执行路径
    public static String RES_PATH;


    static {
        try {
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                //解决路径中的空格问题
                String path = Objects.requireNonNull(Path.class.getResource("/")).getPath().replaceAll("%20", " ").substring(1);
                path = path.replace("/", "\\");
                RES_PATH = URLDecoder.decode(path, "utf-8");
            } else {
                String path = Objects.requireNonNull(Path.class.getResource("/")).getPath().replaceAll("%20", " ");
                RES_PATH = URLDecoder.decode(path, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            // Only the encoding exception is caught here, and in that case RES_PATH stays null.
            log.error("UnsupportedEncodingException异常{}", e.toString());
        }
    }

    /**
     * @param paths 路径数组
     * @return java.lang.String
     * @description 根据传入默认参数进行拼接
     */
    public static String mergePath(String... paths) {
        // Zero segments give null. Segments are joined with "/" on every system with no slash
        // cleanup, so mergePath("/data/", "u1") gives "/data//u1", and a null segment appears as
        // "null".
        if (paths.length > 0) {
            return joinPath(paths);
        }
        return null;
    }

    /**
     * @param urls 路径
     * @return java.lang.String
     * @description 以斜杠分隔拼接路径
     */
    public static String joinPath(String... urls) {
        return String.join("/", urls);
    }

}
