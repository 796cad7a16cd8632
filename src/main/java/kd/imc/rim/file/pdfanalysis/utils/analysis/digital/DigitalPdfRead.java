/*
 * Reads digital electronic invoice PDFs page by page into VatInvoice models and wraps them in the
 * JSON built by PdfReadUtil.getReturnJson. read treats the whole document as one invoice, while
 * readArray can emit several, closing the current invoice once its remark has been set. For each
 * page, the text rows from PdfReadUtil.getContentListByPageNum go to setVatInvoice for header
 * fields, found by regex and by position, and to setFirstItemList for line items. The same
 * VatInvoice and item list are mutated across pages, and DigitalPdfUtils.setModelItemData attaches
 * the collected items only after the pages of an invoice are done.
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
import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.imc.aws.ofd.util.model.VatInvoiceItem;
import kd.imc.rim.file.pdfanalysis.utils.ReUtil;
import kd.imc.rim.file.service.einvoicepdf.enums.SpecialTypeEnum;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

/**
 * 解析数电票pdf文件
 */
public class DigitalPdfRead implements IPdfRead {
    private static Log log = LogFactory.getLog(DigitalPdfRead.class);


    /**
     * Header fields are read on page one and the remark on the last page. Line items from all
     * pages go into one invoice. Any exception, including a missing invoice number, returns the
     * error JSON with no data.
     */
    @Override
    public JSONObject read(PDDocument document, InvoiceTypeEnum invoiceType){
        try{
            int totalPageNum = document.getPages().getCount(); // pdf总页数
            VatInvoice invoice = new VatInvoice(invoiceType.getCode());
            List<VatInvoiceItem> initItemList = new ArrayList<>();
            // Pages are numbered from 1, so setVatInvoice sees i == 1 as the header page and i ==
            // totalPageNum as the page whose remark is parsed.
            for(int i = 1;i <=totalPageNum;i++){
                List<List<PdfTextCode>> contentList = PdfReadUtil.getContentListByPageNum(document ,i);
                // This call runs before setFirstItemList because it throws when page one holds no
                // invoice number, and then no items are collected.
                setVatInvoice(invoice,contentList,i,totalPageNum);
                setFirstItemList(contentList,initItemList);
            }
            // With zero pages the loop never calls setVatInvoice, so this check is what turns an
            // empty document into the error result.
            if(StringUtils.isEmpty(invoice.getInvoiceNo())){
                throw new KDException(ResManager.loadKDString("未识别到发票号码。","AirEleTicketPdfRead_2","imc-rim-file",new Object[]{}));
            }
            // Items are attached once, after every page has added its rows to initItemList.
            DigitalPdfUtils.setModelItemData(invoice,initItemList);
            //通过pdf属性，补充识别结果
            PDDocumentInformation info = document.getDocumentInformation();
            // The invoice number cannot be empty at this point because of the check above, so from
            // this call only the issue date can still be filled in.
            setValueFromPDDocumentInformation(invoice,info);
            return PdfReadUtil.getReturnJson("2",
                    ResManager.loadKDString("数电票","DigitalPdfRead_0","imc-rim-file",new Object[]{}),
                    null,invoice);
        }catch (Exception e){
            log.error("解析数电pdf出错",e);
            return PdfReadUtil.getReturnJson("2",
                    ResManager.loadKDString("数电票","DigitalPdfRead_0","imc-rim-file",new Object[]{}),
                    ResManager.loadKDString("解析数电pdf出错","DigitalPdfRead_1","imc-rim-file",new Object[]{}),
                    null);
        }
    }

    /**
     * 通过pdf属性，补充识别结果
     * 发票号码、开票日期
     * @param invoice
     * @param info
     */
    private void setValueFromPDDocumentInformation(VatInvoice invoice, PDDocumentInformation info) {
        // PDF metadata only fills fields that page text left empty; values already parsed from the
        // text are never overwritten.
        if (StringUtils.isEmpty(invoice.getInvoiceNo())) {
            Object obj = getValueFromPDDocumentInformation(info, "InvoiceNumber");
            if (obj != null) {
                invoice.setInvoiceNo(obj.toString());
            }
        }
        if (StringUtils.isEmpty(invoice.getInvoiceDate())) {
            Object obj = getValueFromPDDocumentInformation(info, "IssueTime");
            if (obj != null) {
                invoice.setInvoiceDate(obj.toString());
            }
        }
    }

    /**
     * Keys are tried in the given order and the first non-null property wins; a null info object
     * or no match yields null.
     */
    private Object getValueFromPDDocumentInformation(PDDocumentInformation info,String... propertyKey) {
        if (info != null) {
            for (String pkey : propertyKey) {
                Object val = info.getPropertyStringValue(pkey);
                if (val != null) {
                    return val;
                }
            }
        }
        return null;
    }


    @Override
    public JSONObject readArray(PDDocument document, InvoiceTypeEnum invoiceType) {
        // Invoices are collected here only when they are complete; an exception anywhere discards
        // the whole list and returns the error JSON.
        List<VatInvoice> invoiceList = new ArrayList<>();
        try{
            int currentPageNo = 1;
            int totalPageNum = document.getPages().getCount(); // pdf总页数
            VatInvoice invoice = new VatInvoice(invoiceType.getCode());
            List<VatInvoiceItem> initItemList = new ArrayList<>();
            for(int i = 1;i <=totalPageNum;i++){
                List<List<PdfTextCode>> contentList = PdfReadUtil.getContentListByPageNum(document ,i);
                if(invoice.getRemark() == null){
                    // currentPageNo, not i, is passed as the page number, so header fields are
                    // parsed on the first page after each reset, while the remark is parsed only
                    // when currentPageNo equals the document's total page count.
                    setVatInvoice(invoice, contentList,currentPageNo ,totalPageNum);
                }
                setFirstItemList(contentList,initItemList);
                currentPageNo++;
                //每读完一张发票，实体明细和发票实体置空
                if(invoice.getRemark() != null){
                    DigitalPdfUtils.setModelItemData(invoice,initItemList);
                    invoiceList.add(invoice);
                    // The new invoice copies the current invoice type, which setSpecialType may
                    // already have switched to the toll type.
                    invoice = new VatInvoice(invoice.getInvoiceType());
                    initItemList.clear();
                    currentPageNo = 1;
                }
            }

            // An invoice whose remark was never set by the last page is not added to invoiceList.
            return PdfReadUtil.getReturnJson("2",
                    ResManager.loadKDString("数电票","DigitalPdfRead_0","imc-rim-file",new Object[]{}),
                    null,invoiceList);
        }catch (Exception e){
            log.error("解析全电pdf出错",e);
            return PdfReadUtil.getReturnJson("2",
                    ResManager.loadKDString("数电票","DigitalPdfRead_0","imc-rim-file",new Object[]{}),
                    ResManager.loadKDString("解析数电pdf出错","DigitalPdfRead_1","imc-rim-file",new Object[]{}),
                    null);
        }
    }

    /**
     * 设置发票明细
     * @param contentList 发票明细分别页的解析对象
     * @param initItemList 初始化的items列表
     */
    public void setFirstItemList(List<List<PdfTextCode>> contentList,List<VatInvoiceItem> initItemList) {
        // Rows are scanned in order. Collection starts after a row whose first cell contains the
        // item-name header, and that row's cells define the column layout. Each later row becomes
        // one item until isDetailEnd stops the scan. A page with no header row adds nothing. Items
        // are appended to the caller's list, so rows from several pages accumulate. Every row must
        // have at least one cell.
        boolean detailFlag = false;
        List<PdfTextCode> headList = null;
        //先看是否存在明细开头（项目名称），即明细起始行，往下不断添加，直到明细行结束（合计），获取明细列表
        for (List<PdfTextCode> xList : contentList){
            String everyFirstContent = DigitalPdfUtils.replaceSpaceToEmpty(xList.get(0).getContent());
            if(everyFirstContent.contains("项目名称")){
                detailFlag = true;
                //如果第一列是项目名称，放入头部列表
                headList = DigitalPdfUtils.getItemHeadList(xList);
                continue;


            }
            if(!detailFlag){
                continue;
            }
            //判断开头是不是明细结束的行
            if (isDetailEnd(xList, everyFirstContent)) {
                break;
            }
            //开始添加到明细列表
            initItemList.add(DigitalPdfUtils.getItemByXList(xList,headList,false));
        }
    }

    /**
     * 判断明细是否结束
     * @param xList list里装的pdf内容，每个代表一个单元格text
     * @param content pdf 第一个单元格的内容
     * @return
     */
    public boolean isDetailEnd(List<PdfTextCode> xList,String content) {
        // The total label can be extracted as one cell or split into two. For example, the row
        // ["合", "计", "¥100"] has first content "合" and second cell "计", so it counts as the end
        // row.
        if (content.equals("小计")
                || content.equals("合计")){
            return true;
        }else if (("小".equals(content) || "合".equals(content)) && xList.size() > 1) {
            PdfTextCode nextPdfTextCode = xList.get(1);
            String nextContent = DigitalPdfUtils.replaceSpaceToEmpty(nextPdfTextCode.getContent());
            return "计".equals(nextContent);
        }
        return false;
    }



    /**
     * 设置发票信息，按第一页处理
     * @param invoice 发票信息上下文对象
     * @param lastContentList 发票内容分别页的解析对象
     * @param totalPageNum 总页码
     */
    public void setVatInvoice(VatInvoice invoice,List<List<PdfTextCode>> lastContentList, int totalPageNum) {
        // Defaulting pageNo to 1 means header fields are always parsed, and the remark only when
        // totalPageNum is 1.
        setVatInvoice(invoice,lastContentList,1,totalPageNum);
    }

    /**
     * 设置发票信息
     * @param invoice 发票信息上下文对象
     * @param lastContentList 发票内容分别页的解析对象
     * @param pageNo 页号
     * @param totalPageNum 总页码
     */
    public void setVatInvoice(VatInvoice invoice,List<List<PdfTextCode>> lastContentList,int pageNo, int totalPageNum) {
        // dataJson supplies both the page text joined into allText for the regexes and specialMap,
        // which holds positioned anchor labels used for layout-based fields.
        JSONObject dataJson = PdfReadUtil.getDataJsonByList(lastContentList);
        Map<String,PdfTextCode> specialMap = (Map<String,PdfTextCode>)dataJson.get("specialMap"); // 特殊位置map
        String allText = dataJson.getString("allText");

        log.info("正则表达式匹配文本",allText);
        //第一页才有的信息
        if(pageNo == 1){
            // The special type is set first, so PdfReadUtil.setSpecialInvoiceDate can take its
            // date before the generic regex runs.
            setSpecialType(invoice,allText);
            //特殊发票的开票日期
            PdfReadUtil.setSpecialInvoiceDate(invoice, allText);
            // The invoice number must be exactly 20 digits after either label, and the date must
            // be in year-month-day form with Chinese unit characters; other shapes leave the
            // fields unset.
            PdfReadUtil.setPatternMatchValue(invoice,allText,"(?:开票号码|发票号码):(?<invoiceNo>\\d{20})|开票日期:(?<invoiceDate>\\d{4}年\\d{1,2}月\\d{1,2}日)",DigitalPdfConstants.INVOICE_CODE_KEYS);
            //特殊字段，不用正则表达式 发票合计金额
            PdfReadUtil.setInvoiceAmount(invoice,allText);
            //开票人
            PdfReadUtil.setPatternMatchValue(invoice,allText,"开票人:(?<drawer>\\S*)",DigitalPdfConstants.DRAWER_KEYS);

            // Formatting runs after both date sources have had their chance, so whichever one set
            // the date is normalised.
            invoice.setInvoiceDate(DigitalPdfUtils.formatDate(invoice.getInvoiceDate()));

            // Buyer and seller names and tax numbers come from positions relative to anchor labels
            // rather than from regexes.
            setSpecialDataToInvoice(specialMap,invoice,lastContentList);
        }

        //每页共有的信息

        if(StringUtils.isEmpty(invoice.getInvoiceNo())){
            // This runs for every page, but the number is parsed only on page one, so on later
            // pages it only checks that page one succeeded.
            throw new KDException(ResManager.loadKDString("未识别到发票号码。","AirEleTicketPdfRead_2","imc-rim-file",new Object[]{}));
        }

        // Unlike the page-one fields, the total amount is given every page's text.
        PdfReadUtil.setTotalAmount(invoice, allText);


        if(pageNo == totalPageNum){
            //备注 买/购买方信息底部 合计价税/金额底部
            setRemark(specialMap,invoice,lastContentList);
        }

        // 判断价税合计是否为空或零，尝试通过合计税额和合计金额相加获取 总计
        try{
            // Fallback example: total "0", tax "13.00" and amount "100.00" give "113.00". A zero
            // sum leaves the total as it was, and non-numeric strings throw NumberFormatException,
            // which is swallowed so parsing continues.
            if ((StringUtils.isEmpty(invoice.getTotalAmount()) || "0".equals(invoice.getTotalAmount()))
                    && StringUtils.isNotEmpty(invoice.getTotalTaxAmount()) && StringUtils.isNotEmpty(invoice.getInvoiceAmount())) {
                BigDecimal totalTaxAmount = new BigDecimal(invoice.getTotalTaxAmount());
                BigDecimal invoiceAmount = new BigDecimal(invoice.getInvoiceAmount());
                BigDecimal totalAmount = totalTaxAmount.add(invoiceAmount);
                if (BigDecimal.ZERO.compareTo(totalAmount) != 0) {
                    invoice.setTotalAmount(totalAmount.toPlainString());
                }
            }
        } catch(Exception e){

        }
    }

    /**
     * 设置特殊发票类型
     * @param invoice
     * @param allText
     */
    private void setSpecialType(VatInvoice invoice,String allText){
        // An already-set special type is kept, so only the first page that finds one decides it.
        // Lines are checked in order, and the first match wins. After line index 7 is checked
        // without a match the method returns, so at most the first eight lines are searched. Any
        // exception leaves the type unchanged.
        try{
            if(StringUtils.isNotEmpty(invoice.getSpecialType())){
                return;
            }

            if(StringUtils.isNotEmpty(allText)){
                String[] lineTextArr = allText.split(System.lineSeparator());
                int searchLineMax = 6;
                for(int i=0;i<lineTextArr.length;i++){
                    String lineText = lineTextArr[i];
                    SpecialTypeEnum specialTypeEnum = SpecialTypeEnum.getSpecialTypeByContainValue(lineText);
                    if(specialTypeEnum != null){
                        invoice.setSpecialType(specialTypeEnum.getValue());
                        invoice.setSpecialTypeMarkName(specialTypeEnum.getMsg());

                        //如果是发票种类是数电普通发票，并且是路桥费
                        if(InvoiceTypeEnum.DIGITAL_ELE_INVOICE_ORDINARY.getCode().equals(invoice.getInvoiceType()) && SpecialTypeEnum.TOLL == specialTypeEnum){
                            invoice.setInvoiceType(InvoiceTypeEnum.DIGITAL_ELE_INVOICE_ORDINARY_TOLL.getCode());
                        }
                        return;
                    }
                    if(i > searchLineMax){
                        return;
                    }
                }

            }

        }catch (Exception e){

        }
    }

    /**
     * 解析备注
     * @param specialMap 特殊字典
     * @param invoice 发票信息
     * @param contentList 发票pdf解析List
     */
    private static void setRemark(Map<String, PdfTextCode> specialMap, VatInvoice invoice, List<List<PdfTextCode>> contentList) {
        // The remark area starts at the right edge of the buyer-info label and covers rows whose
        // first cell has a y greater than the total-amount label, or the buyer tax-info bottom
        // label if that is absent. Text is appended to any existing remark until a row starting
        // with the drawer label. A missing buyer-info label or an empty row throws, which is
        // logged, and the remark stays unchanged.
        try{
            PdfTextCode buyerInfoCode = specialMap.get(SpecialCodeEnum.BUYER_INFO.getCode());
            PdfTextCode totalAmountCode = specialMap.get(SpecialCodeEnum.TOTAL_AMOUNT.getCode());
            BigDecimal remarkLeftX = buyerInfoCode.getX().add(buyerInfoCode.getWidth());
            BigDecimal remarkTopY = totalAmountCode != null ? totalAmountCode.getY() : null;
            if(remarkTopY == null){
                PdfTextCode taxNoCode = specialMap.get(SpecialCodeEnum.BUYER_TAX_INFO_BOTTOM.getCode());
                remarkTopY = taxNoCode != null ? taxNoCode.getY() : null;
            }

            if(remarkTopY == null){
                // Returning here leaves the remark null, which in readArray keeps the current
                // invoice open.
                return;
            }

            String remarkPre = invoice.getRemark();
            if(remarkPre == null){
                remarkPre = "";
            }
            StringBuilder remarkBuilder = new StringBuilder(remarkPre);
            for (List<PdfTextCode> pdfTextCodeList: contentList
            ) {
                PdfTextCode pdfTextCode = pdfTextCodeList.get(0);
                BigDecimal y = pdfTextCode.getY();
                if(!(y.compareTo(remarkTopY) > 0)){
                    continue;
                }
                String lineContent =  PdfReadUtil.getLineText(pdfTextCodeList,remarkLeftX,null,null);
                if(StringUtils.isBlank(lineContent)){
                    continue;
                }
                if(lineContent.startsWith("开票人")){
                    break;
                }
                remarkBuilder.append(lineContent);
            }
            // The remark is set even when no row matched, giving at least an empty string, which
            // is enough for readArray to close the invoice.
            invoice.setRemark(remarkBuilder.toString());
        }catch (Exception e){
            log.error("解析备注失败",e);
        }

    }

    /**
     * 设置特殊数据到发票
     * @param contentList
     * @param specialMap 要从contentList中提取的文本字典
     */
    private void setSpecialDataToInvoice(Map<String, PdfTextCode> specialMap,VatInvoice invoice, List<List<PdfTextCode>> contentList) {
        // The buyer column runs from the buyer label's x to the seller label's x, and the seller
        // column runs from the seller label's x with no right limit. Only rows strictly between
        // the invoice-date and tax-rate label y values are read. If any of the four labels is
        // missing, no party data is set.
        PdfTextCode buyerInfoCode = specialMap.get(SpecialCodeEnum.BUYER_INFO.getCode());
        PdfTextCode salerInfoCode = specialMap.get(SpecialCodeEnum.SALER_INFO.getCode());
        PdfTextCode invoiceDateCode = specialMap.get(SpecialCodeEnum.INVOICE_DATE.getCode());
        PdfTextCode taxRateCode = specialMap.get(SpecialCodeEnum.TAX_RATE.getCode());
        if(buyerInfoCode == null || salerInfoCode == null || invoiceDateCode == null || taxRateCode == null){
            return;
        }
        BigDecimal buyerLeftX = buyerInfoCode.getX();
        BigDecimal buyerRightX = salerInfoCode.getX();
        BigDecimal topY = invoiceDateCode.getY();
        BigDecimal bottomY = taxRateCode.getY();

        StringBuilder buyerNameBuilder = new StringBuilder();
        StringBuilder saleNameBuilder = new StringBuilder();
        boolean buyerNameContinuing = false;
        boolean saleNameContinuing = false;
        for (List<PdfTextCode> pdfTextCodeList: contentList
             ) {
            if(pdfTextCodeList.isEmpty()){
                continue;
            }
            BigDecimal y = pdfTextCodeList.get(0).getY();
            if(y.compareTo(topY) > 0 && y.compareTo(bottomY) < 0){
                // Each row is offered to both columns, and each side keeps its own continuation
                // flag and name buffer.
                buyerNameContinuing = setInfoData(invoice,pdfTextCodeList,buyerLeftX,buyerRightX,true,buyerNameBuilder,buyerNameContinuing);
                saleNameContinuing = setInfoData(invoice,pdfTextCodeList,buyerRightX,null,false,saleNameBuilder,saleNameContinuing);
            }
        }
    }

    /**
     * Returns the continuation flag for the next row. A name row resets the buffer and starts
     * continuation. A tax-number row sets the tax number and also returns true. Other non-blank
     * rows extend the name while continuing, unless they contain tax-number, address or phone
     * text. For example, "名称:ABC" followed by "DEF" yields "ABCDEF".
     */
    private static boolean setInfoData(VatInvoice invoice , List<PdfTextCode> pdfTextCodeList, BigDecimal leftX , BigDecimal rightX , boolean buyerFlag, StringBuilder nameBuilder, boolean nameContinuing) {
        String lineContent =  PdfReadUtil.getLineText(pdfTextCodeList,leftX,rightX,true, null);
        // Blank cells in this column don't end a multi-line name.
        if(StringUtils.isBlank(lineContent)){
            //没有值，但是要保留continuing
            return nameContinuing;
        }
        String name = ReUtil.get("名称:(?<name>\\S*)",lineContent,1);
        // \S* can match nothing, so "名称:" alone still resets the buffer and sets an empty name.
        if(name != null){
            nameBuilder.setLength(0);
            nameBuilder.append(name);
            setPartyName(invoice,name,buyerFlag);
            return true;
        }
        String taxNo = ReUtil.get("纳税人识别号:(?<taxNo>\\S*)",lineContent,1);
        if(taxNo != null){
            setPartyTaxNo(invoice,taxNo,buyerFlag);
            return true;
        }
        //名称换行续接，排除识别号、地址、电话行
        if(nameContinuing && !lineContent.contains("纳税人识别号") && !lineContent.contains("地址") && !lineContent.contains("电话")){
            String lineContentTrim = lineContent.trim();
            // Single characters of the vertical buyer/seller side label can fall into the column
            // and are skipped without breaking continuation.
            if("购".equals(lineContentTrim) || "买".equals(lineContentTrim) || "方".equals(lineContentTrim)
                    || "信".equals(lineContentTrim) || "息".equals(lineContentTrim) || "销".equals(lineContentTrim)
                    || "售".equals(lineContentTrim)){
                return true;
            }
            nameBuilder.append(lineContent.trim());
            // The whole accumulated name is written again on every continuation row, so the last
            // row read decides the final value.
            setPartyName(invoice,nameBuilder.toString(),buyerFlag);
            return true;
        }
        return nameContinuing;

    }

    /**
     * 设置购买方或销售方名称
     * @param invoice pdf识别的发票信息上下文对象
     * @param name 名称，可能补位
     * @param buyerFlag true-购买方、 false-销售方
     */
    private static void setPartyName(VatInvoice invoice,String name,boolean buyerFlag) {
        if (buyerFlag) {
            invoice.setMoreBuyerName(name);
        }else {
            invoice.setMoreSalerName(name);
        }
    }
    /**
     * 设置纳税人识别号
     * @param invoice pdf识别的发票信息上下文对象
     * @param taxNo 纳税人识别号码结果
     * @param buyerFlag true-购买方、 false-销售方
     */
    private static void setPartyTaxNo(VatInvoice invoice,String taxNo,boolean buyerFlag) {
        if (buyerFlag) {
            invoice.setBuyerTaxNo(taxNo);
        }else {
            invoice.setSalerTaxNo(taxNo);
        }
    }
}
