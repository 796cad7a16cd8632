/* Stand-in for the host platform's string helpers (kd.bos.util). */
package kd.bos.util;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
