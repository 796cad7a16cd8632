package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import kd.imc.rim.file.pdfanalysis.utils.PdfTestSupport;

import org.junit.jupiter.api.Test;

class PdfReadUtilTest {

    /** The older VAT e-invoice layout: vertical 购买方/销售方/密码区/备注 labels, items table, totals. */
    static final String[] VAT = {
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

    @Test
    void readsVatInvoice() throws Exception {
        JSONObject json = PdfReadUtil.read(PdfTestSupport.pdf(null, VAT), false);
        System.out.println(json);
        assertEquals("1", json.getString("type"));
        assertNull(json.get("error"));
        JSONObject inv = (JSONObject) JSONObject.toJSON(json.get("invoice"));
        assertEquals("1", inv.getString("invoiceType"));
        assertEquals("499099000000", inv.getString("machineNo"));
        assertEquals("044001900111", inv.getString("invoiceCode"));
        assertEquals("12345678", inv.getString("invoiceNo"));
        assertEquals("2024-03-05", inv.getString("invoiceDate"));
        assertEquals("12345678901234567890", inv.getString("checkCode"));
        assertEquals("深圳测试科技有限公司", inv.getString("buyerName"));
        assertEquals("91440300MA5TEST01X", inv.getString("buyerTaxNo"));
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
        assertEquals("测试备注", inv.getString("remark"));
        JSONObject item = inv.getJSONArray("item").getJSONObject(0);
        assertEquals("*软件*技术服务费", item.getString("goodsName"));
        assertEquals("V1", item.getString("specModel"));
        assertEquals("项", item.getString("unit"));
        assertEquals("100.00", item.getString("detailAmount"));
        assertEquals("0.13", item.getString("taxRate"));
        assertEquals("13.00", item.getString("taxAmount"));
    }
}
