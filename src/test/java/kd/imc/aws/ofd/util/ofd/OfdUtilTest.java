/*
 * Tests invoice data extraction from OFD files built in three ways. The attached helper stores
 * invoice XML or XBRL as an OFD attachment, digitalInvoice lays out an invoice page purely as
 * positioned text, and custom tags point at page objects by page and object ID. OfdUtil is asked
 * for invoice JSON, maps or XBRL text. The tests check the extracted fields, the type codes, and
 * the ReadException error types for files with no usable data. Which source is used depends on the
 * attachment's Name, on whether custom tags exist, or otherwise on the page text alone.
 */
package kd.imc.aws.ofd.util.ofd;

import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.NS;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.ofd;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.text;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.withDocument;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import kd.imc.aws.ofd.config.exception.ReadException;
import kd.imc.aws.ofd.util.OfdErrorType;

import org.junit.jupiter.api.Test;

class OfdUtilTest {

    /**
     * This is the namespace declaration for the fp prefix. The invoice XML and the tag file must
     * carry it so their fp elements parse.
     */
    static final String FP = "xmlns:fp=\"http://www.edrm.org.cn/schema/e-invoice/2019\"";

    /** An OFD whose attachment Name carries the file Attachs/file. */
    static byte[] attached(String name, String file, String content) {
        // withDocument adds the Attachments reference after Pages and puts both the list and the
        // file under Doc_0/Attachs. The Name attribute is what the tests vary to steer extraction.
        return withDocument(ofd(text(4, 20, 10, 5, "发票")), "<ofd:Attachments>Attachs/Attachments.xml</ofd:Attachments>", Map.of(
                "Attachs/Attachments.xml", "<ofd:Attachments " + NS + "><ofd:Attachment ID=\"1\" Name=\"" + name + "\" Format=\"xml\">"
                        + "<ofd:FileLoc>" + file + "</ofd:FileLoc></ofd:Attachment></ofd:Attachments>",
                "Attachs/" + file, content));
    }

    static String invoiceXml(String taxTotal) {
        // Only the tax total varies, so a test can feed a masked value such as "***".
        return "<fp:eInvoice " + FP + "><fp:DocID>01</fp:DocID><fp:InvoiceCode>044001900111</fp:InvoiceCode><fp:InvoiceNo>12345678</fp:InvoiceNo>"
                + "<fp:IssueDate>2024年01月02日</fp:IssueDate><fp:InvoiceCheckCode>11111222223333344444</fp:InvoiceCheckCode>"
                + "<fp:Buyer><fp:BuyerName>北京买方有限公司</fp:BuyerName><fp:BuyerTaxID>91110000000000000A</fp:BuyerTaxID></fp:Buyer>"
                + "<fp:Seller><fp:SellerName>上海卖方有限公司</fp:SellerName><fp:SellerTaxID>91310000000000000B</fp:SellerTaxID></fp:Seller>"
                + "<fp:TaxExclusiveTotalAmount>100.00</fp:TaxExclusiveTotalAmount><fp:TaxTotalAmount>" + taxTotal + "</fp:TaxTotalAmount>"
                + "<fp:TaxInclusiveTotalAmount>106.00</fp:TaxInclusiveTotalAmount></fp:eInvoice>";
    }

    /** A 数电 invoice page 1 drawn as text only (no embedded data); title may be empty. */
    static byte[] digitalInvoice(String title, String invoiceNo) {
        // Each value is placed to the right of its label on the same line. For example, the number
        // at x 160 sits beside "发票号码：" at x 140, both at y 14. The amounts row at y 90 holds the
        // net amount at x 140 and the tax at x 180. The gross amount follows "（小写）" at y 98.
        return ofd(text(4, 70, 8, 5, title)
                + text(4, 140, 14, 3, "发票号码：") + text(4, 160, 14, 3, invoiceNo)
                + text(4, 140, 20, 3, "开票日期：2024年01月02日")
                + text(4, 10, 30, 3, "购") + text(4, 18, 30, 3, "名称：北京买方有限公司")
                + text(4, 105, 30, 3, "销") + text(4, 113, 30, 3, "名称：上海卖方有限公司")
                + text(4, 18, 38, 3, "统一社会信用代码/纳税人识别号：") + text(4, 70, 38, 3, "91110000000000000A")
                + text(4, 113, 38, 3, "统一社会信用代码/纳税人识别号：") + text(4, 165, 38, 3, "91310000000000000B")
                + text(4, 20, 90, 3, "合") + text(4, 35, 90, 3, "计") + text(4, 140, 90, 3, "￥100.00") + text(4, 180, 90, 3, "￥6.00")
                + text(4, 20, 98, 3, "价税合计（大写）") + text(4, 70, 98, 3, "壹佰零陆圆整") + text(4, 140, 98, 3, "（小写）￥106.00"));
    }

    @Test
    void invoiceJsonFromAttachment() {
        JSONObject dto = OfdUtil.getInvoiceJSON(attached("original_invoice", "original_invoice.xml", invoiceXml("6.00")))
                .getJSONObject("ofdInvoiceMap");
        assertEquals("12345678", dto.getString("invoiceNo"));
        assertEquals("2024年01月02日", dto.getString("invoiceDate"));
        assertEquals("106.00", dto.getString("totalAmount"));
        assertEquals("6.00", dto.getString("totalTaxAmount"));
        assertEquals("91310000000000000B", dto.getString("salerTaxNo"));
        assertEquals("北京买方有限公司", dto.getString("buyerName"));
        // a masked tax total counts as nothing
        assertEquals("0.0", OfdUtil.getInvoiceJSON(attached("original_invoice", "original_invoice.xml", invoiceXml("***")))
                .getJSONObject("ofdInvoiceMap").getString("totalTaxAmount"));
    }

    /** Without embedded data the fields are read by their labels on page 1. */
    @Test
    void invoiceJsonByPosition() {
        JSONObject dto = OfdUtil.getInvoiceJSON(digitalInvoice("", "24110000000000000001")).getJSONObject("ofdInvoiceMap");
        assertEquals("24110000000000000001", dto.getString("invoiceNo"));
        assertEquals("2024年01月02日", dto.getString("invoiceDate"));
        assertEquals("北京买方有限公司", dto.getString("buyerName"));
        assertEquals("上海卖方有限公司", dto.getString("salerName"));
        assertEquals("91110000000000000A", dto.getString("buyerTaxNo"));
        assertEquals("91310000000000000B", dto.getString("salerTaxNo"));
        // The expected values have the ￥ sign and the （小写） prefix dropped from the page text.
        assertEquals("100.00", dto.getString("invoiceAmount"));
        assertEquals("6.00", dto.getString("totalTaxAmount"));
        assertEquals("106.00", dto.getString("totalAmount"));
    }

    /** Custom tags name page objects by page ID and object ID; without a DocID the map comes back as it is. */
    @Test
    void invoiceMapFromCustomTags() {
        // text() always writes ID 50, so the objects are renamed to 60, 61 and 62 to give the tag
        // file distinct IDs to reference on page 10.
        byte[] page = ofd(text(4, 20, 10, 5, "12345678").replace("ID=\"50\"", "ID=\"60\"")
                + text(4, 20, 30, 5, "北京买方").replace("ID=\"50\"", "ID=\"61\"") + text(4, 60, 30, 5, "有限公司").replace("ID=\"50\"", "ID=\"62\""));
        byte[] tagged = withDocument(page, "<ofd:CustomTags>Tags/CustomTags.xml</ofd:CustomTags>", Map.of(
                "Tags/CustomTags.xml", "<ofd:CustomTags " + NS + "><ofd:CustomTag NameSpace=\"fp\"><ofd:FileLoc>Tag_Invoice.xml</ofd:FileLoc>"
                        + "</ofd:CustomTag></ofd:CustomTags>",
                "Tags/Tag_Invoice.xml", "<fp:eInvoice " + FP + " " + NS + "><fp:InvoiceNo><ofd:ObjectRef PageRef=\"10\">60</ofd:ObjectRef></fp:InvoiceNo>"
                        + "<fp:Buyer><fp:BuyerName><ofd:ObjectRef PageRef=\"10\">61</ofd:ObjectRef><ofd:ObjectRef PageRef=\"10\">62</ofd:ObjectRef>"
                        + "</fp:BuyerName></fp:Buyer><fp:Item>甲</fp:Item><fp:Item>乙</fp:Item></fp:eInvoice>"));
        // Each ObjectRef is resolved to its object's text. The two buyer refs are joined in order:
        // 北京买方 followed by 有限公司.
        Map<String, Object> data = OfdUtil.getInvoiceMap(tagged);
        assertEquals(OfdConstants.FILE_TYPE_XML_TAG, data.get(OfdConstants.FILE_TYPE_KEY));
        // The tag file holds no DocID element and still yields an entry with an empty string.
        assertEquals("", data.get("DocID"));
        assertEquals("12345678", data.get("InvoiceNo"));
        assertEquals("北京买方有限公司", ((Map<?, ?>) data.get("Buyer")).get("BuyerName"));
        // repeated elements keep every value
        assertEquals(Arrays.asList("甲", "乙"), data.get("Item"));
    }

    @Test
    void xbrlJsonAndNoInvoiceForXbrl() {
        // An attachment named "invoice" holding an .xbrl file is read as XBRL. Its file name and
        // content come back as name and message.
        byte[] xbrl = attached("invoice", "invoice.xbrl", "<xbrl/>");
        JSONObject json = OfdUtil.getXbrlJson(xbrl);
        assertEquals("invoice.xbrl", json.getString("name"));
        assertEquals("<xbrl/>", json.getString("message"));
        assertNull(OfdUtil.getInvoiceMap(xbrl));
        // The reverse also holds: an original_invoice XML attachment gives no XBRL JSON.
        assertNull(OfdUtil.getXbrlJson(attached("original_invoice", "original_invoice.xml", invoiceXml("6.00"))));
    }

    /** An OFD with neither attachment nor custom tags (or not a zip) holds no data to extract. */
    @Test
    void xbrlOfFileWithoutDataIsRefused() {
        // Three inputs are checked: a plain page, an attachment under an unrecognised name, and
        // bytes that are not a zip. Each must give EXTRACT_ERROR.
        for (byte[] file : new byte[][]{ofd(text(4, 20, 10, 5, "发票")), attached("other", "other.xml", invoiceXml("6.00")),
                "not a zip".getBytes(StandardCharsets.UTF_8)}) {
            ReadException e = assertThrows(ReadException.class, () -> OfdUtil.getXbrlStr(file));
            assertEquals(OfdErrorType.EXTRACT_ERROR, e.getErrorType());
        }
    }

    @Test
    void allElectricInvoiceJsonByTitle() {
        // The title text on page 1 is enough to classify the file as type "2".
        JSONObject json = OfdUtil.getAllElectricInvoiceJSON(digitalInvoice("电子发票（普通发票）", "24110000000000000001"));
        assertEquals("2", json.getString("type"));
        assertEquals("24110000000000000001", json.getJSONObject("invoice").getString("invoiceNo"));
    }

    /** Without a known title the invoice is read by position; only a 20-digit number is a 数电 invoice. */
    @Test
    void allElectricInvoiceByPositionNeedsTwentyDigits() {
        JSONObject json = OfdUtil.getAllElectricInvoiceJSON(digitalInvoice("", "24110000000000000001"));
        assertEquals("2", json.getString("type"));
        // With no title, the 20-digit number alone leads to type "2" and invoice type "26".
        assertEquals("26", json.getJSONObject("invoice").getString("invoiceType"));
        assertEquals("上海卖方有限公司", json.getJSONObject("invoice").getString("salerName"));
        // The same page with a 19-digit number is refused with EXTRACT_ALL_ELECTRIC_ERROR instead
        // of returning a partial map.
        ReadException e = assertThrows(ReadException.class,
                () -> OfdUtil.getAllElectricInvoiceMap(digitalInvoice("", "2411000000000000001")));
        assertEquals(OfdErrorType.EXTRACT_ALL_ELECTRIC_ERROR, e.getErrorType());
    }
}
