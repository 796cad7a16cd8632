/*
 * Turns full-digital e-invoice data for train tickets and air itineraries into PDF bytes. Each
 * public method serializes its model to a JSON map, renames and reformats fields into the keys the
 * layout expects, then passes the map and the issue date to createCommon. createCommon loads the
 * XML layout and merges the section for the invoice type. It asks FullDigitalEInvoicePdfService
 * for text positions, then stamps text, the optional tax-bureau seal, the watermark and the QR
 * code onto page 1 of a bundled template PDF. The result is flattened and returned as bytes.
 */
package kd.imc.rim.file.service.generate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.rim.file.service.einvoicepdf.FullDigitalEInvoicePdfService;
import kd.imc.rim.file.service.einvoicepdf.dto.PDFTemplatePosition;
import kd.imc.rim.file.service.einvoicepdf.enums.InvoiceTypeEnum;
import kd.imc.rim.file.service.generate.model.FullDigitalEInvoiceAir;
import kd.imc.rim.file.service.generate.model.FullDigitalEInvoiceTrain;
import kd.imc.rim.file.service.generate.model.item.FullDigitalEInvoiceAirItem;
import kd.imc.rim.file.utils.BigDecimalUtil;
import kd.imc.rim.file.utils.DateUtil;
import kd.imc.rim.file.utils.PDFXmlUtils;
import kd.imc.rim.file.utils.StrUtil;
import kd.imc.rim.file.utils.common.QRCodeUtil;
import kd.imc.rim.file.utils.pdf.PDFTemplateUtils;

import org.apache.commons.lang3.StringUtils;

public class FullDigitalEInvoiceTrainAndAirPdfService {

    private static final Log log = LogFactory.getLog(FullDigitalEInvoiceTrainAndAirPdfService.class);

    /**
     * Helper that computes positions from the data map and writes them onto the page; both public
     * builders reach it through createCommon.
     */
    private FullDigitalEInvoicePdfService fullDigitalEInvoicePdfService = new FullDigitalEInvoicePdfService();

    /**
     * 全电平台的数据生成通用模板的电子发票主动生成
     *
     * @param fullDigitalEInvoice 全电发票信息
     * @throws DocumentException
     */
    public byte[] createElcTrain(FullDigitalEInvoiceTrain fullDigitalEInvoice) throws DocumentException {
        // The JSON round trip gives a mutable map keyed by the model's property names, so the
        // template can look up any original field while renamed keys are added next to it.
        String invoiceStr = JSONObject.toJSONString(fullDigitalEInvoice);
        JSONObject dataJson = JSON.parseObject(invoiceStr);

        // 车厢座号优先取carriageAndSeatNo字段
        String carriageAndSeatNo = fullDigitalEInvoice.getCarriageAndSeatNo();
        if (StrUtil.isEmpty(carriageAndSeatNo)) {
            // Fallback joins the two parts with no separator; carriage "05" and seatNo "12A" give
            // "0512A".
            carriageAndSeatNo = dataJson.getString("carriage") + dataJson.getString("seatNo");
            dataJson.put("carriageAndSeatNo", carriageAndSeatNo);
        }
        // 日期转换成中文

        LocalDateTime issueDate = fullDigitalEInvoice.getInvoiceDate();
        // invoiceDate already exists in the map from the model, so it is overwritten here by the
        // formatted train time, while issueDate carries the invoice date in the same
        // year-month-day Chinese pattern.
        dataJson.put("issueDate", DateUtil.formatDate("yyyy年MM月dd日", issueDate));
        dataJson.put("invoiceDate", DateUtil.formatDate("yyyy年MM月dd日", fullDigitalEInvoice.getTrainTime()));
        dataJson.put("stationGetOn", fullDigitalEInvoice.getDepartureStation());
        dataJson.put("stationGetOff", fullDigitalEInvoice.getDestinationStation());
        dataJson.put("seat", fullDigitalEInvoice.getSeatLevel());
        // 与电票对应，电票叫做trainTime
        dataJson.put("trainTime", fullDigitalEInvoice.getDepartureTime());
        // 与电票对应，电票叫做customerIdentityNum
        dataJson.put("customerIdentityNum", fullDigitalEInvoice.getIdNumber());
        // 与电票对应，电票叫做buyerName
        dataJson.put("buyerName", fullDigitalEInvoice.getPurchaserName());
        // 与电票对应，电票叫做buyerTaxNo
        dataJson.put("buyerTaxNo", fullDigitalEInvoice.getPurchaserUnifiedSocialCreditCode());
        // 与电票对应，电票叫做electronicTicketNum
        dataJson.put("electronicTicketNum", fullDigitalEInvoice.getEleTicketNumber());
        dataJson.put("phonicsOfStationGetOn", fullDigitalEInvoice.getDepartureStationPhonics());
        dataJson.put("phonicsOfStationGetOff", fullDigitalEInvoice.getDestinationStationPhonics());
        String typeOfBusiness = fullDigitalEInvoice.getBusinessType();
        // Only one of the two title keys is set, so the page prints either the refund-fee label
        // (business type "2") or the fare label for any other value, including null.
        if ("2".equals(typeOfBusiness)) {
            dataJson.put("refundedAmountTitle", "退票费:");
        } else {
            dataJson.put("amountTitle", "票价:");
        }
        // 与电票对应，电票叫做totalAmount，且得带上货币符号￥
        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getTotalAmount())) {
            // The yen sign is only for printing; createCommon strips it again before building the
            // QR code.
            dataJson.put("totalAmount", "¥" + fullDigitalEInvoice.getTotalAmount());
        }
        return createCommon(dataJson, issueDate);
    }



    /**
     * 全电平台的数据生成通用模板的电子发票主动生成
     *
     * @param fullDigitalEInvoice 全电发票信息
     * @throws DocumentException
     */
    public byte[] createElcAir(FullDigitalEInvoiceAir fullDigitalEInvoice) throws DocumentException {
        String invoiceStr = JSONObject.toJSONString(fullDigitalEInvoice);
        JSONObject dataJson = JSON.parseObject(invoiceStr);
        // 行程单二维码内容不作为文字打印，二维码图片按票面信息生成
        dataJson.remove("qrCode");

        // 对部分字段添加CNY前缀，保留两位小数
        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getTicketPrice())) {
            // setScale(2) without a rounding mode pads "12.5" to "CNY 12.50" but throws
            // ArithmeticException for a value such as "12.345" that would need rounding.
            dataJson.put("invoiceAmount",
                    "CNY " + BigDecimalUtil.transDecimal(fullDigitalEInvoice.getTicketPrice()).setScale(2));
        }
        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getTotalAmount())) {
            dataJson.put("totalAmount",
                    "CNY " + BigDecimalUtil.transDecimal(fullDigitalEInvoice.getTotalAmount()).setScale(2));
        }

        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getFuelSurcharge())) {
            dataJson.put("fuelSurcharge",
                    "CNY " + BigDecimalUtil.transDecimal(fullDigitalEInvoice.getFuelSurcharge()).setScale(2));
        }
        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getTaxAmount())) {
            // The model's taxAmount is printed under the key totalTaxAmount.
            dataJson.put("totalTaxAmount",
                    "CNY " + BigDecimalUtil.transDecimal(fullDigitalEInvoice.getTaxAmount()).setScale(2));
        }
        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getAirportConstructionFee())) {
            dataJson.put("airportConstructionFee",
                    "CNY " + BigDecimalUtil.transDecimal(fullDigitalEInvoice.getAirportConstructionFee()).setScale(2));
        }
        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getOtherTotalTaxAmount())) {
            dataJson.put("otherTotalTaxAmount",
                    "CNY " + BigDecimalUtil.transDecimal(fullDigitalEInvoice.getOtherTotalTaxAmount()).setScale(2));
        }
        // 税率转成百分数
        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getTaxRate())) {
            // Rate 0.09 becomes 9 and prints as "9%". intValue truncates, so 0.065 prints as "6%".
            // A non-numeric rate throws NumberFormatException because the string goes straight
            // into BigDecimal.
            dataJson.put("taxRate",
                    new BigDecimal(fullDigitalEInvoice.getTaxRate()).multiply(new BigDecimal("100")).intValue() + "%");
        }
        if (StringUtils.isNotEmpty(fullDigitalEInvoice.getInsurancePremium())) {
            // Unlike the other amounts, the premium gets no "CNY " prefix and is stored as a
            // BigDecimal rather than a string.
            dataJson.put("insurancePremium",
                    BigDecimalUtil.transDecimal(fullDigitalEInvoice.getInsurancePremium()).setScale(2));
        }
        // 开票日期、校验码
        dataJson.put("issueDate", DateUtil.formatDate("yyyy-MM-dd", fullDigitalEInvoice.getIssueDate()));
        dataJson.put("checkCode", fullDigitalEInvoice.getVerificationCode());
        // 购方名称
        dataJson.put("buyerName", fullDigitalEInvoice.getPurchaserName());
        // 统一社会信用代码
        dataJson.put("unifiedSocialCreditCodeOfPurchaser", fullDigitalEInvoice.getPurchaserUnifiedSocialCreditCode());
        // 转换国际标记
        String internationalFlag = fullDigitalEInvoice.getInternationalFlag();
        // Only "2" maps to international; every other value, null included, prints as domestic.
        if ("2".equals(internationalFlag)) {
            dataJson.put("internationalFlag", "国际");
        } else {
            dataJson.put("internationalFlag", "国内");
        }
        // 状态3为红冲发票，其余为正常
        String invoiceStatus = dataJson.getString("invoiceStatus");

        // Status "3" keeps the original invoice number and adds its title. For any other status
        // the number is removed so neither the label nor the value appears.
        if ("3".equals(invoiceStatus)) {
            dataJson.put("originalInvoiceNoTitle", "原发票号码:");
            dataJson.put("invoiceStatus", "红冲");
        } else {
            dataJson.remove("originalInvoiceNo");
            dataJson.put("invoiceStatus", "正常");
        }
        // 项目行信息
        List<FullDigitalEInvoiceAirItem> itemList = fullDigitalEInvoice.getItems();
        // Each flight leg is flattened into indexed keys such as destination0, carrier1 and
        // flightNum2. Only the first leg's departure place is written, and a null or empty list
        // leaves the map without any leg keys.
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                FullDigitalEInvoiceAirItem fullDigitalEInvoiceAirItem = itemList.get(i);
                if (i == 0) {
                    dataJson.put("placeOfDeparture", fullDigitalEInvoiceAirItem.getPlaceOfDeparture());
                }
                dataJson.put("destination" + i, fullDigitalEInvoiceAirItem.getDestination());
                dataJson.put("carrier" + i, fullDigitalEInvoiceAirItem.getCarrier());
                dataJson.put("flightNum" + i, fullDigitalEInvoiceAirItem.getFlightNum());
                dataJson.put("seatGrade" + i, fullDigitalEInvoiceAirItem.getSeatGrade());
                // A null date leaves the indexed key absent instead of formatting null.
                if (fullDigitalEInvoiceAirItem.getCarrierDate() != null) {
                    dataJson.put("invoiceDate" + i,
                            DateUtil.formatDate("yyyy-MM-dd", fullDigitalEInvoiceAirItem.getCarrierDate()));
                }
                dataJson.put("takePlaneTime" + i, fullDigitalEInvoiceAirItem.getTakePlaneTime());
                dataJson.put("fareBasis" + i, fullDigitalEInvoiceAirItem.getFareBasis());
                if (fullDigitalEInvoiceAirItem.getEffectiveDate() != null) {
                    dataJson.put("effectiveDate" + i,
                            DateUtil.formatDate("yyyy-MM-dd", fullDigitalEInvoiceAirItem.getEffectiveDate()));
                }
                if (fullDigitalEInvoiceAirItem.getExpirationDate() != null) {
                    dataJson.put("expirationDate" + i,
                            DateUtil.formatDate("yyyy-MM-dd", fullDigitalEInvoiceAirItem.getExpirationDate()));
                }

                dataJson.put("freeBaggageAllowance" + i, fullDigitalEInvoiceAirItem.getFreeBaggageAllowance());
            }
        }

        return createCommon(dataJson, fullDigitalEInvoice.getIssueDate());
    }

    /**
     * Shared by both builders; dataJson must already hold printable strings under template keys,
     * and issueDate feeds only the QR code.
     */
    private byte[] createCommon(JSONObject dataJson, LocalDateTime issueDate) throws DocumentException {
        JSONObject templateJson = PDFXmlUtils
                .getPDFTemplateInfoFromXMLFile("template/full-digital-invoice-pdf.xml");
        // Some layout files wrap everything in a TEMPLATE root; unwrapping lets the CONTENT and
        // JJZ lookups below work either way.
        if (templateJson.containsKey("TEMPLATE")) {
            templateJson = templateJson.getJSONObject("TEMPLATE");
        }
        String invoiceType = dataJson.getString("invoiceType");
        JSONObject templateContentJson = getTemplateContentJson(templateJson, invoiceType);

        // The seller tax number is removed before positions are computed so it is not printed as
        // ordinary text; it is used only to build the seal.
        String salerTaxNo = dataJson.getString("salerTaxNo");
        dataJson.remove("salerTaxNo");
        List<PDFTemplatePosition> basicPositionList = fullDigitalEInvoicePdfService.getBasicContentPositionList(dataJson,
                templateContentJson, null);
        // 进项数据标记
        if (dataJson.getBoolean("isInput") == null || dataJson.getBoolean("isInput")) {
            // The input-data flag is added when isInput is missing or true; only an explicit false
            // skips it. The watermark below uses the same test.
            PDFTemplatePosition currentPosition = fullDigitalEInvoicePdfService.getContentPositionByXmlAndStr(null,
                    "inputDataFlag", templateContentJson, 0);
            basicPositionList.add(currentPosition);
        }
        List<PDFTemplatePosition> jjzPositionList = null;
        // 税局，有值才处理
        String taxBureauCode = dataJson.getString("taxBureauCode");
        // 销方税号，有就显示税局章
        if (StringUtils.isNotEmpty(salerTaxNo) || StringUtils.isNotEmpty(taxBureauCode)) {
            // The seal is built when either the seller tax number or the tax-bureau code is
            // non-empty; otherwise jjzPositionList stays null and no seal is drawn.
            JSONObject jjzJson = templateJson.getJSONObject("JJZ");
            jjzPositionList = FullDigitalEInvoicePdfService.getJJZPositionList(jjzJson, salerTaxNo,
                    taxBureauCode, false);
        }
        // 生成二维码
        String invoiceDateStr = DateUtil.formatDate("yyyyMMdd", issueDate);
        String invoiceNo = dataJson.getString("invoiceNo");
        // totalAmount carries its printed "¥" or "CNY " prefix here; the QR code takes the number.
        String totalAmount = StrUtil.nullToEmpty(dataJson.getString("totalAmount")).replace("¥", "").replace("CNY ", "");
        String ewmStr = null;
        Image image = null;
        // A failure here is swallowed and image stays null, so the PDF is still produced, only
        // without a QR code.
        try {
            ewmStr = QRCodeUtil.createStringByStr(invoiceType, invoiceNo, totalAmount, invoiceDateStr);
            image = Image.getInstance(QRCodeUtil.encoderQRCodeByte(ewmStr));
        } catch (Exception ignored) {
        }
        BaseFont[] fonts;
        try {
            BaseFont courierFont = BaseFont.createFont("fonts/cour.ttf", "Identity-H", false);
            BaseFont kaiFont = BaseFont.createFont("fonts/simkai.ttf", "Identity-H", false);
            BaseFont songFont = BaseFont.createFont(
                    "fonts/simsun.ttc,0", "Identity-H", false);
            // setData and the watermark pick fonts by index, so this order (song, courier, kai)
            // must stay fixed; the watermark takes fonts[2], the kai font.
            fonts = new BaseFont[] {songFont, courierFont, kaiFont};
        } catch (Exception e) {
            log.error("字体文件不存在", e);
            // Any missing or unreadable font file stops generation with error code B0321 instead
            // of producing a PDF with missing glyphs.
            throw new KDException(new ErrorCode("B0321", "font file is not exist"));
        }

        // The train template is the default, so any type other than the air invoice type is drawn
        // on the train layout.
        String templatePath = "template/full-digital-train-ele.pdf";
        // 飞机
        if (InvoiceTypeEnum.AIR_INVOICE.getValue().equals(invoiceType)) {
            templatePath = "template/full-digital-air-ele.pdf";
        }

        byte[] tempBytes = PDFTemplateUtils.getPDFTemplateInfoBytes(templatePath);
        byte[] fileBytes = null;
        // 创建数据流
        try(ByteArrayOutputStream bao = new ByteArrayOutputStream()){
            PdfReader reader = null;
            PdfStamper stamp = null;
            //使用输出数据流初始化一个pdf文件内容操作对象
            try{
                // 读取模板
                reader = new PdfReader(tempBytes);
                // 生成一个pdf
                stamp = new PdfStamper(reader, bao);
                // 获取pdf文档对象
                PdfContentByte under = stamp.getOverContent(1);
                // 写入基础内容
                fullDigitalEInvoicePdfService.setData(under, fonts, basicPositionList, 0, 0);
                //添加税局章
                if (jjzPositionList != null && !jjzPositionList.isEmpty()) {
                    // jjzIndex.textLocation holds "x,y". Both numbers are passed to setData in
                    // place of the 0,0 used for the basic content, shifting the whole seal group.
                    JSONObject jjzIndexJson = templateContentJson.getJSONObject("jjzIndex");
                    String jjzIndex = jjzIndexJson.getString("textLocation");
                    if (StringUtils.isNotEmpty(jjzIndex)) {
                        String[] jjzIndexArr = jjzIndex.split(",");
                        fullDigitalEInvoicePdfService.setData(under, fonts, jjzPositionList,
                                Float.parseFloat(jjzIndexArr[0]), Float.parseFloat(jjzIndexArr[1]));
                    }
                }
                //水印
                if (dataJson.getBoolean("isInput") == null || dataJson.getBoolean("isInput")) {
                    Rectangle rectangle;
                    try {
                        // A failure while drawing the watermark is ignored, so the PDF is still
                        // produced without it.
                        rectangle = reader.getPageSize(1);
                        fullDigitalEInvoicePdfService.setInputWaterMark(under, rectangle.getWidth(),
                                rectangle.getHeight(), fonts[2], false);
                    } catch (Exception ignored) {
                    }
                }

                // 二维码位置及缩放比例
                JSONObject qrCode = templateContentJson.getJSONObject("qrCode");
                // textLocation is "x,y" or "x,y,scale"; "450,720" scales the image to the default
                // 37 percent, while "450,720,50" uses 50 percent.
                String[] qrCodeLocation = qrCode.getString("textLocation").split(",");
                String qrCodeX = qrCodeLocation[0];
                String qrCodeY = qrCodeLocation[1];
                float qrcodeScale = 37f;
                if (qrCodeLocation.length == 3) {
                    qrcodeScale = Float.parseFloat(qrCodeLocation[2]);
                }
                if (image != null) {
                    image.scalePercent(qrcodeScale);

                    image.setAbsolutePosition(Float.parseFloat(qrCodeX),
                            Float.parseFloat(qrCodeY));
                    // 添加二维码
                    under.addImage(image);
                }
                // 表单扁平化
                stamp.setFormFlattening(true);
                // 关闭打开的文件流
                stamp.close();
                // The bytes are read only after stamp.close(), because the stamper writes the
                // finished document into the stream when it closes.
                fileBytes = bao.toByteArray();
            }catch (Exception e) {
                // The outer catch also catches this KDException, so callers see code B0001 for any
                // failure while stamping.
                log.error("生成PDF出错，无法正常读取/关闭文件流", e);
                throw new KDException(new ErrorCode("B0001", "create pdf error by IOException"));
            }finally {
                if (reader != null) {
                    // The reader is released in finally whether stamping succeeded or failed.
                    reader.close();
                }
            }
        } catch (Exception e) {
            log.error("生成PDF出错，无法正常读取/关闭文件流", e);
            throw new KDException(new ErrorCode("B0001","create pdf error by IOException"));
        }
        return fileBytes;
    }

    /**
     * Starts from a copy of CONTENT, so the loaded template object is not changed, then overlays
     * the type's subsection (trainEle or airEle). If both define qrCode, the type-specific
     * position wins.
     */
    private JSONObject getTemplateContentJson(JSONObject templateJson, String invoiceType) {
        JSONObject contentJson = new JSONObject();
        contentJson.putAll(templateJson.getJSONObject("CONTENT"));
        String specialInvoiceType = null;
        if (InvoiceTypeEnum.TRAIN_INVOICE.getValue().equals(invoiceType)) {
            specialInvoiceType = "trainEle";
        } else if (InvoiceTypeEnum.AIR_INVOICE.getValue().equals(invoiceType)) {
            specialInvoiceType = "airEle";
        }
        // An unknown type or a missing subsection leaves only the general CONTENT positions.
        if (specialInvoiceType != null && contentJson.getJSONObject(specialInvoiceType) != null) {
            contentJson.putAll(contentJson.getJSONObject(specialInvoiceType));
        }
        return contentJson;
    }

}
