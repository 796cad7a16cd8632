/*
 * Turns the page elements of an OFD invoice into one VatInvoice and returns it wrapped in JSON.
 * Each page becomes rows of positioned text codes plus a data JSON holding "allText" and
 * "specialMap". The per-page readData fills the invoice and appends raw item rows to one list
 * shared across all pages. Header fields and party names come from page 0 only, while the total
 * amount, remark and item rows are read from every page. Only after the last page are the
 * collected rows resolved into invoice items.
 */
package kd.imc.aws.ofd.util.analysis;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.imc.aws.ofd.util.model.TextCode;
import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.imc.aws.ofd.util.model.VatInvoiceItem;
import kd.imc.rim.file.pdfanalysis.utils.ReUtil;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.DigitalPdfConstants;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.InvoiceTypeEnum;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.SpecialCodeEnum;
import kd.imc.rim.file.service.einvoicepdf.enums.SpecialTypeEnum;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class DigitalInvoiceRead implements IOfdRead {

    /**
     * Pages are handled in list order, and setBasicData and the party reading only run for index
     * 0. Items are finalised once, after the loop, so rows from every page are resolved together.
     */
    @Override
    public JSONObject readData(List<Element> svgList, InvoiceTypeEnum invoiceTypeEnum) {

        VatInvoice invoice = new VatInvoice(invoiceTypeEnum.getCode());

        List<VatInvoiceItem> initItemList = new ArrayList<VatInvoiceItem>();

        for (int i = 0; i < svgList.size(); i++) {
            Element pageEle = svgList.get(i);

            List<List<TextCode>> codeList = OfdReadUtils.getListByMap(pageEle);

            JSONObject pageContentJson = OfdReadUtils.getDataJsonByList(codeList);

            readData(invoice, initItemList, pageContentJson, codeList, svgList.size(), i);

        }
        //根据规则条件设置商品行数据
        InvoiceReadUtils.setModelItemData(invoice, initItemList);
        // The literal "2" and the two nulls are passed through unchanged to getReturnJson together
        // with the filled invoice.
        return OfdReadUtils.getReturnJson("2", null, null, invoice);
    }

    public void readData(VatInvoice invoice, List<VatInvoiceItem> initItemList, JSONObject dataJson,
        List<List<TextCode>> contentList, int totalNum, int pageIndex) {

        String allText = dataJson.getString("allText");
        // The values are keyed by SpecialCodeEnum codes and give the position of marker texts such
        // as the buyer block, seller block, invoice date, tax rate and total amount.
        Map<String, TextCode> specialMap = (Map<String, TextCode>)dataJson.get("specialMap");

        //基础信息和购销方信息只从第一页读取
        if (pageIndex == 0) {
            setBasicData(invoice, allText);

            setSpecialDataToInvoice(specialMap, invoice, contentList);
        }

        // The first pattern needs the ¥ sign and trailing whitespace, so "(小写)¥113.00 " captures
        // "113.00". The fallback below runs only while totalAmount is still null, and it accepts
        // the amount without ¥ or trailing space.
        InvoiceReadUtils.setPatternMatchValue(invoice, allText, "\\u0028小写\\u0029¥(?<totalAmount>\\S*)\\s",
            DigitalPdfConstants.AMOUNT_KEYS);

        if (invoice.getTotalAmount() == null) {
            InvoiceReadUtils.setPatternMatchValue(invoice, allText, "\\u0028小写\\u0029(?<totalAmount>\\S*)",
                DigitalPdfConstants.AMOUNT_KEYS);
        }

        // This runs on every page, and setRemark appends to any remark already stored, so remark
        // text from later pages is added to the end.
        setRemark(specialMap, invoice, contentList);

        setInitItemList(contentList, initItemList);
    }

    /**
     * 第一页设置的字段
     */
    public void setBasicData(VatInvoice invoice, String allText) {

        setSpecialType(invoice, allText);

        //发票号码,开票日期
        InvoiceReadUtils.setPatternMatchValue(invoice, allText,
            "(?:开票号码|发票号码):(?<invoiceNo>\\d{20})|开票日期:(?<invoiceDate>\\d{4}年\\d{1,2}月\\d{1,2}日)",
            DigitalPdfConstants.INVOICE_CODE_KEYS);

        //发票金额
        InvoiceReadUtils.setInvoiceAmount(invoice, allText);

        //开票人
        InvoiceReadUtils.setPatternMatchValue(invoice, allText, "开票人:(?<drawer>\\S*)", DigitalPdfConstants.DRAWER_KEYS);

        //日期格式
        invoice.setInvoiceDate(InvoiceReadUtils.formatDate(invoice.getInvoiceDate()));

    }

    /**
     * The method exits at once if a special type is already set. Otherwise it scans lines from the
     * top: a line that matches sets the type and its label and stops the scan. If nothing matches
     * by index 7, meaning after eight lines, it gives up. Any exception is swallowed, and the
     * invoice keeps whatever fields were set before it.
     */
    private void setSpecialType(VatInvoice invoice, String allText) {

        try {

            if (StringUtils.isNotEmpty(invoice.getSpecialType())) {
                return;
            }

            // 只解析发票基础信息
            if (StringUtils.isNotEmpty(allText)) {
                // Splitting uses the platform line separator, so text joined with a different
                // separator is treated as one line.
                String[] lineTextArr = allText.split(System.lineSeparator());
                int searchLineMax = 6;
                for (int i = 0; i < lineTextArr.length; i++) {
                    String lineText = lineTextArr[i];

                    SpecialTypeEnum specialTypeEnum = SpecialTypeEnum.getSpecialTypeByContainValue(lineText);
                    if (specialTypeEnum != null) {
                        invoice.setSpecialType(specialTypeEnum.getValue());
                        invoice.setSpecialTypeMarkName(specialTypeEnum.getMsg());
                        // A toll mark on an ordinary invoice of this family also changes the
                        // invoice type to the toll variant. Other types keep their code.
                        if ((InvoiceTypeEnum.DIGITAL_ELE_INVOICE_ORDINARY.getCode().equals(invoice.getInvoiceType()))
                            && SpecialTypeEnum.TOLL == specialTypeEnum) {
                            invoice.setInvoiceType(InvoiceTypeEnum.DIGITAL_ELE_INVOICE_ORDINARY_TOLL.getCode());
                        }
                        return;
                    } else {
                        if (i > searchLineMax) {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void setRemark(Map<String, TextCode> specialMap, VatInvoice invoice, List<List<TextCode>> contentList) {

        TextCode buyerInfoCode = specialMap.get(SpecialCodeEnum.BUYER_INFO.getCode());
        TextCode totalAmountCode = specialMap.get(SpecialCodeEnum.TOTAL_AMOUNT.getCode());

        if (buyerInfoCode == null) {
            return;
        }

        // The remark column starts at the right edge of the buyer-info marker. For example, x=10
        // and width=5 give a left bound of 15, and text left of that bound is dropped by
        // getLineText.
        BigDecimal remarkLeftX = buyerInfoCode.getX().add(buyerInfoCode.getWidth());

        // With no total-amount marker, the top bound falls back to 40 units past the buyer
        // marker's y.
        BigDecimal remarkTopY =
            totalAmountCode == null ? buyerInfoCode.getY().add(new BigDecimal("40")) : totalAmountCode.getY();

        StringBuilder remarkBuilder = new StringBuilder(StringUtils.defaultString(invoice.getRemark()));

        for (List<TextCode> pdfTextCodeList : contentList) {

            TextCode pdfTextCode = pdfTextCodeList.get(0);

            BigDecimal y = pdfTextCode.getY();

            // Rows whose first code has a y at or before the top bound belong to the body of the
            // invoice, not the remark area.
            if (y.compareTo(remarkTopY) <= 0) {
                continue;
            }

            String lineContent = InvoiceReadUtils.getLineText(pdfTextCodeList, remarkLeftX, null, null);

            if (StringUtils.isBlank(lineContent)) {
                continue;
            }

            // The drawer line marks the end of the remark area, so no row after it is read.
            if (lineContent.startsWith("开票人")) {
                break;
            }

            remarkBuilder.append(lineContent);
        }

        invoice.setRemark(remarkBuilder.toString());

    }

    /**
     * Party data is read only inside a band. Vertically the band lies strictly between the
     * invoice-date y and the tax-rate y. The buyer column runs from the buyer marker x to the
     * seller marker x, and the seller column starts at the seller x with no right limit. If any of
     * the four markers is missing, nothing is read.
     */
    private void setSpecialDataToInvoice(Map<String, TextCode> specialMap, VatInvoice invoice,
        List<List<TextCode>> contentList) {

        TextCode buyerInfoCode = specialMap.get(SpecialCodeEnum.BUYER_INFO.getCode());
        TextCode salerInfoCode = specialMap.get(SpecialCodeEnum.SALER_INFO.getCode());

        TextCode invoiceDateCode = specialMap.get(SpecialCodeEnum.INVOICE_DATE.getCode());
        TextCode taxRateCode = specialMap.get(SpecialCodeEnum.TAX_RATE.getCode());

        if (buyerInfoCode == null || salerInfoCode == null || invoiceDateCode == null || taxRateCode == null) {
            return;
        }

        BigDecimal buyerLeftX = buyerInfoCode.getX();
        BigDecimal buyerRightX = salerInfoCode.getX();
        BigDecimal topY = invoiceDateCode.getY();
        BigDecimal bottomY = taxRateCode.getY();

        StringBuilder buyerNameBuilder = new StringBuilder();
        StringBuilder saleNameBuilder = new StringBuilder();

        // Each column keeps its own continuation flag across rows, so a name that wraps onto
        // following rows is joined, even when the other column's rows are interleaved with it.
        boolean buyerNameContinuing = false;
        boolean saleNameContinuing = false;

        for (List<TextCode> pdfTextCodeList : contentList) {

            if (pdfTextCodeList.isEmpty()) {
                continue;
            }

            BigDecimal y = pdfTextCodeList.get(0).getY();

            if (y.compareTo(topY) > 0 && y.compareTo(bottomY) < 0) {

                buyerNameContinuing =
                    setInfoData(invoice, pdfTextCodeList, buyerLeftX, buyerRightX, true, buyerNameBuilder,
                        buyerNameContinuing);

                saleNameContinuing =
                    setInfoData(invoice, pdfTextCodeList, buyerRightX, null, false, saleNameBuilder, saleNameContinuing);
            }
        }
    }

    /**
     * The method returns the new continuation state. A "名称:" line restarts the name and opens
     * continuation. A tax-number line sets the tax number and closes it. Other non-blank lines are
     * appended only while continuation is open and they carry no tax-number, address or phone
     * label. For example, "名称:ABC有限" followed by "公司" gives "ABC有限公司".
     */
    private static boolean setInfoData(VatInvoice invoice, List<TextCode> pdfTextCodeList, BigDecimal leftX,
        BigDecimal rightX, boolean buyerFlag, StringBuilder nameBuilder, boolean nameContinuing) {

        String lineContent = InvoiceReadUtils.getLineText(pdfTextCodeList, leftX, rightX, true, null);

        if (StringUtils.isBlank(lineContent)) {
            return nameContinuing;
        }

        // Because the pattern uses \S*, the captured name ends at the first whitespace, and later
        // fragments are added through the continuation path.
        String name = ReUtil.get("名称:(?<name>\\S*)", lineContent, 1);

        if (name != null) {
            nameBuilder.setLength(0);
            nameBuilder.append(name);
            setPartyName(invoice, name, buyerFlag);
            return true;
        }

        String taxNo = ReUtil.get("纳税人识别号:(?<taxNo>\\S*)", lineContent, 1);
        if (taxNo != null) {
            setPartyTaxNo(invoice, taxNo, buyerFlag);
            return false;
        }

        if (nameContinuing && !lineContent.contains("纳税人识别号") && !lineContent.contains("地址")
            && !lineContent.contains("电话")) {

            String lineContentTrim = lineContent.trim();

            // These single characters are the letters of the vertical side labels. They are
            // skipped without closing continuation, so the name can still continue below them.
            if ("购".equals(lineContentTrim) || "买".equals(lineContentTrim) || "方".equals(lineContentTrim)
                || "信".equals(lineContentTrim) || "息".equals(lineContentTrim) || "销".equals(lineContentTrim)
                || "售".equals(lineContentTrim)) {
                return true;
            }

            nameBuilder.append(lineContent.trim());
            setPartyName(invoice, nameBuilder.toString(), buyerFlag);
            return true;
        }
        return nameContinuing;
    }

    private static void setPartyName(VatInvoice invoice, String name, boolean buyerFlag) {
        if (buyerFlag) {
            invoice.setMoreBuyerName(name);
        } else {
            invoice.setMoreSalerName(name);
        }
    }

    private static void setPartyTaxNo(VatInvoice invoice, String taxNo, boolean buyerFlag) {
        if (buyerFlag) {
            invoice.setBuyerTaxNo(taxNo);
        } else {
            invoice.setSalerTaxNo(taxNo);
        }
    }

    /**
     * The flag and header are local, so each page starts outside the detail area and needs its own
     * "项目名称" header row. Every header row found replaces headList. Rows after the header become
     * raw items until a subtotal or total row is reached.
     */
    public void setInitItemList(List<List<TextCode>> contentList, List<VatInvoiceItem> initItemList) {

        boolean detailFlag = false;
        List<TextCode> headList = null;
        for (List<TextCode> xList : contentList) {

            String everyFirstContent = InvoiceReadUtils.replaceSpaceToEmpty(xList.get(0).getContent());
            if (everyFirstContent.contains("项目名称")) {
                detailFlag = true;
                headList = InvoiceReadUtils.getItemHeadList(xList);
                continue;
            }

            if (!detailFlag) {
                continue;
            }

            if (isDetailEnd(xList, everyFirstContent)) {
                break;
            }

            initItemList.add(InvoiceReadUtils.getItemByXList(xList, headList, false));
        }
    }

    /**
     * A subtotal or total row ends the detail area. It is recognised either as one code, "小计" or
     * "合计", or as a split pair, where "小" or "合" is followed by a next code that reads "计" once
     * spaces are removed.
     */
    public boolean isDetailEnd(List<TextCode> xList, String content) {

        if (content.equals("小计") || content.equals("合计")) {
            return true;
        }

        if (("小".equals(content) || "合".equals(content)) && xList.size() > 1) {

            TextCode nextTextCode = xList.get(1);
            String nextContent = InvoiceReadUtils.replaceSpaceToEmpty(nextTextCode.getContent());
            return "计".equals(nextContent);
        }

        return false;
    }
}
