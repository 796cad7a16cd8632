/*
 * Reads a railway e-ticket from page 1 of a PDF. The page's text rows are joined one row at a time
 * and passed in order through a numbered-step parser: getTrainEleTicket tracks the expected row,
 * and setDataWithLineStr fills that row's fields and reports whether to advance. read returns the
 * ticket itself and readArray a one-element list; otherwise they differ only in the message used
 * when no invoice number is found. Every result uses type code "4", and exceptions are logged and
 * returned as an error result.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.constant.TrainEleTicketConstants;
import kd.imc.aws.ofd.util.model.TextCode;
import kd.imc.aws.ofd.util.model.TrainEleTicket;
import kd.imc.rim.file.utils.DateUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

public class TrainEleTicketPdfRead implements IPdfRead {


    private static Log log = LogFactory.getLog(TrainEleTicketPdfRead.class);

    @Override
    public JSONObject read(PDDocument document, InvoiceTypeEnum invoiceType) {

        try {
            // A document with no pages is reported as empty before any text is read.
            int totalPageNum = document.getPages().getCount();
            if (totalPageNum == 0) {
                return PdfReadUtil.getReturnJson("4", ResManager.loadKDString("解析铁路电子客票", "TrainEleTicketPdfRead_0", "imc-rim-file"),
                        ResManager.loadKDString("PDF内容为空", "TrainEleTicketPdfRead_1", "imc-rim-file"), null);
            }

            // Only page 1 is parsed; any later pages are ignored.
            List<List<PdfTextCode>> contentList = PdfReadUtil.getContentListByPageNum(document, 1);
            TrainEleTicket trainEleTicket = getTrainEleTicket(contentList, invoiceType);

            // The invoice number alone decides success; other fields may still be empty.
            if (StringUtils.isEmpty(trainEleTicket.getInvoiceNo())) {
                return PdfReadUtil.getReturnJson("4", ResManager.loadKDString("解析铁路电子客票", "TrainEleTicketPdfRead_0", "imc-rim-file"),
                        ResManager.loadKDString("“发票号码”为空。", "TrainEleTicketPdfRead_2", "imc-rim-file"), null);
            }
            return PdfReadUtil.getReturnJson("4", ResManager.loadKDString("铁路电子客票", "TrainEleTicketPdfRead_3", "imc-rim-file"), null, trainEleTicket);
        } catch (Exception e) {
            log.error("解析铁路电子客票pdf出错", e);

            return PdfReadUtil.getReturnJson("4", ResManager.loadKDString("解析铁路电子客票", "TrainEleTicketPdfRead_0", "imc-rim-file"),
                    ResManager.loadKDString("解析铁路电子客票出错。", "TrainEleTicketPdfRead_4", "imc-rim-file"), null);
        }

    }

    @Override
    public JSONObject readArray(PDDocument document, InvoiceTypeEnum invoiceType) {

        try {
            int totalPageNum = document.getPages().getCount();
            if (totalPageNum == 0) {
                return PdfReadUtil.getReturnJson("4", ResManager.loadKDString("解析铁路电子客票", "TrainEleTicketPdfRead_0", "imc-rim-file"),
                        ResManager.loadKDString("PDF内容为空", "TrainEleTicketPdfRead_1", "imc-rim-file"), null);
            }

            List<List<PdfTextCode>> contentList = PdfReadUtil.getContentListByPageNum(document, 1);
            TrainEleTicket trainEleTicket = getTrainEleTicket(contentList, invoiceType);

            if (StringUtils.isEmpty(trainEleTicket.getInvoiceNo())) {
                return PdfReadUtil.getReturnJson("4", ResManager.loadKDString("解析铁路电子客票", "TrainEleTicketPdfRead_0", "imc-rim-file"),
                        ResManager.loadKDString("未识别到发票号码", "TrainEleTicketPdfRead_5", "imc-rim-file"), null);
            }
            List<TrainEleTicket> list = new ArrayList<>(1);
            list.add(trainEleTicket);
            return PdfReadUtil.getReturnJson("4", ResManager.loadKDString("铁路电子客票", "TrainEleTicketPdfRead_3", "imc-rim-file"), null, list);
        } catch (Exception e) {
            log.error("解析铁路电子客票pdf出错", e);

            return PdfReadUtil.getReturnJson("4", ResManager.loadKDString("解析铁路电子客票", "TrainEleTicketPdfRead_0", "imc-rim-file"),
                    ResManager.loadKDString("解析铁路电子客票出错。", "TrainEleTicketPdfRead_4", "imc-rim-file"), null);
        }

    }

    /**
     * @param contentList 页坐标文本信息
     * @return TrainEleTicket
     * @Description 设置发票号码等信息（ofd的TrainEleTicketOfdRead同用）
     */
    public static TrainEleTicket getTrainEleTicket(List<? extends List<? extends TextCode>> contentList, InvoiceTypeEnum invoiceType) {


        //对象初始化
        TrainEleTicket trainEleTicket = new TrainEleTicket(invoiceType.getCode());
        //行索引 1
        int lineIndex = 1;
        for (List<? extends TextCode> xList : contentList) {
            //根据y排列的同一行文本信息
            StringBuilder lineContentBuilder = new StringBuilder();
            for (TextCode pdfTextCode : xList) {
                String content = pdfTextCode.getContent();
                lineContentBuilder.append(content);
                //不以冒号或人民币符号结尾的，加上空格区分内容
                if (content != null) {
                    content = content.replace("：", ":");
                    // The colon replacement only affects this ending test; the row text keeps the
                    // original content. A cell ending in a colon or "¥" is glued to the next cell,
                    // so "发票号码:" followed by the number yields one token the pattern can capture.
                    if (!(content.endsWith(":") || content.endsWith("¥"))) {
                        lineContentBuilder.append(" ");
                    }
                } else {
                    lineContentBuilder.append(" ");
                }
            }
            String lineContent = lineContentBuilder.toString();
            // A row at step 6 carrying none of the amount, rate or tax labels means the ticket has
            // no tax row, so that same row is parsed as step 7.
            if (lineIndex == 6 && (!lineContent.contains("金额") && !lineContent.contains("税率") && !lineContent.contains("税额"))) {
                //有的情况没有税额信息直接进下一步
                lineIndex++;
            }
            // Likewise, a row at step 8 without the refunded-amount label is parsed as step 9.
            if (lineIndex == 8 && !lineContent.contains("已退金额")) {
                //有的情况没有已退金额进下一步
                lineIndex++;
            }
            // Steps 1, 6, 8 and 10 advance only when setPatternMatchValue returns true; every
            // other step advances after one row.
            boolean stepDone = setDataWithLineStr(trainEleTicket, lineContent, lineIndex);
            //判断是否通过条件结束进入下一步
            if (stepDone) {
                lineIndex++;
            }
        }

        // The extracted rate text is normalised by DigitalPdfUtils.getTaxRate.
        trainEleTicket.setTaxRate(DigitalPdfUtils.getTaxRate(trainEleTicket.getTaxRate()));
        //填充开票日期
        Date date = TypeUtils.castToDate(trainEleTicket.getIssueDate());
        String issueDate = DateUtil.formatDate("yyyy-MM-dd", date);
        trainEleTicket.setIssueDate(issueDate);
        return trainEleTicket;

    }


    /**
     * @param trainEleTicket 发票信息
     * @param lineStr        一行字符串信息
     * @param lineIndex      行索引
     * @return Boolean true 给下一行赋值  false 本行再赋一次
     * @Description 设置字段信息
     */
    private static boolean setDataWithLineStr(TrainEleTicket trainEleTicket, String lineStr, int lineIndex) {
        //用空格分行匹配
        String[] lineStrArr = lineStr.split(" ");

        switch (lineIndex) {
            case 1:// 发票号码: 开票日期：
                return PdfReadUtil.setPatternMatchValue(trainEleTicket, lineStr, "发票号码:(?<invoiceNo>\\S*)|开票日期:(?<issueDate>\\S*)", TrainEleTicketConstants.NUM_DATE_KEYS);
            case 2:// 上车站 车次 下车站
                // Needs exactly five tokens: boarding station at 0, train number at 2, alighting
                // station at 3. Tokens 1 and 4 are ignored.
                if (lineStrArr.length == 5) {
                    trainEleTicket.setStationGetOn(lineStrArr[0]);
                    trainEleTicket.setStationGetOff(lineStrArr[3]);
                    trainEleTicket.setTrainNum(lineStrArr[2]);
                }
                break;
            case 3://上车站拼音 下车站拼音
                if (lineStrArr.length == 2) {
                    trainEleTicket.setPhonicsOfStationGetOn(lineStrArr[0]);
                    trainEleTicket.setPhonicsOfStationGetOff(lineStrArr[1]);
                }
                break;
            case 4://乘车日期 开车时间 车厢座位号 席别
                if (lineStrArr.length > 0) {
                    trainEleTicket.setInvoiceDate(DigitalPdfUtils.formatDate(lineStrArr[0]));
                }
                if (lineStrArr.length > 1) {
                    // The "开" suffix is removed, so "08:30开" becomes "08:30".
                    trainEleTicket.setTrainTime(lineStrArr[1].replace("开", ""));
                }
                if (lineStrArr.length > 2) {
                    String carriage = "";
                    String seatNo = "";
                    String seatInfo = lineStrArr[2];
                    if ("无座".equals(seatInfo)) {
                        seatNo = "无座";
                    } else {
                        // Example: "05车12A号" splits into "05" and "12A号", giving carriage "05" and
                        // seat "12A". Any other shape becomes the carriage, with an empty seat
                        // number.
                        String[] seatArr = seatInfo.split("车");
                        if (seatArr.length == 2) {
                            carriage = seatArr[0];
                            seatNo = seatArr[1].replace("号", "");
                        } else {
                            carriage = seatInfo;
                        }
                    }
                    trainEleTicket.setCarriage(carriage);
                    trainEleTicket.setSeatNo(seatNo);
                }
                if (lineStrArr.length > 3) {
                    trainEleTicket.setSeat(lineStrArr[3]);
                }
                break;
            case 5://票价:¥ 或 退票费:¥ 或 改签费:¥，席别未取到时取本行
                // Ticket price, refund fee and change fee all fill the same total amount. If step
                // 4 found no seat class, the second token of this row is used.
                PdfReadUtil.setPatternMatchValue(trainEleTicket, lineStr, "(退票费|票价|改签费):¥(?<totalAmount>\\S*)", TrainEleTicketConstants.TOTAL_AMOUNT_KEYS);
                if (StringUtils.isEmpty(trainEleTicket.getSeat())) {
                    if (lineStrArr.length > 1) {
                        trainEleTicket.setSeat(lineStrArr[1]);
                    }
                }
                break;
            case 6://金额:¥ 税率: 税额:¥
                return PdfReadUtil.setPatternMatchValue(trainEleTicket, lineStr, "金额:¥(?<invoiceAmount>\\S*)|税率:(?<taxRate>\\S*)|税额:¥(?<totalTaxAmount>\\S*)", TrainEleTicketConstants.AMOUNT_KEYS);
            case 7://证件号 乘车人姓名
                // Needs exactly two tokens: identity number first, passenger name second.
                if (lineStrArr.length == 2) {
                    trainEleTicket.setCustomerIdentityNum(lineStrArr[0]);
                    trainEleTicket.setPassengerName(lineStrArr[1]);
                }
                break;
            case 8://已退金额:¥
                return PdfReadUtil.setPatternMatchValue(trainEleTicket, lineStr, "已退金额:¥(?<amountRefunded>\\S*)", TrainEleTicketConstants.REFUNDED_AMOUNT_KEYS);
            case 9://电子客票号: 业务类型
                PdfReadUtil.setPatternMatchValue(trainEleTicket, lineStr, "电子客票号:(?<electronicTicketNum>\\S*)", TrainEleTicketConstants.ELECTRONIC_TICKET_NUM_KEYS);
                // The business type defaults to sale and becomes refund only when the second token
                // is "退票" or "差额退票".
                String typeOfBusiness = "售";
                if (lineStrArr.length > 1) {
                    if ("差额退票".equals(lineStrArr[1]) || "退票".equals(lineStrArr[1])) {
                        typeOfBusiness = "退";
                    }
                }
                trainEleTicket.setTypeOfBusiness(typeOfBusiness);
                break;
            case 10://购买方名称: 统一社会信用代码:
                return PdfReadUtil.setPatternMatchValue(trainEleTicket, lineStr, "购买方名称:(?<buyerName>\\S*)|统一社会信用代码:(?<buyerTaxNo>\\S*)"
                        , TrainEleTicketConstants.BUY_INFO_KEYS);
            default:
                break;
        }

        return true;
    }

}
