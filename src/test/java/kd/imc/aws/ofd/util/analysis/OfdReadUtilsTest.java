/*
 * Tests OfdReadUtils.readData and OfdUtil.getVatInvoice on synthetic OFD files built from the VAT,
 * digital, air, railway and vehicle layouts that PdfReadUtilTest defines. ofd turns text runs into
 * a one-layer OFD. read checks the reported type and the absence of an error before comparing
 * fields, and assertFields compares name and value pairs as strings. Result types seen here are 1
 * to 5 for the recognised layouts and -1 for unsupported or unreadable input.
 */
package kd.imc.aws.ofd.util.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.imc.aws.ofd.util.ofd.OfdTestFiles;
import kd.imc.aws.ofd.util.ofd.OfdUtil;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.PdfReadUtilTest;

import org.junit.jupiter.api.Test;

/**
 * The OFD readers read the same layouts as the PDF reader tests: each "x,y,text" run (points, y of
 * the baseline from the top) becomes its own text object, so labels and values are separate objects.
 */
class OfdReadUtilsTest {

    static byte[] ofd(String... runs) {
        StringBuilder layer = new StringBuilder();
        for (String run : runs) {
            // Splitting with limit 3 keeps any commas inside the text part.
            String[] p = run.split(",", 3);
            // 9 × 25.4 / 72 = 3.175, the font size in millimetres.
            float size = 3.175f; // 9 pt
            // Coordinates convert from points to millimetres, and the run's baseline y is reduced
            // by the font size before being passed on.
            layer.append(OfdTestFiles.text(4, mm(p[0]), mm(p[1]) - size, size, p[2]));
        }
        return OfdTestFiles.ofd(layer.toString());
    }

    private static float mm(String pt) {
        // Points to millimetres at 72 points per inch, e.g. 72 gives 25.4.
        return Float.parseFloat(pt) * 25.4f / 72;
    }

    /** Reads the layout and checks the result type, then the fields given as name, value, ... */
    static JSONObject read(String[] runs, String type, String... fields) {
        JSONObject json = OfdReadUtils.readData(ofd(runs));
        // Each failure message carries the whole result JSON, so a mismatch shows what was
        // actually read.
        assertEquals(type, json.getString("type"), json.toJSONString());
        assertNull(json.get("error"), json.toJSONString());
        // The invoice value goes through toJSON, so a bean and a JSONObject are compared the same
        // way.
        JSONObject invoice = (JSONObject) JSONObject.toJSON(json.get("invoice"));
        assertFields(invoice, fields);
        return invoice;
    }

    static void assertFields(JSONObject json, String... fields) {
        // fields must alternate name and expected value, since an odd count overruns the array.
        // getString compares as text, so numbers are checked by their string form.
        for (int i = 0; i < fields.length; i += 2) {
            assertEquals(fields[i + 1], json.getString(fields[i]), fields[i]);
        }
    }

    @Test
    void readsVatInvoice() {
        // The expected amounts agree with each other: 100.00 at rate 0.13 gives 13.00 tax and
        // 113.00 in total.
        JSONObject inv = read(PdfReadUtilTest.VAT, "1", "invoiceType", "1", "machineNo", "499099000000",
                "invoiceCode", "044001900111", "invoiceNo", "12345678", "invoiceDate", "2024-03-05",
                "checkCode", "12345678901234567890", "buyerName", "深圳测试科技有限公司", "buyerTaxNo", "91440300MA5TEST01X",
                "buyerAddressPhone", "深圳市南山区0755-12345678", "buyerAccount", "招商银行6225000011112222",
                "salerName", "广州销售有限公司", "salerTaxNo", "91440101MA5SALE02Y", "invoiceAmount", "100.00",
                "totalTaxAmount", "13.00", "totalAmount", "113.00", "payee", "张三", "reviewer", "李四", "drawer", "王五",
                "remark", "测试备注");
        assertEquals(1, inv.getJSONArray("item").size());
        assertFields(inv.getJSONArray("item").getJSONObject(0), "goodsName", "*软件*技术服务费", "specModel", "V1",
                "unit", "项", "num", "1", "detailAmount", "100.00", "taxRate", "0.13", "taxAmount", "13.00");
    }

    @Test
    void readsDigitalInvoice() {
        // Digital invoices report type 2 with invoice type 26, and no invoice code or check code
        // is among the checked fields.
        JSONObject inv = read(PdfReadUtilTest.DIGITAL, "2", "invoiceType", "26", "invoiceNo", "24442000000012345678",
                "invoiceDate", "2024-03-05", "buyerName", "深圳测试科技有限公司", "buyerTaxNo", "91440300MA5TEST01X",
                "salerName", "广州销售有限公司", "salerTaxNo", "91440101MA5SALE02Y", "invoiceAmount", "100.00",
                "totalTaxAmount", "13.00", "totalAmount", "113.00", "remark", "测试备注", "drawer", "王五");
        assertFields(inv.getJSONArray("item").getJSONObject(0), "goodsName", "*软件*技术服务费", "taxRate", "0.13");
    }

    /** An item name wrapped onto a row of its own that holds only "合" does not end the items. */
    @Test
    void readsDigitalInvoiceWithWrappedItemName() {
        // The extra run at x 40, y 185 is appended to the digital layout; it must be joined to the
        // goods name, and the item count must stay one.
        String[] runs = java.util.stream.Stream.concat(java.util.Arrays.stream(PdfReadUtilTest.DIGITAL),
                java.util.stream.Stream.of("40,185,合")).toArray(String[]::new);
        JSONObject inv = read(runs, "2", "invoiceNo", "24442000000012345678", "totalAmount", "113.00");
        assertEquals(1, inv.getJSONArray("item").size());
        assertFields(inv.getJSONArray("item").getJSONObject(0), "goodsName", "*软件*技术服务费合", "detailAmount", "100.00");
    }

    @Test
    void readsAirItinerary() {
        // Flight segments come back under items, with the flight date and time as separate
        // strings.
        JSONObject t = read(PdfReadUtilTest.AIR, "3", "invoiceType", "28", "invoiceNo", "24110000000012345678",
                "internationalFlag", "国内", "invoiceStatus", "正常", "issueDate", "2024-03-05", "buyerName", "测试公司",
                "unifiedSocialCreditCodeOfPurchaser", "91110000TEST", "passengerName", "张三",
                "customerIdentityNum", "110101199001011234", "electronicTicketNum", "9991234567890",
                "ticketPrice", "1000.00", "taxRate", "0.09", "taxAmount", "94.50", "totalAmount", "1100.00");
        assertFields(t.getJSONArray("items").getJSONObject(0), "placeOfDeparture", "北京", "destination", "上海",
                "carrier", "国航", "flightNum", "CA1501", "flightDate", "2024-03-05", "flightTime", "08:00");
    }

    @Test
    void readsRailwayTicket() {
        // Only the field checks matter here, so the returned invoice is discarded.
        read(PdfReadUtilTest.RAILWAY, "4", "invoiceType", "29", "invoiceNo", "24119000000012345678",
                "issueDate", "2024-03-05", "stationGetOn", "北京南", "stationGetOff", "上海虹桥", "trainNum", "G1",
                "invoiceDate", "2024-03-05", "trainTime", "08:00", "carriage", "05", "seatNo", "12A", "seat", "二等座",
                "totalAmount", "553.00", "passengerName", "张三", "electronicTicketNum", "1234567890123456789012",
                "typeOfBusiness", "售", "buyerName", "测试公司", "buyerTaxNo", "91110000TEST");
    }

    @Test
    void readsVehicleInvoice() {
        read(PdfReadUtilTest.VEHICLE, "5", "invoiceType", "83", "invoiceNo", "24440000000011112222",
                "buyerName", "测试个人", "buyerTaxNo", "110101199001011234", "totalAmount", "100000.00");
    }

    /** getVatInvoice's route: the header and its item list; a ticket or an unknown title gives no invoice. */
    @Test
    void getDataReadsVatInvoiceWithItems() throws Exception {
        VatInvoice invoice = OfdUtil.getVatInvoice(ofd(PdfReadUtilTest.VAT));
        assertEquals("12345678", invoice.getInvoiceNo());
        assertEquals("广州销售有限公司", invoice.getSalerName());
        assertEquals("*软件*技术服务费", invoice.getItem().get(0).getGoodsName());
        assertEquals("24442000000012345678", OfdUtil.getVatInvoice(ofd(PdfReadUtilTest.DIGITAL)).getInvoiceNo());
        assertNull(OfdUtil.getVatInvoice(ofd(PdfReadUtilTest.RAILWAY)));
        assertNull(OfdUtil.getVatInvoice(ofd("100,40,收据")));
    }

    @Test
    void errorResults() {
        // A title that matches no known layout gives type -1 with the unsupported-file message.
        // Bytes that are not an OFD at all give type -1 with an error starting with the
        // parse-error prefix.
        JSONObject unknown = OfdReadUtils.readData(ofd("100,40,收据"));
        assertEquals("-1", unknown.getString("type"));
        assertEquals("当前类型的文件不支持解析。", unknown.getString("error"));
        JSONObject notOfd = OfdReadUtils.readData("not an ofd".getBytes(StandardCharsets.UTF_8));
        assertEquals("-1", notOfd.getString("type"));
        assertTrue(notOfd.getString("error").startsWith("文件解析出错"), notOfd.getString("error"));
        // a VAT title without an invoice number
        JSONObject noNumber = OfdReadUtils.readData(ofd("100,40,增值税电子普通发票", "40,200,合计", "380,200,￥0.00"));
        // The title is recognised, so the type stays 1, yet the missing number yields an error
        // message rather than an invoice.
        assertEquals("1", noNumber.getString("type"));
        assertEquals("解析增值税电子发票ofd出错", noNumber.getString("error"));
    }
}
