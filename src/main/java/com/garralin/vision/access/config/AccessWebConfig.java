package com.garralin.vision.access.config;

import com.garralin.vision.access.oauth.WdsUserPermissionInterceptor;
import com.garralin.vision.access.oauth.WmsUserPermissionInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@ConditionalOnProperty(prefix = "gac.oauth2", name = "enable", matchIfMissing = false)
public class AccessWebConfig implements WebMvcConfigurer {
	private static final Logger log = LoggerFactory.getLogger(AccessWebConfig.class);

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		log.info("注册Wds拦截器");
		// The Wms prefix is excluded here so those paths are not checked twice by two different
		// permission models.
		registry.addInterceptor(new WdsUserPermissionInterceptor())
				.addPathPatterns("/api/**")
				.excludePathPatterns("/api/wms/**", "/api/auth/user/**");

		registry.addInterceptor(new WmsUserPermissionInterceptor())
				.addPathPatterns("/api/wms/**")
				.excludePathPatterns("/api/auth/user/**");
	}
}
