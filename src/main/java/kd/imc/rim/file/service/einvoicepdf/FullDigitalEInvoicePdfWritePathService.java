/*
 * Strokes a vector path described by a PDFTemplatePosition onto a PDF content layer. The path
 * string is split into command letters and numbers. The optional translate offset and the caller's
 * deviations are added to every point, and each complete coordinate group becomes a moveTo, lineTo
 * or curveTo call. Graphics state is saved before the colour and width are set and restored after
 * the single stroke, so those settings do not carry over to later drawing on the same content
 * byte.
 */
package kd.imc.rim.file.service.einvoicepdf;

import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.imc.rim.file.service.einvoicepdf.dto.PDFTemplatePosition;
import kd.imc.rim.file.utils.StrUtil;

/**
 * 数电票线段写入服务（监制章、右侧花括号）
 */
public class FullDigitalEInvoicePdfWritePathService {

    /**
     * Matches either one path command letter or one signed decimal number with an optional
     * exponent; commas and spaces between them are skipped by find(). Example: "M10,20L30.5,-4"
     * yields M, 10, 20, L, 30.5, -4.
     */
    private static final Pattern TOKEN = Pattern.compile("[MLCZ]|-?\\d*\\.?\\d+(?:[eE]-?\\d+)?");

    /**
     * Captures the two numbers of a translate(x,y) expression, separated by spaces and/or commas.
     */
    private static final Pattern TRANSLATE = Pattern.compile("translate\\(\\s*(-?[\\d.]+)[\\s,]+(-?[\\d.]+)\\s*\\)");

    /**
     * 按pathLocation绘制线段，坐标单位px：M移动、L直线、C三次贝塞尔曲线、Z闭合
     *
     * @param position    线段配置
     * @param contentByte pdf工具
     * @param diffX       X方向偏差
     * @param diffY       Y方向偏差
     */
    public void setPathValue(PDFTemplatePosition position, PdfContentByte contentByte, float diffX, float diffY) {
        String pathLocation = position.getPathLocation();
        if (StrUtil.isEmpty(pathLocation)) {
            return;
        }
        float x = diffX;
        float y = diffY;
        // Only the first translate match is used. Example: diffX 2, diffY 3 and translate(10,5)
        // give x 12 and y -2.
        if (!StrUtil.isEmpty(position.getTransform())) {
            Matcher matcher = TRANSLATE.matcher(position.getTransform());
            if (matcher.find()) {
                x += Float.parseFloat(matcher.group(1));
                // 偏移量按y向下给出，pdf的y向上，取反
                y -= Float.parseFloat(matcher.group(2));
            }
        }
        // The saved state is restored after the stroke, so the colour and width set below stay
        // local to this path.
        contentByte.saveState();
        if (!StrUtil.isEmpty(position.getStrokeColor())) {
            contentByte.setColorStroke(Color.decode(position.getStrokeColor()));
        }
        // A width of zero or less keeps whatever line width the content byte already has.
        if (position.getWidth() > 0) {
            contentByte.setLineWidth(position.getWidth());
        }
        Matcher matcher = TOKEN.matcher(pathLocation);
        String command = null;
        float[] args = new float[6];
        int argNum = 0;
        while (matcher.find()) {
            String token = matcher.group();
            // Given TOKEN, only M, L, C or Z can start with a letter, so a letter token switches
            // the command and discards any partly gathered coordinates.
            if (Character.isLetter(token.charAt(0))) {
                command = token;
                argNum = 0;
                if ("Z".equals(command)) {
                    contentByte.closePath();
                }
                continue;
            }
            // Numbers fill args in order. The command decides the group size (2 for M and L, 6 for
            // C); once a group is complete, argNum is reset so the array is reused.
            args[argNum++] = Float.parseFloat(token);
            if ("M".equals(command) && argNum == 2) {
                contentByte.moveTo(args[0] + x, args[1] + y);
                // M后续的坐标按L处理
                command = "L";
                argNum = 0;
            } else if ("L".equals(command) && argNum == 2) {
                contentByte.lineTo(args[0] + x, args[1] + y);
                argNum = 0;
            } else if ("C".equals(command) && argNum == 6) {
                // The six numbers are the two control points and the end point, each shifted by
                // the same offset.
                contentByte.curveTo(args[0] + x, args[1] + y, args[2] + x, args[3] + y, args[4] + x, args[5] + y);
                argNum = 0;
            }
        }
        // The whole path is stroked once, after all segments are built; nothing is filled.
        contentByte.stroke();
        contentByte.restoreState();
    }
}
