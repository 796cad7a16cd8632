/*
 * Stand-in for the host platform's file service factory: files are stored for real under the folder
 * of the system property kd.fileservice.root (default: java.io.tmpdir/kd-fileservice).
 */
package kd.bos.fileservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileServiceFactory {

    public static FileService getAttachmentFileService() {
        Path root = Paths.get(System.getProperty("kd.fileservice.root",
                Paths.get(System.getProperty("java.io.tmpdir"), "kd-fileservice").toString()));
        return new FileService() {
            public boolean exists(String path) {
                return Files.exists(resolve(path));
            }

            public void delete(String path) {
                try {
                    Files.deleteIfExists(resolve(path));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            public String upload(FileItem item) {
                Path target = resolve(item.getPath());
                try {
                    Files.createDirectories(target.getParent());
                    Files.copy(item.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return item.getPath();
            }

            private Path resolve(String path) {
                return root.resolve(path.startsWith("/") ? path.substring(1) : path);
            }
        };
    }
}
