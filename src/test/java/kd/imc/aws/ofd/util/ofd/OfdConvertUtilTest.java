/*
 * Exercises the OFD rendering paths end to end. Each test builds a small OFD zip with OfdTestFiles
 * and sometimes edits its entries. It then passes the bytes to OfdUtil, OfdConvertUtil or
 * OfdGlyphUtils and checks the SVG markup, image sizes and pixels, PDF page boxes, or the error
 * type of a thrown ConvertException. All pages are 210 x 140 mm, so the expected pixel counts
 * follow from millimetres at 96 pixels per inch and the PDF sizes from 72 points per inch. The
 * shared OFD constant is only read, never changed.
 */
package kd.imc.aws.ofd.util.ofd;

import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.image;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.ofd;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.path;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import kd.imc.aws.ofd.config.exception.ConvertException;
import kd.imc.aws.ofd.util.CompressHelper;
import kd.imc.aws.ofd.util.OfdErrorType;

import org.apache.batik.svggen.font.Glyph;
import org.apache.batik.svggen.font.table.GlyphDescription;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.junit.jupiter.api.Test;

class OfdConvertUtilTest {

    /** Two 210 x 140 mm pages: text in the embedded font and in 宋体, a line and an image. */
    static final byte[] OFD = ofd(
            text(3, 20, 10, 6, "Invoice 2024") + text(4, 20, 30, 5, "电子发票（普通发票）") + path(20, 50, 170, 1, "M 0 0 L 170 0")
                    + image(160, 80, 30),
            text(4, 20, 10, 5, "第二页 Page two"));

    @Test
    void convertToSvgHoldsEveryPage() {
        String svg = new String(OfdUtil.convertToSvg(OFD), StandardCharsets.UTF_8);
        assertTrue(svg.contains(">Invoice 2024</text>"), svg);
        // Either bracket form is accepted, so the converter may keep the full-width brackets or
        // turn them into ASCII ones.
        assertTrue(svg.contains(">电子发票(普通发票)</text>") || svg.contains(">电子发票（普通发票）</text>"), svg);
        assertTrue(svg.contains(">第二页 Page two</text>"), svg);
        // Font 4 names 宋体 but carries no font file, so the SVG text is expected to fall back on a
        // family list.
        assertTrue(svg.contains("font-family=\"宋体, SimSun, simsun\""), svg);
        // The PNG resource 5 is inlined as a base64 data URI rather than linked as a separate
        // file.
        assertTrue(svg.contains("xlink:href=\"data:image/png;base64,"), svg);
        // pages are stacked: 280 mm high, and the second page's text sits 140 mm lower
        assertTrue(svg.contains("width=\"210.0mm\" height=\"280.0mm\""), svg);
        // 155 mm is the second page's offset of 140 mm, plus the boundary top of 10 mm, plus the
        // baseline Y of 5 (the font size that text() writes).
        assertTrue(svg.contains("y=\"155.0mm\""), svg);
    }

    /** Text with glyph indexes of an embedded font is drawn as glyph outlines, not as text. */
    @Test
    void glyphTextIsDrawnAsOutlines() {
        // Inserts a CGTransform that maps both codes of "AB" to glyph indexes 36 and 37 of the
        // embedded font 3, which is what switches the converter to outline drawing.
        String glyphText = text(3, 20, 10, 6, "AB").replace("</ofd:TextObject>",
                "<ofd:CGTransform CodePosition=\"0\" CodeCount=\"2\" GlyphCount=\"2\"><ofd:Glyphs>36 37</ofd:Glyphs></ofd:CGTransform></ofd:TextObject>");
        String svg = new String(OfdUtil.convertToSvg(ofd(glyphText)), StandardCharsets.UTF_8);
        assertTrue(svg.contains("<path d='M "), svg);
        // The fill comes from the text's FillColor "0 0 128", written as the hex colour #000080.
        assertTrue(svg.contains("fill='#000080'"), svg);
        assertFalse(svg.contains(">AB</text>"), svg);
    }

    /** Two control points in a row meet at their midpoint; a last control point curves back to the start. */
    @Test
    void glyphContoursFollowTrueTypeCurves() {
        // Each row is x, y and the on-curve flag (1 on, 0 off). Contour 0 is points 0 to 3 and
        // contour 1 is points 4 to 6.
        int[][] points = {{0, 0, 1}, {100, 0, 0}, {100, 100, 0}, {0, 100, 1}, {200, 0, 1}, {300, 0, 1}, {300, 100, 0}};
        // A dynamic proxy stands in for the glyph description by answering each call by method
        // name. Any method not listed returns (short) 0.
        GlyphDescription description = (GlyphDescription) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GlyphDescription.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPointCount": return points.length;
                        case "getContourCount": return 2;
                        case "getEndPtOfContours": return (Integer) args[0] == 0 ? 3 : 6;
                        case "getFlags": return (byte) points[(Integer) args[0]][2];
                        case "getXCoordinate": return (short) points[(Integer) args[0]][0];
                        case "getYCoordinate": return (short) points[(Integer) args[0]][1];
                        case "isComposite": return false;
                        default: return (short) 0;
                    }
                });
        // Y is negated in the path. In contour 0, the off-curve points (100,0) and (100,100) meet
        // at their midpoint (100,-50), giving two Q segments. In contour 1, the on-curve pair
        // gives L 300 0, and the trailing off-curve point (300,100) closes with a Q back to
        // (200,0).
        assertEquals("<path d='M 0.0 0.0 Q 100.0 0.0 100.0 -50.0 Q 100.0 -100.0 0.0 -100.0 Z"
                        + "M 200.0 0.0 L 300.0 0.0 Q 300.0 -100.0 200.0 0.0 Z' fill='#000'  />",
                OfdGlyphUtils.convertGlyphToPath(new Glyph(description, (short) 0, 0), 0, 0, OfdGlyphUtils.pxTomm(1), "#000", null));
    }

    /** Pages that name no template take the templates by index, and pages past them take none. */
    @Test
    void pagesWithoutTemplateReference() {
        // Copying into a LinkedHashMap keeps the zip entry order and gives a map that replaceAll
        // can change.
        Map<String, byte[]> files = new LinkedHashMap<>(CompressHelper.decompress(ofd(text(3, 20, 10, 6, "Page one"),
                text(3, 20, 10, 6, "Page two"), text(3, 20, 10, 6, "Page three"))));
        // Strips the Template reference from every page file. This leaves the single TemplatePage
        // (ID 2) to be assigned by position.
        files.replaceAll((name, bytes) -> name.startsWith("Doc_0/Pages/") ? OfdTestFiles.utf8(new String(bytes,
                StandardCharsets.UTF_8).replace("<ofd:Template TemplateID=\"2\"/>", "")) : bytes);
        String svg = new String(OfdUtil.convertToSvg(OfdTestFiles.zip(files)), StandardCharsets.UTF_8);
        assertTrue(svg.contains(">Page three</text>"), svg);
        // 755.9055 is the frame's 200 mm top edge at 96 px per inch (200 / 25.4 * 96). Splitting
        // with limit -1 keeps trailing pieces, so the count equals the occurrences: the frame is
        // drawn exactly once.
        assertEquals(1, svg.split("L 755.9055 0.0", -1).length - 1, svg);
    }

    @Test
    void convertToImageFollowsZoomAndType() throws IOException {
        BufferedImage png = read(OfdUtil.convertToImage(OFD, OfdConstants.IMAGE_TYPE_PNG));
        // 210 mm at 96 px per inch is 793.7, rounded to 794. The stacked height of 280 mm gives
        // 1058.3, rounded to 1058.
        assertEquals(794, png.getWidth());
        assertEquals(1058, png.getHeight());
        byte[] jpeg = OfdUtil.convertToHDImage(OFD, 2, OfdConstants.IMAGE_TYPE_JPEG);
        // FF D8 is the JPEG start-of-image marker, which shows the type argument chose the
        // encoder.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        // Zoom 2 doubles 793.7 to 1587.4, which is truncated or rounded to 1587.
        assertEquals(1587, read(jpeg).getWidth());
        // the embedded image (blue disc at 160 + 15 mm, 80 + 15 mm) is painted
        Color centre = new Color(png.getRGB(661, 359));
        assertTrue(centre.getBlue() > 200 && centre.getRed() < 60, centre.toString());
        // A zoom of 3.5 is refused with a typed error instead of returning an image.
        ConvertException e = assertThrows(ConvertException.class, () -> OfdUtil.convertToHDPng(OFD, 3.5f));
        assertEquals(OfdErrorType.CONVERT_PNG_TOO_LARGE, e.getErrorType());
    }

    @Test
    void convertToMultImageGivesOneImagePerPage() throws IOException {
        List<Object> pages = OfdUtil.convertToHDMulPngStr(OFD, 1.5f);
        assertEquals(2, pages.size());
        for (Object page : pages) {
            BufferedImage image = read(Base64.getDecoder().decode((String) page));
            // At zoom 1.5, each page alone is 210 mm giving 1190.6 px (rounded to 1191) by 140 mm
            // giving 793.7 px (rounded to 794). The pages are not stacked.
            assertEquals(1191, image.getWidth());
            assertEquals(794, image.getHeight());
        }
        String second = OfdUtil.convertToImageByPageNo(OFD, 1, OfdConstants.IMAGE_TYPE_TIFF, 1);
        byte[] tiff = Base64.getDecoder().decode(second);
        // "MM" is the big-endian TIFF byte-order mark.
        assertEquals("MM", new String(tiff, 0, 2, StandardCharsets.US_ASCII));
        // 140 mm at 96 px per inch is 529.1, so the result is one page, not the stacked document.
        assertEquals(529, read(tiff).getHeight());
    }

    @Test
    void convertToPdfHasOnePagePerOfdPage() throws IOException {
        try (PDDocument pdf = PDDocument.load(OfdUtil.convertToPdf(OFD))) {
            assertEquals(2, pdf.getNumberOfPages());
            PDRectangle box = pdf.getPage(1).getMediaBox();
            // The second page is 210 x 140 mm, which is 595.3 x 396.9 points at 72 points per
            // inch.
            assertEquals(595.3f, box.getWidth(), 0.1f);
            assertEquals(396.9f, box.getHeight(), 0.1f);
        }
        // This call with the argument 5 is expected to fail with CONVERT_PDF_ERROR.
        ConvertException e = assertThrows(ConvertException.class, () -> OfdConvertUtil.convertToPdfNew(OFD, 5));
        assertEquals(OfdErrorType.CONVERT_PDF_ERROR, e.getErrorType());
    }

    @Test
    void convertToPdfListGivesOnePdfPerPage() throws IOException {
        // Each OFD page becomes its own one-page PDF.
        List<byte[]> pdfs = OfdUtil.convertToPdfList(OFD, -1);
        assertEquals(2, pdfs.size());
        for (byte[] bytes : pdfs) {
            try (PDDocument pdf = PDDocument.load(bytes)) {
                assertEquals(1, pdf.getNumberOfPages());
            }
        }
    }

    @Test
    void getPageNumCountsPages() {
        assertEquals(2, OfdUtil.getPageNum(OFD));
        assertEquals(1, OfdUtil.getPageNum(ofd(text(3, 0, 0, 5, "x"))));
    }

    /** The seal picture of the first signature is drawn on page 1 at the stamp's boundary. */
    @Test
    void sealPictureIsDrawnOnFirstPage() {
        // Builds the seal picture as a sequence of the type name "png" and the image bytes, then
        // nests it as the fourth element of the seal info. The seal info sits inside the seal, the
        // seal is the second element of the to-be-signed sequence, and that sequence is wrapped by
        // the outer signed value.
        ASN1Encodable picture = new DERSequence(new ASN1Encodable[]{new DERIA5String("png"),
                new DEROctetString(OfdTestFiles.png(30, 30, Color.RED))});
        ASN1Encodable sealInfo = new DERSequence(new ASN1Encodable[]{new ASN1Integer(1), new ASN1Integer(2), new ASN1Integer(3), picture});
        ASN1Encodable seal = new DERSequence(new ASN1Encodable[]{sealInfo});
        ASN1Encodable toSign = new DERSequence(new ASN1Encodable[]{new ASN1Integer(4), seal});
        byte[] signedValue = OfdTestFiles.utf8("");
        try {
            signedValue = new DERSequence(new ASN1Encodable[]{toSign}).getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The StampAnnot names PageRef 10, the ID that ofd() gives the first page. Its Boundary
        // "150 90 40 40" is the x, y, width and height in millimetres that the image is expected
        // at.
        byte[] signed = ofd("<ofd:Signatures>Doc_0/Signs/Signatures.xml</ofd:Signatures>", Map.of(
                        "Doc_0/Signs/Signatures.xml", OfdTestFiles.utf8("<ofd:Signatures " + OfdTestFiles.NS
                                + "><ofd:Signature ID=\"1\" BaseLoc=\"Sign_0/Signature.xml\"/></ofd:Signatures>"),
                        "Doc_0/Signs/Sign_0/Signature.xml", OfdTestFiles.utf8("<ofd:Signature " + OfdTestFiles.NS
                                + "><ofd:SignedInfo><ofd:StampAnnot ID=\"1\" PageRef=\"10\" Boundary=\"150 90 40 40\"/></ofd:SignedInfo>"
                                + "<ofd:SignedValue>/Doc_0/Signs/Sign_0/SignedValue.dat</ofd:SignedValue></ofd:Signature>"),
                        "Doc_0/Signs/Sign_0/SignedValue.dat", signedValue),
                text(3, 20, 10, 6, "Signed"));
        String svg = new String(OfdUtil.convertToSvg(signed), StandardCharsets.UTF_8);
        assertTrue(svg.contains("<image x=\"150mm\" y=\"90.0mm\" width=\"40mm\" height=\"40mm\" xlink:href=\"data:image/png;base64,"), svg);
    }

    /**
     * ImageIO.read picks the reader from the bytes, so PNG, JPEG and TIFF results all pass through
     * here.
     */
    private static BufferedImage read(byte[] bytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }
}
