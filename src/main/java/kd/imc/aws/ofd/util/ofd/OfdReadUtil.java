package kd.imc.aws.ofd.util.ofd;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import kd.imc.aws.ofd.util.CompressHelper;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 描述：OFD 文件读取工具类（按本地名逐级取节点，不依赖 XPath）
 */
public class OfdReadUtil {

    /**
     * 描述：字节转为根节点，字节为空时返回 null
     */
    static Element getElementByByte(byte[] xmlBytes) {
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
        Element element = getElementByByte(xmlBytes);
        for (String name : path.split("/")) {
            if (element == null) {
                return null;
            }
            element = element.element(name);
        }
        return element == null ? null : element.getTextTrim();
    }

    /**
     * 描述：文件所在目录（带结尾的 "/"），如 Doc_0/Document.xml 返回 Doc_0/
     */
    static String getLastDirPath(String path) {
        String filePath = removeRoot(path);
        return filePath.substring(0, filePath.lastIndexOf('/') + 1);
    }

    /**
     * 描述：相对 refFile 所在目录解析 loc，绝对路径（以 "/" 开头）只去掉开头的 "/"
     */
    static String getDirPath(String loc, String refFile) {
        if (loc.startsWith("/")) {
            return removeRoot(loc);
        }
        return getLastDirPath(refFile) + loc;
    }

    /**
     * 描述：取 BaseLoc 指向的文件（相对文档目录）的根节点
     */
    static Element getElementByPath(Map<String, byte[]> ofdFileMap, Element locEle, String docRootDirPath) {
        String baseLoc = locEle.attributeValue("BaseLoc");
        if (!baseLoc.startsWith("/")) {
            baseLoc = docRootDirPath + baseLoc;
        }
        return getElementByPath(ofdFileMap, baseLoc);
    }

    static Element getElementByPath(Map<String, byte[]> ofdFileMap, String path) {
        return getElementByByte(getByteByPath(ofdFileMap, path));
    }

    static byte[] getByteByPath(Map<String, byte[]> ofdFileMap, String path) {
        return ofdFileMap.get(removeRoot(path));
    }

    /**
     * 描述：按文档顺序取 parent 下名为 elementName 的元素，进入名为 containerName 的容器（如 PageBlock）继续查找
     */
    static void getAllElementByElementName(Element parent, String elementName, String containerName, List<Element> elementList) {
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
        Map<String, byte[]> ofdFileMap = CompressHelper.decompress(fileBytes);
        String docRootPath = getTextByPath(ofdFileMap.get("OFD.xml"), "DocBody/DocRoot");
        Element documentEle = getElementByPath(ofdFileMap, docRootPath);
        return documentEle.element("Pages").elements("Page").size();
    }

    private static String removeRoot(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
