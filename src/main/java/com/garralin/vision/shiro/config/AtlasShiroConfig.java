/*
 * Sets up Shiro with two ways to log in: a username and password checked by the database realm,
 * and a bearer JWT checked by the JWT realm. The security manager holds both realms behind a
 * custom authenticator and keeps no subject in the session, so each protected request must carry
 * its token. The static filter factory bean gets this config and the security manager only inside
 * createInstance, through ObjectProviders. There it registers the jwt, logout and invalidRequest
 * filters before the parent class builds the filter. The ordered chain map decides which paths are
 * anonymous, which log out and which need a JWT.
 */
package com.garralin.vision.shiro.config;

import com.garralin.vision.shiro.filter.JsonLogoutFilter;
import com.garralin.vision.shiro.filter.JwtAuthFilter;
import com.garralin.vision.shiro.matcher.DbCredentialsMatcher;
import com.garralin.vision.shiro.realm.DbShiroRealm;
import com.garralin.vision.shiro.realm.JwtShiroRealm;
import com.garralin.vision.shiro.token.JwtToken;
import com.garralin.vision.shiro.util.JwtUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.pam.FirstSuccessfulStrategy;
import org.apache.shiro.authc.pam.ModularRealmAuthenticator;
import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.filter.InvalidRequestFilter;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.mgt.DefaultWebSessionStorageEvaluator;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Shiro认证配置：用户名密码登录(数据库认证) + JWT无状态接口认证。
 * 仅在未启用统一认证(gac.oauth2.enable 不为 true)时生效。
 */
@Configuration("atlasShiroConfig")
@ConditionalOnProperty(prefix = "gac.oauth2", name = "enable", havingValue = "false", matchIfMissing = true)
public class AtlasShiroConfig {

    private static final Logger log = LoggerFactory.getLogger(AtlasShiroConfig.class);

    /**
     * 令牌有效时长（分钟）
     */
    @Value("${atlas.shiro.token-expire-minutes:120}")
    private long tokenExpireMinutes;

    /**
     * 令牌签名密钥，为空时使用默认密钥
     */
    @Value("${atlas.shiro.token-sign:}")
    private String tokenSign;

    /**
     * 令牌自动刷新间隔（秒），令牌签发超过该时长后，请求成功时在响应头Authorization中返回新令牌
     */
    @Value("${atlas.shiro.token-refresh-interval:1800}")
    private int tokenRefreshInterval;

    /**
     * Read in createInstance, because the static factory bean method cannot reach instance fields;
     * in this class the value is only logged.
     */
    public long getTokenExpireMinutes() {
        return tokenExpireMinutes;
    }

    public String getTokenSign() {
        return tokenSign;
    }

    /**
     * Seconds, passed to JwtAuthFilter when the filter is created.
     */
    public int getTokenRefreshInterval() {
        return tokenRefreshInterval;
    }

    /**
     * Shiro生命周期处理器，调用realm等的init/destroy
     */
    @Bean
    public static LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        // Declared static so Spring can create this post-processor without first building the
        // configuration instance.
        return new LifecycleBeanPostProcessor();
    }

    /**
     * 数据库用户名密码认证realm
     */
    @Bean
    public DbShiroRealm dbShiroRealm() {
        DbShiroRealm realm = new DbShiroRealm();
        realm.setName("dbRealm");
        realm.setCredentialsMatcher(new DbCredentialsMatcher());
        return realm;
    }

    /**
     * JWT令牌认证realm，凭证校验为JWT签名及有效期校验
     */
    @Bean
    public JwtShiroRealm jwtShiroRealm() {
        JwtShiroRealm realm = new JwtShiroRealm();
        realm.setName("jwtRealm");
        // Authorization info is not cached, so each permission check asks the realm again.
        realm.setAuthorizationCachingEnabled(false);
        // Only a JwtToken can match; its raw string goes to JwtUtils.verify. Any other token type
        // fails the match, so authentication fails in this realm.
        realm.setCredentialsMatcher((token, info) -> token instanceof JwtToken && JwtUtils.verify(((JwtToken) token).getToken()));
        return realm;
    }

    /**
     * 安全管理器：两个realm，不在会话中保存认证状态，每次接口调用都需携带令牌
     */
    @Bean
    public DefaultWebSecurityManager securityManager(DbShiroRealm dbShiroRealm, JwtShiroRealm jwtShiroRealm) {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();

        AtlasRealmAuthenticator authenticator = new AtlasRealmAuthenticator();
        // The strategy matters only when more than one realm is tried (see
        // AtlasRealmAuthenticator); it returns the info from the first realm that succeeds.
        authenticator.setAuthenticationStrategy(new FirstSuccessfulStrategy());
        securityManager.setAuthenticator(authenticator);
        // List order sets the order in which realms are tried: the database realm first, then the
        // JWT realm.
        securityManager.setRealms(Arrays.asList(dbShiroRealm, jwtShiroRealm));

        // 无状态：禁用会话保存Subject
        DefaultSubjectDAO subjectDAO = new DefaultSubjectDAO();
        DefaultSessionStorageEvaluator sessionStorageEvaluator = new DefaultWebSessionStorageEvaluator();
        // With session storage off, the subject is rebuilt from the token on each request and
        // nothing is written to an HTTP session.
        sessionStorageEvaluator.setSessionStorageEnabled(false);
        subjectDAO.setSessionStorageEvaluator(sessionStorageEvaluator);
        securityManager.setSubjectDAO(subjectDAO);
        // 不使用rememberMe cookie
        securityManager.setRememberMeManager(null);

        // Also installed as the static manager, so SecurityUtils calls made outside the filter
        // chain find it.
        SecurityUtils.setSecurityManager(securityManager);
        return securityManager;
    }

    /**
     * Shiro过滤器，Spring Boot将其自动注册为Servlet过滤器。
     * 过滤器实例在创建时new出来，不能注册为Spring Bean（否则会被注册为全局Servlet过滤器）。
     * ShiroFilterFactoryBean同时是BeanPostProcessor，故为static方法，安全管理器和配置在创建过滤器时才获取，
     * 避免数据源、realm等被提前创建
     */
    @Bean("shiroFilter")
    public static ShiroFilterFactoryBean shiroFilter(ObjectProvider<AtlasShiroConfig> configProvider,
                                                     ObjectProvider<DefaultWebSecurityManager> securityManagerProvider) {
        ShiroFilterFactoryBean factoryBean = new AtlasShiroFilterFactoryBean(configProvider, securityManagerProvider);

        Map<String, String> chain = new LinkedHashMap<>();
        chain.put("/api/login", "anon");
        chain.put("/api/logout", "logout");
        // 接口文档
        chain.put("/doc.html", "anon");
        chain.put("/webjars/**", "anon");
        chain.put("/swagger-resources/**", "anon");
        chain.put("/v3/api-docs/**", "anon");
        chain.put("/v2/api-docs/**", "anon");
        chain.put("/swagger-ui/**", "anon");
        chain.put("/favicon.ico", "anon");
        chain.put("/api/**", "jwt");
        // Everything outside /api, such as static pages, passes without authentication.
        chain.put("/**", "anon");
        factoryBean.setFilterChainDefinitionMap(chain);
        return factoryBean;
    }

    /**
     * 创建Shiro过滤器时才设置安全管理器和jwt、logout过滤器
     */
    static class AtlasShiroFilterFactoryBean extends ShiroFilterFactoryBean {

        private final ObjectProvider<AtlasShiroConfig> configProvider;

        private final ObjectProvider<DefaultWebSecurityManager> securityManagerProvider;

        AtlasShiroFilterFactoryBean(ObjectProvider<AtlasShiroConfig> configProvider,
                                    ObjectProvider<DefaultWebSecurityManager> securityManagerProvider) {
            this.configProvider = configProvider;
            this.securityManagerProvider = securityManagerProvider;
        }

        @Override
        protected AbstractShiroFilter createInstance() throws Exception {
            // Resolved only when the filter is built, which is after this static bean has been
            // registered.
            AtlasShiroConfig config = configProvider.getObject();
            int refreshInterval = config.getTokenRefreshInterval();
            log.info("启用Shiro认证，令牌有效期{}分钟，刷新间隔{}秒", config.getTokenExpireMinutes(), refreshInterval);
            // Must be set before super.createInstance, which refuses to build the filter without a
            // security manager.
            setSecurityManager(securityManagerProvider.getObject());

            // getFilters returns the factory's own map, so entries added here are seen by
            // super.createInstance.
            Map<String, Filter> filters = getFilters();
            filters.put("jwt", new JwtAuthFilter(refreshInterval));
            filters.put("logout", new JsonLogoutFilter());
            // 全局请求校验：允许中文等非ASCII路径（资源名称），其余校验保留
            InvalidRequestFilter invalidRequestFilter = new InvalidRequestFilter();
            invalidRequestFilter.setBlockNonAscii(false);
            // Using the name invalidRequest replaces Shiro's default global filter of that name
            // with this configured instance.
            filters.put("invalidRequest", invalidRequestFilter);
            return super.createInstance();
        }
    }

    /**
     * 多realm认证器：只交给支持该令牌的realm认证，只有一个realm支持时按单realm认证，
     * 以保留realm抛出的具体异常（如账号不存在、账号被禁用）
     */
    static class AtlasRealmAuthenticator extends ModularRealmAuthenticator {

        @Override
        protected AuthenticationInfo doAuthenticate(AuthenticationToken authenticationToken) {
            // Throws if no realms are configured.
            assertRealmsConfigured();
            Collection<Realm> realms = getRealms();
            List<Realm> supported = new ArrayList<>();
            for (Realm realm : realms) {
                if (realm.supports(authenticationToken)) {
                    supported.add(realm);
                }
            }
            // With exactly one supporting realm, that realm's own exception reaches the caller.
            // For example, an account-disabled error is not wrapped into a generic failure.
            if (supported.size() == 1) {
                return doSingleRealmAuthentication(supported.get(0), authenticationToken);
            }
            // Two or more supporting realms are tried together; if none supports the token, all
            // realms are passed in and the strategy reports the failure.
            return doMultiRealmAuthentication(supported.isEmpty() ? realms : supported, authenticationToken);
        }
    }
}
