/*
 * Tests PdfXbrlExtractUtil.extractXbrl on one-page PDFs that carry invoice XML in different
 * places: a named embedded file, a zip attachment, gzip-plus-Base64 document metadata and a custom
 * catalog dictionary. Each case plants its payload through the callback of PdfTestSupport.pdf,
 * then checks the returned "name" and "message". extractFileBySuffix and XmlUtil.xml2Json are
 * covered alongside.
 */
package kd.imc.rim.file.pdfanalysis.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;

class PdfXbrlExtractUtilTest {

    /**
     * The embedded newlines let tests tell whether a path keeps lines (message equals XBRL) or
     * joins them (newlines removed); the two Item elements exercise grouping in xml2Json.
     */
    static final String XBRL = "<EInvoice>\n<EInvoiceData>\n<Main><EInvoiceCode>044001900111</EInvoiceCode>"
            + "<EInvoiceNumber>12345678</EInvoiceNumber></Main>\n<Item>a</Item><Item>b</Item>\n</EInvoiceData>\n</EInvoice>";

    /**
     * Draws one page with one text run; extra plants the payload, and passing null leaves the PDF
     * without any.
     */
    static JSONObject extract(Consumer<PDDocument> extra) throws Exception {
        return PdfXbrlExtractUtil.extractXbrl(PdfTestSupport.pdf(extra, new String[] {"50,50,发票"}));
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void embeddedXbrlAndXml() throws Exception {
        JSONObject xbrl = extract(doc -> PdfTestSupport.attach(doc, "inv_ord_issuer.xbrl", utf8(XBRL)));
        assertEquals("inv_ord_issuer.xbrl", xbrl.getString("name"));
        assertEquals(XBRL, xbrl.getString("message"));

        // A ".xml" name is accepted just like ".xbrl", and the content is returned unchanged.
        JSONObject xml = extract(doc -> PdfTestSupport.attach(doc, "invoice.xml", utf8(XBRL)));
        assertEquals("invoice.xml", xml.getString("name"));
        assertEquals(XBRL, xml.getString("message"));
    }

    @Test
    void hidexmlZipAttachment() throws Exception {
        // The entry sits under a directory, and the expected name is the full entry path, not the
        // zip's attachment name.
        byte[] zip = PdfTestSupport.zip("a/EInvoice.xml", XBRL);
        JSONObject xbrl = extract(doc -> PdfTestSupport.attach(doc, "hidexml.zip", zip));
        assertEquals("a/EInvoice.xml", xbrl.getString("name"));
        // extractFileForXml joins the lines of the entry
        assertEquals(XBRL.replace("\n", ""), xbrl.getString("message"));
    }

    @Test
    void hidexmlMetadataNamedByInvoiceCodeAndNumber() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer before the bytes are Base64-encoded.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(utf8(XBRL));
        }
        String hidexml = Base64.getEncoder().encodeToString(out.toByteArray());
        JSONObject xbrl = extract(doc -> doc.getDocumentInformation().setCustomMetadataValue("hidexml", hidexml));
        // The expected name is the prefix plus EInvoiceCode plus EInvoiceNumber: "044001900111" +
        // "12345678" gives "04400190011112345678".
        assertEquals("efi_issuer_04400190011112345678.xbrl", xbrl.getString("name"));
        assertEquals(XBRL, xbrl.getString("message"));
    }

    @Test
    void catalogAttachmentVoucher() throws Exception {
        // The voucher is encoded in GBK and Base64, then wrapped in outer XML that is encoded in
        // UTF-8 and Base64 again. The expected message equals the original voucher, so both layers
        // must be undone, with the inner one read as GBK.
        Charset gbk = Charset.forName("GBK");
        String voucher = "<Voucher><AdmDivCode>110000</AdmDivCode><StYear>2024</StYear><VtCode>5001</VtCode>"
                + "<VoucherNo>0001</VoucherNo><Payer>测试</Payer></Voucher>";
        String outer = "<Root><Voucher>" + Base64.getEncoder().encodeToString(voucher.getBytes(gbk)) + "</Voucher></Root>";
        JSONObject xml = extract(doc -> {
            COSDictionary attachment = new COSDictionary();
            attachment.setItem(COSName.getPDFName("AttachmentData"),
                    new COSString(Base64.getEncoder().encodeToString(utf8(outer))));
            doc.getDocumentCatalog().getCOSObject().setItem(COSName.getPDFName("Attachment"), attachment);
        });
        // The name joins AdmDivCode 110000, StYear 2024, VtCode 5001 and VoucherNo 0001 after
        // "CTP_".
        assertEquals("CTP_11000020245001" + "0001.xml", xml.getString("name"));
        assertEquals(voucher, xml.getString("message"));
    }

    @Test
    void extractFileBySuffixAndNothingFound() throws Exception {
        // The attachment is named "a.XBRL" but is found with ".xbrl", so the assertion below
        // requires the suffix match to ignore case.
        byte[] pdf = PdfTestSupport.pdf(doc -> PdfTestSupport.attach(doc, "a.XBRL", utf8(XBRL)), new String[] {"50,50,发票"});
        try (PDDocument doc = PDDocument.load(pdf)) {
            JSONArray files = PdfXbrlExtractUtil.extractFileBySuffix(doc, ".xbrl");
            assertEquals(1, files.size());
            assertEquals(0, PdfXbrlExtractUtil.extractFileBySuffix(doc, ".xml").size());
        }
        // A PDF without any payload and bytes that are not a PDF both give null rather than an
        // exception.
        assertNull(extract(null));
        assertNull(PdfXbrlExtractUtil.extractXbrl(utf8("not a pdf")));
    }

    @Test
    void xml2JsonDropsRootAndGroupsRepeatedElements() throws Exception {
        // The root EInvoice element is dropped, and the repeated Item elements become a JSON
        // array.
        JSONObject json = XmlUtil.xml2Json(XBRL);
        JSONObject data = json.getJSONObject("EInvoiceData");
        assertEquals("12345678", data.getJSONObject("Main").getString("EInvoiceNumber"));
        assertEquals("[\"a\",\"b\"]", data.getJSONArray("Item").toJSONString());
    }
}
