/*
 * Helpers for laying out full-digital invoice PDFs: millimetre-to-point conversion, a blank page,
 * the seal region for a taxpayer, font choice, money text and line wrapping by Chinese width.
 * getSpecialDataMap combines these for the cargo and passenger tables. It wraps each configured
 * column with subStringByChineseLength and pads the columns so that every row starts on a shared
 * line. AREA_MAP is filled once in the static block and afterwards only read.
 */
package kd.imc.rim.file.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.imc.rim.file.constant.FullDigitalEInvoiceConstant;
import kd.imc.rim.file.service.einvoicepdf.dto.FullDigitalEInvoice;
import kd.imc.rim.file.service.einvoicepdf.enums.SpecialTypeEnum;
import kd.imc.rim.file.utils.pdf.PdfUtils;

/**
 * 数电票版式文件工具
 */
public class EInvoicePdfUtils {

    /**
     * 行政区划代码（省级，计划单列市为四位）对应的区域，"-"前为模版中监制章的区域配置名
     */
    private static final Map<String, String> AREA_MAP = new HashMap<>();

    static {
        // Four-digit entries win over their two-digit province because getAreaByDivisionCode tries
        // the full code first, e.g. 4403 resolves to SHENZHEN rather than GUANGDONG.
        String[][] areas = {{"11", "BEIJING-北京市"}, {"12", "TIANJIN-天津市"}, {"13", "HEIBEI-河北省"},
                {"14", "SHANXI-山西省"}, {"15", "NEIMENG-内蒙古自治区"}, {"21", "NIAOLING-辽宁省"},
                {"2102", "DALIAN-大连市"}, {"22", "JINING-吉林省"}, {"23", "HEILONGJIANG-黑龙江省"},
                {"31", "SHANGHAI-上海市"}, {"32", "JIANGSU-江苏省"}, {"33", "ZHEJIANG-浙江省"},
                {"3302", "NINGBO-宁波市"}, {"34", "ANHUI-安徽省"}, {"35", "FUJIAN-福建省"}, {"3502", "XIAMEN-厦门市"},
                {"36", "JIANGXI-江西省"}, {"37", "SHANDONG-山东省"}, {"3702", "QINGDAO-青岛市"}, {"41", "HENAN-河南省"},
                {"42", "HUBEI-湖北省"}, {"43", "HUNAN-湖南省"}, {"44", "GUANGDONG-广东省"},
                {"4403", "SHENZHEN-深圳市"}, {"45", "GUANGXI-广西壮族自治区"}, {"46", "HAINAN-海南省"},
                {"50", "CHONGQING-重庆市"}, {"51", "SICHUAN-四川省"}, {"52", "GUIZHOU-贵州省"},
                {"53", "YUNNAN-云南省"}, {"54", "XIZANG-西藏自治区"}, {"61", "SHANXI61-陕西省"},
                {"62", "GANSU-甘肃省"}, {"63", "QINGHAI-青海省"}, {"64", "NINGXIA-宁夏回族自治区"},
                {"65", "XINJIANG-新疆维吾尔自治区"}};
        for (String[] area : areas) {
            AREA_MAP.put(area[0], area[1]);
        }
    }

    public static float getPxByMm(float mm) {
        return PdfUtils.getPxByMm(mm);
    }

    public static BigDecimal getBigPxByMm(BigDecimal mm) {
        return mm.multiply(FullDigitalEInvoiceConstant.CAL_COEFFICIENT);
    }

    /**
     * 生成一页空白pdf
     *
     * @param width  宽(mm)
     * @param height 高(mm)
     */
    public static byte[] generateBlankPdf(float width, float height) throws DocumentException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Document document = new Document(new Rectangle(getPxByMm(width), getPxByMm(height)), 0, 0, 0, 0);
        PdfWriter writer = PdfWriter.getInstance(document, bos);
        document.open();
        // 空页需要内容才会输出
        writer.setPageEmpty(false);
        document.newPage();
        document.close();
        return bos.toByteArray();
    }

    /**
     * 根据纳税人识别号（取不到时按税务机关代码）获取监制章的区域配置名
     * 统一社会信用代码第3-6位、15位税号前4位、税务机关代码第2-5位为行政区划代码
     */
    public static String getAreaCodeByNsrsbh(String nsrsbh, String taxBureauCode) {
        String area = null;
        // An 18-character code uses characters 3 to 6, e.g. 91440300MA5TEST01X gives 4403 and so
        // SHENZHEN, while 91440101MA5SALE02Y gives 4401, which is absent, so the 44 fallback
        // yields GUANGDONG.
        if (nsrsbh != null && nsrsbh.length() == 18) {
            area = getAreaByDivisionCode(nsrsbh.substring(2, 6));
        } else if (nsrsbh != null && nsrsbh.length() >= 6) {
            area = getAreaByDivisionCode(nsrsbh.substring(0, 4));
        }
        // Consulted only when the taxpayer number found nothing; characters 2 to 5 are used, e.g.
        // 3502 there maps to XIAMEN, and null is returned when neither source matches.
        if (area == null && taxBureauCode != null && taxBureauCode.length() >= 5) {
            area = getAreaByDivisionCode(taxBureauCode.substring(1, 5));
        }
        return area == null ? null : area.split("-")[0];
    }

    private static String getAreaByDivisionCode(String divisionCode) {
        String area = AREA_MAP.get(divisionCode);
        // Falls back from the four-digit code to its first two digits, so an unlisted city
        // inherits its province; divisionCode needs at least two characters.
        return area != null ? area : AREA_MAP.get(divisionCode.substring(0, 2));
    }

    /**
     * 按名称取字体：fonts依次为宋体、courier、楷体
     */
    public static BaseFont getFont(String fontName, BaseFont[] fonts) {
        // The name is lowercased before matching and null counts as an empty name, which falls to
        // fonts[0]. The kai check runs before the courier one, and fonts must hold three entries
        // whenever a kai name can occur.
        String name = fontName == null ? "" : fontName.toLowerCase();
        if (name.contains(FullDigitalEInvoiceConstant.FONT_NAME_KAI)) {
            return fonts[2];
        }
        if (name.contains("cour")) {
            return fonts[1];
        }
        return fonts[0];
    }

    /**
     * 带货币符号的金额，保留两位小数
     */
    public static String getPriceWithSymbol(BigDecimal price) {
        if (price == null) {
            return "";
        }
        // Rounds HALF_UP to two places, then uses toPlainString, so 12.345 gives ￥12.35 and 1E+3
        // gives ￥1000.00 without exponent notation.
        return "￥" + getPriceWithScale(price).toPlainString();
    }

    public static BigDecimal getPriceWithScale(BigDecimal price) {
        return price.setScale(2, RoundingMode.HALF_UP);
    }

    public static String replaceBreakLine(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\r", "").replace("\n", "");
    }

    /**
     * 按中文长度拆分成多行，换行符处另起一行
     *
     * @param str       内容
     * @param maxLength 每行最多的中文字数
     * @param halfWidth 半角字符是否按半个中文计算
     * @return 每行的内容
     */
    public static List<String> subStringByChineseLength(String str, int maxLength, boolean halfWidth) {
        List<String> list = new ArrayList<>();
        if (StrUtil.isEmpty(str)) {
            return list;
        }
        StringBuilder line = new StringBuilder();
        float length = 0;
        for (char c : str.toCharArray()) {
            if (c == '\r') {
                continue;
            }
            // A newline always closes the current line, even an empty one, so blank lines survive;
            // a trailing newline adds no empty entry because only a non-empty final line is kept.
            if (c == '\n') {
                list.add(line.toString());
                line.setLength(0);
                length = 0;
                continue;
            }
            // With halfWidth set, characters up to 0xFF count as half a Chinese character; all
            // others count as one.
            float charLength = halfWidth && c <= 0xFF ? 0.5F : 1;
            // Breaks before a character that would overflow, but never on an empty line, so a
            // character wider than maxLength still gets its own line. With maxLength 1 and
            // halfWidth, "ab中文" gives ["ab", "中", "文"], since a and b total exactly 1.
            if (length + charLength > maxLength && line.length() > 0) {
                list.add(line.toString());
                line.setLength(0);
                length = 0;
            }
            line.append(c);
            length += charLength;
        }
        if (line.length() > 0) {
            list.add(line.toString());
        }
        return list;
    }

    public static boolean isContainChinese(String str) {
        return StrUtil.isContainChinese(str);
    }

    /**
     * 货物运输/旅客运输的表格内容：配置名对应每行的内容，按maxLength拆行后各列对齐，
     * "maxNum"为总行数
     */
    public static Map<String, List<String>> getSpecialDataMap(FullDigitalEInvoice fullDigitalEInvoice,
                                                              JSONObject contentJson, SpecialTypeEnum specialType) {
        List<?> specialList = SpecialTypeEnum.CARGO_TRANSPORT_SERVICE == specialType
                ? fullDigitalEInvoice.getCargoTransportList() : fullDigitalEInvoice.getTravelerList();
        Map<String, List<String>> specialDataMap = new LinkedHashMap<>();
        JSONArray specialArray = JSON.parseArray(JSON.toJSONString(specialList));
        int maxNum = 0;
        for (int i = 0; i < specialArray.size(); i++) {
            JSONObject itemJson = specialArray.getJSONObject(i);
            int itemLineNum = 1;
            Map<String, List<String>> itemMap = new LinkedHashMap<>();
            for (String key : itemJson.keySet()) {
                JSONObject positionJson = contentJson.getJSONObject(key);
                if (positionJson == null) {
                    continue;
                }
                String value = replaceBreakLine(itemJson.getString(key));
                Integer maxLength = positionJson.getInteger(FullDigitalEInvoiceConstant.MAX_LENGTH);
                List<String> lines = new ArrayList<>();
                if (maxLength == null) {
                    lines.add(value);
                } else {
                    lines = subStringByChineseLength(value, maxLength, true);
                }
                itemMap.put(key, lines);
                // An item takes as many rows as its tallest column, and at least one even if every
                // column wrapped to nothing.
                itemLineNum = Math.max(itemLineNum, lines.size());
            }
            // 各列补齐到同一行数，下一条数据从新行开始
            for (Map.Entry<String, List<String>> entry : itemMap.entrySet()) {
                // Example: item one has column A on two lines and B on one, so maxNum becomes 2.
                // For item two, B is padded with one empty string and A needs none, so both
                // continue on row 3. A column first seen later is padded for all earlier rows.
                List<String> valueList = specialDataMap.computeIfAbsent(entry.getKey(), k -> new ArrayList<>());
                while (valueList.size() < maxNum) {
                    valueList.add("");
                }
                valueList.addAll(entry.getValue());
            }
            maxNum += itemLineNum;
        }
        // The last item's columns are not padded afterwards, so a list may be shorter than the
        // count; the MAX_NUM entry holds that count as one string.
        if (!specialDataMap.isEmpty()) {
            List<String> maxNumList = new ArrayList<>();
            maxNumList.add(String.valueOf(maxNum));
            specialDataMap.put(FullDigitalEInvoiceConstant.MAX_NUM, maxNumList);
        }
        return specialDataMap;
    }
}
