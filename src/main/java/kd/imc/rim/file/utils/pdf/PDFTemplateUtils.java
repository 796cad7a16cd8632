/*
 * Loads a template file from the classpath into a byte array, turning a missing resource or a read
 * failure into a KDException with code B0322 and the path in its message.
 */
package kd.imc.rim.file.utils.pdf;

import java.io.IOException;
import java.io.InputStream;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.io.IOUtils;

/**
 * PDF模版文件读取
 */
public class PDFTemplateUtils {

    private static final Log log = LogFactory.getLog(PDFTemplateUtils.class);

    /**
     * 读取classpath下的PDF模版
     *
     * @param path classpath路径
     * @return 模版文件内容
     */
    public static byte[] getPDFTemplateInfoBytes(String path) {
        // Resolved through the class loader, so path is relative to the classpath root;
        // try-with-resources closes the stream and accepts the null returned for a missing
        // resource.
        try (InputStream inputStream = PDFTemplateUtils.class.getClassLoader().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new KDException(new ErrorCode("B0322", "template file is not exist: " + path));
            }
            return IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            log.error("读取PDF模版文件出错", e);
            throw new KDException(new ErrorCode("B0322", "template file can't be read: " + path));
        }
    }
}
