/*
 * Parses template XML with dom4j and maps it onto fastjson values by recursing from the root.
 * getTemplateInfo wraps the converted root under its own name, and getPDFTemplateInfoFromXMLFile
 * first loads the bytes from the classpath through PDFTemplateUtils.
 */
package kd.imc.rim.file.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.rim.file.utils.pdf.PDFTemplateUtils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 版式模版xml转json：子元素为ROOT的元素转为数组，只有文本的元素转为字符串，其余转为对象
 */
public class PDFXmlUtils {

    private static final Log log = LogFactory.getLog(PDFXmlUtils.class);

    private static final String ARRAY_ELEMENT = "ROOT";

    /**
     * 读取classpath下的模版xml
     *
     * @param path classpath路径
     * @return 模版信息，根元素为key
     */
    public static JSONObject getPDFTemplateInfoFromXMLFile(String path) {
        try {
            // Bytes are decoded as UTF-8 whatever encoding the XML declares; only parse errors are
            // wrapped here as B0322.
            return getTemplateInfo(new String(PDFTemplateUtils.getPDFTemplateInfoBytes(path), StandardCharsets.UTF_8));
        } catch (DocumentException e) {
            log.error("读取模版文件出错", e);
            throw new KDException(new ErrorCode("B0322", "template file can't be read: " + path));
        }
    }

    /**
     * 模版xml转json
     *
     * @param xml 模版xml
     * @return 模版信息，根元素为key
     */
    public static JSONObject getTemplateInfo(String xml) throws DocumentException {
        Document document = DocumentHelper.parseText(xml);
        Element root = document.getRootElement();
        JSONObject json = new JSONObject();
        json.put(root.getName(), getElementValue(root));
        return json;
    }

    private static Object getElementValue(Element element) {
        List<Element> children = element.elements();
        if (children.isEmpty()) {
            return element.getText().trim();
        }
        // Only the first child's name decides the array form, so all siblings become array entries
        // whatever their names; e.g. two ROOT children each holding x give [{"x":"1"},{"x":"2"}].
        if (ARRAY_ELEMENT.equals(children.get(0).getName())) {
            JSONArray array = new JSONArray();
            for (Element child : children) {
                array.add(getElementValue(child));
            }
            return array;
        }
        // Attributes are ignored, and children sharing a name overwrite each other, with the last
        // one winning.
        JSONObject json = new JSONObject();
        for (Element child : children) {
            json.put(child.getName(), getElementValue(child));
        }
        return json;
    }
}
