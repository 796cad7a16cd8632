/*
 * Turns the text on the first page of an OFD electronic motor-vehicle invoice into either a
 * used-car ticket or a vehicle-sales ticket, wrapped in JSON. readData picks the builder by
 * invoice type. Both builders take the positioned text rows from OfdReadUtils and group rows whose
 * Y values lie within 18 units into one line. They order each line's fragments by X through a
 * TreeMap filled by setLineMapByList, then join them with spaces at wide gaps. Each joined line is
 * matched by named-group regexes through InvoiceReadUtils.setPatternMatchValue, which fills the
 * ticket. Afterwards the date is normalised, and a missing invoice number raises an exception.
 */
package kd.imc.aws.ofd.util.analysis;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.IntStream;

import kd.bos.util.StringUtils;
import kd.imc.aws.ofd.constant.CarTicketConstants;
import kd.imc.aws.ofd.util.model.CarVehicleEleTicket;
import kd.imc.aws.ofd.util.model.TextCode;
import kd.imc.aws.ofd.util.model.UserCarEleTicket;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.InvoiceTypeEnum;

import org.dom4j.Element;

/**
 * @description：电子机动车上的ofd阅读器
 */
public class EleCarOfdRead implements IOfdRead {

    /**
     * Rows keep merging into one line while the next non-empty row's first Y differs from the last
     * merged Y by less than this. For example, Y 100 and then 110 merge (gap 10), but a following
     * 130 does not (gap 20).
     */
    private static final BigDecimal THRESHOLD_Y_DIFF = new BigDecimal(18);
    /**
     * An X step larger than this between neighbouring fragments of a line adds a space after the
     * later fragment, so the regexes can see field boundaries.
     */
    private static final BigDecimal THRESHOLD_X_DIFF = new BigDecimal(20);

    @Override
    public JSONObject readData(List<Element> svgList, InvoiceTypeEnum invoiceType) {
        // Only the first page is read, so svgList must hold at least one element.
        Element pageEle = svgList.get(0);
        List<List<TextCode>> codeList = OfdReadUtils.getListByMap(pageEle);

        // Only DIGITAL_ELE_USER_CAR goes to the used-car builder; every other type is parsed as a
        // vehicle-sales invoice.
        Object dataObj = InvoiceTypeEnum.DIGITAL_ELE_USER_CAR == invoiceType ?
                getUserCarEleTicket(codeList, invoiceType) :
                getCarVehicleEleTicket(codeList, invoiceType);

        return OfdReadUtils.getReturnJson(invoiceType.getRsType(), invoiceType.getDesc(), null, dataObj);
    }

    /**
     * 获取二手车销售发票
     *
     * @param contentList 列表
     * @return {@link UserCarEleTicket }
     */
    private UserCarEleTicket getUserCarEleTicket(List<List<TextCode>> contentList, InvoiceTypeEnum invoiceType) {
        UserCarEleTicket userCarEleTicket = new UserCarEleTicket(invoiceType.getCode());
        // Section marker that survives across loop passes: it stays at the last header seen, so
        // the lines after a header keep its regex until another header appears. A value of 0,
        // before any header, selects the default regex.
        int index = 0;
        for (int i = 0; i < contentList.size(); i++) {
            List<TextCode> xList = contentList.get(i);
            if (xList.isEmpty()) {
                continue;
            }

            Map<BigDecimal, TextCode> lineListMap = new TreeMap<>();
            setLineMapByList(lineListMap, xList);

            // The first fragment's Y anchors the merge, and lastY then follows each merged row, so
            // a chain of rows each less than 18 apart all join one line.
            BigDecimal lastY = xList.get(0).getY();
            // 检查下一个索引是否越界
            while (i < contentList.size() - 1) {
                List<TextCode> nextXList = contentList.get(i + 1);
                if (nextXList.isEmpty()) {
                    // Empty rows between merged rows are consumed by advancing i, so the outer
                    // loop does not revisit them.
                    i++;
                    continue;
                }
                BigDecimal nextY = nextXList.get(0).getY();
                if (nextY.subtract(lastY).abs().compareTo(THRESHOLD_Y_DIFF) >= 0) {
                    break;
                }
                setLineMapByList(lineListMap, nextXList);
                lastY = nextY;
                // Advancing i marks the merged row as used, so it is not read again as a line of
                // its own.
                i++;
            }

            BigDecimal lastX = BigDecimal.ZERO;
            StringBuilder lineBuilder = new StringBuilder();
            // Entries come out in ascending X. With fragments A, B and C at X 10, 15 and 50: A has
            // lastX 0 and gets no space, and B is only 5 past. C is 35 past, so a space follows
            // it, giving "ABC ".
            for (Map.Entry<BigDecimal, TextCode> entry : lineListMap.entrySet()) {
                BigDecimal key = entry.getKey();
                lineBuilder.append(entry.getValue().getContent());
                BigDecimal diffX = key.subtract(lastX);
                if (BigDecimal.ZERO.compareTo(lastX) != 0 && diffX.compareTo(THRESHOLD_X_DIFF) > 0) {
                    lineBuilder.append(" ");
                }
                lastX = key;
            }

            // Header detection uses a copy with all spaces removed, so spaced-out labels still
            // match; the spaced text is what gets parsed below.
            String lineStr = lineBuilder.toString().replace(" ", "");
            if (lineStr.startsWith("经营、拍卖单位")) {
                index = 1;
            } else if (lineStr.startsWith("二手车")) {
                index = 2;
            } else if (lineStr.startsWith("备注")) {
                index = 3;
            }
            setUserCarDataByLineStr(lineBuilder.toString(), userCarEleTicket, index);
        }

        // Runs once after every line is parsed, on whatever the default regex captured as the
        // date.
        String issueDate = InvoiceReadUtils.formatDate(userCarEleTicket.getInvoiceDate());
        userCarEleTicket.setInvoiceDate(issueDate);
        // A ticket without an invoice number is rejected with a runtime exception instead of being
        // returned.
        if (StringUtils.isEmpty(userCarEleTicket.getInvoiceNo())) {
            throw new RuntimeException("未识别到发票号码");
        }

        return userCarEleTicket;
    }

    /**
     * Chooses the key list and regex from the section index; each regex alternative captures one
     * field, or a pair that shares a line.
     */
    private void setUserCarDataByLineStr(String lineStr, UserCarEleTicket userCarEleTicket, int index) {
        String[] keys;
        String regex;
        switch (index) {
            case 1:
                keys = CarTicketConstants.USER_CAR_AUCTION_DATA_KEYS;
                regex = "" +
                        "经营、拍卖单位地址\\s*(?<auctionAddress>[^\\s]+)\\s+纳税人识别号\\s*(?<auctionTaxpayerId>\\S+)" +
                        "|经营、拍卖单位\\s*(?<auctionName>[^\\s地址纳税人识别号开户银行]+)(?:\\s+|$)(?:地址|纳税人识别号|开户银行|$)" +
                        "|开户银行、账号\\s*(?<auctionBankAccount>[^电话]+)\\s+电话\\s*(?<auctionPhoneNumber>[^\\n]+)";
                break;
            case 2:
                keys = CarTicketConstants.USER_CAR_MARKET_DATA_KEYS;
                regex = "" +
                        "二手车市场\\s*(?<marketName>[^\\s]+)\\s+纳税人识别号\\s*(?<marketTaxpayerId>[^\\n]+)" +
                        "|地址\\s*(?<marketAddress>[^\\n]+)" +
                        "|开户银行、账号\\s*(?<marketBankAccount>[^电话]+)\\s+电话\\s*(?<marketPhoneNumber>[^\\n]+)";
                break;
            // The remark section strips every space and then falls through to the default keys and
            // regex, so remark and drawer are matched on text without gaps.
            case 3:
                lineStr = lineStr.replace(" ", "");
            default:
                keys = CarTicketConstants.USER_CAR_DATA_KEYS;
                regex = "" +
                        "发票号码\\s*[:：]\\s*(?<invoiceNo>\\d{20})" +
                        "|开票日期\\s*[:：]?\\s*(?<invoiceDate>[\\d年]+[\\d月]+[\\d日]+)" +
                        "|买方单位/个人住址\\s*(?<buyerAddr>[^\\s]+[\\s\\S]*?)\\s+电话\\s*(?<buyerTelNum>\\S+)" +
                        "|买方单位/个人\\s*(?<buyerName>[^\\s]+[\\s\\S]*?)\\s+单位代码/身份证号码\\s*(?<buyerTaxNo>\\w+)" +
                        "|卖方单位/个人住址\\s*(?<salerAddr>[^\\s]+[\\s\\S]*?)\\s+电话\\s*(?<salerTelNum>\\S+)" +
                        "|卖方单位/个人\\s*(?<salerName>[^\\s]+[\\s\\S]*?)\\s+单位代码/身份证号码\\s*(?<salerTaxNo>\\w+)" +
                        "|车牌\\s*照\\s*号\\s*(?<licensePlateNumber>[^\\s]+)\\s+登记证号\\s*(?<registrationNumber>\\S+)\\s+" +
                        "车辆类型\\s*(?<vehicleType>[^\\n]+)" +
                        "|车辆识别代号/车架号码(?<vehicleIdentificationNo>\\w+)\\s+厂牌型号\\s*(?<bandModel>[^\\s]+(?:\\s[^\\s]+)*)\\s+" +
                        "转入地车辆管理所名称\\s*(?<vehicleManagementName>[^\\n]+)" +
                        "|车价合计[^\\d]+小写\\s*(?<totalAmount>-?[\\d,]+\\.?\\d*)" +
                        "|备注\\s*[:：]?\\s*(?<remark>.*?)\\s*(?=开票人[^开票人]*$)开票人\\s*[:：]?\\s*(?<drawer>[^\\s]+(?:\\s+[^\\s]+)*)";
                break;
        }
        // Each merged line costs exactly one setPatternMatchValue call with the chosen regex and
        // key list.
        InvoiceReadUtils.setPatternMatchValue(userCarEleTicket, lineStr, regex, keys);
    }

    /**
     * 获取车辆销售发票
     *
     * @param contentList 列表
     * @return {@link CarVehicleEleTicket }
     */
    private CarVehicleEleTicket getCarVehicleEleTicket(List<List<TextCode>> contentList, InvoiceTypeEnum invoiceType) {
        CarVehicleEleTicket carVehicleEleTicket = new CarVehicleEleTicket(invoiceType.getCode());
        // There is no section state on this path: every merged line is tried against the single
        // regex below.
        for (int i = 0; i < contentList.size(); i++) {
            Map<BigDecimal, TextCode> lineListMap = new TreeMap<>();

            List<TextCode> xList = contentList.get(i);
            setLineMapByList(lineListMap, xList);

            // Same Y-based merging as the used-car builder, except that empty rows are skipped
            // only inside the merge loop.
            BigDecimal lastY = xList.get(0).getY();
            // 检查下一个索引是否越界
            while (i < contentList.size() - 1) {
                List<TextCode> nextXList = contentList.get(i + 1);
                if (nextXList.isEmpty()) {
                    i++;
                    continue;
                }
                BigDecimal nextY = nextXList.get(0).getY();
                if (nextY.subtract(lastY).abs().compareTo(THRESHOLD_Y_DIFF) >= 0) {
                    break;
                }
                setLineMapByList(lineListMap, nextXList);
                lastY = nextY;
                i++;
            }

            StringBuilder lineBuilder = new StringBuilder();
            BigDecimal lastX = BigDecimal.ZERO;
            for (Map.Entry<BigDecimal, TextCode> entry : lineListMap.entrySet()) {
                BigDecimal key = entry.getKey();
                lineBuilder.append(entry.getValue().getContent());
                BigDecimal diffX = key.subtract(lastX);
                if (BigDecimal.ZERO.compareTo(lastX) != 0 && diffX.compareTo(THRESHOLD_X_DIFF) > 0) {
                    lineBuilder.append(" ");
                }
                lastX = key;
            }
            String[] keys = CarTicketConstants.CAR_VEHICLE_DATA_KEYS;
            // Several alternatives use bare labels such as 纳税人识别号, 账号 and 地址, so they are matched
            // on any merged line that carries those labels.
            String regex = "" +
                    "发票号码\\s*[:：]?\\s*(?<invoiceNo>\\d+)" +
                    "|开票日期\\s*[:：]?\\s*(?<invoiceDate>[\\d年]+[\\d月]+[\\d日]+)" +
                    "|购买方名\\s*称\\s*(?<buyerName>[^\\s]+[\\s\\S]*?)\\s+统一社会信用代码/纳税人识别号/身份证号码\\s*(?<buyerTaxNo>\\w+)" +
                    "|车辆类型\\s*(?<vehicleType>[^\\s]+)\\s+厂牌型号\\s*(?<brandModel>\\S+)\\s+产地\\s*(?<producingArea>[^\\n]+)" +
                    "|合格证号\\s*(?<certificateNum>\\w+)(?=\\s|$)" +
                    "|进口证明书号\\s*(?<importCertificate>[^\\s商检单号]*?)(?=\\s+商检单号|\\s|$)" +
                    "|商检单号\\s*(?<commodityInspectionNum>[^\\s发动机]*?)(?=\\s+发动机号码|\\s|$)" +
                    "|发动机号码\\s*(?<engineNum>\\w+)" +
                    "|车辆识别代号/车架号码\\s*(?<vehicleIdentificationCode>\\w+)" +
                    "|价税合计[^\\d]+小写\\s*[¥￥]*\\s*(?<totalAmount>-?[\\d,]+\\.?\\d*)" +
                    "|销货单位名称\\s*(?<salerName>[^\\s]+[^\\n]*?)\\s+电话\\s*(?<salerTelNum>[\\d-]+)" +
                    "|纳税人识别号\\s*(?<salerTaxNo>\\w+)" +
                    "|账号\\s*(?<salerBankAccNum>\\w+)" +
                    "|地\\s*址\\s*(?<salerAddr>[^\\s]+[^开]*?)\\s+开户银行\\s*(?<salerBankName>[^\\n]+)" +
                    "|(?:增值税|增.*?)[征收率]+\\s*(?<taxRate>\\d+%)" +
                    "|增值税税\\s*额\\s*(?<totalTaxAmount>-?[\\d,]+\\.?\\d*)" +
                    "|主管税务机关及代码\\s*主管税务(?<taxAuthorityName>[^0-9]+)(?<taxAuthorityCode>[0-9]+)" +
                    "|不含税价\\s*(小写)?\\s*[¥￥]?(?<invoiceAmount>-?[\\d,]+\\.?\\d*)" +
                    "|完税凭证号码\\s*(?<overTaxCode>[^\\s吨位]*?)(?=\\s+吨位|\\s|$)" +
                    "|吨位\\s*(?<totalTon>[\\d.]+)(?=\\s|$)" +
                    "|限乘人数\\s*(?<limitePeople>\\d+)" +
                    "|开票人\\s*(?<drawer>\\S+)" +
                    "|备注\\s*[:：]?\\s*(?<remark>[^\\n]+)";
            InvoiceReadUtils.setPatternMatchValue(carVehicleEleTicket, lineBuilder.toString(), regex, keys);
        }
        // The rate, captured as text such as 13%, goes through getTaxRate once all lines are
        // parsed.
        carVehicleEleTicket.setTaxRate(InvoiceReadUtils.getTaxRate(carVehicleEleTicket.getTaxRate()));
        String issueDate = InvoiceReadUtils.formatDate(carVehicleEleTicket.getInvoiceDate());
        carVehicleEleTicket.setInvoiceDate(issueDate);
        if (StringUtils.isEmpty(carVehicleEleTicket.getInvoiceNo())) {
            throw new RuntimeException("未识别到发票号码");
        }
        return carVehicleEleTicket;
    }

    /**
     * Folds one row's fragments into the X-keyed line map. A fragment whose X already has an
     * entry, or has one within 7 whole units, is joined to that entry's text and stored under its
     * own X. A neighbour found by the search keeps its own key as well. The fragment's content is
     * changed in place.
     */
    private void setLineMapByList(Map<BigDecimal, TextCode> lineListMap, List<TextCode> xList) {
        xList.forEach(textCode -> {
            String content = textCode.getContent();
            BigDecimal x = textCode.getX();
            TextCode textCodePre = lineListMap.get(x);

            //如果pre为空则在x坐标前后7以内查找
            if (textCodePre == null) {
                textCodePre = findPrecedingTextCode(lineListMap, x);
            }
            //按Y坐标先后与之前的字符串合并
            if (textCodePre != null) {
                // The fragment with the smaller Y comes first. For example, existing "A" at Y 200
                // and a new "B" at Y 190 give "BA", while "B" at Y 210 would give "AB".
                content = textCode.getY().compareTo(textCodePre.getY()) < 0 ? content + textCodePre.getContent() : textCodePre.getContent() + content;
                textCode.setContent(content);
            }
            // put replaces any entry at the same X; TreeMap compares BigDecimal keys with
            // compareTo, so 10 and 10.0 count as one key.
            lineListMap.put(x, textCode);
        });
    }

    /**
     * Tries X+1 through X+7 first and only then X-1 through X-7, so any right-side hit wins over a
     * left one; it returns null if nothing is found. Only whole-unit offsets are tried, so for X
     * 100 a key of 103 matches but 100.5 does not.
     */
    private TextCode findPrecedingTextCode(Map<BigDecimal, TextCode> lineListMap, BigDecimal x) {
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
