/* Stand-in for the maker's log library (com.garralin.atlas.eslog), not the real library. */
package com.garralin.atlas.eslog.util;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/** 把操作日志字段放进 slf4j Marker 的名字里，日志格式含 %marker 时随日志行输出 */
public final class MarkerUtil {
    private MarkerUtil() {
    }

    public static Marker getMarker(String owner, String realIp, String url, String event, String operation,
                                   String description, String res, String label, String customize) {
        return MarkerFactory.getDetachedMarker("owner=" + owner + " ip=" + realIp + " url=" + url
                + " event=" + event + " operation=" + operation + " description=" + description
                + " res=" + res + " label=" + label + " customize=" + customize);
    }
}
