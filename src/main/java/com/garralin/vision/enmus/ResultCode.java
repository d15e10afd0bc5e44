/*
 * Lists result codes and messages for replies: 200 for success, 9999 for an unknown error, and
 * 10001 to 10015 for specific failures such as empty parameters, login and token problems, or
 * failing to fetch tiles.
 */
package com.garralin.vision.enmus;

public enum ResultCode {

    /** 成功 **/
    SUCCESS(200, "操作成功"),

    UNKNOWN_ERROR(9999, "未知错误"),
    PARAM_NOT_EMPTY(10001, "参数不能为空"),
    ASSET_NOT_FOUND(10002, "未获取到资源文件"),
    ASSET_FMT_ERROR(10003, "资源文件格式有误"),
    DATA_NOT_FOUND(10004, "数据未找到"),
    DIC_TYPE_REPEAT(10005, "字典类型重复"),
    /*** 用户登录 */
    ACCOUNT_PASSWORD_NULL(10006, "用户名或密码为空"),
    USER_FORBIDDEN(10007, "用户未激活或被禁用"),
    PASSWORD_ERROR(10008, "密码错误"),
    LOGIN_ERROR(10009, "登陆失败"),
    TOKEN_ERROR(10010, "token错误"),
    TOKEN_EXPIRED(10011, "长时间未进行操作或系统重启，请重新登录"),
    VMAP_OPERATE_ERROR(10012, "在线制图操作类型有误"),
    DB_NOT_SUPPORT_ERROR(10013, "数据库不支持导入本地数据"),
    SYSTEM_INNER_ERROR(10014, "系统内部异常"),
    TILESET_OPERATE_ERROR(10015, "获取瓦片失败");


    /**
     * Numeric code returned to clients; each constant as declared has a distinct value.
     */
    private final int code;

    private final String desc;

    ResultCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
