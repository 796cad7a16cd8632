/*
 * Pulls headline invoice fields from the first OFD page by reading text positions. The file is
 * converted to SVG, the first page's text runs are grouped into rows by OfdReadUtils.getListByMap,
 * and each field is the text that follows its label in reading order. Labels go through the same
 * special-character replacement as the page text, so both sides compare alike. Each field is
 * looked up on its own, so a label missing from the page leaves only that field null.
 */
package kd.imc.aws.ofd.util.analysis;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.model.TextCode;
import kd.imc.aws.ofd.util.ofd.OfdConstants;
import kd.imc.aws.ofd.util.ofd.OfdConvertUtil;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 描述：按坐标（文字位置）解析 OFD 第一页的发票信息
 */
public class OfdAnalysisUtil {

    private static Log LOGGER = LogFactory.getLog(OfdAnalysisUtil.class);

    /**
     * 描述：按标签取第一页的发票代码、号码、日期、校验码、金额、购销方名称和税号。
     * 购销方按阅读顺序（自上而下、自左而右）：第一个名称、税号为购买方，第二个为销售方。
     * 文件无法解析或第一页没有文字时返回 null
     */
    public static OfdInvoiceDto analysisOfdByCoordinate(byte[] data) {
        List<List<TextCode>> rowList;
        try {
            // A failure in conversion or XML parsing is logged at info level and gives null, the
            // same as a file with no svg page.
            String svgStr = OfdConvertUtil.ofdToSvgStr(data, false, 0);
            List<Element> svgList = DocumentHelper.parseText(svgStr).getRootElement().elements("svg");
            if (svgList.isEmpty()) {
                return null;
            }
            rowList = OfdReadUtils.getListByMap(svgList.get(0));
        } catch (Exception e) {
            LOGGER.info("OfdAnalysisUtil analysisOfdByCoordinate error", e);
            return null;
        }
        // A page with no text rows also gives null. A non-null result therefore had some text,
        // though any of its fields may still be null.
        if (rowList.isEmpty()) {
            return null;
        }
        String name = label(ResManager.loadKDString("名称：", "OfdAnalysisUtil_105", "imc-rim-file", new Object[0]));
        // getValue matches with indexOf, so this shorter label is also found inside the longer
        // credit-code label. One lookup therefore covers both layouts.
        String taxNo = label(ResManager.loadKDString("纳税人识别号：", "OfdAnalysisUtil_106", "imc-rim-file", new Object[0]));
        // 数电票的税号标签，含普通税号标签
        String creditTaxNo = label(ResManager.loadKDString("统一社会信用代码/纳税人识别号：", "OfdAnalysisUtil_107", "imc-rim-file", new Object[0]));
        String machineNo = label(ResManager.loadKDString("机器编号：", "OfdAnalysisUtil_109", "imc-rim-file", new Object[0]));
        // 值与下一个标签连在一起时在标签处截断
        String[] labels = {label(OfdConstants.INVOICE_CODE), label(OfdConstants.INVOICE_NO), label(OfdConstants.INVOICE_DATE),
            label(OfdConstants.CHECK_CODE), label(OfdConstants.KPR), machineNo, creditTaxNo, taxNo, name};

        OfdInvoiceDto dto = new OfdInvoiceDto();
        dto.setInvoiceCode(getValue(rowList, label(OfdConstants.INVOICE_CODE), 0, labels));
        dto.setInvoiceNo(getValue(rowList, label(OfdConstants.INVOICE_NO), 0, labels));
        dto.setInvoiceDate(getValue(rowList, label(OfdConstants.INVOICE_DATE), 0, labels));
        dto.setCheckCode(getValue(rowList, label(OfdConstants.CHECK_CODE), 0, labels));
        // Occurrences are counted across the whole page in reading order, so the first name label
        // is the buyer's and the second is the seller's. With a single name label, the seller
        // stays null.
        dto.setBuyerName(getValue(rowList, name, 0, labels));
        dto.setSalerName(getValue(rowList, name, 1, labels));
        dto.setBuyerTaxNo(getValue(rowList, taxNo, 0, labels));
        dto.setSalerTaxNo(getValue(rowList, taxNo, 1, labels));
        // The total is the text after the （小写） label, with both amount-flag constants removed.
        dto.setTotalAmount(removeAmountFlag(getValue(rowList,
            label(ResManager.loadKDString("（小写）", "OfdAnalysisUtil_100", "imc-rim-file", new Object[0])), 0, labels)));
        List<String> amounts = getTotalRowAmounts(rowList,
            label(ResManager.loadKDString("合计", "OfdAnalysisUtil_108", "imc-rim-file", new Object[0])));
        // The total row gives the amount, then the tax. A row with only one figure fills only the
        // amount, and no total row leaves both null.
        if (amounts.size() > 0) {
            dto.setInvoiceAmount(amounts.get(0));
        }
        if (amounts.size() > 1) {
            dto.setTotalTaxAmount(amounts.get(1));
        }
        return dto;
    }

    /**
     * 描述：第 index 次出现的标签后的值：同一段文字中标签之后的部分，为空时取同一行的下一段文字；找不到时返回 null
     */
    private static String getValue(List<List<TextCode>> rowList, String label, int index, String[] labels) {
        // count runs over every occurrence in every run of every row, so index picks the n-th
        // label on the whole page, not within one row.
        int count = 0;
        for (List<TextCode> row : rowList) {
            for (int i = 0; i < row.size(); i++) {
                String content = row.get(i).getContent();
                int start = content.indexOf(label);
                while (start >= 0) {
                    if (count++ == index) {
                        // Example: the run A:foo B:bar, with A: as the label and B: in labels,
                        // gives "foo " once cutAtLabel stops at B:. The value is not trimmed.
                        String value = content.substring(start + label.length());
                        // When the label ends its run, the value is the next run in the same row.
                        // A label that is the last run of its row gives an empty string, not null.
                        if (value.isEmpty() && i + 1 < row.size()) {
                            value = row.get(i + 1).getContent();
                        }
                        return cutAtLabel(value, labels);
                    }
                    // The search resumes after the matched label, so occurrences never overlap,
                    // and several labels in one run are each counted.
                    start = content.indexOf(label, start + label.length());
                }
            }
        }
        return null;
    }

    /**
     * Each label in turn cuts the value at its first occurrence. For labels that do not contain
     * one another, this leaves the text before the earliest label. The searched label is itself in
     * the list, so a repeated label also ends the value.
     */
    private static String cutAtLabel(String value, String[] labels) {
        for (String label : labels) {
            int end = value.indexOf(label);
            if (end >= 0) {
                value = value.substring(0, end);
            }
        }
        return value;
    }

    /**
     * 描述：合计行（以“合计”开头，“合”“计”可分开）中的金额与税额，去掉￥符号
     */
    private static List<String> getTotalRowAmounts(List<List<TextCode>> rowList, String totalLabel) {
        List<String> amounts = new ArrayList<>();
        for (List<TextCode> row : rowList) {
            // Runs are joined without separators, so a total label split over two runs still
            // passes the startsWith test.
            StringBuilder rowText = new StringBuilder();
            for (TextCode code : row) {
                rowText.append(code.getContent());
            }
            // Only a row that begins with the label counts, and the break below stops at the first
            // such row.
            if (!rowText.toString().startsWith(totalLabel)) {
                continue;
            }
            String amountText = rowText.substring(totalLabel.length())
                .replace(OfdConstants.AMOUNT_FLAG_EN, OfdConstants.AMOUNT_FLAG_CN);
            for (String amount : amountText.split(OfdConstants.AMOUNT_FLAG_CN)) {
                if (StringUtils.isNotBlank(amount)) {
                    amounts.add(amount.trim());
                }
            }
            break;
        }
        return amounts;
    }

    /**
     * null passes through. Both flag constants are removed wherever they appear, but surrounding
     * spaces are kept.
     */
    private static String removeAmountFlag(String amount) {
        if (amount == null) {
            return null;
        }
        return amount.replace(OfdConstants.AMOUNT_FLAG_CN, "").replace(OfdConstants.AMOUNT_FLAG_EN, "");
    }

    /**
     * 描述：标签按页面文字的同样规则替换特殊字符（全角冒号、括号，康熙部首字等）
     */
    private static String label(String label) {
        return OfdReadUtils.replaceSpecailChar(label);
    }
}
