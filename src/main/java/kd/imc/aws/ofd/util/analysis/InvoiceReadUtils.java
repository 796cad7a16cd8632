/*
 * Turns text extracted from invoice pages into invoice and line-item model values. Named regex
 * groups are copied by reflection into same-named fields, and totals are cut out of the "合计¥"
 * line. Item rows are built by matching each positioned text code to a header column by x
 * coordinate. Continuation rows are then merged into the row above, and tax rates and dates are
 * normalised. getItemHeadList must run on the header codes before getItemByXList, because it
 * rewrites each header's width into a right-edge coordinate that the column test reads. The
 * getLineText overloads share state across calls only through the caller's param JSON (startX,
 * currentStartX, endX).
 */
package kd.imc.aws.ofd.util.analysis;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.imc.aws.ofd.util.model.TextCode;
import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.imc.aws.ofd.util.model.VatInvoiceItem;
import kd.imc.rim.file.pdfanalysis.utils.ReUtil;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.DigitalPdfConstants;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.ReflectUtil;
import kd.imc.rim.file.service.einvoicepdf.enums.ZeroTaxRateFlagEnum;
import kd.imc.rim.file.utils.StrUtil;

import org.apache.commons.lang3.StringUtils;

public class InvoiceReadUtils {

    /**
     * Passes repeatFlag false, so a field that already holds any non-null value is never
     * overwritten by this overload.
     */
    public static boolean setPatternMatchValue(Object invoice, String allText, String reg, String[] keys) {
        return setPatternMatchValue(invoice, allText, reg, keys, false);
    }

    /**
     * For every match of reg, each key whose named group matched is copied, trimmed, into the
     * invoice field of that name. A field is written only if it is still null, or if repeatFlag is
     * set and the value is non-empty, so with repeatFlag a later match wins. Returns true if any
     * field was written. Matcher.group(String) throws IllegalArgumentException when reg has no
     * group with that name, so every key must be a group in reg.
     */
    public static boolean setPatternMatchValue(Object invoice, String allText, String reg, String[] keys,
                                               boolean repeatFlag) {
        boolean isMatch = false;
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(allText);
        while (matcher.find()) {
            // groupCount counts every capturing group, named or not. Once that many fields are
            // written for one match, the key loop stops. For example, a pattern with groups a and
            // b and keys {a, b} stops after both are set.
            int matchNum = matcher.groupCount();
            int valueNum = 0;
            for (String key : keys) {
                if (matcher.group(key) != null) {
                    String value = matcher.group(key);
                    // A key with no matching field on the invoice class gives null here and is
                    // skipped without counting toward valueNum.
                    Field field = ReflectUtil.getField(invoice.getClass(), key);
                    if (field != null) {
                        Object fieldValue = ReflectUtil.getFieldValue(invoice, field);
                        if (fieldValue == null || (repeatFlag && !StrUtil.isEmpty(value))) {
                            ReflectUtil.setFieldValue(invoice, field, value.trim());
                            isMatch = true;
                            if (++valueNum == matchNum) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isMatch;
    }


    /**
     * Newlines are removed first so an amount and tax split across lines join into one run. Group
     * 1 is the non-whitespace run after "合计¥". For example, "合计¥100.00¥13.00" yields
     * "100.00¥13.00", which splits into amount 100.00 and tax 13.00.
     */
    public static void setInvoiceAmount(VatInvoice invoice, String allText) {
        String totalAmount = DigitalPdfConstants.ZERO_STR;
        String totalTax = DigitalPdfConstants.ZERO_STR;
        String totalAmountStr = ReUtil.get("合计¥(?<invoiceAmount>\\S*)", allText.replace("\n", ""), 1);

        String[] totalAmountArr = totalAmountStr.split("¥");
        if (totalAmountArr.length == 2) {
            totalAmount = totalAmountArr[0];
            totalTax = totalAmountArr[1];
        } else if (totalAmountArr.length == 4) {
            totalAmount = totalAmountArr[1];
            if (StringUtils.isNotEmpty(totalAmountArr[0])) {
                totalAmount = totalAmountArr[0] + totalAmount;
            }
            totalTax = totalAmountArr[3];
            if (StringUtils.isNotEmpty(totalAmountArr[2])) {
                totalTax = totalAmountArr[2] + totalTax;
            }
        } else if (totalAmountStr.endsWith("***")) {
            totalAmount = totalAmountStr.substring(0, totalAmountStr.length() - 3);
        } else {
            // With no ¥ between the values they are separated by number shape. For example,
            // "100.0013.00" yields ["100.00","13.00"].
            String[] totalAmountSplit = getTotalAmount(totalAmountStr);
            if (totalAmountSplit.length == 2) {
                totalAmount = totalAmountSplit[0];
                totalTax = totalAmountSplit[1];
            } else if (totalAmountSplit.length == 1) {
                totalAmount = totalAmountSplit[0];
            }
        }
        // Any "***" still left in either value is read as zero.
        totalAmount = totalAmount.replace("***", "0");
        totalTax = totalTax.replace("***", "0");
        invoice.setInvoiceAmount(totalAmount);
        invoice.setTotalTaxAmount(totalTax);
    }

    /**
     * Strips every ¥, collects each run of digits with an optional two-digit fraction, and splits
     * the space-joined result. The regex reads at most two decimals, which is what separates
     * run-together values. Input with no digits yields [""], so the caller's amount becomes an
     * empty string.
     */
    private static String[] getTotalAmount(String amountStr) {

        amountStr = amountStr.replace("¥", "");

        Pattern pattern = Pattern.compile("(\\d+(\\.\\d{2})?)");
        Matcher matcher = pattern.matcher(amountStr);

        StringBuilder amounts = new StringBuilder();
        while (matcher.find()) {
            amounts.append(matcher.group()).append(" ");
        }

        return amounts.toString().trim().split(" ");
    }

    /**
     * Mutates the given codes in place and returns them as headers. Each width becomes the
     * header's right edge, x + width + 4, so calling this twice on the same codes shifts the edges
     * again. A one-character header is joined with the following code, and that following code is
     * consumed rather than added on its own. For example, "单" at x=100, w=10 plus "价" with w=10
     * becomes "单价" with edge 124.
     */
    public static List<TextCode> getItemHeadList(List<TextCode> xList) {
        List<TextCode> headList = new ArrayList<>(4);
        for (int i = 0; i < xList.size(); i++) {
            TextCode pdfTextCode = xList.get(i);
            BigDecimal xLength = pdfTextCode.getWidth();
            String content = replaceSpaceToEmpty(pdfTextCode.getContent());

            // a single-character header is joined with the following text code
            if (content != null && content.length() == 1 && i < xList.size() - 1) {
                TextCode nextTextCode = xList.get(++i);
                content = content + replaceSpaceToEmpty(nextTextCode.getContent());
                xLength = xLength.add(nextTextCode.getWidth());
            }

            pdfTextCode.setWidth(xLength.add(pdfTextCode.getX()).add(new BigDecimal("4")));
            pdfTextCode.setContent(content);
            headList.add(pdfTextCode);
        }

        return headList;
    }

    /**
     * Each text code goes to the first column that contains it; a code that fits no column is
     * dropped. The first column takes x below its right edge. A later column takes x at or beyond
     * the previous header's right edge minus 3. For any column but the last, x + width must also
     * end before the next header's x. For example, with headers A(edge 100), B(x 200, edge 240)
     * and C(x 300), a code at x=210, w=40 passes B (210 ≥ 97 and 250 < 300).
     */
    public static VatInvoiceItem getItemByXList(List<TextCode> xList, List<TextCode> headList, boolean vatFlag) {
        VatInvoiceItem vatInvoiceItem = new VatInvoiceItem();
        for (TextCode pdfTextCode : xList) {
            BigDecimal x = pdfTextCode.getX();
            for (int i = 0; i < headList.size(); i++) {
                TextCode headPre = null;
                TextCode headNext = null;
                if (i > 0) {
                    headPre = headList.get(i - 1);
                }
                if (i < headList.size() - 1) {
                    headNext = headList.get(i + 1);
                }
                TextCode head = headList.get(i);
                if (((headPre == null && x.compareTo(head.getWidth()) < 0)
                        || (headPre != null && x.compareTo(headPre.getWidth().subtract(new BigDecimal("3"))) >= 0))
                        && (headNext == null || x.add(pdfTextCode.getWidth()).compareTo(headNext.getX()) < 0)) {
                    setItemModel(vatInvoiceItem, head.getContent(), pdfTextCode.getContent(), vatFlag);
                    break;
                }
            }
        }
        return vatInvoiceItem;
    }

    /**
     * Text columns are appended so wrapped text accumulates, while numeric columns are
     * overwritten. Branch order matters: with vatFlag, any header containing "名称" goes to goods
     * name, including "建筑项目名称", which would otherwise go to unit.
     */
    private static void setItemModel(VatInvoiceItem vatInvoiceItem, String headContent, String content,
                                     boolean vatFlag) {
        content = StrUtil.nullToEmpty(content);
        if ("项目名称".equals(headContent) || (vatFlag && headContent.contains("名称"))) {
            vatInvoiceItem.setGoodsName(StrUtil.nullToEmpty(vatInvoiceItem.getGoodsName()) + content);
        } else if ("规格型号".equals(headContent) || headContent.contains("产权证号") || headContent.contains("建筑服务发生地") ||
                headContent.contains("类型")) {
            vatInvoiceItem.setSpecModel(StrUtil.nullToEmpty(vatInvoiceItem.getSpecModel()) + content);
        } else if (headContent.contains("车牌号")) {
            vatInvoiceItem.setVehPlate(StrUtil.nullToEmpty(vatInvoiceItem.getVehPlate()) + content);
        } else if (headContent.contains("单位") || headContent.contains("建筑项目名称")) {
            vatInvoiceItem.setUnit(StrUtil.nullToEmpty(vatInvoiceItem.getUnit()) + content);
        } else if ("数量".equals(headContent)) {
            vatInvoiceItem.setNum(content);
        } else if ("单价".equals(headContent)) {
            vatInvoiceItem.setUnitPrice(content);
        } else if (headContent.contains("税率")) {
            setTaxRate(vatInvoiceItem, content);
        } else if ("金额".equals(headContent)) {
            vatInvoiceItem.setDetailAmount(content);
        } else if ("通行日期起".equals(headContent)) {
            vatInvoiceItem.setStartDate(formatDateTime(content));
        } else if ("通行日期止".equals(headContent)) {
            vatInvoiceItem.setEndDate(formatDateTime(content));
        } else if ("税额".equals(headContent)) {
            if ("***".equals(content)) {
                content = "0";
            }
            vatInvoiceItem.setTaxAmount(content);
        }
    }

    /**
     * Only a date in yyyy-MM-dd form run directly into HH:mm:ss gets a space inserted after the
     * tenth character. Every other input, including null or empty, is returned unchanged.
     */
    public static String formatDateTime(String dateTimeStr) {

        if (StrUtil.isEmpty(dateTimeStr)) {
            return dateTimeStr;
        }
        if (dateTimeStr.matches("^\\d{4}-\\d{2}-\\d{2}\\d{2}:\\d{2}:\\d{2}$")) {
            return dateTimeStr.substring(0, 10) + " " + dateTimeStr.substring(10);
        }
        return dateTimeStr;
    }

    /**
     * Wording that ZeroTaxRateFlagEnum recognises sets its flag and a rate of "0". Otherwise the
     * percentage is converted, and a result of exactly "0" (for example from "0%") is flagged
     * ZERO_RATE. A value such as "0.00" with no % passes through unflagged.
     */
    private static void setTaxRate(VatInvoiceItem vatInvoiceItem, String taxRate) {
        ZeroTaxRateFlagEnum zeroTaxRateFlag = ZeroTaxRateFlagEnum.getZeroTaxRateFlagByMsg(taxRate);
        if (zeroTaxRateFlag != null) {
            vatInvoiceItem.setZeroTaxRateFlag(zeroTaxRateFlag.getValue());
            vatInvoiceItem.setTaxRate("0");
        } else {
            String taxRateNum = getTaxRate(taxRate);
            if ("0".equals(taxRateNum)) {
                vatInvoiceItem.setZeroTaxRateFlag(ZeroTaxRateFlagEnum.ZERO_RATE.getValue());
            }
            vatInvoiceItem.setTaxRate(taxRateNum);
        }

    }

    /**
     * A row is treated as a continuation when it or the current row lacks a tax amount. Its name,
     * spec, unit, quantity, price, amount and rate are appended to the current row, and i advances
     * so the next comparison is against the following row. Tax amount, plate and dates are not
     * merged. For example, rows A(tax set), B(name only), C(tax set) give A+B and C.
     */
    public static void setModelItemData(VatInvoice vatInvoice, List<VatInvoiceItem> itemList) {

        List<VatInvoiceItem> finalItemList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            VatInvoiceItem vatInvoiceItem = itemList.get(i);
            while (true) {
                // The last row, or the merged row that reached it, is dropped when its detail
                // amount contains ¥, which happens when the totals line was captured as an item.
                if (i == itemList.size() - 1) {
                    String detailAmount = vatInvoiceItem.getDetailAmount();
                    if (detailAmount == null || !detailAmount.contains("¥")) {
                        finalItemList.add(vatInvoiceItem);
                    }
                    break;
                }
                VatInvoiceItem vatInvoiceItemNext = itemList.get(i + 1);
                if (vatInvoiceItemNext.getTaxAmount() == null || vatInvoiceItem.getTaxAmount() == null) {
                    if (vatInvoiceItemNext.getGoodsName() != null) {
                        vatInvoiceItem.setGoodsName(StringUtils.stripToEmpty(vatInvoiceItem.getGoodsName())
                                + vatInvoiceItemNext.getGoodsName());
                    }
                    if (vatInvoiceItemNext.getSpecModel() != null) {
                        vatInvoiceItem.setSpecModel(StringUtils.stripToEmpty(vatInvoiceItem.getSpecModel())
                                + vatInvoiceItemNext.getSpecModel());
                    }
                    if (vatInvoiceItemNext.getUnit() != null) {
                        vatInvoiceItem
                                .setUnit(StringUtils.stripToEmpty(vatInvoiceItem.getUnit()) + vatInvoiceItemNext.getUnit());
                    }
                    if (vatInvoiceItemNext.getNum() != null) {
                        vatInvoiceItem.setNum(StringUtils.stripToEmpty(vatInvoiceItem.getNum()) + vatInvoiceItemNext.getNum());
                    }
                    if (vatInvoiceItemNext.getUnitPrice() != null) {
                        vatInvoiceItem.setUnitPrice(
                                StringUtils.stripToEmpty(vatInvoiceItem.getUnitPrice()) + vatInvoiceItemNext.getUnitPrice());
                    }
                    if (vatInvoiceItemNext.getDetailAmount() != null) {
                        vatInvoiceItem.setDetailAmount(
                                StringUtils.stripToEmpty(vatInvoiceItem.getDetailAmount()) + vatInvoiceItemNext.getDetailAmount());
                    }
                    if (vatInvoiceItemNext.getTaxRate() != null) {
                        vatInvoiceItem
                                .setTaxRate(StringUtils.stripToEmpty(vatInvoiceItem.getTaxRate()) + vatInvoiceItemNext.getTaxRate());
                    }

                    i++;
                    continue;
                } else {
                    finalItemList.add(vatInvoiceItem);
                }
                break;
            }
        }
        vatInvoice.setItem(finalItemList);
    }

    /**
     * Concatenates codes whose x is greater than leftX + 3 and below rightX, where a null rightX
     * means no right bound. A code beyond the param endX from earlier calls is kept only if it
     * starts within 20 of the previous accepted code's right edge. For example, with endX 400 and
     * a previous edge of 380, a code at x=410 is skipped. lastRightX starts at 0, so the first
     * such code must sit at x ≤ 20.
     */
    public static String getLineText(List<TextCode> pdfTextCodeList, BigDecimal leftX, BigDecimal rightX, JSONObject param) {
        StringBuilder sb = new StringBuilder();
        BigDecimal startX = BigDecimal.ZERO;
        BigDecimal width = BigDecimal.ZERO;
        BigDecimal lastRightX = BigDecimal.ZERO;
        for (TextCode code : pdfTextCodeList) {
            BigDecimal x = code.getX();
            if (x.compareTo(leftX.add(new BigDecimal("3"))) > 0 &&
                    (rightX == null || x.compareTo(rightX) < 0)) {
                if (checkMoreThanEnd(param, x)) {
                    if (x.subtract(lastRightX).abs().compareTo(new BigDecimal("20")) > 0) {
                        continue;
                    }
                }
                // Zero stands for "not yet set", so startX takes the first accepted code's x.
                if (startX.compareTo(BigDecimal.ZERO) == 0) {
                    startX = x;
                }
                sb.append(code.getContent());
                width = width.add(code.getWidth());
                lastRightX = x.add(code.getWidth());
            }
        }
        if (sb.length() > 0) {
            // The extent recorded is startX plus the summed widths, not the last code's right
            // edge, so gaps between codes are not counted.
            setParamJson(param, startX, startX.add(width));
        }
        return sb.toString();
    }


    /**
     * Same as the other overload, except that with digitalNameFlag a code at or beyond leftX is
     * accepted instead of only one past leftX + 3.
     */
    public static String getLineText(List<TextCode> pdfTextCodeList, BigDecimal leftX, BigDecimal rightX, boolean digitalNameFlag, JSONObject param) {
        StringBuilder sb = new StringBuilder();
        BigDecimal startX = BigDecimal.ZERO;
        BigDecimal width = BigDecimal.ZERO;
        BigDecimal lastRightX = BigDecimal.ZERO;
        for (TextCode code : pdfTextCodeList) {
            BigDecimal x = code.getX();
            if (((digitalNameFlag && x.compareTo(leftX) >= 0) || x.compareTo(leftX.add(new BigDecimal("3"))) > 0) &&
                    (rightX == null || x.compareTo(rightX) < 0)) {
                if (checkMoreThanEnd(param, x)) {
                    if (x.subtract(lastRightX).abs().compareTo(new BigDecimal("20")) > 0) {
                        continue;
                    }
                }
                if (startX.compareTo(BigDecimal.ZERO) == 0) {
                    startX = x;
                }
                sb.append(code.getContent());
                width = width.add(code.getWidth());
                lastRightX = x.add(code.getWidth());
            }
        }
        if (sb.length() > 0) {
            setParamJson(param, startX, startX.add(width));
        }
        return sb.toString();
    }

    /**
     * True only when param holds an endX and x lies strictly to its right.
     */
    private static boolean checkMoreThanEnd(JSONObject param, BigDecimal x) {

        if (param != null && param.getBigDecimal("endX") != null) {
            BigDecimal endX = param.getBigDecimal("endX");
            if (x.compareTo(endX) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * startX is written once, on the first call that finds text, and currentStartX on every such
     * call. endX only grows, so it tracks the furthest right edge across all calls sharing this
     * param.
     */
    private static void setParamJson(JSONObject param, BigDecimal x, BigDecimal currentEndX) {
        if (param != null) {
            if (!param.containsKey("startX")) {
                param.put("startX", x);
            }
            param.put("currentStartX", x);
            BigDecimal endX = param.getBigDecimal("endX");
            if (endX == null || currentEndX.compareTo(endX) > 0) {
                param.put("endX", currentEndX);
            }
        }
    }

    /**
     * Only ASCII spaces are removed, and null is returned as null.
     */
    public static String replaceSpaceToEmpty(String str) {
        if (str != null) {
            str = str.replace(" ", "");
        }
        return str;
    }

    /**
     * For example, "13%" becomes 13 / 100 at scale 6, which is 0.130000, and stripping trailing
     * zeros gives "0.13". Input without % is returned unchanged. Text that is not a number once %
     * is removed makes the BigDecimal constructor throw NumberFormatException.
     */
    public static String getTaxRate(String taxRate) {
        if (taxRate != null && taxRate.contains("%")) {
            String taxRateStr = taxRate.replace("%", "");
            BigDecimal taxRateBig = new BigDecimal(taxRateStr).divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP)
                    .stripTrailingZeros();
            taxRate = taxRateBig.toPlainString();
        }
        return taxRate;
    }

    /**
     * Both formats are created on each call, so no SimpleDateFormat instance is shared between
     * calls. Returns null for null or unparseable input. SimpleDateFormat.parse reads from the
     * start of the string, so trailing text after the day is ignored.
     */
    public static String formatDate(String str) {
        if (str == null) {
            return null;
        }
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = inputFormat.parse(str);
            return outputFormat.format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean setPatternMatchValueTrain(Object invoice, String allText, String reg, String[] keys) {
        return setPatternMatchValueTrain(invoice, allText, reg, keys, false);
    }

    /**
     * Same rules as setPatternMatchValue, but the group is stored as matched, without trimming.
     * The value is only checked for emptiness under repeatFlag.
     */
    public static boolean setPatternMatchValueTrain(Object invoice, String allText, String reg, String[] keys,
                                                    boolean repeatFlag) {
        boolean isMatch = false;
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(allText);
        while (matcher.find()) {
            int matchNum = matcher.groupCount();
            int valueNum = 0;
            for (String key : keys) {
                if (matcher.group(key) != null) {
                    String value = matcher.group(key);
                    Field field = ReflectUtil.getField(invoice.getClass(), key);
                    if (field != null) {
                        Object fieldValue = ReflectUtil.getFieldValue(invoice, field);
                        if (fieldValue == null || (repeatFlag && !StrUtil.isEmpty(value))) {
                            ReflectUtil.setFieldValue(invoice, field, matcher.group(key));
                            isMatch = true;
                            if (++valueNum == matchNum) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isMatch;
    }


}
