/* Stand-in for the sign-in platform SDK (landteam platform api), not the real library: users are kept in the HTTP session. */
package com.garralin.landteam.platform.api.wds.ex;

/** 门户用户不是开发者（wds）用户 */
public class NotWdsUserException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NotWdsUserException(String userId) {
        super("不是wds用户: " + userId);
    }
}
