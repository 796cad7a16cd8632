/*
 * Checks the train ticket and air itinerary PDFs that the service renders from their models: each
 * test builds a fixed train or air model, renders it, and reads the result back with PDFBox.
 * onePageQrText asserts a single page and decodes the first image on it with ZXing, so the QR
 * payload is compared exactly. text extracts the text in position order for substring checks. The
 * variant tests change one or two fields of the base model and check which labels appear or
 * disappear.
 */
package kd.imc.rim.file.service.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Arrays;

import kd.imc.rim.file.service.generate.model.FullDigitalEInvoiceAir;
import kd.imc.rim.file.service.generate.model.FullDigitalEInvoiceTrain;
import kd.imc.rim.file.service.generate.model.item.FullDigitalEInvoiceAirItem;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class FullDigitalEInvoiceTrainAndAirPdfServiceTest {

    private final FullDigitalEInvoiceTrainAndAirPdfService service = new FullDigitalEInvoiceTrainAndAirPdfService();

    /**
     * Base train model with business type 1, and with neither the input flag nor the combined
     * carriage-and-seat text set, so the ticket price label, the 录入 mark and the separate carriage
     * 05 and seat 12A are expected. The invoice date 2024-03-05 differs from the travel date
     * 2024-03-08, so the QR check can tell which date is used.
     */
    private static FullDigitalEInvoiceTrain train() {
        FullDigitalEInvoiceTrain train = new FullDigitalEInvoiceTrain();
        train.setInvoiceType("29");
        train.setInvoiceNo("24119000000012345678");
        train.setInvoiceDate(LocalDateTime.of(2024, 3, 5, 9, 30));
        train.setBusinessType("1");
        train.setDepartureStation("北京南");
        train.setDepartureStationPhonics("Beijingnan");
        train.setDestinationStation("上海虹桥");
        train.setDestinationStationPhonics("Shanghaihongqiao");
        train.setTrainNum("G1");
        train.setTrainTime(LocalDateTime.of(2024, 3, 8, 7, 0));
        train.setDepartureTime("07:00开");
        train.setSeatLevel("二等座");
        train.setCarriage("05");
        train.setSeatNo("12A");
        train.setTotalAmount("553.00");
        train.setEleTicketNumber("E1234567890");
        train.setIdNumber("1101011990****1234");
        train.setPassengerName("张三");
        train.setPurchaserName("测试科技有限公司");
        train.setPurchaserUnifiedSocialCreditCode("91110108MA01ABCD2X");
        train.setSalerTaxNo("911100000000000001");
        return train;
    }

    /**
     * Builds one flight segment. The carrier is the first two characters of the flight number, so
     * the flight number must have at least two characters. The ticket expires one year after the
     * carrier date.
     */
    private static FullDigitalEInvoiceAirItem segment(String from, String to, String flight, LocalDateTime date) {
        FullDigitalEInvoiceAirItem item = new FullDigitalEInvoiceAirItem();
        item.setPlaceOfDeparture(from);
        item.setDestination(to);
        item.setCarrier(flight.substring(0, 2));
        item.setFlightNum(flight);
        item.setSeatGrade("Y");
        item.setCarrierDate(date);
        item.setTakePlaneTime("08:30");
        item.setFareBasis("YB");
        item.setEffectiveDate(date);
        item.setExpirationDate(date.plusYears(1));
        item.setFreeBaggageAllowance("20K");
        return item;
    }

    /**
     * Base air model with status 3, an original invoice number and two segments. The international
     * flag is left unset, and qrCode holds a marker text so the test can check that it is not
     * printed.
     */
    private static FullDigitalEInvoiceAir air() {
        FullDigitalEInvoiceAir air = new FullDigitalEInvoiceAir();
        air.setInvoiceType("28");
        air.setInvoiceNo("24312000000087654321");
        air.setCustomerName("李四");
        air.setCustomerIdentityNum("110101199001011234");
        air.setTicketPrice("1280");
        air.setFuelSurcharge("60");
        air.setTaxRate("0.09");
        air.setTaxAmount("110.09");
        air.setAirportConstructionFee("50");
        air.setTotalAmount("1500.09");
        air.setInsurancePremium("30");
        air.setElectronicTicketNum("7812345678901");
        air.setVerificationCode("1234");
        air.setQrCode("QRTEXT");
        air.setIssueDate(LocalDateTime.of(2024, 3, 1, 10, 0));
        air.setInvoiceStatus("3");
        air.setOriginalInvoiceNo("24312000000011112222");
        air.setPurchaserName("测试科技有限公司");
        air.setPurchaserUnifiedSocialCreditCode("91310000MA1ABCDE1X");
        air.setSalerTaxNo("913100000000000002");
        air.setItems(Arrays.asList(segment("北京首都", "上海虹桥", "CA1501", LocalDateTime.of(2024, 3, 2, 0, 0)),
                segment("上海虹桥", "广州白云", "MU5301", LocalDateTime.of(2024, 3, 5, 0, 0))));
        return air;
    }

    /**
     * Sorting by position makes the text follow the visual layout rather than the drawing order.
     * Once whitespace is removed, neighbouring cells such as carriage 05 and seat 12A come out
     * joined as 0512A.
     */
    private static String text(byte[] pdf) throws IOException {
        try (PDDocument document = PDDocument.load(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            return stripper.getText(document).replaceAll("\\s", "");
        }
    }

    /** Checks the page count and returns the text of the page's QR code. */
    private static String onePageQrText(byte[] pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(1, document.getNumberOfPages());
            PDResources resources = document.getPage(0).getResources();
            // Returns the first image XObject found, so the QR code must be the only image or the
            // first one listed. If the page has no image, null is returned and the caller's
            // equality check fails.
            for (COSName name : resources.getXObjectNames()) {
                PDXObject xObject = resources.getXObject(name);
                if (xObject instanceof PDImageXObject) {
                    BufferedImage image = ((PDImageXObject) xObject).getImage();
                    // Reads the pixels into one row-major ARGB array whose scan width equals the
                    // image width, which is the layout RGBLuminanceSource expects.
                    int[] rgb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(image.getWidth(), image.getHeight(), rgb)))).getText();
                }
            }
            return null;
        }
    }

    @Test
    void createElcTrainPrintsTheTicket() throws Exception {
        byte[] pdf = service.createElcTrain(train());
        // The payload holds type 29, the invoice number, the total 553.00 and the invoice date
        // 20240305; it does not hold the travel date 20240308.
        assertEquals("01,29,,24119000000012345678,553.00,20240305,", onePageQrText(pdf));
        String text = text(pdf);
        for (String expected : new String[] {"24119000000012345678", "2024年03月05日", "北京南", "Beijingnan", "G1",
                "上海虹桥", "Shanghaihongqiao", "2024年03月08日", "07:00开", "0512A", "二等座", "票价:", "¥553.00",
                "1101011990****1234", "张三", "E1234567890", "测试科技有限公司", "91110108MA01ABCD2X",
                "北京市税务局", "录入"}) {
            assertTrue(text.contains(expected), expected + " in " + text);
        }
        // With business type 1 the refund fee label must not appear.
        assertFalse(text.contains("退票费"));
    }

    @Test
    void trainRefundWithoutInputFlagOrSeal() throws Exception {
        FullDigitalEInvoiceTrain train = train();
        // Business type 2 is expected to print the total as a refund fee instead of a ticket
        // price, and the combined carriage-and-seat text is printed as given. A false input flag
        // hides 录入, and a null seller tax number drops the tax bureau text.
        train.setBusinessType("2");
        train.setCarriageAndSeatNo("05车12A号");
        train.setIsInput(false);
        train.setSalerTaxNo(null);
        String text = text(service.createElcTrain(train));
        assertTrue(text.contains("退票费:¥553.00"), text);
        assertTrue(text.contains("05车12A号"), text);
        assertFalse(text.contains("票价"), text);
        assertFalse(text.contains("录入"), text);
        assertFalse(text.contains("税务局"), text);
    }

    @Test
    void createElcAirPrintsTheItineraryWithTwoSegments() throws Exception {
        byte[] pdf = service.createElcAir(air());
        // The payload is built from type 28, the invoice number, the total 1500.09 and the issue
        // date 20240301, not from the qrCode field.
        assertEquals("01,28,,24312000000087654321,1500.09,20240301,", onePageQrText(pdf));
        String text = text(pdf);
        // Amounts are expected with CNY and two decimals, so a ticket price of 1280 prints as
        // CNY1280.00. The tax rate 0.09 prints as 9%, status 3 prints as 红冲 with the original
        // invoice number, and the unset international flag prints as 国内. 2025-03-05 is the second
        // segment's date plus one year.
        for (String expected : new String[] {"24312000000087654321", "2024-03-01", "李四", "110101199001011234",
                "国内", "红冲", "原发票号码:", "24312000000011112222", "北京首都", "CA1501", "上海虹桥", "MU5301",
                "广州白云", "2024-03-02", "2025-03-05", "20K", "CNY1280.00", "CNY60.00", "9%", "CNY110.09",
                "CNY50.00", "CNY1500.09", "30.00", "1234", "7812345678901", "测试科技有限公司",
                "91310000MA1ABCDE1X", "上海市税务局", "录入"}) {
            assertTrue(text.contains(expected), expected + " in " + text);
        }
        assertFalse(text.contains("QRTEXT"), "the itinerary's QR content is not printed as text");
    }

    @Test
    void airNormalStatusDropsOriginalInvoiceNo() throws Exception {
        FullDigitalEInvoiceAir air = air();
        // A null status must print as 正常 and drop the original invoice number and its label, even
        // though the number is still set. Flag 2 prints 国际.
        air.setInvoiceStatus(null);
        air.setInternationalFlag("2");
        String text = text(service.createElcAir(air));
        assertTrue(text.contains("国际") && text.contains("正常"), text);
        assertFalse(text.contains("24312000000011112222") || text.contains("原发票号码"), text);
    }
}
