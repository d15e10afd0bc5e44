/*
 * Keeps the Spring ApplicationContext in a static field when Spring calls setApplicationContext on
 * this component, so code that Spring does not create can look up beans through the static getBean
 * methods.
 */
package com.garralin.vision.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring上下文工具类，供非Spring管理的类获取Bean
 */
@Component
public class SpringContextTool implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The getBean methods depend on this having run, so they only work after Spring has
        // created this component.
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        return context.getBean(name, clazz);
    }
}
