/*
 * Keeps a process-wide map from session id to HttpSession, filled as the container creates
 * sessions and emptied as it destroys them. It lets code outside a request reach other sessions,
 * as notifyLogout does to invalidate sessions by access token. Spring's ConcurrentReferenceHashMap
 * holds soft references by default, so the collector can drop entries under memory pressure, and
 * lookups must handle an absent session.
 */
package com.garralin.vision.access.oauth;

import com.gw.base.Gw;

import java.util.Map;
import java.util.function.BiConsumer;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.springframework.util.ConcurrentReferenceHashMap;

@WebListener
public class WebHttpSessionListener implements HttpSessionListener {
    /**
     * Concurrent, because sessions are created and destroyed on container threads while requests
     * iterate the map.
     */
    private static final Map<String, HttpSession> sessions = new ConcurrentReferenceHashMap<>();

    public static HttpSession getSessionBySessionId(String sessionId) {
        // An unknown or already destroyed id gives null.
        if (sessions.containsKey(sessionId)) {
            return sessions.get(sessionId);
        }
        return null;
    }

    public static void forEach(BiConsumer<String, HttpSession> action) {
        sessions.forEach(action);
    }

    @Override
    public void sessionCreated(HttpSessionEvent se) {
        HttpSession session = se.getSession();

        // Only sessions created after this listener is registered are tracked.
        sessions.put(session.getId(), session);
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        String sessionId = se.getSession().getId();
        try {
            sessions.remove(sessionId);
        } catch (Exception e) {
            Gw.log.error(e);
        }
    }


}
