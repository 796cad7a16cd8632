/*
 * Converts XML text into a fastjson object with dom4j, recursing element by element and dropping
 * the root's own name.
 */
package kd.imc.rim.file.pdfanalysis.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * xml工具类
 */
public class XmlUtil {

    /**
     * xml转json：去掉根节点，叶子节点取文本，嵌套节点为对象，同名节点为数组
     *
     * @param xml xml文本
     * @return json
     */
    public static JSONObject xml2Json(String xml) throws DocumentException {
        Document document = DocumentHelper.parseText(xml);
        return element2Json(document.getRootElement());
    }

    private static JSONObject element2Json(Element element) {
        // The ordered constructor keeps keys in the order the child elements appear.
        JSONObject json = new JSONObject(true);
        for (Element child : (List<Element>) element.elements()) {
            String name = child.getName();
            // A child with no element children becomes its text, and attributes are not copied. An
            // element that has children keeps only those children, so any text of its own is lost.
            Object value = child.elements().isEmpty() ? child.getText() : element2Json(child);
            Object exist = json.get(name);
            // For <a>1</a><a>2</a><a>3</a>, the first puts "1", the second replaces it with
            // ["1","2"], and the third is appended, giving ["1","2","3"].
            if (exist == null) {
                json.put(name, value);
            } else if (exist instanceof JSONArray) {
                ((JSONArray) exist).add(value);
            } else {
                JSONArray array = new JSONArray();
                array.add(exist);
                array.add(value);
                json.put(name, array);
            }
        }
        return json;
    }
}
