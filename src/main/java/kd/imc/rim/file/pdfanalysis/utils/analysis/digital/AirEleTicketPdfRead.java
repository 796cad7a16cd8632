/*
 * Parses air e-ticket itinerary pages into AirEleTicket models from rows of positioned text. read
 * uses page 1 and readArray uses every page; both wrap the result with PdfReadUtil.getReturnJson
 * under type "3" and turn any exception into an error message with null data. getAirEleTicket
 * walks the rows top to bottom and remembers a passenger, flight or fare header row. It maps the
 * next value row onto that header by the nearest column centre, and builds flight segments from
 * rows that start with 自 or 至. Header fields such as the invoice number come last, from a regex
 * over all the joined text.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.model.AirEleTicket;
import kd.imc.aws.ofd.util.model.AirEleTicketItem;
import kd.imc.aws.ofd.util.model.TextCode;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * 解析航空运输电子客票行程单pdf文件，每页一张
 */
public class AirEleTicketPdfRead implements IPdfRead {
    private static Log log = LogFactory.getLog(AirEleTicketPdfRead.class);

    /**
     * Each label takes \S*, so a value stops at the first whitespace; because cells are joined
     * with spaces, a value split across two cells keeps only its first part. Labels must use the
     * ASCII colon.
     */
    private static final String HEAD_REG = "国内国际标识:(?<internationalFlag>\\S*)|发票号码:(?<invoiceNo>\\S*)|电子客票号码:(?<electronicTicketNum>\\S*)"
            + "|验证码:(?<checkCode>\\S*)|提示信息:(?<promptInformation>\\S*)|保险费:(?<insurancePremium>\\S*)|销售网点代号:(?<salesUnitCode>\\S*)"
            + "|填开单位:(?<fillingUnit>\\S*)|填开日期:(?<issueDate>\\S*)|购买方名称:(?<buyerName>\\S*)|统一社会信用代码/纳税人识别号:(?<unifiedSocialCreditCodeOfPurchaser>\\S*)"
            + "|开票状态:(?<invoiceStatus>\\S*)";

    /**
     * Names of the named groups in HEAD_REG that are read out onto the ticket.
     */
    private static final String[] HEAD_KEYS = {"internationalFlag", "invoiceNo", "electronicTicketNum", "checkCode",
            "promptInformation", "insurancePremium", "salesUnitCode", "fillingUnit", "issueDate", "buyerName",
            "unifiedSocialCreditCodeOfPurchaser", "invoiceStatus"};

    /**
     * 航段表头对应的字段
     */
    private static final Map<String, String> FLIGHT_FIELDS = new HashMap<>();

    /**
     * 票价栏表头对应的字段
     */
    private static final Map<String, String> FARE_FIELDS = new HashMap<>();

    static {
        // Keys must equal a header cell's text exactly, because getValuesByHead keys its results
        // by header content. Each value must name a field on AirEleTicketItem, and ReflectUtil
        // writes it there.
        FLIGHT_FIELDS.put("承运人", "carrier");
        FLIGHT_FIELDS.put("航班号", "flightNum");
        FLIGHT_FIELDS.put("座位等级", "seatLevel");
        FLIGHT_FIELDS.put("日期", "flightDate");
        FLIGHT_FIELDS.put("时间", "flightTime");
        FLIGHT_FIELDS.put("客票级别/客票类别", "ticketLevel");
        FLIGHT_FIELDS.put("客票生效日期", "effectiveDate");
        FLIGHT_FIELDS.put("有效截止日期", "expirationDate");
        FLIGHT_FIELDS.put("免费行李", "freeBaggage");
        // Fare values are written onto the ticket itself, not onto a segment.
        FARE_FIELDS.put("票价", "ticketPrice");
        FARE_FIELDS.put("燃油附加费", "fuelSurcharge");
        FARE_FIELDS.put("增值税税率", "taxRate");
        FARE_FIELDS.put("增值税税额", "taxAmount");
        FARE_FIELDS.put("民航发展基金", "civilAviationFund");
        FARE_FIELDS.put("其他税费", "otherTaxes");
        FARE_FIELDS.put("合计", "totalAmount");
    }

    @Override
    public JSONObject read(PDDocument document, InvoiceTypeEnum invoiceType) {
        try {
            // Only page 1 is parsed, so any further tickets in the file are ignored.
            AirEleTicket ticket = getAirEleTicket(PdfReadUtil.getContentListByPageNum(document, 1), invoiceType);
            return PdfReadUtil.getReturnJson("3", ResManager.loadKDString("航空运输电子客票行程单", "AirEleTicketPdfRead_0", "imc-rim-file"),
                    null, ticket);
        } catch (Exception e) {
            log.error("解析航空运输电子客票行程单pdf出错", e);
            return PdfReadUtil.getReturnJson("3", ResManager.loadKDString("航空运输电子客票行程单", "AirEleTicketPdfRead_0", "imc-rim-file"),
                    ResManager.loadKDString("解析航空运输电子客票行程单出错。", "AirEleTicketPdfRead_1", "imc-rim-file"), null);
        }
    }

    @Override
    public JSONObject readArray(PDDocument document, InvoiceTypeEnum invoiceType) {
        try {
            List<AirEleTicket> list = new ArrayList<>();
            // Pages are numbered from 1 for getContentListByPageNum, so the loop runs 1..count
            // inclusive.
            int totalPageNum = document.getPages().getCount();
            for (int i = 1; i <= totalPageNum; i++) {
                // A failure on any page sends the whole call to the catch, and no page's result is
                // returned.
                list.add(getAirEleTicket(PdfReadUtil.getContentListByPageNum(document, i), invoiceType));
            }
            return PdfReadUtil.getReturnJson("3", ResManager.loadKDString("航空运输电子客票行程单", "AirEleTicketPdfRead_0", "imc-rim-file"),
                    null, list);
        } catch (Exception e) {
            log.error("解析航空运输电子客票行程单pdf出错", e);
            return PdfReadUtil.getReturnJson("3", ResManager.loadKDString("航空运输电子客票行程单", "AirEleTicketPdfRead_0", "imc-rim-file"),
                    ResManager.loadKDString("解析航空运输电子客票行程单出错。", "AirEleTicketPdfRead_1", "imc-rim-file"), null);
        }
    }

    /**
     * 按一页的行数据解析行程单，未识别到发票号码时抛出异常（ofd的AirEleTicketOfdRead同用）
     *
     * @param contentList 按y排列的行，每行按x排列
     */
    public static AirEleTicket getAirEleTicket(List<? extends List<? extends TextCode>> contentList, InvoiceTypeEnum invoiceType) {
        // The ticket starts with the type code recognised from the title; every field after this
        // is filled from the page text.
        AirEleTicket ticket = new AirEleTicket(invoiceType.getCode());
        StringBuilder allText = new StringBuilder();
        List<? extends TextCode> passengerHead = null;
        List<? extends TextCode> flightHead = null;
        List<? extends TextCode> fareHead = null;
        List<AirEleTicketItem> items = new ArrayList<>();
        AirEleTicketItem lastItem = null;
        for (List<? extends TextCode> xList : contentList) {
            StringBuilder lineBuilder = new StringBuilder();
            // Each cell is followed by a space, so a row of cells A and B becomes "A B ", and
            // allText keeps one row per line.
            xList.forEach(code -> lineBuilder.append(code.getContent()).append(" "));
            String line = lineBuilder.toString();
            allText.append(line).append("\n");
            // Each row needs at least one cell, since the first cell's text drives segment
            // detection; an empty row throws, and read or readArray report it as an error.
            String first = xList.get(0).getContent();
            // Header checks come before value handling, so any row containing 票价 or the two flight
            // labels is taken as a header even while a passenger header waits for its values.
            if (line.contains("旅客姓名")) {
                passengerHead = xList;
            } else if (line.contains("承运人") && line.contains("航班号")) {
                flightHead = xList;
            } else if (line.contains("票价")) {
                fareHead = xList;
            } else if (fareHead != null) {
                setFieldsByHead(ticket, fareHead, xList, FARE_FIELDS);
                fareHead = null;
            } else if (passengerHead != null) {
                Map<String, String> values = getValuesByHead(passengerHead, xList);
                ticket.setPassengerName(values.get("旅客姓名"));
                // The identity number is read under whatever text the second header cell holds. If
                // the passenger header has only one cell, it stays null.
                ticket.setCustomerIdentityNum(passengerHead.size() > 1 ? values.get(passengerHead.get(1).getContent()) : null);
                passengerHead = null;
            } else if (flightHead != null && (first.startsWith("自") || first.startsWith("至"))) {
                // 航段：本行的地点为出发地，下一行（至）的地点为到达地
                if (lastItem != null) {
                    PdfReadUtil.setPatternMatchValue(lastItem, first, "至:(?<destination>\\S*)", new String[] {"destination"});
                    items.add(lastItem);
                }
                lastItem = null;
                if (xList.size() > 1) {
                    lastItem = new AirEleTicketItem();
                    // A 至 row with flight cells both ends one segment and starts the next. For
                    // "至:上海" plus cells, the closed segment gets destination 上海 and the new one
                    // gets departure 上海. For a 自 row the departure comes from the regex on the
                    // next line instead.
                    lastItem.setPlaceOfDeparture(first.startsWith("至") ? first.substring(first.indexOf(':') + 1) : null);
                    PdfReadUtil.setPatternMatchValue(lastItem, first, "自:(?<placeOfDeparture>\\S*)", new String[] {"placeOfDeparture"});
                    // The first cell holds the place, so it is dropped before the rest of the row
                    // is matched to the flight columns.
                    setFieldsByHead(lastItem, flightHead, xList.subList(1, xList.size()), FLIGHT_FIELDS);
                }
            }
        }
        String text = allText.toString();
        // The header regex runs over the whole page text, so these labels are found wherever they
        // sit.
        PdfReadUtil.setPatternMatchValue(ticket, text, HEAD_REG, HEAD_KEYS);
        // The invoice number is the only required field; without it the page is rejected.
        if (StringUtils.isEmpty(ticket.getInvoiceNo())) {
            throw new KDException(ResManager.loadKDString("未识别到发票号码。", "AirEleTicketPdfRead_2", "imc-rim-file"));
        }
        if (StringUtils.isEmpty(ticket.getInternationalFlag())) {
            // When no flag label is found, 国际 anywhere in the text wins over 国内, and with neither
            // the flag stays null.
            ticket.setInternationalFlag(text.contains("国际") ? "国际" : text.contains("国内") ? "国内" : null);
        }
        if (StringUtils.isEmpty(ticket.getInvoiceStatus())) {
            // Without a status label, the ticket is 正常 unless 红冲 appears anywhere on the page.
            ticket.setInvoiceStatus(text.contains("红冲") ? "红冲" : "正常");
        }
        // The date and tax rate are normalised only after every regex and column value has been
        // written, so the normalised values are the final ones.
        ticket.setIssueDate(DigitalPdfUtils.formatDate(ticket.getIssueDate()));
        ticket.setTaxRate(DigitalPdfUtils.getTaxRate(ticket.getTaxRate()));
        ticket.setItems(items);
        return ticket;
    }

    /**
     * 按表头为值行的每个单元格取值，金额去掉¥与千分位
     */
    private static void setFieldsByHead(Object target, List<? extends TextCode> headList, List<? extends TextCode> valueList,
                                        Map<String, String> fields) {
        // Header cells not listed in the given map are ignored.
        for (Map.Entry<String, String> entry : getValuesByHead(headList, valueList).entrySet()) {
            String field = fields.get(entry.getKey());
            if (field != null) {
                // "¥1,234.00" becomes "1234.00"; the value is stored as a String, so the target
                // fields must be String-typed.
                String value = entry.getValue().replace("¥", "").replace(DigitalPdfConstants.EN_COMMA, "");
                ReflectUtil.setFieldValue(target, field, value);
            }
        }
    }

    /**
     * 每个值单元格归入中心点最近的表头，返回表头文本与值
     */
    private static Map<String, String> getValuesByHead(List<? extends TextCode> headList, List<? extends TextCode> valueList) {
        Map<String, String> values = new HashMap<>();
        for (TextCode value : valueList) {
            // Centre = x + width / 2; dividing a BigDecimal by 2 always terminates, so divide
            // needs no rounding mode here.
            BigDecimal center = value.getX().add(value.getWidth().divide(new BigDecimal("2")));
            TextCode nearest = null;
            BigDecimal minDiff = null;
            for (TextCode head : headList) {
                // A value at x=100 with width 40 has centre 120. Headers centred at 110 and 150
                // give differences of 10 and 30, so it goes to the first.
                BigDecimal diff = head.getX().add(head.getWidth().divide(new BigDecimal("2"))).subtract(center).abs();
                // The strict comparison sends a tie to the earlier header in the list.
                if (minDiff == null || diff.compareTo(minDiff) < 0) {
                    minDiff = diff;
                    nearest = head;
                }
            }
            if (nearest != null) {
                // Several values under one header are joined with no separator, in row order; an
                // empty header list gives an empty map.
                values.merge(nearest.getContent(), value.getContent(), String::concat);
            }
        }
        return values;
    }
}
