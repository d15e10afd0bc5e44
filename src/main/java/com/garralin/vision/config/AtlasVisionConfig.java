/*
 * Binds properties under the atlas.vision prefix into these fields through Lombok setters, and
 * publishes a RestTemplate bean. saveLocal is a primitive, so it defaults to false when unset,
 * while the Boolean flags stay null.
 */
package com.garralin.vision.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * 可视化引擎配置
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "atlas.vision")
public class AtlasVisionConfig {

    /** 数据文件存放目录 */
    private String dataDir;

    /** 外部数据服务地址 */
    private String dsServer;

    /** 是否使用本地数据服务 */
    private Boolean localDsServiceEnable;

    /** 是否使用sprite-zero生成雪碧图 */
    private Boolean useSpriteZero;

    /** 文件是否保存在本地，否则保存到MongoDB */
    private boolean saveLocal;

    /** 是否清除临时数据 */
    private Boolean clearDraftData;

    /** 启动时是否执行触发器脚本 */
    private Boolean execTrigger;

    /** 是否使用人大金仓数据库 */
    private Boolean useKingbase;

    /** 达梦驱动位置 */
    private String dmDriverLocation;

    /**
     * 调用外部数据服务的RestTemplate
     */
    @Bean
    public RestTemplate restTemplate() {
        // Created with default settings; no timeouts, interceptors or error handler are set here.
        return new RestTemplate();
    }
}
