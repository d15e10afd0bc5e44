/*
 * Handles logout by ending the current Shiro subject and answering directly with an empty JSON
 * response of status 200, never passing the request on down the filter chain. The owner is logged
 * first, then the subject is logged out, and then the encoding, status and content type are set.
 */
package com.garralin.vision.shiro.filter;

import com.garralin.vision.shiro.util.JwtUtils;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.session.SessionException;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.LogoutFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * 登出过滤器
 */
public class JsonLogoutFilter extends LogoutFilter {
    private static final Logger log = LoggerFactory.getLogger(JsonLogoutFilter.class);

    public JsonLogoutFilter() {
        // preHandle reads this flag, so while it stays set every request reaching this filter logs
        // the subject out.
        setPostOnlyLogout(true);
    }

    @Override
    protected boolean preHandle(ServletRequest request, ServletResponse servletResponse) throws Exception {
        Subject subject = getSubject(request, servletResponse);
        String owner = JwtUtils.getCurrentOwner();
        log.info("用户[{}]登出系统", owner);
        if (isPostOnlyLogout()) {
            try{
                subject.logout();
            }catch (SessionException se){
                log.error("用户登出异常，异常原因{}",se.toString());
            }
        }
        WebUtils.toHttp(request).setCharacterEncoding("UTF-8");
        HttpServletResponse response = WebUtils.toHttp(servletResponse);
        response.setStatus(HttpStatus.OK.value());
        response.setContentType("application/json");
        return false;

    }
}
