package kd.imc.aws.ofd.util.ofd;

import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.NS;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.ofd;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.text;
import static kd.imc.aws.ofd.util.ofd.OfdTestFiles.withDocument;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import kd.imc.aws.ofd.config.exception.ReadException;
import kd.imc.aws.ofd.util.OfdErrorType;

import org.junit.jupiter.api.Test;

class OfdReadUtilTest {

    static final String FP = "xmlns:fp=\"http://www.edrm.org.cn/schema/e-invoice/2019\"";

    /** An OFD whose attachment Name carries the file Attachs/file. */
    static byte[] attached(String name, String file, String content) {
        return withDocument(ofd(text(4, 20, 10, 5, "发票")), "<ofd:Attachments>Attachs/Attachments.xml</ofd:Attachments>", Map.of(
                "Attachs/Attachments.xml", "<ofd:Attachments " + NS + "><ofd:Attachment ID=\"1\" Name=\"" + name + "\" Format=\"xml\">"
                        + "<ofd:FileLoc>" + file + "</ofd:FileLoc></ofd:Attachment></ofd:Attachments>",
                "Attachs/" + file, content));
    }

    static String invoiceXml(String taxTotal) {
        return "<fp:eInvoice " + FP + "><fp:DocID>01</fp:DocID><fp:InvoiceCode>044001900111</fp:InvoiceCode><fp:InvoiceNo>12345678</fp:InvoiceNo>"
                + "<fp:IssueDate>2024年01月02日</fp:IssueDate><fp:InvoiceCheckCode>11111222223333344444</fp:InvoiceCheckCode>"
                + "<fp:Buyer><fp:BuyerName>北京买方有限公司</fp:BuyerName><fp:BuyerTaxID>91110000000000000A</fp:BuyerTaxID></fp:Buyer>"
                + "<fp:Seller><fp:SellerName>上海卖方有限公司</fp:SellerName><fp:SellerTaxID>91310000000000000B</fp:SellerTaxID></fp:Seller>"
                + "<fp:TaxExclusiveTotalAmount>100.00</fp:TaxExclusiveTotalAmount><fp:TaxTotalAmount>" + taxTotal + "</fp:TaxTotalAmount>"
                + "<fp:TaxInclusiveTotalAmount>106.00</fp:TaxInclusiveTotalAmount>"
                + "<fp:Items><fp:Item>甲</fp:Item><fp:Item>乙</fp:Item></fp:Items></fp:eInvoice>";
    }

    @Test
    void invoiceAttachmentIsReadByLocalName() {
        Map<String, Object> data = OfdReadUtil.extractData(attached("original_invoice", "original_invoice.xml", invoiceXml("6.00")));
        assertEquals(OfdConstants.FILE_TYPE_XML, data.get(OfdConstants.FILE_TYPE_KEY));
        assertEquals("01", data.get("DocID"));
        assertEquals("12345678", data.get("InvoiceNo"));
        assertEquals("上海卖方有限公司", ((Map<?, ?>) data.get("Seller")).get("SellerName"));
        // repeated elements keep every value
        assertEquals(Arrays.asList("甲", "乙"), ((Map<?, ?>) data.get("Items")).get("Item"));
    }

    /** Custom tags name page objects by page ID and object ID; the text objects' text is the value. */
    @Test
    void customTagsAreResolvedToPageText() {
        byte[] page = ofd(text(4, 20, 10, 5, "12345678").replace("ID=\"50\"", "ID=\"60\"")
                + text(4, 20, 30, 5, "北京买方").replace("ID=\"50\"", "ID=\"61\"") + text(4, 60, 30, 5, "有限公司").replace("ID=\"50\"", "ID=\"62\""));
        byte[] tagged = withDocument(page, "<ofd:CustomTags>Tags/CustomTags.xml</ofd:CustomTags>", Map.of(
                "Tags/CustomTags.xml", "<ofd:CustomTags " + NS + "><ofd:CustomTag NameSpace=\"fp\"><ofd:FileLoc>Tag_Invoice.xml</ofd:FileLoc>"
                        + "</ofd:CustomTag></ofd:CustomTags>",
                "Tags/Tag_Invoice.xml", "<fp:eInvoice " + FP + " " + NS + "><fp:InvoiceNo><ofd:ObjectRef PageRef=\"10\">60</ofd:ObjectRef></fp:InvoiceNo>"
                        + "<fp:Buyer><fp:BuyerName><ofd:ObjectRef PageRef=\"10\">61</ofd:ObjectRef><ofd:ObjectRef PageRef=\"10\">62</ofd:ObjectRef>"
                        + "</fp:BuyerName></fp:Buyer></fp:eInvoice>"));
        Map<String, Object> data = OfdReadUtil.extractData(tagged);
        assertEquals(OfdConstants.FILE_TYPE_XML_TAG, data.get(OfdConstants.FILE_TYPE_KEY));
        assertEquals("12345678", data.get("InvoiceNo"));
        assertEquals("北京买方有限公司", ((Map<?, ?>) data.get("Buyer")).get("BuyerName"));
        // without a DocID in the tags the map still carries one
        assertEquals("", data.get("DocID"));
    }

    @Test
    void xbrlAttachmentGivesItsText() {
        String xbrl = "<xbrl><fp:InvoiceNumber " + FP + ">24110000000000000001</fp:InvoiceNumber></xbrl>";
        Map<String, Object> data = OfdReadUtil.extractData(attached("invoice", "invoice.xbrl", xbrl));
        assertEquals(OfdConstants.FILE_TYPE_XBRL, data.get(OfdConstants.FILE_TYPE_KEY));
        assertEquals("invoice.xbrl", data.get("file_name"));
        assertEquals(xbrl, data.get("file_data"));
    }

    @Test
    void noInvoiceDataIsRefused() {
        for (byte[] file : new byte[][]{ofd(text(4, 20, 10, 5, "发票")), attached("other", "other.xml", invoiceXml("6.00")),
                "not a zip".getBytes(StandardCharsets.UTF_8)}) {
            ReadException e = assertThrows(ReadException.class, () -> OfdReadUtil.extractData(file));
            assertEquals(OfdErrorType.EXTRACT_ERROR, e.getErrorType());
        }
    }
}
