/*
 * Checks four helpers against fixed inputs: capital Chinese money amounts, the area key chosen
 * from a tax number or a bureau code, splitting text into lines by Chinese-character width, and
 * parsing an XML template into fastjson objects.
 */
package kd.imc.rim.file.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EInvoicePdfUtilsTest {

    @Test
    void moneyCapital() {
        // A run of zero digits collapses into one 零, so 1004.05 becomes 壹仟零肆元零伍分. Whole amounts
        // end in 整, a zero integer part drops 元 as 0.5 shows, and negative amounts get a (负数)
        // prefix.
        assertEquals("壹仟零肆元零伍分", MoneyUtil.moneyCapital(new BigDecimal("1004.05")));
        assertEquals("壹亿零叁拾万元整", MoneyUtil.moneyCapital(new BigDecimal("100300000")));
        assertEquals("壹拾万零贰佰元伍角", MoneyUtil.moneyCapital(new BigDecimal("100200.50")));
        assertEquals("伍角", MoneyUtil.moneyCapital(new BigDecimal("0.5")));
        assertEquals("零元整", MoneyUtil.moneyCapital(BigDecimal.ZERO));
        assertEquals("(负数)叁佰叁拾玖元整", MoneyUtil.moneyCapital(new BigDecimal("-339")));
    }

    @Test
    void areaKeyFromTaxNumberOrBureauCode() {
        assertEquals("BEIJING", EInvoicePdfUtils.getAreaCodeByNsrsbh("91110108MA00ABCD3X", null));
        assertEquals("SHENZHEN", EInvoicePdfUtils.getAreaCodeByNsrsbh("91440300MA5XXXXX1Y", null));
        // When the tax number yields an area, it wins over the bureau code. The code is used only
        // when the tax number yields none, as for ABC, and null for both gives null.
        assertEquals("SHANXI61", EInvoicePdfUtils.getAreaCodeByNsrsbh("91610000MA5XXXXX1Y", "13200000000"));
        assertEquals("NINGBO", EInvoicePdfUtils.getAreaCodeByNsrsbh("330201123456789", null));
        assertEquals("JIANGSU", EInvoicePdfUtils.getAreaCodeByNsrsbh("ABC", "13200000000"));
        assertNull(EInvoicePdfUtils.getAreaCodeByNsrsbh(null, null));
    }

    @Test
    void linesByChineseLength() {
        // 半角字符按半个中文计
        assertEquals(Arrays.asList("项目名称", "ab项目cd", "e"),
                EInvoicePdfUtils.subStringByChineseLength("项目名称ab项目cde", 4, true));
        // In the call above, the limit of 4 gives 项目名称, then ab项目cd, counted as 0.5×4 + 2 = 4,
        // then e. Here a CRLF breaks the line even though the text is well under the limit of 61.
        assertEquals(Arrays.asList("第一行", "二"), EInvoicePdfUtils.subStringByChineseLength("第一行\r\n二", 61, true));
    }

    @Test
    void xmlWithRootChildrenBecomesAnArray() throws Exception {
        // The repeated ROOT children of A become a JSON array under A. The inner spaces of 小  计
        // are kept, and numeric text reads back as the int 9.
        JSONObject json = PDFXmlUtils.getTemplateInfo(
                "<T><A><ROOT><msg>小  计</msg></ROOT><ROOT><msg>b</msg></ROOT></A><B><fontSize>9</fontSize></B></T>");
        assertEquals("小  计", json.getJSONObject("T").getJSONArray("A").getJSONObject(0).getString("msg"));
        assertEquals(9, json.getJSONObject("T").getJSONObject("B").getIntValue("fontSize"));
    }
}
