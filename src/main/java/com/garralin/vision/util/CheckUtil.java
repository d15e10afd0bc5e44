/*
 * Static input checks: whether database connection info is complete, and whether a string holds
 * any character outside letters, digits and underscore.
 */
package com.garralin.vision.util;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.vision.entity.DatabaseInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

    /**
     * 仅由字母、数字、下划线组成的正则
     */
    private static final String CN_CHAR_PATTERN = "^[a-zA-Z0-9_]+$";

    /**
     * 校验数据库连接信息是否完整
     *
     * @param data 数据
     * @return 连接信息是否完整
     */
    public static boolean checkConnection(DatabaseInfo data) {
        if (ObjectUtil.isEmpty(data)) {
            return false;
        }
        if (ObjectUtil.isEmpty(data.getDatabase())) {
            return false;
        }
        if (ObjectUtil.isEmpty(data.getHost())) {
            return false;
        }
        if (ObjectUtil.isEmpty(data.getPort())) {
            return false;
        }
        // Database, host, port and username must all be non-empty; the password is not checked.
        return ObjectUtil.isNotEmpty(data.getUsername());
    }

    /**
     * Returns true when data does not entirely match [a-zA-Z0-9_]+. For example, "a-b" gives true,
     * "a_b1" gives false, and the empty string gives true because + needs at least one character.
     */
    public static boolean containsChineseChar(String data) {
        Pattern pattern = Pattern.compile(CN_CHAR_PATTERN);
        Matcher matcher = pattern.matcher(data);
        return !matcher.find();
    }

}
