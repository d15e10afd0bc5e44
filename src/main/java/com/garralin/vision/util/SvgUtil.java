/*
 * Reads SVG icon files into SpriteIcon records (root id, integer size, relative path and every
 * path element's d data), packs a list of those records into rows of fixed width to give each a
 * sprite position, and renders SVG to PNG or PDF with Batik and FOP. The usual order is
 * getSpriteIconFromSvg for each file, then transferPosition on the collected list, which writes
 * positions into the same icon objects. A static block loads classpath fop.xml into the shared cfg
 * once at class load, and convertSvg2Pdf hands that configuration to its PDF transcoder.
 */
package com.garralin.vision.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.dto.SpriteIcon;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.fop.configuration.Configuration;
import org.apache.fop.configuration.ConfigurationException;
import org.apache.fop.configuration.DefaultConfigurationBuilder;
import org.apache.fop.svg.PDFTranscoder;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.web.multipart.MultipartFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Slf4j
public class SvgUtil {

    /**
     * Set only by the static block below; stays null if loading fops.xml throws, because the error
     * is only logged.
     */
    private static Configuration cfg;
    private static final ResourcePatternResolver resourceResolver = new PathMatchingResourcePatternResolver();
    static {
        try {
            // 加载fop.xml配置，用于pdf中的中文字体
            File file = resourceResolver.getResource("classpath:fop.xml").getFile();
            // getFile only succeeds when fop.xml resolves to a real file on disk; any exception
            // from here on is caught and logged, and class loading continues.
            DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
            cfg = cfgBuilder.buildFromFile(file);
        } catch (Exception e) {
            log.error("初始化fop插件支持中文字体失败，失败原因是：{}", e.toString());
        }
    }
    /**
     * 获取svg识别对象
     * @param file  
     * @param path 
     * @return com.garralin.vision.dto.SpriteIcon
     **/
    public static SpriteIcon getSpriteIconFromSvg(File file, String path) {
        // svg 识别
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
        Document doc = null;
        try {
            // Both paths use forward slashes so that removing path from filePath works for
            // Windows-style separators; for example, file C:\icons\a\b.svg with path C:\icons
            // gives iconPath /a/b.svg.
            String filePath = file.getPath().replaceAll("\\\\", "/");
            path = path.replaceAll("\\\\", "/");
            doc = f.createDocument(file.toURI().toString());
            Element root = doc.getDocumentElement();
            SpriteIcon spriteIcon = new SpriteIcon();
            String uuid = IdUtil.nanoId();
            spriteIcon.setUuid(uuid);
            String iconId = root.getAttribute("id");
            spriteIcon.setIconId(iconId);
            // 没有宽高属性时取viewBox中的宽高，宽高带单位时取其数值
            String[] viewBox = (root.getAttribute("viewBox") + " 0 0 0 0").trim().split("[\\s,]+");
            // The padding of four zeros means the split always has indexes 2 and 3: viewBox "0 0
            // 24 24" splits to 0,0,24,24,0,0,0,0, so with no width attribute the width is 24, and
            // with no viewBox either the width is 0; the int cast drops any fraction, so 24.5
            // becomes 24.
            spriteIcon.setIconWidth((int) NumberUtil.parseDouble(ObjectUtil.defaultIfEmpty(root.getAttribute("width"), viewBox[2])));
            spriteIcon.setIconHeight((int) NumberUtil.parseDouble(ObjectUtil.defaultIfEmpty(root.getAttribute("height"), viewBox[3])));
            spriteIcon.setIconPath(filePath.replace(path, ""));
            List<String> paths = new ArrayList<>();
            // Matches path elements at any depth in document order, so paths nested in groups are
            // collected too; a path without d adds an empty string.
            NodeList nodeList = root.getElementsByTagName("path");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element nodeElement = (Element) nodeList.item(i);
                String location = nodeElement.getAttribute("d");
                paths.add(location);
            }
            spriteIcon.setPaths(paths);
            return spriteIcon;
        } catch (IOException e) {
            log.error("从svg获取图标基础信息失败，失败原因是{}", e.toString());
        }
        // Reached only after an IOException, so callers must handle a null icon.
        return null;
    }
    /**
     * 精灵图对应的scale动态大小转换svg
     * @param spriteId  
     * @param spriteIcons  
     * @param defaultWidth 
     * @param scale 
     * @return java.util.Map<java.lang.String,java.lang.Object>
     **/
    public static Map<String, Object> transferPosition(String spriteId, List<SpriteIcon> spriteIcons, int defaultWidth, int scale) {
        // Scale does not affect the layout; it is only copied into the result, and a non-positive
        // scale returns null without setting any positions.
        if(scale>0){
            int rowWidth = 0;
            int rowHeight = 0;
            int spriteHeight = 0;
            // Icons are placed left to right in list order, and a row wraps when the next icon
            // would pass defaultWidth; for example, with width 100 and icons 60x20, 50x10 and
            // 30x40, they land at (0,0), (0,20) and (50,20), and the sprite height is 20+40=60.
            for(SpriteIcon spriteIcon:spriteIcons){
                if ((rowWidth + spriteIcon.getIconWidth()) <= defaultWidth) {
                    spriteIcon.setPositionX(rowWidth);
                    spriteIcon.setPositionY(spriteHeight);
                    rowWidth += spriteIcon.getIconWidth();
                    if (spriteIcon.getIconHeight() > rowHeight) {
                        rowHeight = spriteIcon.getIconHeight();
                    }
                } else {
                    // A new row starts at the old row's top plus that row's tallest icon; an icon
                    // wider than defaultWidth still gets x 0 and overflows its row.
                    rowWidth = 0;
                    spriteHeight += rowHeight;
                    rowHeight = spriteIcon.getIconHeight();
                    spriteIcon.setPositionX(rowWidth);
                    spriteIcon.setPositionY(spriteHeight);
                    rowWidth += spriteIcon.getIconWidth();
                }

            }
            Map<String, Object> spriteMap = new HashMap<>();
            spriteMap.put("icons", spriteIcons);
            spriteMap.put("width", defaultWidth);
            // The last row is never closed inside the loop, so its height is added here.
            spriteMap.put("height", spriteHeight + rowHeight);
            spriteMap.put("name", spriteId);
            spriteMap.put("scale", scale);
            return spriteMap;
        }else{
            return null;
        }
    }
    /**
     * 将svg根据指定大小转成png文件
     * @param xml 
     * @param filename 
     * @param width  
     * @param height 
     * @return void
     **/
    public static void convertSvg2Png(String xml, String filename, Object width, Object height) {
        //创建文件输出流
        OutputStream out = null;
        try {
            // createNewFile throws when the parent directory is missing; that IOException is
            // caught and logged like every other failure here.
            File file=new File(filename);
            if(!file.exists()){
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            PNGTranscoder t = new PNGTranscoder();
            //svg字节
            byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
            //设置宽高
            t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, Float.valueOf(width.toString()));
            // Width and height go through toString, so both an Integer and a numeric String work,
            // while a non-numeric value throws NumberFormatException and is caught below.
            t.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, Float.valueOf(height.toString()));
            t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, 1.0f);
            TranscoderInput input = new TranscoderInput(new ByteArrayInputStream(bytes));
            //输出到文件输出流，也就是图片输出
            TranscoderOutput output = new TranscoderOutput(out);
            t.transcode(input, output);
            out.flush();
        } catch (Exception ex) {
            log.error("svg转化为png失败，失败原因是{}", ex.toString());
        } finally {
            // The stream is closed even when transcoding fails; nothing is rethrown, so callers
            // cannot tell whether the PNG was written.
            try {
                if(out!=null){
                    //关闭文件输出流
                    out.close();
                }
            } catch (Exception e) {
                log.error("svg转化为png失败，关闭文件输出流失败{}", e.toString());
            }
        }
    }
    /**
     * Renders the uploaded SVG to a PDF at filePath with a fixed 1366 by 966 size, returning true
     * only when transcoding finishes and both streams close without one of the caught exceptions.
     */
    public static boolean convertSvg2Pdf(String filePath, MultipartFile file){
        try {
            PDFTranscoder pdfTranscoder = new PDFTranscoder();
            pdfTranscoder.configure(cfg);
            pdfTranscoder.addTranscodingHint(PDFTranscoder.KEY_WIDTH, 1366f);
            pdfTranscoder.addTranscodingHint(PDFTranscoder.KEY_HEIGHT, 966f);
            //通过SVG文件输入流将文本文件输入到转码器中，转码后关闭输入输出流
            try (InputStream in = file.getInputStream(); OutputStream out = FileUtil.getOutputStream(filePath)) {
                TranscoderInput transcoderInput = new TranscoderInput(in);
                TranscoderOutput transcoderOutput = new TranscoderOutput(out);

                pdfTranscoder.transcode(transcoderInput, transcoderOutput);
            }
            return true;
        } catch (IOException|TranscoderException|ConfigurationException e) {
            log.error("svg转化为pdf失败，失败原因是{}", e.toString());
            return false;
        }
    }
}
