/*
 * Reads an OFD package, unpacked by CompressHelper.decompress into a map from entry path to bytes,
 * to count its pages or pull invoice data from it. Lookups start at the root entry's DocRoot,
 * resolve each location against the directory of the file that names it, and hit the map with one
 * leading slash removed. extractData tries, in order, an XBRL attachment, the invoice XML
 * attachment and the custom tag files, turning XML into nested maps; custom tags made of ObjectRef
 * elements become the text of the referenced page objects. The package-private helpers are also
 * called by OfdSignUtil.
 */
package kd.imc.aws.ofd.util.ofd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.config.exception.ReadException;
import kd.imc.aws.ofd.util.CompressHelper;
import kd.imc.aws.ofd.util.OfdErrorType;
import kd.imc.aws.ofd.util.analysis.OfdReadUtils;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 描述：OFD 文件读取工具类（按本地名逐级取节点，不依赖 XPath）
 */
public class OfdReadUtil {

    private static Log LOGGER = LogFactory.getLog(OfdReadUtil.class);

    /**
     * 描述：字节转为根节点，字节为空时返回 null
     */
    static Element getElementByByte(byte[] xmlBytes) {
        // Null bytes, which is what a missing map entry gives, return null so callers can chain
        // lookups; malformed XML throws IllegalArgumentException wrapping the DocumentException
        // instead.
        if (xmlBytes == null) {
            return null;
        }
        try {
            return new SAXReader().read(new ByteArrayInputStream(xmlBytes)).getRootElement();
        } catch (DocumentException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * 描述：按 "A/B" 形式的路径逐级取根节点下的元素文本，如 OFD.xml 的 DocBody/DocRoot
     */
    static String getTextByPath(byte[] xmlBytes, String path) {
        // A missing entry and a missing step on the path both yield null rather than an exception,
        // because getChildByPath accepts a null start element.
        Element element = getChildByPath(getElementByByte(xmlBytes), path);
        return element == null ? null : element.getTextTrim();
    }

    /**
     * 描述：按 "A/B" 形式的路径逐级取子元素，缺少某一级时返回 null
     */
    static Element getChildByPath(Element element, String path) {
        // Each step takes only the first child with that name; once a step misses, the next
        // iteration returns null. Example: "DocBody/DocRoot" visits DocBody, then its first
        // DocRoot.
        for (String name : path.split("/")) {
            if (element == null) {
                return null;
            }
            element = element.element(name);
        }
        return element;
    }

    /**
     * 描述：文件所在目录（带结尾的 "/"），如 Doc_0/Document.xml 返回 Doc_0/
     */
    static String getLastDirPath(String path) {
        // Example: "/Doc_0/Document.xml" becomes "Doc_0/Document.xml", then "Doc_0/". With no '/',
        // lastIndexOf gives -1 and the result is the empty string, meaning the package top. A path
        // already ending in '/' is returned unchanged.
        String filePath = removeRoot(path);
        return filePath.substring(0, filePath.lastIndexOf('/') + 1);
    }

    /**
     * 描述：相对 refFile 所在目录解析 loc，绝对路径（以 "/" 开头）只去掉开头的 "/"
     */
    static String getDirPath(String loc, String refFile) {
        // Example: loc "Pages/Page_0/Content.xml" against "Doc_0/Document.xml" gives
        // "Doc_0/Pages/Page_0/Content.xml". No "." or ".." segments are resolved; the string is
        // used as built.
        if (loc.startsWith("/")) {
            return removeRoot(loc);
        }
        return getLastDirPath(refFile) + loc;
    }

    /**
     * 描述：取 BaseLoc 指向的文件（相对文档目录）的根节点
     */
    static Element getElementByPath(Map<String, byte[]> ofdFileMap, Element locEle, String docRootDirPath) {
        // docRootDirPath may be a file path or a directory ending in '/'; getLastDirPath keeps
        // everything up to the last '/', so both name the same directory.
        return getElementByPath(ofdFileMap, getDirPath(locEle.attributeValue("BaseLoc"), docRootDirPath));
    }

    static Element getElementByPath(Map<String, byte[]> ofdFileMap, String path) {
        return getElementByByte(getByteByPath(ofdFileMap, path));
    }

    static byte[] getByteByPath(Map<String, byte[]> ofdFileMap, String path) {
        // Only one leading '/' is stripped before lookup, so "/Doc_0/Document.xml" and
        // "Doc_0/Document.xml" hit the same entry.
        return ofdFileMap.get(removeRoot(path));
    }

    /**
     * 描述：按文档顺序取 parent 下名为 elementName 的元素，进入名为 containerName 的容器（如 PageBlock）继续查找
     */
    static void getAllElementByElementName(Element parent, String elementName, String containerName, List<Element> elementList) {
        // Only elements named containerName are descended into; children of other elements are not
        // searched. Matches are appended to the caller's list in document order.
        for (Element element : parent.elements()) {
            if (elementName.equals(element.getName())) {
                elementList.add(element);
            } else if (containerName.equals(element.getName())) {
                getAllElementByElementName(element, elementName, containerName, elementList);
            }
        }
    }

    /**
     * 描述：OFD 页数，即主文档 Pages/Page 的个数
     */
    public static int getPageNum(byte[] fileBytes) {
        // Unlike extractData, nothing here checks for null, so a package lacking DocRoot, the
        // document file or its Pages element ends in a NullPointerException.
        Map<String, byte[]> ofdFileMap = CompressHelper.decompress(fileBytes);
        String docRootPath = getTextByPath(ofdFileMap.get(OfdConstants.NOTE_ROOT), OfdConstants.NOTE_DOC_ROOT);
        Element documentEle = getElementByPath(ofdFileMap, docRootPath);
        // Counts the Page entries listed in the document, not the page files present in the
        // package.
        return documentEle.element(OfdConstants.NOTE_PAGES).elements(OfdConstants.NOTE_PAGE).size();
    }

    /**
     * 描述：取 OFD 中的发票数据，依次查找：XBRL 附件、发票 XML 附件（original_invoice）、自定义标签；
     * 都没有时抛出 ReadException(EXTRACT_ERROR)。XML 数据按元素本地名转为 map，并总带有 DocID
     */
    public static Map<String, Object> extractData(byte[] fileBytes) {
        Map<String, byte[]> ofdFileMap = CompressHelper.decompress(fileBytes);
        String docRootPath = getTextByPath(ofdFileMap.get(OfdConstants.NOTE_ROOT), OfdConstants.NOTE_DOC_ROOT);
        // A missing DocRoot leaves documentEle null and goes straight to the ReadException below.
        Element documentEle = docRootPath == null ? null : getElementByPath(ofdFileMap, docRootPath);
        if (documentEle != null) {
            // 附件
            Element attachmentsLoc = documentEle.element(OfdConstants.NOTE_ATTACHMENTS);
            if (attachmentsLoc != null) {
                // The attachments list is resolved against the document file's directory, and each
                // attachment against the attachments file's directory.
                String attachmentsPath = getDirPath(attachmentsLoc.getTextTrim(), docRootPath);
                Element attachmentsEle = getElementByPath(ofdFileMap, attachmentsPath);
                if (attachmentsEle != null) {
                    for (Element fileLoc : getElementsByNote(attachmentsEle, OfdConstants.NOTE_ATTACHMENT_FILE_LOC)) {
                        String loc = fileLoc.getTextTrim();
                        byte[] xbrlBytes = getByteByPath(ofdFileMap, getDirPath(loc, attachmentsPath));
                        // Only loc is lowercased, so the match depends on FILE_TYPE_XBRL being
                        // lowercase; a matching name whose bytes are absent is skipped and the
                        // next entry is tried.
                        if (loc.toLowerCase().endsWith("." + OfdConstants.FILE_TYPE_XBRL) && xbrlBytes != null) {
                            Map<String, Object> xbrlMap = new HashMap<>();
                            xbrlMap.put(OfdConstants.FILE_TYPE_KEY, OfdConstants.FILE_TYPE_XBRL);
                            // Example: loc "/Doc_0/Attachs/inv.xbrl" gives "inv.xbrl"; a loc
                            // without '/' is used whole.
                            xbrlMap.put("file_name", loc.substring(loc.lastIndexOf('/') + 1));
                            xbrlMap.put("file_data", new String(xbrlBytes, StandardCharsets.UTF_8));
                            return xbrlMap;
                        }
                    }
                    // Only the first invoice location is used; if its file is missing, the search
                    // falls through to custom tags instead of trying later ones.
                    List<Element> invoiceLocs = getElementsByNote(attachmentsEle, OfdConstants.NOTE_ATTACHMENT_INVOICE);
                    if (!invoiceLocs.isEmpty()) {
                        Element invoiceEle = getElementByPath(ofdFileMap, getDirPath(invoiceLocs.get(0).getTextTrim(), attachmentsPath));
                        if (invoiceEle != null) {
                            // No page map is passed here, so ObjectRef children become nested maps
                            // rather than page text.
                            return getDataMap(invoiceEle, null, OfdConstants.FILE_TYPE_XML);
                        }
                    }
                }
            }
            // 自定义标签：ObjectRef 取所指页面对象的文字
            Element customTagsLoc = documentEle.element(OfdConstants.NOTE_CUSTOM_TAGS);
            if (customTagsLoc != null) {
                String customTagsPath = getDirPath(customTagsLoc.getTextTrim(), docRootPath);
                Element customTagsEle = getElementByPath(ofdFileMap, customTagsPath);
                if (customTagsEle != null) {
                    // The first tag file that exists wins; the page map, which parses every page,
                    // is built only at that point.
                    for (Element fileLoc : getElementsByNote(customTagsEle, OfdConstants.NOTE_TAG)) {
                        Element tagEle = getElementByPath(ofdFileMap, getDirPath(fileLoc.getTextTrim(), customTagsPath));
                        if (tagEle != null) {
                            return getDataMap(tagEle, getPageEleMap(ofdFileMap, documentEle, docRootPath), OfdConstants.FILE_TYPE_XML_TAG);
                        }
                    }
                }
            }
        }
        LOGGER.info("OFD文件中未找到发票数据");
        throw new ReadException(OfdErrorType.EXTRACT_ERROR);
    }

    /**
     * 描述：按坐标读取数电票（OfdReadUtils.readData），返回 type、description、invoice，invoice 为 HashMap
     */
    public static Map<String, Object> extractAllElectricInvoiceData(byte[] fileBytes) {
        JSONObject readJson = OfdReadUtils.readData(fileBytes);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("type", readJson.getString("type"));
        dataMap.put("description", readJson.getString("description"));
        Object invoice = readJson.get("invoice");
        // Serialising and reparsing turns whatever readData put under "invoice" into a HashMap; a
        // missing invoice stays null.
        dataMap.put("invoice", invoice == null ? null : JSON.parseObject(JSON.toJSONString(invoice), HashMap.class));
        return dataMap;
    }

    /**
     * 描述：按 "A/B|||名称/C" 形式的路径取 parent 下的所有元素，"B|||名称" 表示 Name 属性为该名称的 B 元素
     */
    private static List<Element> getElementsByNote(Element parent, String note) {
        // Walks the note one level at a time. Example: "A|||X/B" keeps A children of parent whose
        // Name is X, then all B children of those; an empty level leaves an empty result.
        List<Element> elements = new ArrayList<>();
        elements.add(parent);
        for (String name : note.split("/")) {
            String[] nameAndValue = name.split("\\|\\|\\|");
            List<Element> children = new ArrayList<>();
            for (Element element : elements) {
                for (Element child : element.elements(nameAndValue[0])) {
                    // An element without a Name attribute never matches a named step, since
                    // attributeValue returns null.
                    if (nameAndValue.length == 1 || nameAndValue[1].equals(child.attributeValue("Name"))) {
                        children.add(child);
                    }
                }
            }
            elements = children;
        }
        return elements;
    }

    /**
     * 描述：发票数据 map，DocID 缺失时为空串
     */
    private static Map<String, Object> getDataMap(Element rootEle, Map<String, Element> pageEleMap, String fileType) {
        Map<String, Object> dataMap = elementToMap(rootEle, pageEleMap);
        // DocID is filled with an empty string only when no top-level DocID element exists.
        dataMap.putIfAbsent("DocID", "");
        // The file type is written last, overwriting any top-level child element of the same name.
        dataMap.put(OfdConstants.FILE_TYPE_KEY, fileType);
        return dataMap;
    }

    /**
     * 描述：子元素按本地名转为 map：有子元素的为 map（全是 ObjectRef 时为所指对象的文字），同名元素多次出现时为列表
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> elementToMap(Element parent, Map<String, Element> pageEleMap) {
        Map<String, Object> map = new HashMap<>();
        for (Element element : parent.elements()) {
            Object value;
            List<Element> objectRefs = element.elements("ObjectRef");
            // Leaf elements give trimmed text; the ObjectRef branch needs a page map and every
            // child to be ObjectRef, otherwise mixed children become a nested map built with the
            // same page map.
            if (element.elements().isEmpty()) {
                value = element.getTextTrim();
            } else if (pageEleMap != null && objectRefs.size() == element.elements().size()) {
                StringBuilder text = new StringBuilder();
                for (Element objectRef : objectRefs) {
                    // A missing PageRef or unknown page gives a null page element, which
                    // getObjectText turns into an empty string, so that reference adds nothing.
                    text.append(getObjectText(pageEleMap.get(objectRef.attributeValue("PageRef")), objectRef.getTextTrim()));
                }
                value = text.toString();
            } else {
                value = elementToMap(element, pageEleMap);
            }
            // Repeated names collect into a list: the first Item stores its value, the second
            // replaces it with [first, second], a third is appended, giving three entries.
            Object old = map.get(element.getName());
            if (old == null) {
                map.put(element.getName(), value);
            } else if (old instanceof List) {
                ((List<Object>) old).add(value);
            } else {
                List<Object> values = new ArrayList<>();
                values.add(old);
                values.add(value);
                map.put(element.getName(), values);
            }
        }
        return map;
    }

    /**
     * 描述：页 ID 到页内容根节点
     */
    private static Map<String, Element> getPageEleMap(Map<String, byte[]> ofdFileMap, Element documentEle, String docRootPath) {
        Map<String, Element> pageEleMap = new HashMap<>();
        for (Element page : documentEle.element(OfdConstants.NOTE_PAGES).elements(OfdConstants.NOTE_PAGE)) {
            // Each Page's BaseLoc is resolved against the document's directory and keyed by its
            // ID; a missing content file maps that ID to null.
            pageEleMap.put(page.attributeValue(OfdConstants.NOTE_ATTRIBUTE_ID), getElementByPath(ofdFileMap, page, getLastDirPath(docRootPath)));
        }
        return pageEleMap;
    }

    /**
     * 描述：页面中 ID 为 objectId 的文字对象的文字，找不到时为空串
     */
    private static String getObjectText(Element pageEle, String objectId) {
        StringBuilder text = new StringBuilder();
        // A null page or a page with no Content element yields an empty string.
        Element content = pageEle == null ? null : pageEle.element(OfdConstants.NOTE_CONTENT);
        if (content != null) {
            for (Element layer : content.elements(OfdConstants.NOTE_LAYER)) {
                List<Element> textObjects = new ArrayList<>();
                // TextObjects nested inside PageBlock containers are found too; every one carrying
                // the ID contributes, in document order.
                getAllElementByElementName(layer, OfdConstants.NOTE_TEXT_OBJECT, OfdConstants.NOTE_PAGE_BLOCK, textObjects);
                for (Element textObject : textObjects) {
                    if (objectId.equals(textObject.attributeValue(OfdConstants.NOTE_ATTRIBUTE_ID))) {
                        for (Element textCode : textObject.elements(OfdConstants.NOTE_TEXT_CODE)) {
                            // getText is untrimmed, so spaces inside TextCode survive, unlike the
                            // trimmed text used elsewhere.
                            text.append(textCode.getText());
                        }
                    }
                }
            }
        }
        return text.toString();
    }

    private static String removeRoot(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
