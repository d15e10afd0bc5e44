/* Stand-in for the sign-in platform SDK (landteam platform api), not the real library: users are kept in the HTTP session. */
package com.garralin.landteam.platform.api.ws.ex;

/** 未登录 */
public class WsUserNoLoginException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WsUserNoLoginException(String message) {
        super(message);
    }
}
