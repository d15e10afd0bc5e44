/* Stand-in for the sign-in platform SDK (com.gw base/web utilities), not the real library. */
package com.gw.base;

import com.garralin.vision.util.SpringContextTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/** 平台入口：运行中程序的配置（property）、Bean（beans）与日志（log） */
public final class Gw {
    public static final Property property = new Property();
    public static final Beans beans = new Beans();
    public static final Log log = new Log();

    private Gw() {
    }

    public static final class Property {
        public String getProperty(String key) {
            return SpringContextTool.getBean(Environment.class).getProperty(key);
        }
    }

    public static final class Beans {
        public <T> T getBean(Class<T> type) {
            return SpringContextTool.getBean(type);
        }
    }

    public static final class Log {
        private static final Logger log = LoggerFactory.getLogger(Gw.class);

        public void info(String format, Object... args) {
            log.info(format, args);
        }

        public void error(Throwable e) {
            log.error(e.getMessage(), e);
        }
    }
}
