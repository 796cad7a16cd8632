/*
 * Reads invoice PDFs with PDFBox and returns a JSON result: `readByPdfBox` loads the bytes, turns
 * the first page into rows of positioned words, finds the invoice type from row text and hands the
 * open document to a type-specific `IPdfRead`. The rest are shared helpers for those readers.
 * Characters are merged into words and rows by coordinates (`getContentListByPageNum` →
 * `secondSort` → `getListByMap`), and rows are joined into full text plus a map of anchor-label
 * positions (`getDataJsonByList`). Other helpers slice a row by x range, fill `VatInvoice` fields
 * from regex named groups through reflection, and normalize characters and dates. Successive
 * `getLineText` calls share state only through the optional `param` JSONObject, whose `startX`,
 * `currentStartX` and `endX` carry column bounds from one call to the next.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.model.TextCode;
import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.imc.rim.file.pdfanalysis.utils.ReUtil;
import kd.imc.rim.file.utils.DateUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * 数电发票提取工具类
 */
public class PdfReadUtil {
    private static Log log = LogFactory.getLog(PdfReadUtil.class);

    public static String EN_COMMA = ".";

    /**
     * Thin entry point: `more` selects `readArray` (several tickets) over `read` (one ticket) on
     * the chosen reader.
     */
    public static JSONObject read(byte[] fileBytes, boolean more) {
        return readByPdfBox(fileBytes, more);
    }

    /**
     * 使用pdfBox提取pdf文件内容
     *
     * @param fileBytes 文件流
     * @param more 是否提取多张票据
     */
    private static JSONObject readByPdfBox(final byte[] fileBytes, boolean more) {
        // Try-with-resources closes the document once the reader returns, so readers must finish
        // all work on it inside their call. Only page 1 is stripped here, and only to detect the
        // type.
        try (final PDDocument document = PDDocument.load(fileBytes)) {
            List<List<PdfTextCode>> firstContentList = getContentListByPageNum(document, 1);

            InvoiceTypeEnum invoiceType = getInvoiceType(firstContentList);
            if (invoiceType == null) {
                // An unrecognized type ends with a "-1" result before any reader is built.
                return PdfReadUtil.getReturnJson("-1", "发票类型不支持。", "发票类型不支持", null);
            }
            IPdfRead pdfRead = getPdfReadByType(invoiceType);
            if (more) {
                return pdfRead.readArray(document, invoiceType);
            } else {
                return pdfRead.read(document, invoiceType);
            }
        } catch (final Exception ex) {
            // Load errors and any exception thrown by a reader land here; they are logged and
            // turned into the generic failure JSON returned below.
            log.error("解析pdf出错", ex);
        }
        return PdfReadUtil.getReturnJson("-1", "解析pdf出错。", "解析pdf出错", null);
    }

    /**
     * 特定类型发票的开票时间提取
     *
     * @param invoice 发票实体
     * @param allText 文本数据
     */
    public static void setSpecialInvoiceDate(VatInvoice invoice, String allText) {
        // An earlier-extracted date is kept; the regex is only a fallback.
        if (invoice.getInvoiceDate() != null) {
            return;
        }
        // Accepts a half- or full-width colon and '-', '年' or '/' separators with an optional
        // trailing '日'. Parts are joined with '-' unpadded, so a one-digit month or day stays one
        // digit.
        Pattern pattern = Pattern.compile("开票日期[:：](?<year>\\d{4})[-年/](?<month>\\d{1,2})[-月/](?<day>\\d{1,2})(日?)");
        Matcher matcher = pattern.matcher(allText);
        if (matcher.find()) {
            String invoiceDate = matcher.group("year") + "-" + matcher.group("month") + "-" + matcher.group("day");
            invoice.setInvoiceDate(invoiceDate);
        }
    }

    /**
     * Always overwrites both amount and tax, falling back to `DigitalPdfConstants.ZERO_STR` when
     * the "合计¥amount¥tax" text is not found or not usable.
     */
    public static void setInvoiceAmount(VatInvoice invoice, String allText) {
        String totalAmount = DigitalPdfConstants.ZERO_STR;
        String totalTax = DigitalPdfConstants.ZERO_STR;
        // Doubled yen signs are collapsed and newlines removed so the amounts sit directly after
        // "合计¥". The `\S*` capture stops at whitespace such as the "\r" kept from each row end.
        String thisAllText = allText.replace("¥¥", "¥");
        thisAllText = thisAllText.replace("\n", "");
        String totalAmountStr = ReUtil.get("合计¥(?<invoiceAmount>\\S*)", thisAllText, 1);
        if (StringUtils.isEmpty(totalAmountStr)) {
            // Second attempt on the raw text with carriage returns removed instead of newlines.
            totalAmountStr = ReUtil.get("合计¥(?<invoiceAmount>\\S*)", allText.replace("\r", ""), 1);
        }
        // Example: "100.00¥13.00" splits into amount 100.00 and tax 13.00. "100.00***" (tax shown
        // as asterisks) gives amount 100.00 with tax left at zero.
        String[] totalAmountArr = totalAmountStr.split("¥");
        if (totalAmountArr.length == 2) {
            totalAmount = totalAmountArr[0];
            totalTax = totalAmountArr[1];
        } else if (totalAmountStr.endsWith("***")) {
            totalAmount = totalAmountStr.substring(0, totalAmountStr.length() - 3);
        }
        // Any part still containing '*' is treated as unreadable and reset to zero.
        totalAmount = totalAmount != null && !totalAmount.contains("*") ? totalAmount : DigitalPdfConstants.ZERO_STR;
        totalTax = totalTax != null && !totalTax.contains("*") ? totalTax : DigitalPdfConstants.ZERO_STR;
        totalAmount = totalAmount.replace(DigitalPdfConstants.EN_COMMA, ""); // 去除小金额情况的千分位
        totalTax = totalTax.replace(DigitalPdfConstants.EN_COMMA, ""); // 去除小金额情况的千分位
        invoice.setInvoiceAmount(totalAmount);
        invoice.setTotalTaxAmount(totalTax);
    }

    /**
     * 价税合计（小写）
     *
     * @param invoice 发票实体
     * @param allText 文本数据
     */
    public static void setTotalAmount(VatInvoice invoice, String allText) {
        //(小写)¥
        PdfReadUtil.setPatternMatchValue(invoice,allText, "\\u0028小写\\u0029¥(?<totalAmount>\\S*)\\s", DigitalPdfConstants.AMOUNT_KEYS);
        //(小写)
        if(invoice.getTotalAmount() == null || "0".equals(invoice.getTotalAmount())){
            // Retried without the yen sign only when the first pattern left the field null or "0".
            PdfReadUtil.setPatternMatchValue(invoice,allText, "\\u0028小写\\u0029(?<totalAmount>\\S*)", DigitalPdfConstants.AMOUNT_KEYS);
        }
        if(invoice.getTotalAmount() != null){
            // Removes separators, colons and any yen sign left in the captured value.
            String totalAmount = invoice.getTotalAmount().replace(DigitalPdfConstants.EN_COMMA,
                            "")
                    .replace(DigitalPdfConstants.EN_COLON, "")
                    .replace("¥", "");
            invoice.setTotalAmount(totalAmount);
        }
    }

    /**
     * 基于返回的结果获取解析数据
     *
     * @param contentList 文本数据
     */
    public static JSONObject getDataJsonByList(List<List<PdfTextCode>> contentList) {
        JSONObject dataJson = new JSONObject();
        // Seeded with anchors found by reading single-character labels down x-columns; later
        // entries use `putIfAbsent`, so those seeded positions win.
        Map<String, PdfTextCode> specialMap = getSpecialMap(contentList);
        StringBuilder sb = new StringBuilder();
        // Each row becomes one line of `allText` ending in "\r\n". Its x, y and accumulated width
        // are also checked against whole-row anchor descriptions.
        contentList.forEach(list -> {
            BigDecimal x = BigDecimal.ZERO;
            BigDecimal y = BigDecimal.ZERO;
            BigDecimal width = BigDecimal.ZERO;
            StringBuilder lineStr = new StringBuilder();
            for (PdfTextCode code : list) {
                // An x of zero means "not yet set", so a row whose first cell sits at x 0 takes
                // its start from the next cell.
                if (x.compareTo(BigDecimal.ZERO) == 0) {
                    x = code.getX();
                    y = code.getY();
                }
                String specialCode = null;
                String content = code.getContent();
                BigDecimal currentX = code.getX();
                // Single-character anchors are told apart by position: "密" must lie right of x
                // 300, "购" and the buyer-tax bottom label left of x 60, while "销" matches
                // anywhere.
                if ("密".equals(content) && currentX.compareTo(new BigDecimal("300")) > 0) {
                    specialCode = SpecialCodeEnum.CODE_AREA.getCode();
                } else if ("购".equals(content) && currentX.compareTo(new BigDecimal("60")) < 0) {
                    specialCode = SpecialCodeEnum.BUYER_INFO.getCode();
                } else if ("销".equals(content)) {
                    specialCode = SpecialCodeEnum.SALER_INFO.getCode();
                } else if (content.contains(SpecialCodeEnum.BUYER_TAX_INFO_BOTTOM.getDesc())
                        && currentX.compareTo(new BigDecimal("60")) < 0) {
                    specialCode = SpecialCodeEnum.BUYER_TAX_INFO_BOTTOM.getCode();
                }
                if (specialCode != null) {
                    // The stored width is the row width accumulated before this cell; the first
                    // occurrence of each code is kept.
                    specialMap.putIfAbsent(specialCode, new PdfTextCode(code.getX(), code.getY(), width, content));
                }
                // Width runs from the row's start x to this cell's right edge; e.g. a start of 50
                // and a cell at x 120 with width 30 gives 100.
                width = code.getX().add(code.getWidth()).subtract(x);
                if (lineStr.toString().startsWith(SpecialCodeEnum.COMBINE_TOTAL.getDesc())
                        && !content.startsWith("¥")) {
                    // 如果在不需要每一个单元格都取值的情况下，合计行可能只返回一个数值，不带¥
                    // 这里为了处理单个数字的情况，手工加一个 ¥，用来确认到合计节点，确定金额和合计
                    content = "¥" + content;
                }
                lineStr.append(content);
            }
            // Row text is matched against the special-code descriptions, filling codes not already
            // present.
            setSpecialMap(specialMap, lineStr.toString(), x, y, width);
            sb.append(lineStr).append("\r\n");
        });
        // Callers read the keys "allText" and "specialMap".
        dataJson.put("allText", sb.toString());
        dataJson.put("specialMap", specialMap);
        return dataJson;
    }

    /**
     * 获取制定行范围内的文件内容
     *
     * @param pdfTextCodeList 当前行字符串
     * @param leftX 左边界
     * @param rightX 最大边
     * @param param 参数
     */
    public static String getLineText(List<? extends TextCode> pdfTextCodeList, BigDecimal leftX, BigDecimal rightX,
                                     JSONObject param) {
        // Joins cells with x strictly beyond leftX + 3 and, when rightX is not null, strictly
        // below rightX. With leftX 100, a cell at 103 is dropped and one at 103.5 is kept.
        StringBuilder sb = new StringBuilder();
        BigDecimal startX = BigDecimal.ZERO;
        BigDecimal width = BigDecimal.ZERO; // 总宽度
        BigDecimal lastRightX = BigDecimal.ZERO; // 上一个单元格右边界
        for (TextCode code : pdfTextCodeList) {
            BigDecimal x = code.getX();
            // 只取左边界右侧3个点之后的内容
            if (x.compareTo(leftX.add(new BigDecimal("3"))) > 0 && (rightX == null || x.compareTo(rightX) < 0)) {
                // 控制多栏时，数据串行
                if (checkMoreThanEnd(param, x)
                        && x.subtract(lastRightX).abs().compareTo(new BigDecimal("20")) > 0) {
                    // Once past the `endX` recorded by earlier calls, a cell is kept only within
                    // 20 of the previous kept cell's right edge. This keeps a neighbouring
                    // column's text out of this value.
                    continue;
                }
                // 获取起始边
                if (startX.compareTo(BigDecimal.ZERO) == 0) {
                    // Zero means unset, so the first kept cell fixes the start.
                    startX = x;
                }
                sb.append(code.getContent());
                // Only cell widths are summed, not gaps between cells, so startX + width can fall
                // short of the real right edge.
                width = width.add(code.getWidth());
                lastRightX = x.add(code.getWidth());
            }
        }
        if (sb.length() > 0) {
            // Bounds are recorded only when something was kept, leaving `param` untouched for
            // empty ranges.
            setParamJson(param, startX, startX.add(width));
        }
        return sb.toString();
    }

    /**
     * 获取制定行范围内的文件内容
     *
     * @param pdfTextCodeList 当前行字符串
     * @param leftX 左边界
     * @param rightX 最大边
     * @param digitalNameFlag 为true时左边界本身也可取
     * @param param 参数
     */
    public static String getLineText(List<PdfTextCode> pdfTextCodeList, BigDecimal leftX, BigDecimal rightX,
                                     boolean digitalNameFlag, JSONObject param) {
        StringBuilder sb = new StringBuilder();
        BigDecimal startX = BigDecimal.ZERO;
        BigDecimal width = BigDecimal.ZERO; // 总宽度
        BigDecimal lastRightX = BigDecimal.ZERO; // 上一个单元格右边界
        // Same as the other overload, except that with `digitalNameFlag` a cell lying exactly at
        // or just right of leftX is also admitted.
        for (PdfTextCode code : pdfTextCodeList) {
            BigDecimal x = code.getX();
            // 只取左边界右侧3个点之后的内容
            if (((digitalNameFlag && x.compareTo(leftX) >= 0) || x.compareTo(leftX.add(new BigDecimal("3"))) > 0)
                    && (rightX == null || x.compareTo(rightX) < 0)) {
                // 控制多栏时，数据串行
                if (checkMoreThanEnd(param, x)
                        && x.subtract(lastRightX).abs().compareTo(new BigDecimal("20")) > 0) {
                    continue;
                }
                // 获取起始边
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
     * Without `param` or an `endX` in it there is no column limit. Otherwise the check is true
     * only for x strictly beyond `endX`.
     */
    private static boolean checkMoreThanEnd(JSONObject param, BigDecimal x) {
        if (param != null && param.getBigDecimal("endX") != null) {
            BigDecimal endX = param.getBigDecimal("endX");
            return x.compareTo(endX) > 0;
        }
        return false;
    }

    /**
     * `startX` is written once, by the first call that matched. `currentStartX` is replaced on
     * each call. `endX` only grows, so calls ending at 200 then 180 leave it at 200.
     */
    private static void setParamJson(JSONObject param, BigDecimal x, BigDecimal currentEndX) {
        // 记录一下上一个结束点, 多张表格串行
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
     * 将关键位置的信息进行提取，无法在一个合并的单元格内的特殊位置的信息值
     *
     * @param contentList 内容匹配结果集
     * @return 关键词位置的信息
     */
    private static Map<String, PdfTextCode> getSpecialMap(List<List<PdfTextCode>> contentList) {
        // Cells whose content is a listed key are bucketed by approximate x-column; the TreeMap
        // keeps the columns in ascending x. Each column is then read top to bottom as text, so
        // labels printed vertically one character per line become a single string.
        Map<String, PdfTextCode> specialMap = new HashMap<>();
        Map<BigDecimal, List<PdfTextCode>> xCodeMap = new TreeMap<>();
        contentList.forEach(codeList -> codeList.forEach(code -> {
            String content = code.getContent();
            if (DigitalPdfConstants.SPECIAL_KEYS.contains(content)
                    || DigitalPdfConstants.SPECIAL_STR_KEYS.contains(content)) {
                setXcodeMap(xCodeMap, code);
            }
        }));
        for (Entry<BigDecimal, List<PdfTextCode>> listEntry : xCodeMap.entrySet()) {
            StringBuilder contentBuilder = new StringBuilder();
            BigDecimal lastY = BigDecimal.ZERO;
            List<PdfTextCode> currentList = listEntry.getValue();
            PdfTextCode firstCode = currentList.get(0);
            for (PdfTextCode textCode : currentList) {
                // A vertical jump over 50 between consecutive cells ends one label and starts the
                // next; a lastY of zero counts as unset.
                if (lastY.compareTo(BigDecimal.ZERO) != 0
                        && lastY.subtract(textCode.getY()).abs().compareTo(new BigDecimal("50")) > 0) {
                    // The label is stored at the position of its first character.
                    setSpecialMap(specialMap, contentBuilder.toString(), firstCode);
                    contentBuilder = new StringBuilder();
                    firstCode = textCode;
                }
                contentBuilder.append(textCode.getContent());
                lastY = textCode.getY();
            }
            setSpecialMap(specialMap, contentBuilder.toString(), firstCode);
        }
        return specialMap;
    }

    /**
     * The first enum in `SPECIAL_ENUMS` order whose description prefixes the text wins. `put` lets
     * a later label with the same code replace an earlier one.
     */
    private static void setSpecialMap(Map<String, PdfTextCode> specialMap, String content, PdfTextCode code) {
        for (SpecialCodeEnum specialCodeEnum : DigitalPdfConstants.SPECIAL_ENUMS) {
            if (content.startsWith(specialCodeEnum.getDesc())) {
                specialMap.put(specialCodeEnum.getCode(), code);
                break;
            }
        }
    }

    /**
     * Looks for an existing column key within ±5 whole units, trying +i before -i, with i = 0
     * first for an exact hit. Example: existing key 100 and new x 103 — at i = 3, 106 misses and
     * 100 matches. Only whole-number offsets are tried, so keys 100.5 and 103 never meet.
     */
    private static void setXcodeMap(Map<BigDecimal, List<PdfTextCode>> xCodeMap, PdfTextCode code) {
        BigDecimal x = code.getX();
        List<PdfTextCode> list = null;
        for (int i = 0; i < 6; i++) {
            list = xCodeMap.get(x.add(new BigDecimal(i)));
            if (list != null) {
                x = x.add(new BigDecimal(i));
                break;
            }
            list = xCodeMap.get(x.subtract(new BigDecimal(i)));
            if (list != null) {
                x = x.subtract(new BigDecimal(i));
                break;
            }
        }
        if (list == null) {
            list = new ArrayList<PdfTextCode>();
        }
        list.add(code);
        // The code joins the matched column under that column's original key, or opens a new
        // column at its own x.
        xCodeMap.put(x, list);
    }

    /**
     * 将关键位置的信息进行提取，无法在一个合并的单元格内的特殊位置的信息值
     *
     * @param specialMap 特殊节点信息map
     * @param text 文本
     * @param x 起始x坐标
     * @param y 起始y坐标
     * @param width 宽度
     */
    public static void setSpecialMap(Map<String, PdfTextCode> specialMap, String text, BigDecimal x, BigDecimal y,
                                     BigDecimal width) {
        // Blank row text is ignored.
        if (StringUtils.isBlank(text)) {
            return;
        }
        SpecialCodeEnum specialCode = SpecialCodeEnum.getByDesc(text);
        if (specialCode != null) {
            PdfTextCode pdfTextCode = new PdfTextCode(x, y, width, text);
            String code = specialCode.getCode();
            // The first bank-account row seen is filed as the buyer account and any later one as
            // the seller account, so this depends on rows arriving in page order.
            if (SpecialCodeEnum.BANK_ACCOUNT == specialCode) {
                if (!specialMap.containsKey(SpecialCodeEnum.BUYER_ACCOUNT.getCode())) {
                    code = SpecialCodeEnum.BUYER_ACCOUNT.getCode();
                } else {
                    code = SpecialCodeEnum.SALER_ACCOUNT.getCode();
                }
            }
            // Existing entries, including those seeded from column labels, are not replaced.
            specialMap.putIfAbsent(code, pdfTextCode);
        }
    }

    /**
     * 设置文件内容
     *
     * @param invoice 返回的实体类
     * @param allText pdf的所有行
     * @param reg 正则
     * @param keys 正则内的分组名，对应实体类字段
     * @return true-取值成功
     */
    public static boolean setPatternMatchValue(Object invoice, String allText, String reg, String[] keys) {
        // Each key must be a named group in `reg`; `Matcher.group(name)` throws
        // `IllegalArgumentException` otherwise. Fields are filled by reflection only while null,
        // so across several matches the first value wins. Returns true if any field was set.
        boolean isMatch = false;
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(allText);
        while (matcher.find()) {
            // `groupCount` counts every capturing group, unnamed ones included. Once as many
            // fields as groups were filled in one match, the key loop stops early.
            int matchNum = matcher.groupCount();
            int valueNum = 0;
            for (String key : keys) {
                if (matcher.group(key) != null) {
                    Field field = ReflectUtil.getField(invoice, key);
                    if (field != null) {
                        Object fieldValue = ReflectUtil.getFieldValue(invoice, field.getName());
                        if (fieldValue == null) {
                            ReflectUtil.setFieldValue(invoice, field.getName(), matcher.group(key));
                            valueNum++;
                            isMatch = true;
                            if (valueNum == matchNum) {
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
     * 设置文件内容
     *
     * @param invoice 返回的实体类
     * @param allText pdf的所有行
     * @param reg 正则
     * @param keys 正则内的分组名，对应实体类字段
     * @param flag 为true时只填充空字段，为false时强制替换
     */
    public static void setPatternMatchValue(Object invoice, String allText, String reg, String[] keys, boolean flag) {
        // With `flag` false every matching group overwrites the field, so the last match wins.
        // With `flag` true it behaves like the boolean-returning overload.
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(allText);
        while (matcher.find()) {
            int matchNum = matcher.groupCount();
            int valueNum = 0;
            for (String key : keys) {
                if (matcher.group(key) != null) {
                    Field field = ReflectUtil.getField(invoice, key);
                    if (field != null) {
                        Object fieldValue = ReflectUtil.getFieldValue(invoice, field.getName());
                        if (fieldValue == null || !flag) {
                            ReflectUtil.setFieldValue(invoice, field.getName(), matcher.group(key));
                            if (++valueNum == matchNum) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the custom stripper over one page, using PDFBox's 1-based numbering. The written text
     * goes to a throwaway buffer because only the y → x → character map collected during
     * `writeText` is used.
     */
    public static List<List<PdfTextCode>> getContentListByPageNum(PDDocument document, int pageNum)
            throws IOException {
        PDFTextStripperDigital stripper = new PDFTextStripperDigital();
        stripper.setSortByPosition(true);
        stripper.setStartPage(pageNum);
        stripper.setEndPage(pageNum);
        Writer dummy = new OutputStreamWriter(new ByteArrayOutputStream());
        stripper.writeText(document, dummy);
        Map<BigDecimal, Map<BigDecimal, PdfTextCode>> coordinateMap = stripper.getCoordinateMap();
        return secondSortAndMap(coordinateMap);
    }

    /**
     * 将提取结果map按照y坐标和x，及通过字符串横向的坐标，将结果二次重新整理排序
     */
    private static List<List<PdfTextCode>> secondSortAndMap(
            Map<BigDecimal, Map<BigDecimal, PdfTextCode>> coordinateMap) {
        // Characters are merged into words per row first, then flattened into row lists.
        Map<BigDecimal, Map<BigDecimal, PdfTextCode>> secondSortMap = secondSort(coordinateMap);
        return getListByMap(secondSortMap);
    }

    /**
     * Within each y row, a character joins the current word if its x is at most the previous x +
     * (width + 1) + gap. The gap is 5 after a colon or period, else 0.5. Example: previous x 100
     * and width 9 allow the next character up to 110.5; one at 111 starts a new word.
     */
    public static Map<BigDecimal, Map<BigDecimal, PdfTextCode>> secondSort(
            Map<BigDecimal, Map<BigDecimal, PdfTextCode>> firstSortMap) {
        // 设置二次排序的Map容器
        Map<BigDecimal, Map<BigDecimal, PdfTextCode>> secondSortMap = new TreeMap<>();
        for (Entry<BigDecimal, Map<BigDecimal, PdfTextCode>> firstMapEntry : firstSortMap.entrySet()) {
            BigDecimal yKey = firstMapEntry.getKey();
            Map<BigDecimal, PdfTextCode> xMap = firstMapEntry.getValue();

            StringBuilder everyContent = new StringBuilder();
            BigDecimal xFirst = BigDecimal.ZERO; // 设置x第一个origin
            BigDecimal lastX = BigDecimal.ZERO; // 上一个的x
            BigDecimal lastWidth = BigDecimal.ZERO; // 上一个的宽度
            BigDecimal totalWidth = BigDecimal.ZERO; // 总宽度
            for (Entry<BigDecimal, PdfTextCode> xMapEntry : xMap.entrySet()) {
                BigDecimal xKey = xMapEntry.getKey();
                PdfTextCode pdfTextCode = xMapEntry.getValue();
                // The extra 1 is a tolerance added to every character width.
                BigDecimal width = pdfTextCode.getWidth().add(BigDecimal.ONE);
                String content = pdfTextCode.getContent();
                // A skipped character does not update `lastX`, so the next gap is measured from
                // the character before it.
                if ("发".equals(content) && everyContent.toString().endsWith("增值税电子")) {
                    // 防止 增值税电子发票的那个 发
                    continue;
                }
                // A zero total width marks the start of a new word.
                if (totalWidth.compareTo(BigDecimal.ZERO) == 0) {
                    xFirst = xKey;
                }
                BigDecimal diffBig;
                if (everyContent.toString().endsWith(DigitalPdfConstants.EN_COLON)
                        || everyContent.toString().endsWith(DigitalPdfConstants.CN_COLON)
                        || everyContent.toString().endsWith(DigitalPdfConstants.EN_PERIOD)) {
                    // 如果是甲方：的格式,字符间距默认为5
                    diffBig = new BigDecimal("5");
                } else {
                    // This tight gap separates cells whose text nearly touches.
                    diffBig = new BigDecimal("0.5");
                }
                if (lastX.compareTo(BigDecimal.ZERO) != 0) {
                    // 计算差值
                    if (lastX
                            .add(lastWidth)
                            .add(diffBig) // 取字间隔
                            .compareTo(xKey) < 0) {
                        // 超过间隔，则换行
                        DigitalPdfUtils.setSortContentData(secondSortMap, xFirst, yKey, totalWidth,
                                everyContent.toString(),
                            5);
                        // The finished word is stored through `DigitalPdfUtils` under its start x
                        // and row y before the next word starts at the current x.
                        everyContent = new StringBuilder();
                        totalWidth = BigDecimal.ZERO;
                        xFirst = xKey;
                    }
                }
                everyContent.append(content);
                totalWidth = totalWidth.add(width);
                lastX = xKey;
                lastWidth = width;
            }
            // The last word of each row is flushed here; blank trailing words are dropped.
            if (StringUtils.isNotBlank(everyContent.toString())) {
                DigitalPdfUtils.setSortContentData(secondSortMap, xFirst, yKey, totalWidth, everyContent.toString(),
                    5);
            }
        }
        return secondSortMap;
    }

    /**
     * 将map按照y坐标取出所有的行数据转换成List<List<PdfTextCode>>
     *
     * @param secondSortMap 容器
     * @return 所有行的内容
     */
    public static List<List<PdfTextCode>> getListByMap(Map<BigDecimal, Map<BigDecimal, PdfTextCode>> secondSortMap) {
        // Rows and cells follow the maps' iteration order; for the TreeMap built by `secondSort`,
        // rows come in ascending y.
        List<List<PdfTextCode>> list = new ArrayList<>(secondSortMap.size());
        for (Entry<BigDecimal, Map<BigDecimal, PdfTextCode>> secondSortEntry : secondSortMap.entrySet()) {
            Map<BigDecimal, PdfTextCode> xMap = secondSortEntry.getValue();
            List<PdfTextCode> xList = new ArrayList<>(xMap.size());
            for (Entry<BigDecimal, PdfTextCode> xMapEntry : xMap.entrySet()) {
                xList.add(xMapEntry.getValue());
            }
            list.add(xList);
        }
        return list;
    }

    /**
     * The first row whose joined text maps to a known type decides. Returns null when none
     * matches, which the caller reports as unsupported.
     */
    private static InvoiceTypeEnum getInvoiceType(List<List<PdfTextCode>> pdfTextCodeList) {
        for (List<PdfTextCode> pdfTextCodes : pdfTextCodeList) {
            StringBuilder content = new StringBuilder();
            for (PdfTextCode textCode : pdfTextCodes) {
                content.append(textCode.getContent());
            }
            InvoiceTypeEnum invoiceType = InvoiceTypeEnum.getByDesc(content.toString());
            if (invoiceType != null) {
                return invoiceType;
            }
        }
        return null;
    }

    /**
     * Builds a new reader per call; every type not listed falls through to `VatPdfRead`.
     */
    private static IPdfRead getPdfReadByType(InvoiceTypeEnum invoiceTypeEnum) {
        if (InvoiceTypeEnum.DIGITAL_ELE_INVOICE_ORDINARY == invoiceTypeEnum
                || InvoiceTypeEnum.DIGITAL_ELE_INVOICE_SPECIAL == invoiceTypeEnum) {
            return new DigitalPdfRead();
        } else if (InvoiceTypeEnum.DIGITAL_ELE_AIR_TRANSPORT_TICKET_ITINERARY == invoiceTypeEnum) {
            return new AirEleTicketPdfRead();
        } else if (InvoiceTypeEnum.DIGITAL_ELE_RAILWAY_TICKET == invoiceTypeEnum) {
            return new TrainEleTicketPdfRead();
        } else if (InvoiceTypeEnum.DIGITAL_ELE_CAR_VEHICLE == invoiceTypeEnum
                || InvoiceTypeEnum.DIGITAL_ELE_USER_CAR == invoiceTypeEnum) {
            return new EleCarPdfRead();
        } else {
            // 传统票用原接口解析
            return new VatPdfRead();
        }
    }

    // type: -1-失败
    public static JSONObject getReturnJson(String type, String description, String error, Object data) {
        // Result shape shared with the readers: type, description, error and the invoice payload
        // under "invoice".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("description", description);
        jsonObject.put("error", error);
        jsonObject.put("invoice", data);
        return jsonObject;
    }

    /**
     * 替换部分中文全角为半角，主要为了符合相关正则表达式
     *
     * @param text 需要替换的文本
     * @return 替换后的文本
     */
    public static String replaceSpecailChar(String text) {
        // Blank or null input is returned as is. Otherwise spaces, ideographic spaces and no-break
        // spaces are removed, full-width brackets, yen, colon and asterisk become half-width, and
        // radical-block code points become ordinary characters. This lets regex literals such as
        // "金额" match.
        if (StringUtils.isBlank(text)) {
            return text;
        }
        text = text.replaceAll(" ", "")
                .replaceAll("\u3000", "")
                .replaceAll("\uff08", "(")
                .replaceAll("\uff09", ")")
                .replaceAll("\uffe5", "¥")
                .replaceAll("\uff1a", ":")
                .replaceAll("\u00A0", "")
                .replaceAll("\uff0a", "*")
                .replaceAll("\u2f08", "人")
                .replaceAll("\u2f47", "日")
                .replaceAll("\u2f6c", "目")
                .replaceAll("\u2fa6", "金")
                .replaceAll("\u2f29", "小")
                .replaceAll("\u2f45", "方")
                .replaceAll("\u4fe1", "信")
                .replaceAll("\u2f24", "大")
                .replaceAll("\u2ec6", "角")
                .replaceAll("\u2ecb", "车")
                .replaceAll("\u2ed4", "门")
                .replaceAll("\u2f34", "广")
                .replaceAll("\u2f3e", "户")
                .replaceAll("\u2f8f", "行")
                .replaceAll("\u2f2f", "工")
                .replaceAll("\u2fa5", "里")
                .replaceAll("\u2fbc", "高")
                .replaceAll("\u2ee9", "黄")
                .replaceAll("\u2f64", "用")
                .replaceAll("\u2ef0", "龙")
                .replaceAll("\u2f6f", "石")
                .replaceAll("\u2f69", "白")
                .replaceAll("\u2f40", "支")
                .replaceAll("\u2f65", "田")
                .replaceAll("\u2f54", "水")
                .replaceAll("\u2ea0", "民")
                .replaceAll("\u2f9a", "赤")
                .replaceAll("\u2fa6", "金")
                .replaceAll("\u2ec1", "虎")
                .replaceAll("\u2fcd", "鼎")
                .replaceAll("\u2ee2", "马")
                .replaceAll("\u2ed8", "青")
                .replaceAll("\u2f3c", "心")
                .replaceAll("\u2f7a", "羊")
                .replaceAll("\u2f26", "子");
        return text;
    }

    // 将yyyy-MM-dd替换为 yyyyMMdd
    public static String formatDate(String dateStr) {
        // Empty or null input is returned unchanged, and so is any value that fails to parse as
        // yyyy-MM-dd.
        try {
            if (StringUtils.isEmpty(dateStr)) {
                return dateStr;
            }
            Date dateTime = DateUtil.parseDate("yyyy-MM-dd", dateStr);
            return DateUtil.formatDate("yyyyMMdd", dateTime);
        } catch (Exception ignored) {
            return dateStr;
        }
    }

}
