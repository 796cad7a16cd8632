/*
 * Unpacks zip bytes, the form an OFD package is stored in, into a map from entry path to content,
 * skipping directory entries.
 */
package kd.imc.aws.ofd.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class CompressHelper {

    /**
     * 解压OFD：文件名（不带开头的“/”）到文件内容，目录跳过；不是zip时返回空map
     */
    public static Map<String, byte[]> decompress(byte[] data) {
        Map<String, byte[]> fileMap = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    // A leading slash is dropped, so /a/b.xml and a/b.xml give the same key. When
                    // a name repeats, the last entry's bytes are kept.
                    fileMap.put(name.startsWith("/") ? name.substring(1) : name, IOUtils.toByteArray(in));
                }
            }
        } catch (IOException e) {
            // An I/O failure part way through throws away what was already read and returns an
            // empty map, never a partial one.
            return new HashMap<>();
        }
        return fileMap;
    }
}
