/*
 * Exercises the invoice PDF service end to end: each test builds an invoice through the invoice
 * helper, renders it, and reads the bytes back with PDFBox to check the page count and the
 * extracted text. The upload test points kd.fileservice.root at a JUnit temporary folder so the
 * stored file can be read from disk, and it clears the property afterwards. The last test calls
 * the write-data service directly on an iText canvas and checks where the first glyph lands.
 */
package kd.imc.rim.file.service.einvoicepdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.exception.KDException;
import kd.imc.rim.file.service.einvoicepdf.dto.FullDigitalEInvoice;
import kd.imc.rim.file.service.einvoicepdf.dto.FullDigitalEInvoiceItem;
import kd.imc.rim.file.service.einvoicepdf.dto.PassengerTransportItem;
import kd.imc.rim.file.service.einvoicepdf.dto.EInvoicePdfResultDTO;
import kd.imc.rim.file.service.einvoicepdf.vo.FileCenterResult;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FullDigitalEInvoicePdfServiceTest {

    /**
     * JUnit 5 creates a new test instance for each test method by default, so this service object
     * carries no state from one test to the next.
     */
    private final FullDigitalEInvoicePdfService service = new FullDigitalEInvoicePdfService();

    /**
     * Builds a type 26 invoice with the given number of identical goods rows, and scales the
     * header totals by the row count so they match the items: 3 rows give an amount of 30, tax of
     * 3.90 and a total of 33.90. Zero rows give an empty item list, which the refusal tests rely
     * on. Each goods name ends in its row index, so 螺丝1 appears only when there are at least two
     * rows.
     */
    static FullDigitalEInvoice invoice(int rows) {
        FullDigitalEInvoice invoice = new FullDigitalEInvoice();
        invoice.setInvoiceType("26");
        invoice.setInvoiceNo("24312000000012345678");
        invoice.setIssueTime(new Date());
        invoice.setBuyerName("上海某某科技有限公司");
        invoice.setSalerName("北京某某贸易有限公司");
        invoice.setSalerTaxNo("91110108MA00ABCD3X");
        invoice.setDrawer("张三");
        invoice.setRemark("合同号:HT-1");
        invoice.setInvoiceAmount(new BigDecimal(rows * 10));
        invoice.setTotalTaxAmount(new BigDecimal("1.30").multiply(new BigDecimal(rows)));
        invoice.setTotalAmount(new BigDecimal("11.30").multiply(new BigDecimal(rows)));
        invoice.setAppName("rim");
        invoice.setClientId("c1");
        List<FullDigitalEInvoiceItem> items = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            FullDigitalEInvoiceItem item = new FullDigitalEInvoiceItem();
            item.setGoodsName("*五金*螺丝" + i);
            item.setUnit("个");
            item.setNum(BigDecimal.TEN);
            item.setUnitPrice(BigDecimal.ONE);
            item.setDetailAmount(new BigDecimal("10.00"));
            item.setTaxRate(new BigDecimal("0.13"));
            item.setTaxAmount(new BigDecimal("1.30"));
            items.add(item);
        }
        invoice.setItemList(items);
        return invoice;
    }

    /**
     * Removes every whitespace character from the extracted text, so checks such as 共1页第1页 match
     * however PDFBox splits lines or spaces glyphs.
     */
    private static String text(byte[] pdf) throws IOException {
        try (PDDocument document = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(document).replaceAll("\\s", "");
        }
    }

    private static int pages(byte[] pdf) throws IOException {
        try (PDDocument document = PDDocument.load(pdf)) {
            return document.getNumberOfPages();
        }
    }

    @Test
    void createPdfWritesTheInvoice() throws Exception {
        byte[] pdf = service.createPdf(invoice(3));
        assertEquals(1, pages(pdf));
        String text = text(pdf);
        assertTrue(text.contains("电子发票（普通发票）"), text);
        assertTrue(text.contains("24312000000012345678"), text);
        // Three rows give a total of 33.90, which is expected to be printed in capital Chinese
        // numerals as 叁拾叁元玖角.
        assertTrue(text.contains("叁拾叁元玖角"), text);
        // EInvoicePdfUtilsTest maps this same seller tax number to the BEIJING area key.
        assertTrue(text.contains("北京市税务局"), text);
        assertTrue(text.contains("共1页第1页"), text);
    }

    @Test
    void rowsBeyondOnePageStartANewPageAndSpecialTypesDrawTheirTables() throws Exception {
        // Forty-seven rows still fit on one page and 48 force a second one, which pins the
        // first-page row limit at exactly 47. The footer then reads 共2页第2页.
        assertEquals(1, pages(service.createPdf(invoice(47))));
        byte[] pdf = service.createPdf(invoice(48));
        assertEquals(2, pages(pdf));
        assertTrue(text(pdf).contains("共2页第2页"));

        // Special type 09 is expected to add the passenger transport table, whose rows come from
        // the traveler list rather than from the single goods row.
        FullDigitalEInvoice passenger = invoice(1);
        passenger.setSpecialType("09");
        List<PassengerTransportItem> travelers = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            PassengerTransportItem traveler = new PassengerTransportItem();
            traveler.setTraveler("旅客" + i);
            travelers.add(traveler);
        }
        passenger.setTravelerList(travelers);
        byte[] passengerPdf = service.createPdf(passenger);
        // 第一页最多21行出行人，其余另起一页
        assertEquals(2, pages(passengerPdf));
        String text = text(passengerPdf);
        // 旅客21 is the 22nd traveler, so finding it shows that the overflow page is rendered and
        // not dropped.
        assertTrue(text.contains("旅客运输服务") && text.contains("出行人") && text.contains("旅客21"), text);
    }

    @Test
    void createPdfRefusesNoItemsAndUnknownTypes() {
        FullDigitalEInvoice empty = invoice(0);
        // An empty item list and the unknown type 99 must both throw a KDException with error code
        // A0420 instead of producing a PDF.
        assertEquals("A0420", assertThrows(KDException.class, () -> service.createPdf(empty)).getErrorCode().getCode());
        FullDigitalEInvoice unknown = invoice(1);
        unknown.setInvoiceType("99");
        assertEquals("A0420", assertThrows(KDException.class, () -> service.createPdf(unknown)).getErrorCode().getCode());
    }

    @Test
    void createAndUploadPdfStoresReplacesAndRefuses(@TempDir Path root) throws Exception {
        // The test reads the stored files straight from this folder. The finally block clears the
        // property so that later tests use the default root again.
        System.setProperty("kd.fileservice.root", root.toString());
        try {
            FileCenterResult<EInvoicePdfResultDTO> result = service.createAndUploadPdf(invoice(1));
            // The returned path starts with a slash, so the slash is dropped first; Path.resolve
            // given an absolute path would return that path and ignore the root.
            Path stored = root.resolve(result.getPath().substring(1));
            assertTrue(result.getPath().startsWith(FullDigitalEInvoicePdfService.getInvoiceDir("temp")));
            assertTrue(result.getPath().endsWith("24312000000012345678.pdf"));
            // With one row only 螺丝0 exists, so 螺丝1 must be absent before the second upload.
            assertTrue(!text(Files.readAllBytes(stored)).contains("螺丝1"));
            // The second upload has the same invoice number but two rows, so it must overwrite the
            // same file, and 螺丝1 then appears at the stored path.
            service.createAndUploadPdf(invoice(2));
            assertTrue(text(Files.readAllBytes(stored)).contains("螺丝1"), "same number replaced");

            // Unlike createPdf, this method is expected to report an empty item list as result
            // code 9999 instead of throwing. A missing app name still throws A0420.
            assertEquals("9999", service.createAndUploadPdf(invoice(0)).getCode());
            FullDigitalEInvoice noApp = invoice(1);
            noApp.setAppName(null);
            assertEquals("A0420", assertThrows(KDException.class, () -> service.createAndUploadPdf(noApp))
                    .getErrorCode().getCode());
        } finally {
            System.clearProperty("kd.fileservice.root");
        }
    }

    @Test
    void centredTextIsShiftedOnce() throws Exception {
        // Draws on a 300 by 100 point iText page in the built-in Courier font. Every Courier glyph
        // is 600 of 1000 units wide, so at size 10 each character is 6 points wide.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Document document = new Document(new Rectangle(300, 100));
        PdfWriter writer = PdfWriter.getInstance(document, bos);
        document.open();
        BaseFont font = BaseFont.createFont(BaseFont.COURIER, BaseFont.WINANSI, false);
        PdfContentByte under = writer.getDirectContent();
        new FullDigitalEInvoicePdfWriteDataService().writePdfData("AB", under, font, 10F, "0,50,100",
                new Integer[]{0, 0, 0}, null, 100, 0, 1);
        document.close();
        // A one-element array lets the anonymous stripper record the x of the first glyph it
        // writes. The page holds only AB, so one string is expected.
        float[] firstX = new float[1];
        try (PDDocument pdf = PDDocument.load(bos.toByteArray())) {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    firstX[0] = positions.get(0).getX();
                }
            };
            stripper.getText(pdf);
        }
        // 中心 (0 + 100) / 2 + 100 = 150，"AB"宽12，起点144
        assertArrayEquals(new float[]{144F}, firstX, 0.5F);
    }
}
