/*
 * Registers an OpenAPI 3 documentation group named "access" for the handlers under the access
 * controller package, but only when gac.oauth2.enable is "true". When authentication is on, every
 * documented operation also gets an optional Authorization header, so requests sent from the docs
 * page can carry a token. The group's title, description, contact and version come from a fixed
 * info block.
 */
package com.garralin.vision.access.config;

import cn.hutool.core.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.builders.RequestParameterBuilder;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.service.ParameterType;
import springfox.documentation.service.RequestParameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

@Configuration
public class AccessSwaggerConfig {
	private static final Logger log = LoggerFactory.getLogger(AccessSwaggerConfig.class);

	@Resource
	private Environment env;

	/**
	 * Returns false both when gac.oauth2.enable is missing (null) and when it is false, so only an
	 * explicit true value enables the header.
	 */
	private boolean isAccessEnable() {
		Boolean enable = env.getProperty("gac.oauth2.enable", Boolean.class);
		return !ObjectUtil.isNull(enable) && enable;
	}

	/**
	 * 创建访问控制接口的文档分组，启用认证时附加Authorization请求头参数
	 */
	@Bean(name = "vision-access-api")
	@ConditionalOnProperty(prefix = "gac.oauth2", name = "enable", havingValue = "true")
	public Docket createAccessRestApi() {
		log.info("Swagger2 for atlas-vision-access started, createRestApi!");

		Docket docket = new Docket(DocumentationType.OAS_30)
				.groupName("access")
				.apiInfo(apiInfo())
				.select()
				.apis(RequestHandlerSelectors.basePackage("com.garralin.vision.access.controller"))
				.paths(PathSelectors.any())
				.build();

		// The bean condition already requires enable=true, so this second check normally passes;
		// it reads the property again through Environment's Boolean conversion.
		if (isAccessEnable()) {
			docket.globalRequestParameters(buildToken());
		}

		return docket;
	}

	/**
	 * 接口文档基本信息
	 */
	private ApiInfo apiInfo() {
		return new ApiInfoBuilder().title("Atlas vision for java")
				.description("时空大数据可视化引擎")
				.contact(new Contact("Vision Maintainer", "", "maintainer@vision.example"))
				.version("1.0")
				.build();
	}

	private List<RequestParameter> buildToken() {
		RequestParameterBuilder authParam = new RequestParameterBuilder();
		List<RequestParameter> params = new ArrayList<>();
		// The header is optional, so the docs can still call endpoints without a token.
		authParam.name("Authorization").description("token值").in(ParameterType.HEADER)
				.required(false);
		params.add(authParam.build());
		return params;
	}
}
