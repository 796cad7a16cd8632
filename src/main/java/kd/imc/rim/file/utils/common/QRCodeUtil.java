/*
 * Builds the invoice QR code. encoderQRCodeImage formats the amount and date, createStringByStr
 * joins the comma-separated payload, and encoderQRCodeByte renders it with ZXing into a
 * black-and-white PNG that is wrapped as a com.lowagie Image. Encoding or image failures are
 * logged and rethrown as KDException with code B0002.
 */
package kd.imc.rim.file.utils.common;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.rim.file.service.einvoicepdf.dto.FullDigitalEInvoice;
import kd.imc.rim.file.utils.DateUtil;
import kd.imc.rim.file.utils.StrUtil;

/**
 * 发票二维码
 */
public class QRCodeUtil {

    private static final Log log = LogFactory.getLog(QRCodeUtil.class);

    /**
     * 二维码图片边长(像素)，按37%缩放后约20mm
     */
    private static final int QR_CODE_SIZE = 150;

    /**
     * 发票的二维码图片
     */
    public static Image encoderQRCodeImage(FullDigitalEInvoice fullDigitalEInvoice) {
        // A missing total or issue time leaves its field empty; the total is rounded HALF_UP to
        // two places and printed without exponent, e.g. 113 gives 113.00.
        String totalAmount = fullDigitalEInvoice.getTotalAmount() == null ? ""
                : fullDigitalEInvoice.getTotalAmount().setScale(2, RoundingMode.HALF_UP).toPlainString();
        String issueDate = fullDigitalEInvoice.getIssueTime() == null ? ""
                : DateUtil.formatDate("yyyyMMdd", fullDigitalEInvoice.getIssueTime());
        String content = createStringByStr(fullDigitalEInvoice.getInvoiceType(), fullDigitalEInvoice.getInvoiceNo(),
                totalAmount, issueDate);
        try {
            return Image.getInstance(encoderQRCodeByte(content));
        } catch (BadElementException | IOException e) {
            log.error("生成二维码出错", e);
            throw new KDException(new ErrorCode("B0002", "create qrcode error"));
        }
    }

    /**
     * 二维码内容：01,发票类型,发票代码(数电票为空),发票号码,价税合计,开票日期(yyyyMMdd),校验码(空)
     */
    public static String createStringByStr(String invoiceType, String invoiceNo, String totalAmount, String invoiceDate) {
        // Seven fields always give six commas, even when blank: type 26, number N, total 113.00
        // and date D yield 01,26,,N,113.00,D, with a trailing comma for the empty last field.
        return String.join(",", "01", StrUtil.nullToEmpty(invoiceType), "", StrUtil.nullToEmpty(invoiceNo),
                StrUtil.nullToEmpty(totalAmount), StrUtil.nullToEmpty(invoiceDate), "");
    }

    /**
     * 二维码的png图片
     */
    public static byte[] encoderQRCodeByte(String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets Chinese content be encoded, and the margin is one module of quiet zone
        // instead of ZXing's wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // The requested 150 by 150 is a minimum; ZXing may return a larger matrix, which is
            // why the image takes the matrix's own width and height.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // Set modules are painted black and the rest white, on an RGB image without
                    // alpha.
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ImageIO.write(image, "png", bos);
            return bos.toByteArray();
        } catch (WriterException | IOException e) {
            log.error("生成二维码出错", e);
            throw new KDException(new ErrorCode("B0002", "create qrcode error"));
        }
    }
}
