/*
 * Extracts the fields of a used-car or motor-vehicle sales electronic invoice from the first page
 * of a PDF and returns them in the JSON built by PdfReadUtil.getReturnJson. Rows of text pieces
 * whose vertical positions lie close together are merged into one map ordered by X. Pieces at
 * nearly the same X are joined into one cell, and the map is flattened into a line with a space at
 * each wide horizontal gap. Each line is matched against labelled regular expressions that fill
 * the ticket model. For used-car tickets, a section heading seen on an earlier line picks the
 * pattern set for later lines, and any exception, including a missing invoice number, becomes an
 * error JSON.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.IntStream;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.imc.aws.ofd.constant.CarTicketConstants;
import kd.imc.aws.ofd.util.model.CarVehicleEleTicket;
import kd.imc.aws.ofd.util.model.UserCarEleTicket;

import org.apache.pdfbox.pdmodel.PDDocument;

public class EleCarPdfRead implements IPdfRead {
    private static Log log = LogFactory.getLog(EleCarPdfRead.class);

    /**
     * Row-merge and word-gap thresholds in PDF coordinate units; the motor-vehicle path uses its
     * own row threshold of 10 instead of THRESHOLD_Y_DIFF.
     */
    private static final BigDecimal THRESHOLD_Y_DIFF = new BigDecimal("18");
    private static final BigDecimal THRESHOLD_X_DIFF = new BigDecimal("20");

    @Override
    public JSONObject read(PDDocument document, InvoiceTypeEnum invoiceType) {
        return readDataByPdfBox(document, invoiceType, false);
    }

    @Override
    public JSONObject readArray(PDDocument document, InvoiceTypeEnum invoiceType) {
        return readDataByPdfBox(document, invoiceType, true);
    }

    private JSONObject readDataByPdfBox(PDDocument document, InvoiceTypeEnum invoiceType, boolean isMore) {
        try {
            int totalPageNum = document.getPages().getCount();
            if (totalPageNum == 0) {
                return PdfReadUtil.getReturnJson(invoiceType.getRsType(), invoiceType.getDesc(), "pdf is empty", null);
            }

            // Only page 1 is parsed, so fields printed on later pages are never read.
            List<List<PdfTextCode>> contentList = PdfReadUtil.getContentListByPageNum(document, 1);
            return readDataByContentList(contentList, invoiceType, isMore);
        } catch (Exception e) {
            return execException(invoiceType, e);
        }
    }

    /**
     * Logs the failure and returns the same error JSON shape as success, with the message
     * "analysisError" and no data.
     */
    private JSONObject execException(InvoiceTypeEnum invoiceType, Exception e) {
        log.error("解析{}pdf出错", invoiceType.getDesc(), e);
        return PdfReadUtil.getReturnJson(invoiceType.getRsType(), invoiceType.getDesc(), "analysisError", null);
    }

    /**
     * 解析PDF文件内容（直接读取矩阵）
     */
    private JSONObject readDataByContentList(List<List<PdfTextCode>> contentList, InvoiceTypeEnum invoiceType, boolean isMore) {
        // Only DIGITAL_ELE_USER_CAR takes the used-car path; every other type is parsed with the
        // motor-vehicle layout.
        Object dataObj = InvoiceTypeEnum.DIGITAL_ELE_USER_CAR == invoiceType ? getUserCarEleTicket(contentList, invoiceType)
                : getCarVehicleEleTicket(contentList, invoiceType);
        // In array mode the single ticket is wrapped in a one-element list, so callers of
        // readArray always get a list.
        if (isMore) {
            List<Object> list = new ArrayList<>(1);
            list.add(dataObj);
            return PdfReadUtil.getReturnJson(invoiceType.getRsType(), invoiceType.getDesc(), null, list);
        } else {
            return PdfReadUtil.getReturnJson(invoiceType.getRsType(), invoiceType.getDesc(), null, dataObj);
        }
    }

    private UserCarEleTicket getUserCarEleTicket(List<List<PdfTextCode>> contentList, InvoiceTypeEnum invoiceType) {
        UserCarEleTicket userCarEleTicket = new UserCarEleTicket(invoiceType.getCode());
        int index = 0;
        for (int i = 0; i < contentList.size(); i++) {
            List<PdfTextCode> xList = contentList.get(i);
            if (xList.isEmpty()) continue;

            Map<BigDecimal, PdfTextCode> lineListMap = new TreeMap<>();
            setLineMapByList(lineListMap, xList);

            // Rows are compared with the previous merged row, not the first, so drift can chain:
            // rows at Y 100, 110 and 125 all merge, since each step is under 18, although the
            // total spread is 25.
            BigDecimal lastY = xList.get(0).getY();
            while (i < contentList.size() - 1) {
                List<PdfTextCode> nextXList = contentList.get(i + 1);
                if (nextXList.isEmpty()) {
                    // Empty rows are stepped over without ending the merge, so a blank row between
                    // two close rows does not split them.
                    i++;
                    continue;
                }
                BigDecimal nextY = nextXList.get(0).getY();
                if (nextY.subtract(lastY).abs().compareTo(THRESHOLD_Y_DIFF) >= 0) break;
                setLineMapByList(lineListMap, nextXList);
                lastY = nextY;
                // The inner loop advances i past each merged row, so the outer loop does not
                // process that row again.
                i++;
            }

            BigDecimal lastX = BigDecimal.ZERO;
            StringBuilder lineBuilder = new StringBuilder();
            for (Map.Entry<BigDecimal, PdfTextCode> entry : lineListMap.entrySet()) {
                BigDecimal key = entry.getKey();
                BigDecimal diffX = key.subtract(lastX);
                // No space goes before the first piece, where lastX is still zero. Otherwise a gap
                // measured from the previous piece's start X decides: X 50 then 75 gives a gap of
                // 25, over 20, so a space is added; X 50 then 65 does not.
                if (BigDecimal.ZERO.compareTo(lastX) != 0 && diffX.compareTo(THRESHOLD_X_DIFF) > 0) {
                    lineBuilder.append(" ");
                }
                lineBuilder.append(entry.getValue().getContent());
                lastX = key;
            }
            // Spaces are removed only for the heading test; the original line, with its spaces, is
            // what the patterns see.
            String lineStr = lineBuilder.toString().replace(" ", "");
            // The index persists across lines until another heading appears, so the lines after a
            // heading are parsed with that section's keys. Before any heading, index 0 uses the
            // default set.
            if (lineStr.startsWith("经营、拍卖单位")) {
                index = 1;
            } else if (lineStr.startsWith("二手车")) {
                index = 2;
            } else if (lineStr.startsWith("备注")) {
                index = 3;
            }
            setUserCarDataByLineStr(lineBuilder.toString(), userCarEleTicket, index);
        }

        // Normalises the date text captured by the pattern into the output date format.
        String issueDate = PdfReadUtil.formatDate(userCarEleTicket.getInvoiceDate());
        userCarEleTicket.setInvoiceDate(issueDate);

        // A ticket with no invoice number is treated as a failure; the exception is caught in
        // readDataByPdfBox and reported as analysisError.
        if (StringUtils.isEmpty(userCarEleTicket.getInvoiceNo())) {
            throw new RuntimeException("未识别到发票号码");
        }

        return userCarEleTicket;
    }

    /**
     * Picks the pattern and key list for the current section: 1 is the auction or dealer party, 2
     * is the used-car market, and 3 or anything else is the main ticket fields. Each regex is an
     * alternation of labelled captures passed to PdfReadUtil.setPatternMatchValue.
     */
    private void setUserCarDataByLineStr(String lineStr, UserCarEleTicket userCarEleTicket, int index) {
        String regex;
        String[] keys;
        switch (index) {
            case 1:
                keys = CarTicketConstants.USER_CAR_AUCTION_DATA_KEYS;
                regex = "经营、拍卖单位地址\\s*(?<auctionAddress>[^\\s]+)\\s+纳税人识别号\\s*(?<auctionTaxpayerId>\\S+)|" +
                        "经营、拍卖单位\\s*(?<auctionName>[^\\s地址纳税人识别号开户银行]+)(?:\\s+|$)(?:地址|纳税人识别号|开户银行|$)|" +
                        "开户银行、账号\\s*(?<auctionBankAccount>[^电话]+)\\s+电话\\s*(?<auctionPhoneNumber>[^\\n]+)";
                break;
            case 2:
                keys = CarTicketConstants.USER_CAR_MARKET_DATA_KEYS;
                regex = "二手车市场\\s*(?<marketName>[^\\s]+)\\s+纳税人识别号\\s*(?<marketTaxpayerId>[^\\n]+)|" +
                        "地址\\s*(?<marketAddress>[^\\n]+)|" +
                        "开户银行、账号\\s*(?<marketBankAccount>[^电话]+)\\s+电话\\s*(?<marketPhoneNumber>[^\\n]+)";
                break;
            case 3:
                // In the remarks section the spaces are stripped and control falls through on
                // purpose, so remarks and drawer are matched with the default pattern against
                // spaceless text.
                lineStr = lineStr.replace(" ", "");
            default:
                keys = CarTicketConstants.USER_CAR_DATA_KEYS;
                regex = "发票号码\\s*[:：]\\s*(?<invoiceNo>\\d{20})|" +
                        "开票日期\\s*[:：]?\\s*(?<invoiceDate>[\\d年]+[\\d月]+[\\d日]+)|" +
                        "买方单位/个人住址\\s*(?<buyerAddr>[^\\s]+[\\s\\S]*?)\\s+电话\\s*(?<buyerTelNum>\\S+)|" +
                        "买方单位/个人\\s*(?<buyerName>[^\\s]+[\\s\\S]*?)\\s+单位代码/身份证号码\\s*(?<buyerTaxNo>\\w+)|" +
                        "卖方单位/个人住址\\s*(?<salerAddr>[^\\s]+[\\s\\S]*?)\\s+电话\\s*(?<salerTelNum>\\S+)|" +
                        "卖方单位/个人\\s*(?<salerName>[^\\s]+[\\s\\S]*?)\\s+单位代码/身份证号码\\s*(?<salerTaxNo>\\w+)|" +
                        "车牌\\s*照\\s*号\\s*(?<licensePlateNumber>[^\\s]+)\\s+登记证号\\s*(?<registrationNumber>\\S+)\\s+车辆类型\\s*(?<vehicleType>[^\\n]+)|" +
                        "车辆识别代号/车架号码(?<vehicleIdentificationNo>\\w+)\\s+厂牌型号\\s*(?<bandModel>[^\\s]+(?:\\s[^\\s]+)*)\\s+转入地车辆管理所名称\\s*(?<vehicleManagementName>[^\\n]+)|" +
                        "车价合计[^\\d]+小写\\s*(?<totalAmount>-?[\\d,]+\\.?\\d*)|" +
                        "备注\\s*[:：]?\\s*(?<remark>.*?)\\s*(?=开票人[^开票人]*$)开票人\\s*[:：]?\\s*(?<drawer>[^\\s]+(?:\\s+[^\\s]+)*)";
                break;
        }
        PdfReadUtil.setPatternMatchValue(userCarEleTicket, lineStr, regex, keys);
    }

    /**
     * Uses the same row merging and line building as the used-car path, with a tighter row
     * threshold of 10. Every line is matched against one combined pattern, with no sections.
     */
    private CarVehicleEleTicket getCarVehicleEleTicket(List<List<PdfTextCode>> contentList, InvoiceTypeEnum invoiceType) {
        CarVehicleEleTicket carVehicleEleTicket = new CarVehicleEleTicket(invoiceType.getCode());
        for (int i = 0; i < contentList.size(); i++) {
            Map<BigDecimal, PdfTextCode> lineListMap = new TreeMap<>();
            List<PdfTextCode> xList = contentList.get(i);
            setLineMapByList(lineListMap, xList);
            BigDecimal lastY = xList.get(0).getY();
            while (i < contentList.size() - 1) {
                List<PdfTextCode> nextXList = contentList.get(i + 1);
                if (nextXList.isEmpty()) {
                    i++;
                    continue;
                }
                BigDecimal nextY = nextXList.get(0).getY();
                if (nextY.subtract(lastY).abs().compareTo(new BigDecimal("10")) >= 0) break;
                setLineMapByList(lineListMap, nextXList);
                lastY = nextY;
                i++;
            }

            StringBuilder lineBuilder = new StringBuilder();
            BigDecimal lastX = BigDecimal.ZERO;
            for (Map.Entry<BigDecimal, PdfTextCode> entry : lineListMap.entrySet()) {
                BigDecimal key = entry.getKey();
                PdfTextCode value = entry.getValue();
                BigDecimal diffX = key.subtract(lastX);
                if (BigDecimal.ZERO.compareTo(lastX) != 0 && diffX.compareTo(THRESHOLD_X_DIFF) > 0) {
                    lineBuilder.append(" ");
                }
                lineBuilder.append(value.getContent());
                // Unlike the used-car path, the gap is measured from the end of the previous piece
                // (start X plus width), so the width of the text does not count as gap.
                lastX = key.add(value.getWidth());
            }
            PdfReadUtil.setPatternMatchValue(carVehicleEleTicket, lineBuilder.toString(),
                    "发票号码\\s*[:：]?\\s*(?<invoiceNo>\\d+)|" +
                            "开票日期\\s*[:：]?\\s*(?<invoiceDate>[\\d年]+[\\d月]+[\\d日]+)|" +
                            "购买方名\\s*称\\s*(?<buyerName>[^\\s]+[\\s\\S]*?)\\s+统一社会信用代码/纳税人识别号/身份证号码\\s*(?<buyerTaxNo>\\w+)|" +
                            "车辆类型\\s*(?<vehicleType>[^\\s]+)\\s+厂牌型号\\s*(?<brandModel>\\S+)\\s+产地\\s*(?<producingArea>[^\\n]+)|" +
                            "合格证号\\s*(?<certificateNum>\\w+)(?=\\s|$)|" +
                            "进口证明书号\\s*(?<importCertificate>[^\\s商检单号]*?)(?=\\s+商检单号|\\s|$)|" +
                            "商检单号\\s*(?<commodityInspectionNum>[^\\s发动机]*?)(?=\\s+发动机号码|\\s|$)|" +
                            "发动机号码\\s*(?<engineNum>\\w+)|" +
                            "车辆识别代号/车架号码\\s*(?<vehicleIdentificationCode>\\w+)|" +
                            "价税合计[^\\d]+小写\\s*[¥￥]*\\s*(?<totalAmount>-?[\\d,]+\\.?\\d*)|" +
                            "销货单位名称\\s*(?<salerName>[^\\s]+[^\\n]*?)\\s+电话\\s*(?<salerTelNum>[\\d-]+)|" +
                            "纳税人识别号\\s*(?<salerTaxNo>\\w+)|" +
                            "账号\\s*(?<salerBankAccNum>\\w+)|" +
                            "地\\s*址\\s*(?<salerAddr>[^\\s]+[^开]*?)\\s+开户银行\\s*(?<salerBankName>[^\\n]+)|" +
                            "(?:增值税|增.*?)[征收率]+\\s*(?<taxRate>\\d+%)|" +
                            "增值税税\\s*额\\s*(?<totalTaxAmount>-?[\\d,]+\\.?\\d*)|" +
                            "主管税务机关及代码\\s*主管税务(?<taxAuthorityName>[^0-9]+)(?<taxAuthorityCode>[0-9]+)|" +
                            "不含税价\\s*(小写)?\\s*[¥￥]?(?<invoiceAmount>-?[\\d,]+\\.?\\d*)|" +
                            "完税凭证号码\\s*(?<overTaxCode>[^\\s吨位]*?)(?=\\s+吨位|\\s|$)|" +
                            "吨位\\s*(?<totalTon>[\\d.]+)(?=\\s|$)|" +
                            "限乘人数\\s*(?<limitePeople>\\d+)|" +
                            "开票人\\s*(?<drawer>\\S+)|" +
                            "备注\\s*[:：]?\\s*(?<remark>[^\\n]+)",
                    CarTicketConstants.CAR_VEHICLE_DATA_KEYS);
        }
        // The raw rate captured with its percent sign is converted by DigitalPdfUtils.getTaxRate
        // before it is stored.
        carVehicleEleTicket.setTaxRate(DigitalPdfUtils.getTaxRate(carVehicleEleTicket.getTaxRate()));

        String issueDate = PdfReadUtil.formatDate(carVehicleEleTicket.getInvoiceDate());
        carVehicleEleTicket.setInvoiceDate(issueDate);

        if (StringUtils.isEmpty(carVehicleEleTicket.getInvoiceNo())) {
            throw new RuntimeException("未识别到发票号码");
        }

        return carVehicleEleTicket;
    }

    /**
     * Adds each piece to the row map keyed by X. A piece at the same X, or within 1 to 7 units of
     * an existing key, is joined with that entry, so text stacked in one column becomes a single
     * cell.
     */
    private void setLineMapByList(Map<BigDecimal, PdfTextCode> lineListMap, List<PdfTextCode> xList) {
        xList.forEach(pdfTextCode -> {
            String content = pdfTextCode.getContent();
            BigDecimal x = pdfTextCode.getX();
            PdfTextCode pdfTextCodePre = lineListMap.get(x);
            if (pdfTextCodePre == null) {
                pdfTextCodePre = findPrecedingPdfTextCode(lineListMap, x);
            }
            if (pdfTextCodePre != null) {
                // The piece with the smaller Y goes first. For example, existing "纳税人" at x=100,
                // y=200 and new "识别号" at x=102, y=215 join to "纳税人识别号".
                content = pdfTextCode.getY().compareTo(pdfTextCodePre.getY()) < 0 ?
                        content + pdfTextCodePre.getContent() : pdfTextCodePre.getContent() + content;
                pdfTextCode.setContent(content);
                // The joined text is re-keyed under the newer piece's X: in the example, key 100
                // is removed and the text is stored at 102.
                lineListMap.remove(pdfTextCodePre.getX());
            }
            lineListMap.put(x, pdfTextCode);
        });
    }

    /**
     * Looks up keys exactly x+1 to x+7 first, then x-1 to x-7, returning the nearest hit on the
     * right before any on the left. Only keys at whole-unit offsets are found: for x=50.3 the
     * checks are 51.3, 52.3, and so on.
     */
    private PdfTextCode findPrecedingPdfTextCode(Map<BigDecimal, PdfTextCode> lineListMap, BigDecimal x) {
        return IntStream.rangeClosed(1, 7)
                .mapToObj(index -> lineListMap.get(x.add(new BigDecimal(index))))
                .filter(Objects::nonNull)
                .findFirst()
                .orElseGet(() -> IntStream.rangeClosed(1, 7)
                        .mapToObj(index -> lineListMap.get(x.subtract(new BigDecimal(index))))
                        .filter(Objects::nonNull)
                        .findFirst()
                        .orElse(null));
    }
}
