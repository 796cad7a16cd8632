/*
 * Null-safe helpers: isEmpty treats only null or zero length as empty, and nullToDefault swaps in
 * the default only for null.
 */
package kd.imc.aws.ofd.util;

public class StrUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String nullToDefault(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }
}
