/*
 * Extends PDFBox text extraction so that each glyph's fill colour is recorded as it is processed.
 * writeString then merges the glyphs of each run into positioned text blocks with integer
 * coordinates and an estimated width. White glyphs, and glyphs whose font size was seen sheared or
 * below 1, are dropped. processTextPosition fills textColors for a glyph before writeString reads
 * it. Blocks collect in coordinateMap through DigitalPdfUtils.setSortContentData and are read back
 * sorted with getCoordinateMap once text extraction has run.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorN;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorSpace;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceCMYKColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceGrayColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceRGBColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.state.PDGraphicsState;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;

/***
 * 优化版的数字化发票分析抽取
 * */
public class PDFTextStripperDigital extends PDFTextStripper {
    /**
     * 每个文字对应的填充颜色
     */
    private final Map<TextPosition, String> textColors = new HashMap<TextPosition, String>();

    public PDFTextStripperDigital() throws IOException {
        super();
        // These non-stroking colour operators make fill-colour changes in the content stream
        // update the graphics state. processTextPosition reads that state to find each glyph's
        // colour.
        addOperator(new SetNonStrokingDeviceGrayColor());
        addOperator(new SetNonStrokingDeviceRGBColor());
        addOperator(new SetNonStrokingDeviceCMYKColor());
        addOperator(new SetNonStrokingColor());
        addOperator(new SetNonStrokingColorN());
        addOperator(new SetNonStrokingColorSpace());
    }

    /**
     * Nested map keyed by two rounded coordinates. It is written only through setSortContentData
     * and keeps growing over every page this stripper processes.
     */
    private final Map<BigDecimal, Map<BigDecimal, PdfTextCode>> coordinateMap = new TreeMap<>();

    public Map<BigDecimal, Map<BigDecimal, PdfTextCode>> getCoordinateMap() {
        // Returns the ordering produced by DigitalPdfUtils.sortMap, not the raw TreeMap.
        return DigitalPdfUtils.sortMap(this.coordinateMap);
    }

    @Override
    protected void processTextPosition(TextPosition text) {
        // The colour is stored before the superclass call so that writeString can look it up
        // later. On an exception the glyph has no colour entry, so it is still treated as not
        // white.
        try {
            //获取字体颜色
            PDGraphicsState graphicsState = getGraphicsState();
            PDColor pdColor = graphicsState.getNonStrokingColor();
            String color = getColor(pdColor);
            //存储颜色
            textColors.put(text, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.processTextPosition(text);
    }

    /**
     * 核心用于支持读取带颜色的PDF文字
     */
    private String getColor(PDColor pdColor) {
        //无色
        if (null == pdColor) {
            return "No color";
        }
        // A colour with fewer components than its space needs, or with no colour space, falls into
        // the catch and reports an unknown space.
        try {
            String colorSpaceType = pdColor.getColorSpace().getName();
            float[] colorValue = pdColor.getComponents();
            // writeString drops white: gray "1.00", RGB (1.00, 1.00, 1.00) and CMYK all zero.
            if (colorSpaceType.equals("DeviceGray")) {
                float gray = colorValue[0];
                // Two decimals means near-white values round to white: a gray of 0.996 formats as
                // "1.00" and is dropped.
                return String.format("%.2f", gray);
            } else if (colorSpaceType.equals("DeviceRGB")) {
                float r = colorValue[0];
                float g = colorValue[1];
                float b = colorValue[2];
                return String.format("RGB: (%.2f, %.2f, %.2f)", r, g, b);
            } else if (colorSpaceType.equals("DeviceCMYK")) {
                float c = colorValue[0];
                float m = colorValue[1];
                float y = colorValue[2];
                float k = colorValue[3];
                return String.format("CMYK: (%.2f, %.2f, %.2f, %.2f)", c, m, y, k);
            } else {
                return "Unknown color space";
            }
        } catch (Exception e) {
            return "Unknown color space";
        }
    }

    @Override
    protected void writeString(String string, List<TextPosition> textPositions) {
        // Blank runs add nothing to coordinateMap.
        if (StringUtils.isBlank(string)) {
            return;
        }
        // State of the block being built: its start point, its width measured from firstX, and the
        // last font size. A last font size of 0 means no block has been started yet.
        BigDecimal firstX = null;
        BigDecimal firstY = null;
        BigDecimal totalWidth = BigDecimal.ZERO;
        float lastFontSize = 0;
        StringBuilder sb = new StringBuilder();
        //过滤倾斜或字号过小的字体
        Map<Float, String> notNeedMap = new HashMap<>();
        for (TextPosition text : textPositions) {
            Matrix textMatrix = text.getTextMatrix();
            // The font size comes from the text matrix's x scale, falling back to the point size
            // when that is 0.
            float fontSize = textMatrix.getScalingFactorX();
            if (fontSize == 0) {
                fontSize = text.getFontSizeInPt();
            }
            if (notNeedMap.containsKey(fontSize)) {
                continue;
            }
            // Every font size seen on a sheared or sub-1 glyph is blacklisted, so later unsheared
            // glyphs of the same size in this run are dropped too.
            if (textMatrix.getShearX() != 0 || textMatrix.getShearY() != 0 || fontSize < 1) {
                notNeedMap.put(fontSize, "");
            }
        }

        for (TextPosition text : textPositions) {
            // A glyph with no recorded colour gives null here and is kept.
            String color = textColors.get(text);
            //忽略白色字符
            if ("1.00".equals(color) || "RGB: (1.00, 1.00, 1.00)".equals(color)
                    || "CMYK: (0.00, 0.00, 0.00, 0.00)".equals(color)) {
                continue;
            }

            String content = text.getUnicode().trim();
            if (StringUtils.isBlank(content)) {
                continue;
            }
            //支持特殊空格等字符
            content = Normalizer.normalize(content, Normalizer.Form.NFKC);

            Matrix textMatrix = text.getTextMatrix();
            float fontSize = textMatrix.getScalingFactorX();
            if (fontSize == 0) {
                fontSize = text.getFontSizeInPt();
            }
            if (notNeedMap.containsKey(fontSize)) {
                continue;
            }
            // Estimated width: each CJK character counts as the rounded font size and any other
            // character as half of that. At size 9.5, a Chinese character counts 10 and a digit
            // counts 5.
            BigDecimal width = BigDecimal.ZERO;
            for (int i = 0; i < content.length(); i++) {
                char currentContent = content.charAt(i);
                //当前字符宽度
                BigDecimal currentCharWidth = BigDecimal.valueOf(fontSize).setScale(0, RoundingMode.HALF_UP);
                //非中文字体除以2
                if (!containsChinese(currentContent)) {
                    currentCharWidth = currentCharWidth.divide(new BigDecimal("2"), 0, RoundingMode.HALF_UP);
                }
                width = width.add(currentCharWidth);
            }
            // Coordinates are rounded to whole units before grouping and storing.
            BigDecimal x = BigDecimal.valueOf(text.getXDirAdj()).setScale(0, RoundingMode.HALF_UP);
            BigDecimal y = BigDecimal.valueOf(text.getYDirAdj()).setScale(0, RoundingMode.HALF_UP);
            //小字号调整y的值
            if (fontSize < 7) {
                y = y.add(new BigDecimal("4"));
            }
            // The first kept glyph opens the first block.
            if (firstY == null) {
                firstY = y;
                firstX = x;
            }
            if (lastFontSize != 0) {
                //字号相近、y坐标在第一个文字上下3以内、x坐标与已合并内容末尾相差17以内时，合并到当前内容
                if (BigDecimal.valueOf(lastFontSize).subtract(BigDecimal.valueOf(fontSize)).abs()
                        .compareTo(new BigDecimal("0.6")) <= 0 && !"金额".equals(sb.toString()) && y.subtract(firstY).abs().compareTo(new BigDecimal("3")) <= 0 && x.subtract(firstX.add(totalWidth)).abs().compareTo(new BigDecimal("17")) <= 0) {
                    // Worked example: a block starting at x=100 with width 20 ends at 120. A glyph
                    // at x=130 is within 17, so it merges, and the width becomes 130 + its width −
                    // 100. A block whose text is exactly "金额" never absorbs the next glyph.
                    totalWidth = x.add(width).subtract(firstX);
                    sb.append(content);
                    lastFontSize = fontSize;
                    continue;
                }
                // When a block is closed and its text has no "¥", its stored width shrinks by 2
                // and the next block's start moves right by 2.
                if (!sb.toString().contains("¥")) {
                    totalWidth = totalWidth.subtract(new BigDecimal("2"));
                    x = x.add(new BigDecimal("2"));
                }
            }
            // The buffer is empty only when no block has been started.
            if (sb.length() > 0) {
                DigitalPdfUtils.setSortContentData(coordinateMap, firstX, firstY, totalWidth, PdfReadUtil.replaceSpecailChar(sb.toString()), 2);
            }
            firstY = y;
            firstX = x;
            totalWidth = width;
            sb = new StringBuilder(content);
            lastFontSize = fontSize;
        }
        // Flushes the last block. If every glyph was skipped, this call gets null coordinates,
        // zero width and an empty string.
        DigitalPdfUtils.setSortContentData(coordinateMap, firstX, firstY, totalWidth, PdfReadUtil.replaceSpecailChar(sb.toString()), 2);
    }

    /***
     * 判断字符串中是否包含中文
     * */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (containsChinese(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsChinese(char character) {
        // Only the range U+4E00 to U+9FA5 counts. Full-width punctuation and symbols fall outside
        // it and get half width.
        return character >= '\u4e00' && character <= '\u9fa5';
    }
}
