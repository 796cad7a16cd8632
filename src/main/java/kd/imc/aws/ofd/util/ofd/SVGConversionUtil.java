/*
 * Renders SVG markup to raster images with Batik, either as one image for the whole input or one
 * image per page. The per-page path parses the string into an SVG DOM and copies each direct svg
 * child of the root into its own document, keeping that child's width and height. It reads those
 * sizes as millimetres, turns them into pixels with SvgUtil.getPxByMM and the scale, and
 * Base64-encodes each rendered page. Both paths end in transcode, which picks the encoder from the
 * image type code and paints a white background.
 */
package kd.imc.aws.ofd.util.ofd;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 描述：SVG 转图片（PNG/JPEG/TIFF）
 */
public class SVGConversionUtil {

    /**
     * 描述：整个 SVG 转为一张图片
     *
     * @param imageType 1 PNG, 2 JPEG, 3 TIFF
     */
    public static byte[] convertSvgBytes2Image(byte[] svgBytes, float widthPx, float heightPx, int imageType) {
        // The whole byte array is read as one SVG document, and widthPx and heightPx are handed to
        // the transcoder unchanged as the output size, so the drawing is scaled to fit them.
        return transcode(new TranscoderInput(new ByteArrayInputStream(svgBytes)), widthPx, heightPx, imageType);
    }

    /**
     * 描述：按页（根节点下每个 svg 子节点为一页）转为图片，返回每页图片的 base64 字符串
     *
     * @param scale   缩放比例，图片像素 = 毫米 * 96 / 25.4 * scale
     * @param isMerge 是否合并所有页为一页展示
     */
    public static List<Object> convertSvgBytes2MulImage(String svgStr, float scale, boolean isMerge, int imageType) {
        List<Object> imageList = new ArrayList<>();
        // Pages come back in child order, so each list index matches the page's position in the
        // source.
        for (Document pageDoc : getPageDocuments(svgStr)) {
            float[] pageSize = getPageSizeMm(pageDoc);
            // By the documented mm * 96 / 25.4 formula, a page of "210.0mm" at scale 2 becomes
            // about 793.7 * 2 = 1587.4 px wide.
            byte[] imageBytes = transcode(new TranscoderInput(pageDoc), SvgUtil.getPxByMM(pageSize[0]) * scale,
                    SvgUtil.getPxByMM(pageSize[1]) * scale, imageType);
            // The standard Base64 encoder writes no line breaks, so each entry is one continuous
            // string.
            imageList.add(Base64.getEncoder().encodeToString(imageBytes));
        }
        return imageList;
    }

    /**
     * 描述：把按页生成的 SVG（根节点高度为 0，每页一个 svg 子节点）拆成每页一个 SVG 文档
     */
    public static List<Document> getPageDocuments(String svgStr) {
        Document svgDoc;
        try {
            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
            // The URI is only the document's base location, used to resolve relative references;
            // the content itself comes from the StringReader. IOException is rethrown unchecked,
            // so callers need no throws clause.
            svgDoc = factory.createDocument("file:///ofd.svg", new StringReader(svgStr));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Document> pageList = new ArrayList<>();
        // Only direct children of the root are looked at, so deeper svg elements stay inside their
        // page. Text nodes and other elements are skipped, and a root with no svg child gives an
        // empty list.
        for (Node node = svgDoc.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element) || !"svg".equals(node.getLocalName())) {
                continue;
            }
            Element pageEle = (Element) node;
            // Each page gets its own SVG-namespace document, so it can be transcoded on its own
            // without the zero-height outer root.
            Document pageDoc = SVGDOMImplementation.getDOMImplementation()
                    .createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
            Element root = pageDoc.getDocumentElement();
            // Only width and height are carried over from the page element; getPageSizeMm later
            // parses these two values.
            root.setAttributeNS(null, "width", pageEle.getAttribute("width").trim());
            root.setAttributeNS(null, "height", pageEle.getAttribute("height").trim());
            for (Node child = pageEle.getFirstChild(); child != null; child = child.getNextSibling()) {
                // importNode makes a deep copy owned by pageDoc, because nodes from another
                // document cannot be appended directly; the source document is left untouched.
                root.appendChild(pageDoc.importNode(child, true));
            }
            pageList.add(pageDoc);
        }
        return pageList;
    }

    /**
     * 描述：页面宽高（毫米），取自根节点的 width、height（如 "210.0mm"）
     */
    public static float[] getPageSizeMm(Document pageDoc) {
        Element root = pageDoc.getDocumentElement();
        // "210.0mm" becomes 210.0 once the unit is removed; a value with another unit such as px,
        // or with no number, throws NumberFormatException.
        return new float[]{Float.parseFloat(root.getAttribute("width").replace("mm", "")),
                Float.parseFloat(root.getAttribute("height").replace("mm", ""))};
    }

    private static byte[] transcode(TranscoderInput input, float widthPx, float heightPx, int imageType) {
        ImageTranscoder transcoder;
        // JPEG is written at quality 0.9, and any code other than the JPEG or TIFF constants,
        // including the PNG one, falls through to PNG.
        if (imageType == OfdConstants.IMAGE_TYPE_JPEG) {
            transcoder = new JPEGTranscoder();
            transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, 0.9f);
        } else if (imageType == OfdConstants.IMAGE_TYPE_TIFF) {
            transcoder = new TIFFTranscoder();
        } else {
            transcoder = new PNGTranscoder();
        }
        transcoder.addTranscodingHint(ImageTranscoder.KEY_WIDTH, widthPx);
        transcoder.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, heightPx);
        // Areas the SVG leaves uncovered come out white rather than transparent.
        transcoder.addTranscodingHint(ImageTranscoder.KEY_BACKGROUND_COLOR, Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            transcoder.transcode(input, new TranscoderOutput(out));
        } catch (TranscoderException e) {
            // Batik's checked TranscoderException is wrapped unchecked, so a rendering failure
            // stops the whole conversion.
            throw new IllegalStateException("SVG转图片出错", e);
        }
        return out.toByteArray();
    }
}
