/*
 * Checks ZipExtractUtil's entry-selection rules on archives built by PdfTestSupport.zip.
 * extractXbrl picks the entry whose name fits the invoice pattern and keeps its line breaks.
 * extractXml takes a single .xml entry and joins its lines, and extractFileForXml accepts only an
 * xml entry with invoice content, optionally alongside a .sign entry. extractFile returns every
 * entry as text keyed by name.
 */
package kd.imc.rim.file.pdfanalysis.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ZipExtractUtilTest {

    /**
     * The newlines let tests tell whether lines are kept (extractXbrl) or joined (extractXml).
     */
    static final String XBRL = "<?xml version=\"1.0\"?>\n<xbrl>\n<EInvoiceNumber>1</EInvoiceNumber>\n</xbrl>";

    @Test
    void extractXbrlKeepsEveryLine() throws Exception {
        // Three entries, of which only the middle one has the invoice-style name.
        byte[] zip = PdfTestSupport.zip("readme.txt", "x", "inv_ord_issuer_1.xml", XBRL, "inv_ord_issuer_1.sign", "s");
        JSONObject xbrl = ZipExtractUtil.extractXbrl(zip, false);
        assertEquals("inv_ord_issuer_1.xml", xbrl.getString("name"));
        assertEquals(XBRL, xbrl.getString("message"));
        Map<String, String> files = ZipExtractUtil.extractFile(zip);
        assertEquals(3, files.size());
        assertEquals("x", files.get("readme.txt"));
        // An .xml entry whose name lacks the invoice-style pattern gives null.
        assertNull(ZipExtractUtil.extractXbrl(PdfTestSupport.zip("other.xml", XBRL), false));
    }

    @Test
    void extractXmlTakesOnlyASingleXmlFile() throws Exception {
        JSONObject xml = ZipExtractUtil.extractXml(PdfTestSupport.zip("a.xml", XBRL), false);
        assertEquals("a.xml", xml.getString("name"));
        assertEquals(XBRL.replace("\n", ""), xml.getString("message"));
        // Two .xml entries give null instead of either one.
        assertNull(ZipExtractUtil.extractXml(PdfTestSupport.zip("a.xml", XBRL, "b.xml", XBRL), false));
    }

    @Test
    void extractFileForXmlRejectsOtherFilesAndContent() throws Exception {
        assertTrue(ZipExtractUtil.extractFileForXml(PdfTestSupport.zip("a.txt", "x")).isEmpty());
        StringBuilder noInvoice = new StringBuilder();
        // Builds XML with no invoice element at all, which must be rejected even though the entry
        // name ends in ".xml".
        for (int i = 0; i < 60; i++) {
            noInvoice.append("<a/>\n");
        }
        assertTrue(ZipExtractUtil.extractFileForXml(PdfTestSupport.zip("a.xml", noInvoice.toString())).isEmpty());
        // xml plus sign gives both entries, while xml plus any other file type gives an empty
        // result for the whole archive.
        assertEquals(2, ZipExtractUtil.extractFileForXml(PdfTestSupport.zip("a.xml", XBRL, "a.sign", "s")).size());
        assertTrue(ZipExtractUtil.extractFileForXml(PdfTestSupport.zip("a.xml", XBRL, "b.txt", "x")).isEmpty());
    }
}
