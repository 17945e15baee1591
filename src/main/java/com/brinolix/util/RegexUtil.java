/*
 * Format checks using whole-string regex matches; for example, isNumeric accepts "12.5" but
 * rejects "12." and ".5".
 */
package com.brinolix.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtil {

    /** 大陆手机号：1 开头 11 位 */
    public static boolean isMobile(String str) {
        return Pattern.matches("^1[3-9]\\d{9}$", str);
    }

    /** 数字，可带小数 */
    public static boolean isNumeric(String str) {
        return Pattern.matches("^\\d+(\\.\\d+)?$", str);
    }
}
