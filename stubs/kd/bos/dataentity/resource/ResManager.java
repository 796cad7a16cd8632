/* Stand-in for the host platform's resource manager: the code passes plain texts, which are returned as they are. */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String id, String app, Object... args) {
        return text;
    }
}
