/*
 * Turns an image resource into PNG with OfdConvertUtil.imageToPng and Base64-encodes the result.
 * ext is used only in the log message.
 */
package kd.imc.aws.ofd.util;

import java.io.IOException;
import java.util.Base64;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.ofd.OfdConvertUtil;

public class ExportQrCode {
    private static Log LOGGER = LogFactory.getLog(ExportQrCode.class);

    /**
     * 描述：OFD 图片资源转为 PNG 的 base64 字符串（无换行），无法读取时返回 null
     *
     * @param imageBytes 图片字节
     * @param ext        资源文件扩展名，图片格式按内容识别
     */
    public static String getImageBase64(byte[] imageBytes, String ext) {
        try {
            byte[] pngBytes = OfdConvertUtil.imageToPng(imageBytes);
            // A null from the converter passes through as null rather than as an encoded empty
            // string.
            return pngBytes == null ? null : Base64.getEncoder().encodeToString(pngBytes);
        } catch (IOException e) {
            // A read failure is logged at info level and reported as null, so callers must handle
            // null instead of an exception.
            LOGGER.info("图片读取失败:" + ext);
            return null;
        }
    }
}
