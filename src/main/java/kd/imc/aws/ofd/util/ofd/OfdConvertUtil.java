/*
 * Renders OFD packages to SVG markup and, from that, to raster images, PDF bytes or raw SVG bytes.
 * Every public entry decompresses the package into a map from entry path to bytes.
 * readOfdDataToSvg then follows OFD.xml to the document root, collects fonts, draw params and
 * media, and emits each selected page's markup inside an outer svg sized with an mm unit. Two
 * mutable maps are shared across a run: fontFamilyMap holds font names, font bytes and line
 * styles, and multiMediaMap holds images and composite units, with page-level media added as each
 * page is reached. The seal on the first page is decoded from ASN.1 signature data.
 */
package kd.imc.aws.ofd.util.ofd;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.config.exception.ConvertException;
import kd.imc.aws.ofd.util.CompressHelper;
import kd.imc.aws.ofd.util.OfdErrorType;
import kd.imc.rim.file.utils.StrUtil;
import kd.imc.rim.file.utils.pdf.PdfUtils;

import org.apache.batik.svggen.font.Font;
import org.apache.batik.svggen.font.table.HeadTable;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1StreamParser;
import org.bouncycastle.asn1.DEROctetString;
import org.dom4j.Element;

/**
 * 描述：OfdConvertUtil工具类
 */
public class OfdConvertUtil {
    /**
     * Shared logger, used for PDF and signature failures and for the info message when the
     * Signatures entry is absent.
     */
    private static Log LOGGER = LogFactory.getLog(OfdConvertUtil.class);

    /**
     * Renders all pages (pageNo -1) stacked vertically (isPdf false) into one SVG and rasterises
     * it. Scales above 3 are rejected before any parsing. The pixel size is the SVG's millimetre
     * size converted by SvgUtil.getPxByMM and multiplied by the scale, so a scale of 2 doubles
     * both pixel dimensions. imageType is passed through unchanged.
     */
    public static byte[] convertToImage(byte[] fileBytes, float convertImageScale, int imageType) {
        if (convertImageScale > 3) {
            throw new ConvertException(OfdErrorType.CONVERT_PNG_TOO_LARGE);
        }
        Map<String, Object> svgMap = ofdToSvgMap(fileBytes, false, false, -1);
        String svgStr = (String) svgMap.get("svgStr");
        float svgWidthMm = (float) svgMap.get("svgWidth");
        float svgHeightMm = (float) svgMap.get("svgHeight");
        byte[] bytes = svgStr.getBytes(StandardCharsets.UTF_8);
        return SVGConversionUtil.convertSvgBytes2Image(bytes, SvgUtil.getPxByMM(svgWidthMm) * convertImageScale, SvgUtil.getPxByMM(svgHeightMm) * convertImageScale, imageType);
    }

    /**
     * 说明：ofd 转化为图片，类似PDF保存为图片
     *
     * @param fileBytes          :
     * @param convertImageScale: 缩放比例
     * @param isMerge            :是否合并所有页为一页展示
     * @return List<Object>
     */
    public static List<Object> convertToMultImage(byte[] fileBytes, float convertImageScale, boolean isMerge, int imageType, int pageNo) {

        // isPdf true leaves every page's markup at vertical offset 0 instead of stacking pages.
        // How pages are split or merged is then decided by convertSvgBytes2MulImage from isMerge.
        // pageNo -1 includes every page; any other value selects that zero-based index only.
        String svgStr = ofdToSvgStr(fileBytes, true, false, pageNo);

        return SVGConversionUtil.convertSvgBytes2MulImage(svgStr, convertImageScale, isMerge, imageType);
    }

    /**
     * Builds the SVG in PDF mode, with pages not stacked, and hands it to PdfUtils together with
     * the collected font map, which carries embedded font bytes under family-name keys. Any
     * exception, including a ConvertException from signature reading, is logged and rethrown as
     * CONVERT_PDF_ERROR with the cause's message.
     */
    public static byte[] convertToPdfNew(byte[] fileBytes, int pageNo) {
        try {
            Map<String, Object> svgMap = ofdToSvgMap(fileBytes, true, false, pageNo);
            String svgStr = (String) svgMap.get("svgStr");
            Map<String, Object> fontFamilyMap = (Map<String, Object>) svgMap.get("fontFamilyMap");
            return PdfUtils.convertToPdf(svgStr, fontFamilyMap);
        } catch (Exception e) {
            LOGGER.error("转换PDF出现异常", e);
            throw new ConvertException(OfdErrorType.CONVERT_PDF_ERROR, e.getMessage());
        }
    }

    /**
     * Same pipeline as convertToPdfNew, but PdfUtils returns a list of byte arrays instead of a
     * single one. Failures are logged and wrapped the same way.
     */
    public static List<byte[]> convertToPdfList(byte[] fileBytes, int pageNo) {
        try {
            Map<String, Object> svgMap = ofdToSvgMap(fileBytes, true, false, pageNo);
            String svgStr = (String) svgMap.get("svgStr");
            Map<String, Object> fontFamilyMap = (Map<String, Object>) svgMap.get("fontFamilyMap");
            return PdfUtils.convertToPdfList(svgStr, fontFamilyMap);
        } catch (Exception e) {
            LOGGER.error("转换PDF出现异常", e);
            throw new ConvertException(OfdErrorType.CONVERT_PDF_ERROR, e.getMessage());
        }
    }


    /**
     * Renders every page stacked vertically with isDwfx false and returns the SVG as UTF-8 bytes.
     */
    public static byte[] convertToSvg(byte[] fileBytes) {
        String svgStr = ofdToSvgStr(fileBytes, false, false, -1);
        return svgStr.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * pageNo -1 means all pages, and previousPageNo is fixed at -1, so there is no upper page
     * limit.
     */
    private static Map<String, Object> ofdToSvgMap(byte[] fileBytes, boolean isPdf, boolean isDwfx, int pageNo) {
        Map<String, byte[]> ofdFileMap = CompressHelper.decompress(fileBytes);
        return readOfdDataToSvg(ofdFileMap, isPdf, isDwfx, pageNo, -1);
    }


    /**
     * 描述：渲染到指定页为止
     */
    private static Map<String, Object> ofdToPreviousPageNoSvgMap(byte[] fileBytes, boolean isPdf, boolean isDwfx, int pageNo) {
        // Moves the argument into the other slot: pageNo becomes an inclusive upper bound, so
        // pageNo 2 renders pages 0, 1 and 2 rather than page 2 alone.
        Map<String, byte[]> ofdFileMap = CompressHelper.decompress(fileBytes);
        return readOfdDataToSvg(ofdFileMap, isPdf, isDwfx, -1, pageNo);
    }


    /**
     * This overload always sets isDwfx to true; the four-argument overload below lets the caller
     * choose.
     */
    public static String ofdToSvgStr(byte[] fileBytes, boolean isPdf, int pageNo) {
        Map<String, Object> svgMap = ofdToSvgMap(fileBytes, isPdf, true, pageNo);
        return (String) svgMap.get("svgStr");
    }

    public static String ofdToSvgStr(byte[] fileBytes, boolean isPdf, boolean isDwfx, int pageNo) {
        Map<String, Object> svgMap = ofdToSvgMap(fileBytes, isPdf, isDwfx, pageNo);
        return (String) svgMap.get("svgStr");
    }

    /**
     * pageNo selects a single zero-based page (-1 for all), and previousPageNo stops the loop
     * after that index (-1 for no limit). Returns svgStr, svgWidth and svgHeight, and the shared
     * fontFamilyMap that the PDF path needs for fonts. Resource maps are built before the page
     * loop because template and page rendering receive them as arguments.
     */
    private static Map<String, Object> readOfdDataToSvg(Map<String, byte[]> ofdFileMap, boolean isPdf, boolean isDwfx, int pageNo, int previousPageNo) {
        byte[] ofdMainByte = ofdFileMap.get("OFD.xml");
        //获取ofd目录下的主目录 Doc_0/Document.xml
        String docRootPath = OfdReadUtil.getTextByPath(ofdMainByte, "DocBody/DocRoot");

        //获取签章目录 Doc_0/Signs/Sign_0/Signature.xml
        String signaturesPath = null;
        // The Signatures entry is optional. Any exception while reading it is logged at info level
        // and signaturesPath stays null, which skips seal rendering later.
        try {
            signaturesPath = OfdReadUtil.getTextByPath(ofdMainByte, "DocBody/Signatures");
        } catch (Exception e) {
            LOGGER.info("签章数据不存在!");
        }
        //获取Document前缀  Doc_0/
        String docRootDirPath = OfdReadUtil.getLastDirPath(docRootPath);

        //转换字节为Element
        byte[] documentByte = OfdReadUtil.getByteByPath(ofdFileMap, docRootPath);
        Element documentEle = OfdReadUtil.getElementByByte(documentByte);

        //公用资源  documentRes.xml publicRes.xml
        Element commonDataEle = documentEle.element("CommonData");
        String documentResPath = commonDataEle.elementText("DocumentRes");
        String publicResPath = commonDataEle.elementText("PublicRes");
        // Either resource file may be absent, so each path falls back to the other. When both
        // elements are missing, both paths stay null, the media path below ends in "null", and
        // getMultiMediaMap returns an empty map.
        if (StringUtils.isEmpty(documentResPath)) {
            documentResPath = publicResPath;
        }
        if (StringUtils.isEmpty(publicResPath)) {
            publicResPath = documentResPath;
        }

        //静态资源数据对象 字体 绘制参数
        Map<String, Object> fontFamilyMap = new HashMap<>();
        //多媒体数据
        Map<String, Object> multiMediaMap = getMultiMediaMap(ofdFileMap, docRootDirPath + documentResPath, fontFamilyMap);
        //除多媒体之外其他的媒体资源数据
        getFontFamilyByPublicRes(ofdFileMap, docRootDirPath, publicResPath, fontFamilyMap);


        //获取物理边框 获取大小
        Element areaEle = commonDataEle.element("PageArea");
        // The PhysicalBox of the document-level PageArea is passed to SvgUtil for every template
        // and page. It stays null when CommonData has no PageArea.
        String firstPageArea = null;
        if (null != areaEle) {
            firstPageArea = areaEle.elementText("PhysicalBox");
        }

        //ofd文件最大宽度
        float svgWidth = OfdConstants.OFD_DEFAULT_WIDTH;

        //获取模板
        List<Element> tempEleList = commonDataEle.elements("TemplatePage");
        Map<String, Element> tempEleMap = getTempEleMap(tempEleList);

        //页面对象列表
        Element pagesEle = documentEle.element("Pages");
        List<Element> pageEleList = pagesEle.elements("Page");
        Element annotationsEle = documentEle.element("Annotations");
        // May be null when there is no Annotations element, no text, no file or no parsed root.
        // The page loop checks for null before use.
        Map<Integer, Element> annotationEleMap = getAnnotationList(annotationsEle, docRootDirPath, ofdFileMap);


        // 渲染ofd的位置
        float nowSvgHeight = 0;
        //生成SVG
        StringBuilder svgBuf = new StringBuilder();
        for (int i = 0; i < pageEleList.size(); i++) {
            // Example: pageNo 1 renders only index 1. previousPageNo 1 renders indexes 0 and 1 and
            // then breaks out of the loop.
            if (pageNo != -1 && pageNo != i) {
                continue;
            }
            if (previousPageNo != -1 && i > previousPageNo) {
                break;
            }
            //获取页
            Element pageEle = OfdReadUtil.getElementByPath(ofdFileMap, pageEleList.get(i), docRootDirPath);
            //多媒体数据
            getPageLevelMultiMediaMap(ofdFileMap, pageEleList.get(i), docRootDirPath, multiMediaMap);

            //计算ofd宽度的最大值 Content/Page/Area/PhysicalBox
            svgWidth = getPageEleWidth(pageEle, svgWidth);
            //Content/Page/Template/TemplateID 获取模板  根据当前页的ID获取
            String tempId = getTempEleIdByPage(pageEle);
            Element tempElePath = tempEleMap.get(tempId);

            //不是所有的OFD 文件都具备上面的关系
            if (i < tempEleList.size() && tempElePath == null) {
                tempElePath = tempEleList.get(i);
            }

            //获取模板页Content/Template节点
            Element tempEle = null;
            if (tempElePath != null) {
                tempEle = OfdReadUtil.getElementByPath(ofdFileMap, tempElePath, docRootDirPath);
            }
            //获取签章
            String signSvgString = null;
            // The seal is built only for index 0. nowSvgHeight is advanced only at the end of an
            // iteration, so the offset passed here is always 0. With a pageNo other than 0, index
            // 0 is skipped and no seal is rendered.
            if (i == 0 && !StringUtils.isEmpty(signaturesPath)) {
                signSvgString = getSignSvgString(ofdFileMap, signaturesPath, nowSvgHeight, isDwfx);
            }
            //处理模板
            Map<String, Object> tempSvgMap = SvgUtil.getPageSvg(tempEle, firstPageArea, fontFamilyMap, null, multiMediaMap, nowSvgHeight, i, signSvgString, isDwfx);
            //处理页
            Map<String, Object> pageSvgMap = SvgUtil.getPageSvg(pageEle, firstPageArea, fontFamilyMap, tempSvgMap, multiMediaMap, nowSvgHeight, i, signSvgString, isDwfx);
            StringBuilder buffer = (StringBuilder) pageSvgMap.get("svgBuffer");
            // offsetX reported by the page render can widen the document beyond every PhysicalBox
            // width.
            float pageWidth = (float) pageSvgMap.get("offsetX");
            if (pageWidth > svgWidth) {
                svgWidth = pageWidth;
            }
            // A leading "/" and then "Doc_0/" are stripped from FileLoc. The path is tried under
            // the document directory and, if missing or empty there, again under "Annots/". For
            // example, "/Doc_0/Page_0/Annotation.xml" is looked up as docRootDirPath +
            // "Page_0/Annotation.xml" and then as docRootDirPath + "Annots/Page_0/Annotation.xml".
            if (annotationEleMap != null && !annotationEleMap.isEmpty() && annotationEleMap.get(i) != null) {
                String text = annotationEleMap.get(i).element("FileLoc").getText();
                if (StringUtils.isNotEmpty(text)) {
                    if (text.startsWith("/")) {
                        text = text.substring(1);
                    }
                    if (text.startsWith("Doc_0/")) {
                        text = text.substring(6);
                    }
                    byte[] bytes = ofdFileMap.get(docRootDirPath + text);
                    if (null == bytes || bytes.length == 0) {
                        text = "Annots/" + text;
                        bytes = ofdFileMap.get(docRootDirPath + text);
                    }
                    if (null != bytes && bytes.length > 0) {
                        Element annotationEle = OfdReadUtil.getElementByPath(ofdFileMap, docRootDirPath + text);
                        if (annotationEle != null) {
                            SvgUtil.appendAnnotation(annotationEle, fontFamilyMap, buffer, multiMediaMap, nowSvgHeight, isDwfx);
                        }
                    }
                }
            }
            // Annotations are appended before this closing tag, so they end up inside the page's
            // own markup.
            buffer.append("</svg>");
            // Only non-PDF mode advances the vertical offset to the page's offsetY, stacking pages
            // top to bottom. In PDF mode every page starts at 0 and the reported height stays 0.
            if (!isPdf) {
                nowSvgHeight = (float) pageSvgMap.get("offsetY");
            }
            svgBuf.append(buffer);
        }
        // Outer wrapper: width is the largest page width found and height is the final stacking
        // offset, both written with an mm unit.
        StringBuilder bufferPage = new StringBuilder("<svg ");
        bufferPage.append(" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" ").append(" version=\"1.1\" ")
                .append("width=\"").append(svgWidth).append("mm\" height=\"").append(nowSvgHeight).append("mm\">");

        bufferPage.append(svgBuf);
        bufferPage.append("</svg>");
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("svgStr", bufferPage.toString());
        returnMap.put("svgWidth", svgWidth);
        returnMap.put("svgHeight", nowSvgHeight);
        returnMap.put("fontFamilyMap", fontFamilyMap);
        return returnMap;
    }

    /**
     * Reads the annotation list file and keys each Page entry by a number. The number is the first
     * "Page_N" found anywhere in the entry's XML; for example, a FileLoc of
     * "Page_3/Annotation.xml" gives key 3. Entries without a match get key 0, and a later entry
     * with the same key replaces an earlier one.
     */
    private static Map<Integer, Element> getAnnotationList(Element annotationsEle, String docRootDirPath, Map<String, byte[]> ofdFileMap) {
        if (annotationsEle == null) {
            return null;
        }
        String text = annotationsEle.getText();
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        if (text.startsWith("/")) {
            text = text.substring(1);
        }
        if (text.startsWith("Doc_0/")) {
            text = text.substring(6);
        }
        // After the same "/" and "Doc_0/" stripping used for each page's FileLoc, the path is
        // resolved against the document directory.
        text = docRootDirPath + text;
        byte[] annotationBytes = ofdFileMap.get(text);
        if (annotationBytes == null) {
            return null;
        }

        Element annotationEle = OfdReadUtil.getElementByByte(annotationBytes);

        if (annotationEle == null) {
            return null;
        }
        List<Element> annotationlist = annotationEle.elements("Page");
        Map<Integer, Element> annotationMap = new HashMap<>();
        for (Element element : annotationlist) {
            String elementStr = element.asXML();
            Pattern p = Pattern.compile("Page_(\\d+)");
            Matcher m = p.matcher(elementStr);
            int pageNo = m.find() ? Integer.parseInt(m.group(1)) : 0;
            annotationMap.put(pageNo, element);
        }
        return annotationMap;
    }

    /**
     * 计算ofd宽度的最大值
     */
    private static float getPageEleWidth(Element pageEle, float svgWidth) {
        Element areaEle = pageEle.element("Area");
        String pageArea = null;
        if (null != areaEle) {
            pageArea = areaEle.elementText("PhysicalBox");
        }
        if (pageArea != null) {
            // A box must split on single spaces into exactly four values, otherwise it is ignored.
            // The third value is the width, so "0 0 297 210" with a running width of 210 yields
            // 297.
            String[] pageAreaArray = pageArea.split(" ");
            if (pageAreaArray.length == 4) {
                float newWidth = Float.parseFloat(pageAreaArray[2]);
                if (newWidth > svgWidth) {
                    svgWidth = newWidth;
                }
            }
        }
        return svgWidth;
    }

    /**
     * 获取模板列表
     */
    private static Map<String, Element> getTempEleMap(List<Element> tempEleList) {
        // A duplicate ID keeps the later element. An element without an ID attribute is stored
        // under the null key.
        Map<String, Element> tempMap = new HashMap<>(tempEleList.size());
        for (Element tempEle : tempEleList) {
            tempMap.put(tempEle.attributeValue("ID"), tempEle);
        }
        return tempMap;
    }


    /**
     * 获取模板ID
     */
    private static String getTempEleIdByPage(Element pageEle) {
        // Returns null when the page has no Template child. The template lookup in the page loop
        // then misses, which triggers the positional fallback.
        String tempId = null;
        Element tEle = pageEle.element("Template");
        if (tEle != null) {
            tempId = tEle.attributeValue("TemplateID");
        }
        return tempId;
    }

    /**
     * 根据公共资源获取字体
     */
    private static Map<String, Object> getFontFamilyByPublicRes(Map<String, byte[]> ofdFileMap, String docRootDirPath, String publicResPath, Map<String, Object> fontFamilyMap) {
        // Accepts null so getSignOfdBuffer can start a fresh map; the page renderer passes its
        // shared map and ignores the return value. Keys written here: font ID to family name,
        // family name to font bytes, family name plus "_name" to a file name, ID plus "_font" to
        // the parsed Font, and ID plus "_unitsPerEm" to its em size.
        if (fontFamilyMap == null) {
            fontFamilyMap = new HashMap<>();
        }
        byte[] fileBytes = ofdFileMap.get(docRootDirPath + publicResPath);
        // A missing or empty PublicRes file leaves the map unchanged, skipping both draw params
        // and fonts.
        if (fileBytes == null || fileBytes.length == 0) {
            return fontFamilyMap;
        }
        Element publicResEle = OfdReadUtil.getElementByByte(fileBytes);


        Element drawParamsEle = publicResEle.element("DrawParams");
        setDrawEle(drawParamsEle, fontFamilyMap);


        Element fontsEle = publicResEle.element("Fonts");
        if (fontsEle == null) {
            return fontFamilyMap;
        }

        // The resource file's BaseLoc prefixes every FontFile path. For example, BaseLoc "Res" and
        // FontFile "font_0.ttf" resolve to docRootDirPath + "Res/font_0.ttf".
        String baseLoc = publicResEle.attributeValue("BaseLoc");
        if (!StringUtils.isEmpty(baseLoc)) {
            baseLoc += "/";
        } else {
            baseLoc = "";
        }

        List<Element> fontEleList = fontsEle.elements("Font");
        for (Element fontEle : fontEleList) {
            String fontFamilyName = fontEle.attributeValue("FamilyName");
            if (StrUtil.isEmpty(fontFamilyName)) {
                fontFamilyName = fontEle.attributeValue("FontName");
            }
            // The checks below all test the lowercase form of the original name, so no
            // substitution sees another's result. A name containing "dengxian" ends as "courier"
            // whatever matched before it.
            String fontFamilyNameLow = fontFamilyName.toLowerCase(Locale.ROOT);
            if (fontFamilyNameLow.contains("kaiti") && !fontFamilyNameLow.contains("bold")) {
                fontFamilyName = "楷体, KaiTi, Kai, simkai";
            }
            if (fontFamilyNameLow.contains("simsun") && !fontFamilyNameLow.contains("bold")) {
                fontFamilyName = "宋体, SimSun, simsun";
            }
            if (fontFamilyNameLow.contains("simhei")) {
                fontFamilyName = "宋体, SimSun, simsun";
            }
            if (fontFamilyNameLow.contains("dengxian")) {
                fontFamilyName = "courier";
            }

            // Chinese family names are widened into comma-separated lists that also carry the
            // Latin family names.
            if (!StrUtil.isEmpty(fontFamilyName)) {
                fontFamilyName = fontFamilyName.replace("楷体", "楷体, KaiTi, Kai, simkai");
                fontFamilyName = fontFamilyName.replace("宋体", "宋体, SimSun, simsun");
            }
            String fontId = fontEle.attributeValue("ID");
            fontFamilyMap.put(fontId, fontFamilyName);
            // Font bytes are stored under the family name only when the file exists in the
            // package. The "_name" entry reuses the file's last extension: FontFile "font_1.ttf"
            // with family "宋体, SimSun, simsun" gives "宋体, SimSun, simsun.ttf".
            String fileName = fontEle.elementText("FontFile");
            String fontPath = docRootDirPath + baseLoc + fileName;
            byte[] fontBytes = ofdFileMap.get(fontPath);
            if (fontBytes != null) {
                fontFamilyMap.put(fontFamilyName, fontBytes);
                String[] fontFileNameArray = fileName.split("\\.");
                fontFamilyMap.put(fontFamilyName + "_name", fontFamilyName + "." + fontFileNameArray[fontFileNameArray.length - 1]);
                // The parsed font and its unitsPerEm are optional extras. The raw bytes stored
                // above remain even when parsing fails.
                Font font = getFontByByte(fontBytes);
                if (font != null) {
                    fontFamilyMap.put(fontId + "_font", font);
                    HeadTable headTable = font.getHeadTable();
                    if (headTable != null) {
                        int unitsPerEm = headTable.getUnitsPerEm();
                        fontFamilyMap.put(fontId + "_unitsPerEm", unitsPerEm);
                    }
                }
            }
        }
        return fontFamilyMap;
    }

    /**
     * Failures print a stack trace to standard error rather than going through LOGGER.
     */
    private static Font getFontByByte(byte[] fontBytes) {
        File file = null;
        Font font = null;
        try {
            // Font.create takes a file path, so the bytes are written to a new temporary file. The
            // file is deleted in finally. Any failure returns null, and the _font and _unitsPerEm
            // keys are then not stored.
            file = File.createTempFile("ofdfont", null);
            FileUtils.writeByteArrayToFile(file, fontBytes);
            String filePath = file.getAbsolutePath();
            font = Font.create(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null && file.exists()) {
                try {
                    file.delete();
                } catch (Exception ignored) {
                }
            }
        }
        return font;
    }

    /**
     * 描述：设置线宽和颜色
     *
     * @param drawParamsEle
     * @param fontFamilyMap
     */
    private static void setDrawEle(Element drawParamsEle, Map<String, Object> fontFamilyMap) {
        if (drawParamsEle == null) {
            return;
        }
        // Entries go into fontFamilyMap under "LINE_WIDTH_" and "LINE_COLOR_" keys built from each
        // DrawParam's ID. A width is stored only when LineWidth is non-empty.
        List<Element> drawParamEleList = drawParamsEle.elements("DrawParam");
        if (drawParamEleList == null || drawParamEleList.isEmpty()) {
            return;
        }
        for (Element drawEle : drawParamEleList) {
            if (drawEle == null) {
                continue;
            }
            String id = drawEle.attributeValue("ID");
            String lineWidth = drawEle.attributeValue("LineWidth");
            if (!StringUtils.isEmpty(lineWidth)) {
                fontFamilyMap.put("LINE_WIDTH_" + id, lineWidth);
            }

            // FillColor wins: when it is present, StrokeColor is not read, so a DrawParam
            // contributes at most one color. For example, ID 5 with FillColor Value "255 0 0"
            // stores LINE_COLOR_5 = "255 0 0".
            Element elementColorEle = drawEle.element("FillColor");
            if (elementColorEle != null) {
                setDrawParamsColor(drawEle, elementColorEle, fontFamilyMap);
                continue;
            }

            elementColorEle = drawEle.element("StrokeColor");
            setDrawParamsColor(drawEle, elementColorEle, fontFamilyMap);
        }
    }

    /**
     * Stores nothing when the color element is null or its Value is empty. A DrawParam with
     * neither color therefore leaves any earlier LINE_COLOR entry for that ID as it was.
     */
    private static void setDrawParamsColor(Element drawEle, Element elementColorEle, Map<String, Object> fontFamilyMap) {
        if (elementColorEle != null) {
            String colorText = elementColorEle.attributeValue("Value");
            if (!StrUtil.isEmpty(colorText)) {
                String id = drawEle.attributeValue("ID");
                fontFamilyMap.put("LINE_COLOR_" + id, colorText);
            }
        }
    }

    /**
     * 描述：解析多媒体文件信息
     *
     * @param ofdFileMap
     * @param baseLoc
     * @return
     */
    private static Map<String, Object> getMultiMediaMap(Map<String, byte[]> ofdFileMap, String baseLoc, Map<String, Object> fontFamilyMap) {
        Map<String, Object> multiMediaMap = new HashMap<>();
        // baseLoc is docRootDirPath plus DocumentRes. When DocumentRes was null, the string
        // concatenation ends in "null", which is why that suffix is treated as meaning there is no
        // resource file.
        if (StringUtils.isEmpty(baseLoc) || baseLoc.endsWith("null")) {
            return multiMediaMap;
        }
        byte[] multiMediaByte = ofdFileMap.get(baseLoc);
        Element multiMediaEle = OfdReadUtil.getElementByByte(multiMediaByte);


        //ofd的图片在MultiMedia节点里，图片的路径是MediaFile节点
        //有可能ofd会出现 MultiMedias节点的下一层有两个MultiMedia节点的情况
        String mediaBaseLoc = multiMediaEle.attributeValue("BaseLoc");
        // The resource BaseLoc gets a trailing "/" and then loses a leading one, so "/Res" becomes
        // "Res/".
        if (!StringUtils.isEmpty(mediaBaseLoc)) {
            mediaBaseLoc += "/";
        } else {
            mediaBaseLoc = "";
        }
        if (mediaBaseLoc.startsWith("/")) {
            mediaBaseLoc = mediaBaseLoc.substring(1);
        }
        List<Element> elements = multiMediaEle.elements("MultiMedias");
        if (elements != null && !elements.isEmpty()) {
            for (Element ele : elements) {
                List<Element> subElements = ele.elements("MultiMedia");
                if (subElements != null && !subElements.isEmpty()) {
                    // Media paths are made relative to the resource file's directory prefix unless
                    // BaseLoc already starts with it. For example, prefix "Doc_0/" and BaseLoc
                    // "Res/" give "Doc_0/Res/".
                    String pathPre = OfdReadUtil.getLastDirPath(baseLoc);
                    String baseLocCopy = mediaBaseLoc;
                    if (!mediaBaseLoc.startsWith(pathPre)) {
                        baseLocCopy = pathPre + mediaBaseLoc;
                    }
                    setMultiMediaMap(multiMediaMap, subElements, baseLocCopy, ofdFileMap);
                }
            }
        }
        // Composite graphic units and DrawParams in the same file are read even when there are no
        // MultiMedias. The draw params go to fontFamilyMap, not multiMediaMap.
        Element compositeGraphicUnits = multiMediaEle.element("CompositeGraphicUnits");
        setCompositeGraphicUnitsEleToMultiMediaMap(multiMediaMap, compositeGraphicUnits);
        Element drawParams = multiMediaEle.element("DrawParams");
        setDrawEle(drawParams, fontFamilyMap);
        return multiMediaMap;
    }

    private static void setCompositeGraphicUnitsEleToMultiMediaMap(Map<String, Object> multiMediaMap, Element compositeGraphicUnits) {
        if (compositeGraphicUnits == null) {
            return;
        }
        List<Element> compositeGraphicUnitList = compositeGraphicUnits.elements("CompositeGraphicUnit");
        if (compositeGraphicUnitList == null || compositeGraphicUnitList.isEmpty()) {
            return;
        }
        for (Element compositeGraphicUnit : compositeGraphicUnitList) {
            if (compositeGraphicUnit == null) {
                continue;
            }
            // The "CompositeGraphicUnit_" prefix keeps these keys apart from MultiMedia IDs in the
            // same map. The whole element is stored, not a path.
            String id = compositeGraphicUnit.attributeValue("ID");
            id = "CompositeGraphicUnit_" + id;
            multiMediaMap.put(id, compositeGraphicUnit);
        }
    }

    /**
     * 描述：封装多媒体文件信息
     *
     * @param multiMediaMap
     * @param multiMediaList
     * @param baseLoc
     * @param ofdFileMap
     */
    private static void setMultiMediaMap(Map<String, Object> multiMediaMap, List<Element> multiMediaList, String baseLoc, Map<String, byte[]> ofdFileMap) {
        // Each entry maps its ID to a file name relative to baseLoc, and ID plus "_BYTE" to the
        // bytes at baseLoc + name; that value is null when the file is absent. For example,
        // baseLoc "Doc_0/Res/" and MediaFile "/Doc_0/Res/Image_0.jpg" give "Image_0.jpg" and bytes
        // read from "Doc_0/Res/Image_0.jpg".
        for (Element element : multiMediaList) {
            String fileName = element.elementText("MediaFile"); //MediaFile media/Image_0.jpg
            if (fileName != null && fileName.startsWith("/")) {
                fileName = fileName.substring(1);
            }
            if (fileName != null && fileName.startsWith(baseLoc)) {
                fileName = fileName.replace(baseLoc, "");
            }
            String id = element.attributeValue("ID");
            multiMediaMap.put(id, fileName);
            multiMediaMap.put(id + "_BYTE", ofdFileMap.get(baseLoc + fileName));
        }
    }

    /**
     * 描述：封装页内多媒体文件信息
     *
     * @param ofdFileMap
     * @param pageElement
     * @param docRootDirPath
     * @param multiMediaMap
     */
    private static void getPageLevelMultiMediaMap(Map<String, byte[]> ofdFileMap, Element pageElement, String docRootDirPath, Map<String, Object> multiMediaMap) {
        // Media come from the PageRes named in a page's content file, resolved against that page
        // file's directory. Any exception ends collection for this page without logging and keeps
        // the entries already added.
        try {
            if (pageElement == null) {
                return;
            }
            String pageBaseLoc = pageElement.attributeValue("BaseLoc");
            if (StringUtils.isEmpty(pageBaseLoc)) {
                return;
            }
            String pageFullPath = docRootDirPath + pageBaseLoc;
            Element pageContentEle = OfdReadUtil.getElementByPath(ofdFileMap, pageElement, docRootDirPath);
            if (pageContentEle == null) {
                return;
            }
            Element pageResEle = pageContentEle.element("PageRes");
            if (pageResEle == null) {
                return;
            }
            String pageResPath = pageResEle.getTextTrim();
            if (StringUtils.isEmpty(pageResPath)) {
                return;
            }
            String dirPrefix = OfdReadUtil.getLastDirPath(pageFullPath);
            String fullPageResPath = dirPrefix + pageResPath;
            byte[] pageResByte = ofdFileMap.get(fullPageResPath);
            if (pageResByte == null) {
                return;
            }

            Element pageResRootEle = OfdReadUtil.getElementByByte(pageResByte);
            if (pageResRootEle == null) {
                return;
            }
            String baseLoc = pageResRootEle.attributeValue("BaseLoc");
            baseLoc = normalizeBaseLoc(baseLoc);
            // The media prefix is the page file's directory plus the normalised BaseLoc of the
            // PageRes file.
            String pathPre = dirPrefix + baseLoc;
            processMultiMediasElements(pageResRootEle, pathPre, multiMediaMap, ofdFileMap);
        } catch (Exception e) {
        }
    }

    /**
     * 描述：标准化BaseLoc路径
     */
    private static String normalizeBaseLoc(String baseLoc) {
        // Null or empty gives "", so the page directory alone becomes the media prefix. Otherwise
        // a trailing slash is added before a leading one is dropped: "/Res" becomes "Res/", and
        // "Res/" stays as it is.
        if (StringUtils.isEmpty(baseLoc)) {
            return "";
        }
        String normalized = baseLoc;
        if (!normalized.endsWith("/")) {
            normalized = normalized + "/";
        }
        if (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        return normalized;
    }

    /**
     * 描述：处理 MultiMedias 元素
     */
    private static void processMultiMediasElements(Element rootElement, String pathPre, Map<String, Object> multiMediaMap,
                                                   Map<String, byte[]> ofdFileMap) {
        // All MultiMedias groups feed the same map with the same path prefix. Groups with no
        // MultiMedia children are skipped.
        List<Element> multiMediasElements = rootElement.elements("MultiMedias");
        if (multiMediasElements == null || multiMediasElements.isEmpty()) {
            return;
        }
        for (Element multiMediasElement : multiMediasElements) {
            List<Element> multiMediaList = multiMediasElement.elements("MultiMedia");
            if (multiMediaList == null || multiMediaList.isEmpty()) {
                continue;
            }
            setMultiMediaMap(multiMediaMap, multiMediaList, pathPre, ofdFileMap);
        }
    }

    private static String getSignSvgString(Map<String, byte[]> ofdFileMap, String signaturesPath, float nowSvgHeight, boolean isDwfx) {
        // Only the first Signature listed is used. Its BaseLoc, and then SignedValue, are resolved
        // relative to the file that names them. Unlike the optional Signatures lookup earlier, any
        // failure here is rethrown as READ_SIGN_PIC_ERROR and propagates out of the page loop.
        // Returns null when the list file or the StampAnnot is missing.
        try {
            //获取签章目录下的Signatures.xml
            Element signaturesEle = OfdReadUtil.getElementByPath(ofdFileMap, signaturesPath);
            if (signaturesEle == null) {
                return null;
            }
            String signPic = null;

            //只取第一个Signature签章文件
            Element pathEle = signaturesEle.element("Signature");
            String baseLoc = pathEle.attributeValue("BaseLoc");
            baseLoc = OfdReadUtil.getDirPath(baseLoc, signaturesPath);

            //获取Signature.xml文件
            Element signatureEle = OfdReadUtil.getElementByPath(ofdFileMap, baseLoc);
            Element signedInfoEle = signatureEle.element("SignedInfo");
            Element stampAnnotEle = signedInfoEle.element("StampAnnot");

            if (stampAnnotEle != null) {
                String stampAnnotAreaText = stampAnnotEle.attributeValue("Boundary");

                //获取签章数据 SignedValue.dat
                String signaturePath = signatureEle.elementText("SignedValue");
                signaturePath = OfdReadUtil.getDirPath(signaturePath, baseLoc);
                byte[] byteEle = OfdReadUtil.getByteByPath(ofdFileMap, signaturePath);

                //获取签章内容
                signPic = getSignPic(byteEle, stampAnnotAreaText, nowSvgHeight, isDwfx);
            }

            return signPic;
        } catch (Exception e) {
            LOGGER.error("获取签章内容出现异常", e);
            throw new ConvertException(OfdErrorType.READ_SIGN_PIC_ERROR, e.getMessage());
        }
    }

    /**
     * 描述：获取签章的SVG
     *
     * @param byteEle
     * @param stampAnnotAreaText
     * @return
     */
    private static String getSignPic(byte[] byteEle, String stampAnnotAreaText, float nowSvgHeight, boolean isDwfx) throws IOException {
        // SignedValue is parsed as DER. The first element of the outer sequence must itself be a
        // sequence, or null is returned. From there the code walks index 1, then 0, then 3, where
        // element 0 holds the picture type and element 1 the picture bytes.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(byteEle);
        ASN1StreamParser asn1StreamParser = new ASN1StreamParser(inputStream);
        ASN1Encodable asn1Encodable = asn1StreamParser.readObject();
        ASN1Sequence detail = (ASN1Sequence) asn1Encodable.toASN1Primitive();
        if (!(detail.getObjectAt(0) instanceof ASN1Sequence)) {
            return null;
        }

        ASN1Sequence tbsSign = (ASN1Sequence) detail.getObjectAt(0);
        //SES_Seal
        ASN1Sequence signPict = (ASN1Sequence) tbsSign.getObjectAt(1);


        //SES_SignInfo ->SES_SESSeal->SES_Header->(seveid,type)
        ASN1Sequence signPictObject = (ASN1Sequence) signPict.getObjectAt(0);
        ASN1Sequence signPictThreeObject = (ASN1Sequence) signPictObject.getObjectAt(3);
        //图片类型
        String picturetype = signPictThreeObject.getObjectAt(0).toString();
        byte[] picByte = ((DEROctetString) signPictThreeObject.getObjectAt(1)).getOctets();
        String contentStr = null;

        // An "ofd" seal is drawn as vector text and paths. If that yields null, or the type is
        // anything else, the bytes are re-encoded as PNG and embedded as an image.
        if ("ofd".equals(picturetype)) {
            contentStr = getSignOfdBuffer(picByte, stampAnnotAreaText, isDwfx);
        }
        if (contentStr == null) {
            picByte = imageToPng(picByte);
            contentStr = getSignPicBuffer(picByte, stampAnnotAreaText, nowSvgHeight);
        }
        return contentStr;
    }

    /**
     * Re-encodes any image ImageIO can read as PNG. If reading yields no image, the write throws
     * inside the try and null is returned, which getSignPicBuffer passes on as null. Read errors
     * themselves propagate as IOException.
     */
    public static byte[] imageToPng(byte[] inputByte) throws IOException {
        BufferedImage bi = ImageIO.read(new ByteArrayInputStream(inputByte));
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            ImageIO.write(bi, "PNG", baos);
            inputByte = baos.toByteArray();
        } catch (Exception e) {
            inputByte = null;
        }
        return inputByte;
    }

    private static String getSignOfdBuffer(byte[] picByte, String stampAnnotAreaText, boolean isDwfx) {
        // Boundary holds x, y, width and height separated by spaces. Without four values, width
        // and height stay 0, and so do both zoom factors.
        String[] stampAnnotAreaTextArray = stampAnnotAreaText.split(" ");
        float annotOffsetX = Float.parseFloat(stampAnnotAreaTextArray[0]);
        float annotOffsetY = Float.parseFloat(stampAnnotAreaTextArray[1]);
        float annotWidth = 0;
        float annotHeight = 0;
        if (stampAnnotAreaTextArray.length == 4) {
            annotWidth = Float.parseFloat(stampAnnotAreaTextArray[2]);
            annotHeight = Float.parseFloat(stampAnnotAreaTextArray[3]);
        }
        // The seal picture is itself an OFD package, read through the same OFD.xml, DocRoot and
        // PublicRes steps. A null or empty decompression returns null so the caller falls back to
        // an image.
        Map<String, byte[]> ofdFileMap = CompressHelper.decompress(picByte);
        if (ofdFileMap == null || ofdFileMap.isEmpty()) {
            return null;
        }

        byte[] ofdMainByte = ofdFileMap.get("OFD.xml");
        //获取ofd目录下的主目录 Doc_0/Document.xml
        String docRootPath = OfdReadUtil.getTextByPath(ofdMainByte, "DocBody/DocRoot");
        //获取Document前缀  Doc_0/
        String docRootDirPath = OfdReadUtil.getLastDirPath(docRootPath);

        //转换字节为Element
        byte[] documentByte = OfdReadUtil.getByteByPath(ofdFileMap, docRootPath);
        Element documentEle = OfdReadUtil.getElementByByte(documentByte);

        //公用资源  publicRes.xml
        Element commonDataEle = documentEle.element("CommonData");
        String publicResPath = commonDataEle.elementText("PublicRes");
        //获取字体资源
        Map<String, Object> fontFamilyMap = getFontFamilyByPublicRes(ofdFileMap, docRootDirPath, publicResPath, null);

        //页面对象
        Element pagesEle = documentEle.element("Pages");
        List<Element> pageEleList = pagesEle.elements("Page");

        //生成SVG
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < pageEleList.size(); i++) {
            //获取页
            Element pageEle = OfdReadUtil.getElementByPath(ofdFileMap, pageEleList.get(i), docRootDirPath);

            //获取物理边框 获取大小
            Element areaEle = pageEle.element("Area");
            String pageArea = areaEle.elementText("PhysicalBox");
            // Zoom scales the seal page onto the Boundary. A Boundary width of 40 and a
            // PhysicalBox width of 80 give xZoom 0.5. Without a PhysicalBox, both factors stay 1.
            float xZoom = 1.0f;
            float yZoom = 1.0f;
            if (!StrUtil.isEmpty(pageArea)) {
                String[] pageAreaArray = pageArea.split(" ");
                xZoom = annotWidth / Float.parseFloat(pageAreaArray[2]);
                yZoom = annotHeight / Float.parseFloat(pageAreaArray[3]);
            }
            Element contentEle = pageEle.element("Content");
            List<Element> layerList = contentEle.elements("Layer");

            // Objects are emitted in a fixed order: layer text, block text, layer paths, then
            // block paths. All of them are offset by the Boundary origin and use the layer's
            // DrawParam, including those inside a PageBlock.
            for (Element layerEle : layerList) {
                Element pageBlockEle = layerEle.element("PageBlock");
                String drawParam = layerEle.attributeValue("DrawParam");
                List<Element> pageBlockTextList = null;
                List<Element> pageBlockPathList = null;
                if (pageBlockEle != null) {
                    pageBlockTextList = pageBlockEle.elements("TextObject");
                    pageBlockPathList = pageBlockEle.elements("PathObject");
                }

                List<Element> layerTextList = layerEle.elements("TextObject");

                //层TextObject对象
                if (layerTextList != null && !layerTextList.isEmpty()) {
                    SvgUtil.getSvgTextByList(layerTextList, fontFamilyMap, buffer, drawParam, annotOffsetX, annotOffsetY, xZoom, yZoom, isDwfx);
                }

                //PageBlock-TextObject对象
                if (pageBlockTextList != null && !pageBlockTextList.isEmpty()) {
                    SvgUtil.getSvgTextByList(pageBlockTextList, fontFamilyMap, buffer, drawParam, annotOffsetX, annotOffsetY, xZoom, yZoom, isDwfx);
                }

                // 层PathObject对象
                List<Element> layerPathList = layerEle.elements("PathObject");
                if (layerPathList != null && !layerPathList.isEmpty()) {
                    SvgUtil.getSvgLineByList(layerPathList, fontFamilyMap, buffer, drawParam, annotOffsetX, annotOffsetY, xZoom, yZoom);
                }

                // PageBlock-PathObject对象
                if (pageBlockPathList != null && !pageBlockPathList.isEmpty()) {
                    SvgUtil.getSvgLineByList(pageBlockPathList, fontFamilyMap, buffer, drawParam, annotOffsetX, annotOffsetY, xZoom, yZoom);
                }
            }
        }
        return buffer.toString();
    }

    private static String getSignPicBuffer(byte[] picByte, String stampAnnotAreaText, float nowSvgHeight) {
        // 获取签章信息
        if (picByte == null) {
            return null;
        }
        // White is made transparent before base64 encoding, and the result is embedded as a PNG
        // data URI.
        picByte = removeBlank(picByte);
        //转成base64字符串
        String picToBase64 = Base64.getEncoder().encodeToString(picByte);

        //获取签章边界
        String[] stampAnnotAreaTextArray = stampAnnotAreaText.split(" ");
        float annotOffsetY = Float.parseFloat(stampAnnotAreaTextArray[1]);

        StringBuilder stringBuilder = new StringBuilder();
        // x, width and height are copied from Boundary as text and escaped for the attribute. y is
        // computed as nowSvgHeight plus the Boundary y, so 0 and 20.5 give "20.5mm".
        stringBuilder.append("<image x=\"").append(escapeXmlAttr(stampAnnotAreaTextArray[0])).append("mm\" ");
        stringBuilder.append("y=\"").append(nowSvgHeight + annotOffsetY).append("mm\" ");
        stringBuilder.append("width=\"").append(escapeXmlAttr(stampAnnotAreaTextArray[2])).append("mm\" ");
        stringBuilder.append("height=\"").append(escapeXmlAttr(stampAnnotAreaTextArray[3])).append("mm\" xlink:href=\"data:image/png;base64,");
        stringBuilder.append(picToBase64.replaceAll("\r", "").replaceAll("\n", ""));
        stringBuilder.append("\"/>");

        return stringBuilder.toString();
    }

    /**
     * Replaces the five XML special characters with entities. Null is returned as null.
     */
    private static String escapeXmlAttr(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private static byte[] removeBlank(byte[] signBytes) {
        // Rewrites the image as an ARGB PNG in which pure white pixels become fully transparent:
        // 0xFFFFFF has alpha 0, so an opaque white 0xFFFFFFFF becomes 0x00FFFFFF. Every other
        // pixel keeps the ARGB value returned by getRGB. An IOException or empty output returns
        // the input bytes unchanged.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            //转为bufferImage
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(signBytes));
            int width = image.getWidth();
            int height = image.getHeight();
            BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            //白色像素置为透明，其余像素保留
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    int rgb = image.getRGB(x, y);
                    if (isWhite(rgb)) {
                        newImage.setRGB(x, y, 0xFFFFFF);
                    } else {
                        newImage.setRGB(x, y, rgb);
                    }
                }
            }
            ImageIO.write(newImage, "png", baos);
        } catch (IOException e) {
            return signBytes;
        }
        return baos.size() > 0 ? baos.toByteArray() : signBytes;
    }

    /**
     * Only exact white counts: alpha is ignored and each color channel must be 255. So 0xFFFEFFFF,
     * with green at 254, is copied unchanged.
     */
    private static boolean isWhite(int rgb) {
        int r = (rgb >> 16) & 255;
        int g = (rgb >> 8) & 255;
        int b = rgb & 255;
        return r == 255 && g == 255 && b == 255;
    }
}
