/*
 * Renders a FreeMarker template file into an HTML string. Each call builds a new Configuration,
 * turns backslashes in the path into forward slashes, and splits the path into a directory used as
 * the loading root and a file name. Non-null params must be a Map, because the Spring context path
 * is injected under "contextPath" before processing. Template failures are logged and rethrown as
 * IllegalStateException.
 */
package com.garralin.vision.util;

import cn.hutool.core.util.ObjectUtil;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * 模板渲染工具类
 *
 */
public class HtmlTemplateUtil {

    private static final Logger log = LoggerFactory.getLogger(HtmlTemplateUtil.class);

    /**
     * 通过模板引擎将html模板和数据渲染成html文档
     *
     * @param template 模板文件路径
     * @param params   渲染模板的数据
     * @param loadType 模板加载类型（1:从文件目录加载 其他:从类路径加载）
     * @return 渲染好的html文档
     */
    public static String render2Html(String template, Object params, int loadType) {
        String result = null;
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_28);
        configuration.setDefaultEncoding("UTF-8");
        // 获取当前项目contextPath
        if (ObjectUtil.isNotNull(params)) {
            // The cast to Map happens outside the try, so a non-Map params fails with
            // ClassCastException rather than the wrapped exception. The caller's map is mutated.
            Environment env = SpringContextTool.getBean(Environment.class);
            ((Map<String, Object>) params).put("contextPath", env.getProperty("server.servlet.context-path"));
        }
        try {
            template = pathReplace(template);
            // The path needs at least one "/". "C:\res\templates\tileset.ftl" becomes directory
            // "C:/res/templates" and file "tileset.ftl". With no slash, lastIndexOf gives -1,
            // substring throws, and the caller gets IllegalStateException.
            String ftlPath = template.substring(0, template.lastIndexOf("/"));
            // A loadType of 1 treats the directory as a file-system path; any other value resolves
            // it on the classpath relative to this class.
            if (loadType == 1) {
                configuration.setDirectoryForTemplateLoading(new File(ftlPath));
            } else {
                //jar包中使用 配置模板目录的路径
                configuration.setClassForTemplateLoading(HtmlTemplateUtil.class, ftlPath);
            }
            //文件名称
            String ftlFile = template.substring(template.lastIndexOf("/") + 1);
            Template t = configuration.getTemplate(ftlFile);
            Writer out = new StringWriter();
            t.process(params, out);
            result = out.toString();
            out.close();
        } catch (Exception e) {
            log.error("使用 FreeMarker 渲染 HTML错误，错误原因是{}", e.toString());
            throw new IllegalStateException("模板渲染失败", e);
        } finally {
            //释放内存
            System.gc();
        }
        return result;
    }

    /**
     * 功能描述:替换地址
     *
     * @param path 路径
     * @return java.lang.String
     */
    public static String pathReplace(String path) {
        // replace already swaps every occurrence, so the loop body runs at most once. Null is
        // returned unchanged.
        while (path != null && path.contains("\\")) {
            path = path.replace("\\", "/");
        }
        return path;
    }

}
