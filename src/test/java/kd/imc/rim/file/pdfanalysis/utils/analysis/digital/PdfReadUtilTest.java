/*
 * Tests PdfReadUtil.read on PDFs drawn from arrays of positioned text runs, one array per invoice
 * layout. read returns JSON with "type", "invoice" and "error"; when its second argument is true,
 * "invoice" is a list. Labels and values are separate runs placed side by side or in table
 * columns, so the reader has to pair them by position and join values split over several runs. The
 * tests then check the normalised fields: dates, amounts without currency signs, and percentages
 * as decimals.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import kd.imc.rim.file.pdfanalysis.utils.PdfTestSupport;

import org.junit.jupiter.api.Test;

/**
 * Each run is "x,y,text" in the format of PdfTestSupport.pdf, with y measured from the top; a
 * value usually shares its label's y at a larger x.
 */
public class PdfReadUtilTest {

    /** The older VAT e-invoice layout: vertical 购买方/销售方/密码区/备注 labels, items table, totals. */
    public static final String[] VAT = {
        "200,40,广东增值税电子普通发票",
        "30,60,机器编号:", "72,60,499099000000",
        "400,60,发票代码:", "442,60,044001900111",
        "400,72,发票号码:", "442,72,12345678",
        "400,84,开票日期:", "442,84,2024年03月05日",
        "400,96,校验码:", "433,96,12345678901234567890",
        "30,112,购", "30,124,买", "30,136,方", "330,112,密", "330,124,码", "330,136,区",
        "50,112,名称:", "75,112,深圳测试科技有限公司",
        "50,124,纳税人识别号:", "111,124,91440300MA5TEST01X",
        "50,136,地址、电话:", "102,136,深圳市南山区", "170,136,0755-12345678",
        "50,148,开户行及账号:", "111,148,招商银行", "150,148,6225000011112222",
        "40,165,货物或应税劳务、服务名称", "170,165,规格型号", "230,165,单位", "270,165,数量",
        "320,165,单价", "380,165,金额", "440,165,税率", "490,165,税额",
        "40,180,*软件*技术服务费", "170,180,V1", "230,180,项", "270,180,1", "320,180,100",
        "380,180,100.00", "440,180,13%", "490,180,13.00",
        "40,200,合计", "380,200,￥100.00", "490,200,￥13.00",
        "40,215,价税合计（大写）", "150,215,壹佰壹拾叁圆整", "380,215,（小写）", "420,215,￥113.00",
        "30,232,销", "30,246,售", "30,260,方", "330,232,备", "330,260,注",
        "50,232,名称:", "75,232,广州销售有限公司", "345,232,测试备注",
        "50,246,纳税人识别号:", "111,246,91440101MA5SALE02Y",
        "50,260,地址、电话:", "102,260,广州市天河区", "170,260,020-87654321",
        "50,274,开户行及账号:", "111,274,工商银行", "150,274,3602000011113333",
        "40,290,收款人:", "72,290,张三", "150,290,复核:", "173,290,李四", "260,290,开票人:", "292,290,王五",
        "380,290,销售方:(章)"};

    /** 数电 ordinary invoice with vertical side labels. */
    public static final String[] DIGITAL = {
        "250,40,电子发票（普通发票）",
        "420,60,发票号码:", "462,60,24442000000012345678",
        "420,74,开票日期:", "462,74,2024年03月05日",
        "30,95,购", "30,105,买", "30,115,方", "30,125,信", "30,135,息",
        "300,95,销", "300,105,售", "300,115,方", "300,125,信", "300,135,息",
        "45,105,名称:", "70,105,深圳测试科技有限公司", "315,105,名称:", "340,105,广州销售有限公司",
        "45,125,统一社会信用代码/纳税人识别号:", "190,125,91440300MA5TEST01X",
        "315,125,统一社会信用代码/纳税人识别号:", "460,125,91440101MA5SALE02Y",
        "40,160,项目名称", "170,160,规格型号", "230,160,单位", "270,160,数量", "320,160,单价",
        "380,160,金额", "440,160,税率/征收率", "500,160,税额",
        "40,175,*软件*技术服务费", "230,175,项", "270,175,1", "320,175,100", "380,175,100.00",
        "440,175,13%", "500,175,13.00",
        "40,195,合计", "380,195,￥100.00", "500,195,￥13.00",
        "40,210,价税合计（大写）", "150,210,壹佰壹拾叁圆整", "380,210,（小写）", "420,210,￥113.00",
        "30,230,备", "30,250,注", "50,230,测试备注",
        "40,280,开票人:", "72,280,王五"};

    /** Air itinerary: passenger, flight and fare tables. */
    public static final String[] AIR = {
        "150,40,电子发票（航空运输电子客票行程单）",
        "40,60,国内国际标识:", "104,60,国内", "300,60,发票号码:", "342,60,24110000000012345678",
        "40,75,填开日期:", "82,75,2024年03月05日",
        "40,90,购买方名称:", "92,90,测试公司", "250,90,统一社会信用代码/纳税人识别号:", "390,90,91110000TEST",
        "40,110,旅客姓名", "150,110,有效身份证件号码", "300,110,签注",
        "40,125,张三", "150,125,110101199001011234", "300,125,不得签转",
        "90,145,承运人", "130,145,航班号", "170,145,座位等级", "215,145,日期", "275,145,时间",
        "305,145,客票级别/客票类别", "390,145,客票生效日期", "455,145,有效截止日期", "520,145,免费行李",
        "40,160,自:", "52,160,北京", "90,160,国航", "130,160,CA1501", "175,160,Y", "215,160,2024-03-05",
        "275,160,08:00", "330,160,Y", "390,160,2024-03-05", "455,160,2024-03-06", "520,160,20K",
        "40,175,至:", "52,175,上海",
        "40,195,票价", "100,195,燃油附加费", "170,195,增值税税率", "240,195,增值税税额",
        "310,195,民航发展基金", "390,195,其他税费", "460,195,合计",
        "40,210,￥1,000.00", "100,210,￥50.00", "170,210,9%", "240,210,￥94.50", "310,210,￥50.00",
        "390,210,￥0.00", "460,210,￥1,100.00",
        "40,230,电子客票号码:", "104,230,9991234567890", "250,230,验证码:", "283,230,1234",
        "40,245,销售网点代号:", "104,245,BJS123", "250,245,填开单位:", "292,245,测试航空服务公司"};

    /** Railway e-ticket, one line per step. */
    public static final String[] RAILWAY = {
        "200,40,电子发票（铁路电子客票）",
        "40,60,发票号码:", "82,60,24119000000012345678", "300,60,开票日期:", "342,60,2024-03-05",
        "60,90,北京南", "120,90,站", "200,90,G1", "300,90,上海虹桥", "370,90,站",
        "60,105,Beijingnan", "300,105,Shanghaihongqiao",
        "60,125,2024年03月05日", "170,125,08:00开", "250,125,05车12A号", "350,125,二等座",
        "60,145,票价:", "85,145,￥553.00",
        "60,165,1101011990****1234", "250,165,张三",
        "60,185,电子客票号:", "115,185,1234567890123456789012",
        "60,205,购买方名称:", "112,205,测试公司", "300,205,统一社会信用代码:", "380,205,91110000TEST"};

    /** Vehicle sales invoice. */
    public static final String[] VEHICLE = {
        "180,40,电子发票（机动车销售统一发票）",
        "40,60,发票号码:", "82,60,24440000000011112222", "300,60,开票日期:", "342,60,2024年03月05日",
        "40,80,购买方名称", "130,80,测试个人", "220,80,统一社会信用代码/纳税人识别号/身份证号码", "450,80,110101199001011234",
        "40,100,价税合计", "130,100,壹拾万圆整", "300,100,小写", "340,100,￥100000.00"};

    /**
     * The VAT layout shows the normalisations checked here: "2024年03月05日" becomes "2024-03-05",
     * "￥100.00" becomes "100.00" and "13%" becomes "0.13".
     */
    @Test
    void readsVatInvoice() throws Exception {
        JSONObject json = PdfReadUtil.read(PdfTestSupport.pdf(null, VAT), false);
        // Prints the result for inspection only; nothing depends on this output.
        System.out.println(json);
        assertEquals("1", json.getString("type"));
        assertNull(json.get("error"));
        // toJSON turns whatever object is stored under "invoice" into a JSONObject, so getString
        // works on it.
        JSONObject inv = (JSONObject) JSONObject.toJSON(json.get("invoice"));
        assertEquals("1", inv.getString("invoiceType"));
        assertEquals("499099000000", inv.getString("machineNo"));
        assertEquals("044001900111", inv.getString("invoiceCode"));
        assertEquals("12345678", inv.getString("invoiceNo"));
        assertEquals("2024-03-05", inv.getString("invoiceDate"));
        assertEquals("12345678901234567890", inv.getString("checkCode"));
        assertEquals("深圳测试科技有限公司", inv.getString("buyerName"));
        assertEquals("91440300MA5TEST01X", inv.getString("buyerTaxNo"));
        // Address and phone are two runs on the same row, and they are expected to be joined with
        // no separator.
        assertEquals("深圳市南山区0755-12345678", inv.getString("buyerAddressPhone"));
        assertEquals("招商银行6225000011112222", inv.getString("buyerAccount"));
        assertEquals("广州销售有限公司", inv.getString("salerName"));
        assertEquals("91440101MA5SALE02Y", inv.getString("salerTaxNo"));
        assertEquals("工商银行3602000011113333", inv.getString("salerAccount"));
        assertEquals("100.00", inv.getString("invoiceAmount"));
        assertEquals("13.00", inv.getString("totalTaxAmount"));
        assertEquals("113.00", inv.getString("totalAmount"));
        assertEquals("张三", inv.getString("payee"));
        assertEquals("李四", inv.getString("reviewer"));
        assertEquals("王五", inv.getString("drawer"));
        // The remark is the run at x 345 beside the vertical 备/注 labels at x 330.
        assertEquals("测试备注", inv.getString("remark"));
        JSONObject item = inv.getJSONArray("item").getJSONObject(0);
        assertEquals("*软件*技术服务费", item.getString("goodsName"));
        assertEquals("V1", item.getString("specModel"));
        assertEquals("项", item.getString("unit"));
        assertEquals("100.00", item.getString("detailAmount"));
        assertEquals("0.13", item.getString("taxRate"));
        assertEquals("13.00", item.getString("taxAmount"));
    }

    /**
     * Fails with the full JSON as its message when an error is present, then returns the invoice
     * converted to a JSONObject.
     */
    static JSONObject invoice(JSONObject json) {
        assertNull(json.get("error"), json.toJSONString());
        return (JSONObject) JSONObject.toJSON(json.get("invoice"));
    }

    @Test
    void readsDigitalInvoiceWithSideLabels() throws Exception {
        // This layout is expected to give type "2" and invoiceType "26", unlike the VAT layout's
        // "1".
        JSONObject json = PdfReadUtil.read(PdfTestSupport.pdf(null, DIGITAL), false);
        assertEquals("2", json.getString("type"));
        JSONObject inv = invoice(json);
        assertEquals("26", inv.getString("invoiceType"));
        assertEquals("24442000000012345678", inv.getString("invoiceNo"));
        assertEquals("2024-03-05", inv.getString("invoiceDate"));
        assertEquals("深圳测试科技有限公司", inv.getString("buyerName"));
        assertEquals("91440300MA5TEST01X", inv.getString("buyerTaxNo"));
        assertEquals("广州销售有限公司", inv.getString("salerName"));
        assertEquals("91440101MA5SALE02Y", inv.getString("salerTaxNo"));
        assertEquals("113.00", inv.getString("totalAmount"));
        assertEquals("测试备注", inv.getString("remark"));
        assertEquals("0.13", inv.getJSONArray("item").getJSONObject(0).getString("taxRate"));

        // With true, the same PDF yields "invoice" as an array whose first element carries the
        // same number.
        JSONArray list = (JSONArray) JSONObject.toJSON(PdfReadUtil.read(PdfTestSupport.pdf(null, DIGITAL), true).get("invoice"));
        assertEquals("24442000000012345678", list.getJSONObject(0).getString("invoiceNo"));
    }

    /** Two pages of one invoice: the header is read on page one, the remark on the last page. */
    @Test
    void readsDigitalInvoiceRemarkOnLastPage() throws Exception {
        // The first page drops the runs at y 230 and 250, which form the remark block, and the
        // second page is the full layout. The remark must therefore come from the last page, and
        // both pages' item rows at y 175 give two items.
        String[] first = java.util.Arrays.stream(DIGITAL).filter(run -> !run.matches("\\d+,(230|250),.*"))
                .toArray(String[]::new);
        JSONObject inv = invoice(PdfReadUtil.read(PdfTestSupport.pdf(null, first, DIGITAL), false));
        assertEquals("测试备注", inv.getString("remark"));
        assertEquals(2, inv.getJSONArray("item").size());
    }

    @Test
    void reclassifiesOrdinaryTollInvoice() throws Exception {
        // Adding a single "通行费" run to the digital layout is enough to turn invoiceType into "72".
        String[] toll = java.util.stream.Stream.concat(java.util.stream.Stream.of("40,60,通行费"),
                java.util.Arrays.stream(DIGITAL)).toArray(String[]::new);
        assertEquals("72", invoice(PdfReadUtil.read(PdfTestSupport.pdf(null, toll), false)).getString("invoiceType"));
    }

    @Test
    void readsAirItinerary() throws Exception {
        byte[] pdf = PdfTestSupport.pdf(null, AIR);
        JSONObject json = PdfReadUtil.read(pdf, false);
        assertEquals("3", json.getString("type"));
        JSONObject t = invoice(json);
        // invoiceStatus "正常" is drawn in no run, so it is expected to be supplied by the reader,
        // not read from the page.
        assertEquals("28", t.getString("invoiceType"));
        assertEquals("24110000000012345678", t.getString("invoiceNo"));
        assertEquals("国内", t.getString("internationalFlag"));
        assertEquals("正常", t.getString("invoiceStatus"));
        assertEquals("2024-03-05", t.getString("issueDate"));
        assertEquals("测试公司", t.getString("buyerName"));
        assertEquals("91110000TEST", t.getString("unifiedSocialCreditCodeOfPurchaser"));
        assertEquals("张三", t.getString("passengerName"));
        assertEquals("110101199001011234", t.getString("customerIdentityNum"));
        assertEquals("9991234567890", t.getString("electronicTicketNum"));
        assertEquals("1234", t.getString("checkCode"));
        assertEquals("BJS123", t.getString("salesUnitCode"));
        assertEquals("测试航空服务公司", t.getString("fillingUnit"));
        // "￥1,000.00" must lose both the currency sign and the thousands comma.
        assertEquals("1000.00", t.getString("ticketPrice"));
        // "9%" becomes "0.09", the same percent-to-decimal rule as in the VAT case.
        assertEquals("0.09", t.getString("taxRate"));
        assertEquals("94.50", t.getString("taxAmount"));
        assertEquals("1100.00", t.getString("totalAmount"));
        // One leg is formed from the "自:" row, which gives departure and flight details, together
        // with the destination on the following "至:" row.
        JSONObject leg = t.getJSONArray("items").getJSONObject(0);
        assertEquals("北京", leg.getString("placeOfDeparture"));
        assertEquals("上海", leg.getString("destination"));
        assertEquals("国航", leg.getString("carrier"));
        assertEquals("CA1501", leg.getString("flightNum"));
        assertEquals("Y", leg.getString("seatLevel"));
        assertEquals("2024-03-05", leg.getString("flightDate"));
        assertEquals("08:00", leg.getString("flightTime"));
        assertEquals("2024-03-06", leg.getString("expirationDate"));
        assertEquals("20K", leg.getString("freeBaggage"));
    }

    @Test
    void readsRailwayTicket() throws Exception {
        byte[] pdf = PdfTestSupport.pdf(null, RAILWAY);
        JSONObject json = PdfReadUtil.read(pdf, false);
        // The railway layout is expected to give type "4".
        assertEquals("4", json.getString("type"));
        JSONObject t = invoice(json);
        assertEquals("24119000000012345678", t.getString("invoiceNo"));
        assertEquals("2024-03-05", t.getString("issueDate"));
        // "北京南" and "站" are separate runs, and the expected station name leaves the trailing "站"
        // out.
        assertEquals("北京南", t.getString("stationGetOn"));
        assertEquals("上海虹桥", t.getString("stationGetOff"));
        assertEquals("G1", t.getString("trainNum"));
        assertEquals("2024-03-05", t.getString("invoiceDate"));
        // The single run "05车12A号" is split into carriage "05" and seat "12A".
        assertEquals("05", t.getString("carriage"));
        assertEquals("12A", t.getString("seatNo"));
        assertEquals("553.00", t.getString("totalAmount"));
        assertEquals("张三", t.getString("passengerName"));
        assertEquals("1234567890123456789012", t.getString("electronicTicketNum"));
        // "售" appears in no run, so this value comes from the reader rather than from the page.
        assertEquals("售", t.getString("typeOfBusiness"));
        assertEquals("91110000TEST", t.getString("buyerTaxNo"));
    }

    @Test
    void readsVehicleInvoice() throws Exception {
        byte[] pdf = PdfTestSupport.pdf(null, VEHICLE);
        // Passing true returns a list even though the PDF holds a single invoice.
        JSONObject json = PdfReadUtil.read(pdf, true);
        assertEquals("5", json.getString("type"));
        JSONObject t = ((JSONArray) JSONObject.toJSON(json.get("invoice"))).getJSONObject(0);
        assertEquals("83", t.getString("invoiceType"));
        assertEquals("24440000000011112222", t.getString("invoiceNo"));
        assertEquals("测试个人", t.getString("buyerName"));
        // The buyer's tax number is taken from the combined ID column, here a personal ID number.
        assertEquals("110101199001011234", t.getString("buyerTaxNo"));
        assertEquals("100000.00", t.getString("totalAmount"));
    }

    /** Used-car invoice: a value drawn in two fragments, and a seller name wrapped onto a second row. */
    @Test
    void readsUsedCarInvoice() throws Exception {
        // The buyer's name is drawn as two runs, "张" at x 110 and "三" at x 122, and must come back
        // joined. The seller's name continues on the next row at y 120 and must be appended, and
        // the amount has no currency sign.
        JSONObject t = invoice(PdfReadUtil.read(PdfTestSupport.pdf(null, new String[] {
            "180,40,电子发票（二手车销售统一发票）", "40,60,发票号码:", "82,60,24440000000033334444",
            "40,80,买方单位/个人", "110,80,张", "122,80,三", "200,80,单位代码/身份证号码", "300,80,110101199001011234",
            "40,110,卖方单位/个人", "110,110,广州二手车", "200,110,单位代码/身份证号码", "300,110,91440101MA5SALE02Y",
            "113,120,交易有限公司", "40,150,车价合计", "130,150,壹拾万圆整", "300,150,小写", "340,150,100000.00"}), false));
        assertEquals("84", t.getString("invoiceType"));
        assertEquals("24440000000033334444", t.getString("invoiceNo"));
        assertEquals("张三", t.getString("buyerName"));
        assertEquals("110101199001011234", t.getString("buyerTaxNo"));
        assertEquals("广州二手车交易有限公司", t.getString("salerName"));
        assertEquals("91440101MA5SALE02Y", t.getString("salerTaxNo"));
        assertEquals("100000.00", t.getString("totalAmount"));
    }

    @Test
    void errorResults() throws Exception {
        // A title that matches no supported layout gives type "-1" and an error message rather
        // than an exception.
        JSONObject unknown = PdfReadUtil.read(PdfTestSupport.pdf(null, new String[] {"100,40,收据"}), false);
        assertEquals("-1", unknown.getString("type"));
        assertEquals("发票类型不支持", unknown.getString("error"));
        // Bytes that are not a PDF give type "-1" with a parse error.
        JSONObject notPdf = PdfReadUtil.read("not a pdf".getBytes(StandardCharsets.UTF_8), false);
        assertEquals("-1", notPdf.getString("type"));
        assertEquals("解析pdf出错", notPdf.getString("error"));
        // a VAT title without an invoice number
        JSONObject noNumber = PdfReadUtil.read(PdfTestSupport.pdf(null, new String[] {"100,40,增值税电子普通发票"}), false);
        // A recognised VAT title is enough to set type "1", but with no invoice number there is no
        // invoice object.
        assertEquals("1", noNumber.getString("type"));
        assertNull(noNumber.get("invoice"));
    }
}
