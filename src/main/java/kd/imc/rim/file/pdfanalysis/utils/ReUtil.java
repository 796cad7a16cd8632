/*
 * Returns one capture group from the first regex match, or null when the content is null or
 * nothing matches.
 */
package kd.imc.rim.file.pdfanalysis.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReUtil {

    /**
     * 取第一个匹配的指定分组，没有匹配时返回null
     */
    public static String get(String regex, CharSequence content, int groupIndex) {
        if (content == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(regex).matcher(content);
        return matcher.find() ? matcher.group(groupIndex) : null;
    }
}
