/*
 * Parses VAT e-invoice PDF pages into VatInvoice models, reported under type "1". getVatInvoice
 * gets the joined page text and a map of located labels from PdfReadUtil.getDataJsonByList, then
 * reads header and footer fields and amounts by regex. It collects item rows from the item header
 * to the detail end and uses the header's y and the 价税合计 label to bound the buyer and seller
 * blocks; the remark lies right of the 备注 label. read parses page 1 and fails without an invoice
 * number, while readArray keeps only pages that have one.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.model.TextCode;
import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.imc.aws.ofd.util.model.VatInvoiceItem;
import kd.imc.rim.file.pdfanalysis.utils.ReUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * 解析增值税电子发票（普通、专用、通行费）pdf文件，每页一张发票
 */
public class VatPdfRead implements IPdfRead {
    private static Log log = LogFactory.getLog(VatPdfRead.class);

    @Override
    public JSONObject read(PDDocument document, InvoiceTypeEnum invoiceType) {
        try {
            // getVatInvoice itself does not check the number, so read enforces it here and turns
            // its absence into the error result.
            VatInvoice invoice = getVatInvoice(PdfReadUtil.getContentListByPageNum(document, 1), invoiceType);
            if (StringUtils.isEmpty(invoice.getInvoiceNo())) {
                throw new KDException(ResManager.loadKDString("未识别到发票号码。", "VatPdfRead_2", "imc-rim-file"));
            }
            return PdfReadUtil.getReturnJson("1", ResManager.loadKDString("增值税电子发票", "VatPdfRead_0", "imc-rim-file"),
                    null, invoice);
        } catch (Exception e) {
            log.error("解析增值税电子发票pdf出错", e);
            return PdfReadUtil.getReturnJson("1", ResManager.loadKDString("增值税电子发票", "VatPdfRead_0", "imc-rim-file"),
                    ResManager.loadKDString("解析增值税电子发票pdf出错", "VatPdfRead_1", "imc-rim-file"), null);
        }
    }

    /**
     * 每页一张发票，未识别到发票号码的页（如销货清单）跳过
     */
    @Override
    public JSONObject readArray(PDDocument document, InvoiceTypeEnum invoiceType) {
        try {
            List<VatInvoice> invoiceList = new ArrayList<>();
            int totalPageNum = document.getPages().getCount();
            // Pages are numbered from 1; an exception on any page fails the whole call.
            for (int i = 1; i <= totalPageNum; i++) {
                VatInvoice invoice = getVatInvoice(PdfReadUtil.getContentListByPageNum(document, i), invoiceType);
                if (StringUtils.isNotEmpty(invoice.getInvoiceNo())) {
                    invoiceList.add(invoice);
                }
            }
            return PdfReadUtil.getReturnJson("1", ResManager.loadKDString("增值税电子发票", "VatPdfRead_0", "imc-rim-file"),
                    null, invoiceList);
        } catch (Exception e) {
            log.error("解析增值税电子发票pdf出错", e);
            return PdfReadUtil.getReturnJson("1", ResManager.loadKDString("增值税电子发票", "VatPdfRead_0", "imc-rim-file"),
                    ResManager.loadKDString("解析增值税电子发票pdf出错", "VatPdfRead_1", "imc-rim-file"), null);
        }
    }

    /**
     * 按一页的行数据解析发票
     *
     * @param contentList 按y排列的行，每行按x排列
     * @param invoiceType 标题识别出的发票类型
     */
    public static VatInvoice getVatInvoice(List<List<PdfTextCode>> contentList, InvoiceTypeEnum invoiceType) {
        JSONObject dataJson = PdfReadUtil.getDataJsonByList(contentList);
        // The map is keyed by SpecialCodeEnum codes, which setPartyAndRemark uses to look up label
        // positions.
        Map<String, PdfTextCode> specialMap = (Map<String, PdfTextCode>) dataJson.get("specialMap");
        String allText = dataJson.getString("allText");

        VatInvoice invoice = new VatInvoice(invoiceType.getCode());
        setBasicData(invoice, allText);
        PdfReadUtil.setInvoiceAmount(invoice, allText);

        List<VatInvoiceItem> itemList = new ArrayList<>();
        // Items are read first because the item header's y is the lower bound of the buyer block.
        BigDecimal itemTopY = setItemList(contentList, itemList);
        setPartyAndRemark(invoice, contentList, specialMap, itemTopY);
        DigitalPdfUtils.setModelItemData(invoice, itemList);
        return invoice;
    }

    /**
     * 票头与票尾：通行费标识、机器编号、发票代码、号码、开票日期、校验码、价税合计、收款人、复核、开票人（ofd的VatInvoiceRead同用）
     */
    public static void setBasicData(VatInvoice invoice, String allText) {
        // 增值税电子普通发票(通行费)
        if (ReUtil.get("\\S*电子普通发票\\(通行费\\)", allText, 0) != null) {
            // The title check needs ASCII parentheses around 通行费; when it matches, the type from
            // the caller is replaced with TOLL.
            invoice.setInvoiceType(InvoiceTypeEnum.TOLL.getCode());
        }
        PdfReadUtil.setPatternMatchValue(invoice, allText, DigitalPdfConstants.VAT_INVOICE_CODE_REG,
                DigitalPdfConstants.VAT_INVOICE_CODE_KEYS);
        PdfReadUtil.setSpecialInvoiceDate(invoice, allText);
        // The date is normalised after both the regex and the special-date pass, so it applies to
        // whichever one set it.
        invoice.setInvoiceDate(DigitalPdfUtils.formatDate(invoice.getInvoiceDate()));
        PdfReadUtil.setTotalAmount(invoice, allText);
        // The pattern that ends with 销售方 is tried first; the shorter pattern runs only when it
        // reports no match.
        if (!PdfReadUtil.setPatternMatchValue(invoice, allText, DigitalPdfConstants.PAYEE_REG,
                DigitalPdfConstants.PAYEE_KEYS)) {
            PdfReadUtil.setPatternMatchValue(invoice, allText, DigitalPdfConstants.PAYEE_NO_SALER_REG,
                    DigitalPdfConstants.PAYEE_KEYS);
        }
        // Looks for 开票人 on its own, so the drawer can be found even when 收款人 and 复核 are missing
        // from the text.
        PdfReadUtil.setPatternMatchValue(invoice, allText, "开票人:(?<drawer>\\S*)", DigitalPdfConstants.DRAWER_KEYS);
    }

    /**
     * 购买方、销售方与备注（ofd的VatInvoiceRead同用）
     *
     * @param itemTopY 明细表头的y，购买方在其之上
     */
    public static void setPartyAndRemark(VatInvoice invoice, List<? extends List<? extends TextCode>> contentList,
                                         Map<String, ? extends TextCode> specialMap, BigDecimal itemTopY) {
        TextCode totalAmountCode = specialMap.get(SpecialCodeEnum.TOTAL_AMOUNT.getCode());
        // The y of 价税合计 splits the page; without it, the seller and remark are not read.
        BigDecimal totalY = totalAmountCode == null ? null : totalAmountCode.getY();
        // 购买方：明细表头之上，购字与密码区之间
        PartyInfo buyer = getPartyInfo(contentList, null, itemTopY, specialMap.get(SpecialCodeEnum.BUYER_INFO.getCode()),
                specialMap.get(SpecialCodeEnum.CODE_AREA.getCode()));
        // With no item header, itemTopY is null, so the buyer block has no lower bound and takes
        // every row, limited only by the x bounds.
        invoice.setBuyerName(buyer.name);
        invoice.setBuyerTaxNo(buyer.taxNo);
        invoice.setBuyerAddressPhone(buyer.addressPhone);
        invoice.setBuyerAccount(buyer.bankAccount);
        // 销售方：价税合计之下，销字与备注之间
        if (totalY != null) {
            TextCode remarkCode = specialMap.get(SpecialCodeEnum.REMARK.getCode());
            PartyInfo saler = getPartyInfo(contentList, totalY, null, specialMap.get(SpecialCodeEnum.SALER_INFO.getCode()),
                    remarkCode);
            invoice.setSalerName(saler.name);
            invoice.setSalerTaxNo(saler.taxNo);
            invoice.setSalerAddressPhone(saler.addressPhone);
            invoice.setSalerAccount(saler.bankAccount);
            if (remarkCode != null) {
                invoice.setRemark(getRemark(contentList, totalY, remarkCode.getX()));
            }
        }
    }

    /**
     * 明细：表头（货物或应税劳务、服务名称 / 项目名称）之后到合计行之前
     *
     * @return 表头的y，无表头时为null
     */
    private static BigDecimal setItemList(List<List<PdfTextCode>> contentList, List<VatInvoiceItem> itemList) {
        // The instance is used only for its isDetailEnd check.
        DigitalPdfRead digitalPdfRead = new DigitalPdfRead();
        List<PdfTextCode> headList = null;
        BigDecimal headY = null;
        for (List<PdfTextCode> xList : contentList) {
            // Whitespace is removed so a spaced-out title such as "项 目 名 称" still matches.
            String firstContent = DigitalPdfUtils.replaceSpaceToEmpty(xList.get(0).getContent());
            if (headList == null) {
                // Rows before the header and the header row itself never become items; the
                // header's cells set the columns for all later rows.
                if (firstContent.contains("货物或应税劳务") || firstContent.contains("项目名称")) {
                    headY = xList.get(0).getY();
                    headList = DigitalPdfUtils.getItemHeadList(xList);
                }
                continue;
            }
            // Every row between the header and the detail end becomes one item; with no header,
            // the list stays empty and null is returned.
            if (digitalPdfRead.isDetailEnd(xList, firstContent)) {
                break;
            }
            itemList.add(DigitalPdfUtils.getItemByXList(xList, headList, true));
        }
        return headY;
    }

    /**
     * 取y在(topY, bottomY)之间、标签与右边界之间的文本，按名称、纳税人识别号、地址电话、开户行及账号解析
     */
    private static PartyInfo getPartyInfo(List<? extends List<? extends TextCode>> contentList, BigDecimal topY,
                                          BigDecimal bottomY, TextCode labelCode, TextCode rightCode) {
        // The left bound is the label's x, or 0 when no label was found; without a right-hand
        // label the text runs to the row's end.
        BigDecimal leftX = labelCode == null ? BigDecimal.ZERO : labelCode.getX();
        BigDecimal rightX = rightCode == null ? null : rightCode.getX();
        StringBuilder sb = new StringBuilder();
        for (List<? extends TextCode> xList : contentList) {
            BigDecimal y = xList.get(0).getY();
            // Both y bounds are strict, so a row exactly on the header or 价税合计 line is left out,
            // and a null bound is open.
            if ((topY == null || y.compareTo(topY) > 0) && (bottomY == null || y.compareTo(bottomY) < 0)) {
                // Rows are joined with CRLF, so a \S* value in PARTY_REG ends at the end of its
                // line.
                sb.append(PdfReadUtil.getLineText(xList, leftX, rightX, null)).append("\r\n");
            }
        }
        PartyInfo partyInfo = new PartyInfo();
        // Each match fills the PartyInfo field named by its group.
        PdfReadUtil.setPatternMatchValue(partyInfo, sb.toString(), DigitalPdfConstants.PARTY_REG,
                DigitalPdfConstants.PARTY_KEYS);
        return partyInfo;
    }

    /**
     * 备注：价税合计之下、备注标签右侧，到收款人行为止
     */
    private static String getRemark(List<? extends List<? extends TextCode>> contentList, BigDecimal topY,
                                    BigDecimal remarkX) {
        StringBuilder remark = new StringBuilder();
        for (List<? extends TextCode> xList : contentList) {
            // Rows at or above 价税合计 are skipped, so the remark starts below it.
            if (xList.get(0).getY().compareTo(topY) <= 0) {
                continue;
            }
            // The remark ends at the first row that starts with 收款人, and every row after that is
            // ignored.
            if (xList.get(0).getContent().startsWith("收款人")) {
                break;
            }
            // Each row's text right of the 备注 label is appended with no separator between rows.
            remark.append(PdfReadUtil.getLineText(xList, remarkX, null, null));
        }
        return remark.toString();
    }

    /**
     * 购买方/销售方信息，字段名即正则分组名
     */
    private static class PartyInfo {
        /**
         * Filled only by reflection from PARTY_REG's group names, so these field names must stay
         * equal to PARTY_KEYS.
         */
        private String name;
        private String taxNo;
        private String addressPhone;
        private String bankAccount;
    }
}
