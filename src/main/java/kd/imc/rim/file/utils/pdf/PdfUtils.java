/*
 * Turns SVG, split into page documents by SVGConversionUtil, into PDF through Batik and the
 * com.lowagie writer. convertToPdf puts all pages in one document and convertToPdfList makes one
 * document per page. Both go through writePdf with a resolver that prefers the embedded fonts and
 * otherwise asks Batik's default resolver. Each page is painted as vector shapes at its own size.
 */
package kd.imc.rim.file.utils.pdf;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.ofd.SVGConversionUtil;
import kd.imc.aws.ofd.util.ofd.SvgUtil;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DefaultFontFamilyResolver;
import org.apache.batik.bridge.FontFace;
import org.apache.batik.bridge.FontFamilyResolver;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.font.AWTFontFamily;
import org.apache.batik.gvt.font.GVTFontFace;
import org.apache.batik.gvt.font.GVTFontFamily;
import org.w3c.dom.Document;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

/**
 * 描述：SVG 转 PDF 工具类
 */
public class PdfUtils {
    private static Log LOGGER = LogFactory.getLog(PdfUtils.class);

    /**
     * 描述：毫米转为 PDF 的点（1 点 = 1/72 英寸）
     */
    public static float getPxByMm(float mm) {
        // Example: 25.4 mm gives 72 points, and 210 mm gives about 595.3.
        return mm * 72 / 25.4f;
    }

    /**
     * 描述：按页 SVG 转为一个 PDF，每页的大小即 OFD 页面大小
     *
     * @param fontFamilyMap OFD 内嵌字体：字体名列表（如 "宋体, SimSun, simsun"）到字体字节
     */
    public static byte[] convertToPdf(String svgStr, Map<String, Object> fontFamilyMap) throws Exception {
        return writePdf(SVGConversionUtil.getPageDocuments(svgStr), new EmbeddedFontFamilyResolver(fontFamilyMap));
    }

    /**
     * 描述：按页 SVG 转为每页一个 PDF
     */
    public static List<byte[]> convertToPdfList(String svgStr, Map<String, Object> fontFamilyMap) throws Exception {
        // One resolver, and so one set of parsed fonts, is shared by all pages.
        FontFamilyResolver fontFamilyResolver = new EmbeddedFontFamilyResolver(fontFamilyMap);
        List<byte[]> pdfList = new ArrayList<>();
        for (Document pageDoc : SVGConversionUtil.getPageDocuments(svgStr)) {
            pdfList.add(writePdf(Collections.singletonList(pageDoc), fontFamilyResolver));
        }
        return pdfList;
    }

    private static byte[] writePdf(List<Document> pageDocList, FontFamilyResolver fontFamilyResolver) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.lowagie.text.Document pdfDoc = new com.lowagie.text.Document();
        PdfWriter writer = PdfWriter.getInstance(pdfDoc, out);
        for (int i = 0; i < pageDocList.size(); i++) {
            Document pageDoc = pageDocList.get(i);
            float[] pageSize = SVGConversionUtil.getPageSizeMm(pageDoc);
            float width = getPxByMm(pageSize[0]);
            float height = getPxByMm(pageSize[1]);
            // The page size must be set before open or newPage, since the writer applies it when a
            // page starts; this lets pages of different sizes share one document.
            pdfDoc.setPageSize(new Rectangle(width, height));
            if (i == 0) {
                pdfDoc.open();
            } else {
                pdfDoc.newPage();
            }
            // batik 以 96dpi 像素为用户单位，缩放到 PDF 的点
            UserAgentAdapter userAgent = new UserAgentAdapter() {
                @Override
                public FontFamilyResolver getFontFamilyResolver() {
                    return fontFamilyResolver;
                }
            };
            GraphicsNode graphicsNode = new GVTBuilder().build(new BridgeContext(userAgent), pageDoc);
            PdfContentByte contentByte = writer.getDirectContent();
            // createGraphicsShapes draws text as glyph outlines, so the PDF needs no font
            // resources of its own.
            Graphics2D graphics = contentByte.createGraphicsShapes(width, height);
            // scale is PDF points per SVG user unit across the page width, mapping the SVG's pixel
            // size onto the point-sized page.
            float scale = width / SvgUtil.getPxByMM(pageSize[0]);
            graphics.scale(scale, scale);
            // Sets Batik's printing transcoding hint before painting.
            graphics.setRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING, RenderingHintsKeyExt.VALUE_TRANSCODING_PRINTING);
            graphicsNode.paint(graphics);
            graphics.dispose();
        }
        // Closing writes the trailer, so the stream holds a complete PDF only after this call.
        pdfDoc.close();
        return out.toByteArray();
    }

    /**
     * 描述：先按 OFD 内嵌字体解析 font-family，找不到时用系统字体
     */
    private static class EmbeddedFontFamilyResolver implements FontFamilyResolver {
        /**
         * Keys are lowercased family names, and several names may share one Font object.
         */
        private final Map<String, Font> fontMap = new HashMap<>();

        EmbeddedFontFamilyResolver(Map<String, Object> fontFamilyMap) {
            for (Map.Entry<String, Object> entry : fontFamilyMap.entrySet()) {
                if (!(entry.getValue() instanceof byte[])) {
                    continue;
                }
                try {
                    Font font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream((byte[]) entry.getValue()));
                    // Each comma-separated name in the key, trimmed and lowercased with
                    // Locale.ROOT, maps to the same font; a later entry reusing a name replaces
                    // the earlier font.
                    for (String familyName : entry.getKey().split(",")) {
                        fontMap.put(familyName.trim().toLowerCase(Locale.ROOT), font);
                    }
                } catch (Exception e) {
                    LOGGER.info("内嵌字体无法加载:" + entry.getKey());
                }
            }
        }

        @Override
        public GVTFontFamily resolve(String familyName) {
            // The requested name is lowercased the same way, so matching ignores case.
            Font font = fontMap.get(familyName.toLowerCase(Locale.ROOT));
            if (font != null) {
                return new AWTFontFamily(new GVTFontFace(familyName), font);
            }
            return DefaultFontFamilyResolver.SINGLETON.resolve(familyName);
        }

        @Override
        public GVTFontFamily resolve(String familyName, FontFace fontFace) {
            Font font = fontMap.get(familyName.toLowerCase(Locale.ROOT));
            if (font != null) {
                return new AWTFontFamily(fontFace, font);
            }
            return DefaultFontFamilyResolver.SINGLETON.resolve(familyName, fontFace);
        }

        /**
         * Loading fonts from streams and the fallback choices are passed unchanged to Batik's
         * default resolver.
         */
        @Override
        public GVTFontFamily loadFont(InputStream in, FontFace fontFace) throws Exception {
            return DefaultFontFamilyResolver.SINGLETON.loadFont(in, fontFace);
        }

        @Override
        public GVTFontFamily getDefault() {
            return DefaultFontFamilyResolver.SINGLETON.getDefault();
        }

        @Override
        public GVTFontFamily getFamilyThatCanDisplay(char c) {
            return DefaultFontFamilyResolver.SINGLETON.getFamilyThatCanDisplay(c);
        }
    }
}
