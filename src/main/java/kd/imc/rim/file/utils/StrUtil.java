/*
 * Null-tolerant string helpers: empty means null or zero length, so spaces count as content, and
 * the Chinese check succeeds on any one ideograph from U+4E00 to U+9FA5.
 */
package kd.imc.rim.file.utils;

import java.util.regex.Pattern;

public class StrUtil {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String nullToEmpty(CharSequence str) {
        return str == null ? "" : str.toString();
    }

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }
}
