/* Stand-in for the host platform's file service (kd.bos.fileservice). */
package kd.bos.fileservice;

public interface FileService {

    boolean exists(String path);

    void delete(String path);

    String upload(FileItem item);
}
