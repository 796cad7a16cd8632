package kd.imc.aws.ofd.util.ofd;

import kd.bos.dataentity.utils.StringUtils;

import org.apache.batik.svggen.font.Glyph;
import org.apache.batik.svggen.font.Point;

/*
 * Function定义：
 *提供ofd中的加密字形引擎相关工具类
 *   
 *   
 *OFD的默认字形取值长方形为 210*297 其坐标系的原点在左上角(0,0)点 坐标系的
	x正向为右方向，y正向为下方向
	
    OFD的字体的字形坐标系的原点在左下角(0,0)点，其y轴的正方向为上方向，与OFD相比
	垂直翻转，有待考验
 *OFD的页面中的坐标定位点为页面左上角
 *  
*/
public class OfdGlyphUtils {
	 // 毫米与像素的转换系数（96dpi标准）
    private static final float MM_TO_PX = 3.7795275591f;
    /**
     * Builds one SVG path element from a glyph. dx and dy give the glyph origin in millimetres,
     * and du gives the glyph-unit scale, also in millimetres. Returns an empty string when no
     * contour produces output.
     */
    public static String convertGlyphToPath(Glyph glyph, float dx, float dy, float du, String color,String ctm) {
        StringBuilder path = new StringBuilder();
        int start = 0;
        // du is converted to pixels once here, while dx and dy are converted on every point in
        // convertX and convertY. All three are therefore passed in millimetres.
        du = OfdGlyphUtils.mmToPx(du);
        // 遍历所有有效轮廓的起始索引
        for (int i = 0; i < glyph.getPointCount(); i++) {
            Point p = glyph.getPoint(i);
            if (p.endOfContour) {
                StringBuilder contourStr =  processContour(glyph, start, i, dx, dy, du);
                if (contourStr != null && contourStr.length()>0) {
                	path.append(contourStr);
                }
                // The next contour starts just after the point flagged endOfContour, so each
                // contour is handled separately.
                start = i + 1;
            }
        }

        if (path.length() > 0) {
            // Contours are joined with no separator, so "Z" meets the next "M" as "ZM", which SVG
            // path syntax accepts. The fill colour sits inside single quotes.
            String pathStr = "<path d='" + path.toString().trim()+ "' fill='"+ color+"' ";
            if(StringUtils.isNotEmpty(ctm)) {
            	// CTM is appended verbatim before " />", so it must already be complete attribute
            	// text.
            	pathStr += ctm;
            }
            pathStr += " />";
            return pathStr;
        }
        return "";
    }

    /**
     * Contours with a single point (start >= end) are dropped with null, which the caller skips.
     * Two on-curve points give a line, and an off-curve point followed by an on-curve point also
     * gives a line. An off-curve point with an on-curve successor gives a quadratic curve ending at
     * that successor; with an off-curve successor the curve ends midway between the two. A
     * trailing off-curve point gives a curve back to the first point.
     */
    private static StringBuilder processContour(Glyph glyph, int start, int end, float dx, float dy, float du) {
        if (start >= end) return null;

        // 提取当前轮廓的所有点
        Point[] contour = new Point[end - start + 1];
        for (int i = 0; i < contour.length; i++) {
            contour[i] = glyph.getPoint(start + i);
        }

        // 转换坐标并生成SVG路径
        float firstX = convertX(dx, contour[0].x, du);
        float firstY = convertY(dy, contour[0].y, du);

        StringBuilder path = new StringBuilder();
        path.append("M ").append(firstX).append(" ").append(firstY);
        
        // 处理贝塞尔曲线
        for (int i = 1; i < contour.length; i++) {
            Point p1 = contour[i - 1];
            Point p2 = contour[i];

            float x2 = convertX(dx, p2.x, du);
            float y2 = convertY(dy, p2.y, du);

            if (p1.onCurve && p2.onCurve) {
                // 直线
                path.append(" L ").append(x2).append(" ").append(y2);
            } else if (i + 1 < contour.length) {
                Point p3 = contour[i + 1];
                float x3 = convertX(dx, p3.x, du);
                float y3 = convertY(dy, p3.y, du);

                if (!p1.onCurve && p2.onCurve) {
                    // 直线
                    path.append(" L ").append(x2).append(" ").append(y2);
                } else if (!p3.onCurve) {
                    // Two control points in a row: the curve ends at the on-curve point implied
                    // midway between them, and the next segment takes p3 as its control point.
                    path.append(" Q ").append(x2).append(" ").append(y2)
                        .append(" ").append((x2 + x3) / 2).append(" ").append((y2 + y3) / 2);
                } else {
                    // 二次贝塞尔曲线，跳过终点
                    path.append(" Q ").append(x2).append(" ").append(y2)
                        .append(" ").append(x3).append(" ").append(y3);
                    // The point used as the curve end is skipped, so the next segment starts from
                    // it.
                    i++;
                }
            } else if (!p2.onCurve) {
                // 处理最后一段: a trailing control point curves back to the first point
                path.append(" Q ").append(x2).append(" ").append(y2)
                    .append(" ").append(firstX).append(" ").append(firstY);
            } else {
                // 处理最后一段
                path.append(" L ").append(x2).append(" ").append(y2);
            }
        }

        // Closing returns to the first point with a straight segment, or with none after a
        // trailing control point's curve.
        path.append(" Z");
        return path;
    }

    private static float convertX(float dx, float x, float du) {
        return OfdGlyphUtils.mmToPx(dx) + (x * du);  // x轴无需翻转
    }

    /**
     * Example: dy = 10 mm is 37.8 px. With y = 100 and du = 0.01 px, the result is 37.8 - 1.0 =
     * 36.8 px, so larger glyph y moves up the page.
     */
    private static float convertY(float dy, float y, float du) {
        // 坐标系转换：字形坐标系（左下，Y↑） ➔ 画布坐标系（左上，Y↓）
         return OfdGlyphUtils.mmToPx(dy) - (y * du); // Y轴垂直翻转
    }

    /**
     * 将毫米转换为像素
     * @param mm 毫米值
     * @return 像素值
     */
    public static float mmToPx(float mm) {
        // The factor is 96 / 25.4, so 210 mm becomes about 793.7 px.
        return mm * MM_TO_PX;
    }
    
    /**
     * 将像素转换为毫米
     * @param px 像素值
     * @return 毫米值
     */
    public static float pxTomm(float px) {
        // This is the inverse of mmToPx, so 793.7 px becomes about 210 mm.
        return px / MM_TO_PX;
    }
}
