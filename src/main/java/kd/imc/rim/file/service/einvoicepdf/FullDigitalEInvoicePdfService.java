/*
 * Builds the PDF for a fully digital e-invoice from an XML layout template and the invoice data,
 * and can upload the result to the attachment file service. createAndUploadPdf checks the caller
 * fields and calls createPdf. createPdf loads the template, picks the content section for the
 * invoice's special type, lays out any transport item rows with setSpecialDataList, lays out the
 * ordinary detail rows with getContentPosition, and gathers everything into an
 * FDEIPositionContent. createPdfByPosition then draws each page on its own blank PDF in order
 * (normal pages, then extra special pages, then extra remark pages) and merges them with PdfCopy.
 * setSpecialDataList must run before getContentPosition, because the special page count it records
 * decides which normal page counts as the last one.
 */
package kd.imc.rim.file.service.einvoicepdf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.rim.file.constant.FullDigitalEInvoiceConstant;
import kd.imc.rim.file.service.einvoicepdf.dto.CargoTransportItem;
import kd.imc.rim.file.service.einvoicepdf.dto.EInvoicePdfResultDTO;
import kd.imc.rim.file.service.einvoicepdf.dto.FDEIPositionContent;
import kd.imc.rim.file.service.einvoicepdf.dto.FullDigitalEInvoice;
import kd.imc.rim.file.service.einvoicepdf.dto.PDFTemplatePosition;
import kd.imc.rim.file.service.einvoicepdf.dto.PassengerTransportItem;
import kd.imc.rim.file.service.einvoicepdf.dto.RightLinePosition;
import kd.imc.rim.file.service.einvoicepdf.enums.DifferenceTaxTypeEnum;
import kd.imc.rim.file.service.einvoicepdf.enums.InvoiceTypeEnum;
import kd.imc.rim.file.service.einvoicepdf.enums.SpecialTypeEnum;
import kd.imc.rim.file.service.einvoicepdf.enums.ZeroTaxRateFlagEnum;
import kd.imc.rim.file.service.einvoicepdf.vo.FileCenterResult;
import kd.imc.rim.file.utils.BigDecimalUtil;
import kd.imc.rim.file.utils.DateUtil;
import kd.imc.rim.file.utils.EInvoicePdfUtils;
import kd.imc.rim.file.utils.MoneyUtil;
import kd.imc.rim.file.utils.PDFXmlUtils;
import kd.imc.rim.file.utils.StrUtil;
import kd.imc.rim.file.utils.common.QRCodeUtil;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 全电pdf文件生成
 */
public class FullDigitalEInvoicePdfService {

    /**
     * Shared logger for all instances of the service.
     */
    private static final Log log = LogFactory.getLog(FullDigitalEInvoicePdfService.class);
    /**
     * Draws text and the table grid. The helper instance is reused for every page and every call.
     */
    private FullDigitalEInvoicePdfWriteDataService writeDataService = new FullDigitalEInvoicePdfWriteDataService();
    /**
     * Draws path (line and curve) template entries. setData falls back to it when a position has
     * no text location.
     */
    private FullDigitalEInvoicePdfWritePathService writePathService = new FullDigitalEInvoicePdfWritePathService();

    /**
     * 生成pdf并上传到文件服务
     *
     * @return 文件路径
     */
    public FileCenterResult<EInvoicePdfResultDTO> createAndUploadPdf(FullDigitalEInvoice fullDigitalEInvoice) {
        // Both values are required before any work starts. A missing one fails the call with error
        // code A0420 instead of returning a result.
        String appName = fullDigitalEInvoice.getAppName();
        String clientId = fullDigitalEInvoice.getClientId();
        if (StrUtil.isEmpty(appName) || StrUtil.isEmpty(clientId)) {
            log.error("clientId或者appGroup为空，禁止生成。");
            throw new KDException(new ErrorCode("A0420", "appName or clientId is Empty"));
        }

        byte[] fileByte;
        // A failure while building the PDF is returned as a FileCenterResult with code "9999" and
        // the exception message. A failure during upload, below, is thrown as a KDException
        // instead.
        try {
            // 开始生成pdf
            fileByte = createPdf(fullDigitalEInvoice);
        } catch (Exception e) {
            return new FileCenterResult<>("9999", e.getMessage());
        }
        // 上传pdf
        try {
            // The file is named after the invoice number. Two generations for the same number on
            // the same day map to the same store path.
            String fileName = fullDigitalEInvoice.getInvoiceNo() + ".pdf";
            FileService fileService = FileServiceFactory.getAttachmentFileService();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(fileByte);

            // The file goes under the dated "temp" directory built by getInvoiceDir.
            String storePath = getInvoiceDir("temp") + fileName;
            FileItem fileItem = new FileItem(fileName, storePath, inputStream);
            // Any file already at the same path is deleted first, so a regenerated invoice
            // replaces the earlier upload rather than clashing with it.
            if (fileService.exists(storePath)) {
                log.info("delete-file-uploadBase64:{}", storePath);
                fileService.delete(storePath);
            }
            // The path returned by the file service is what the caller receives inside the success
            // result.
            String path = fileService.upload(fileItem);
            // 返回上传后的路径
            return new FileCenterResult<>(path);
        } catch (Exception e) {
            log.error("文件上传失败。", e);
            throw new KDException(new ErrorCode("C0001", "upload file error"));
        }
    }


    /**
     * Builds "/tenant/account/<year><month>/rim/<day>/<type>/" from the request context and the
     * current local date. For example, month 3 and day 5 with type "temp" give
     * ".../<year>03/rim/5/temp/".
     */
    public static String getInvoiceDir(String type) {
        RequestContext requestContext = RequestContext.get();
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        int tempMonth = calendar.get(Calendar.MONTH) + 1;
        // The month is zero-padded to two digits, so 3 becomes "03" and 11 stays "11".
        String month = tempMonth >= 10 ? String.valueOf(tempMonth) : ("0" + tempMonth);
        // The day of the month is not padded, so day 5 appears as "5" in the path.
        int date = calendar.get(Calendar.DATE);
        return String.format("/%s/%s/%s%s/rim/%s/%s/", requestContext.getTenantId(), requestContext.getAccountId(),
                year, month, date, type);
    }

    /**
     * 根据XML模版生成PDF
     *
     * @param fullDigitalEInvoice 生成pdf所需的参数
     * @return pdf数据
     */
    public byte[] createPdf(FullDigitalEInvoice fullDigitalEInvoice) throws DocumentException {
        // An invoice with no item rows cannot produce a detail table, so it is rejected before the
        // template is read.
        if (fullDigitalEInvoice.getItemList().isEmpty()) {
            throw new KDException(new ErrorCode("A0420", "invoice items data is empty"));
        }
        // Only invoice types known to InvoiceTypeEnum can be rendered. The enum constant's name
        // later selects the title block.
        InvoiceTypeEnum invoiceType = InvoiceTypeEnum.getInvoiceTypeByValue(fullDigitalEInvoice.getInvoiceType());
        if (invoiceType == null) {
            throw new KDException(new ErrorCode("A0420", "current invoicetype can't create pdf"));
        }
        String specialTypeStr = fullDigitalEInvoice.getSpecialType();
        SpecialTypeEnum specialType = SpecialTypeEnum.getSpecialTypeByValue(specialTypeStr);
        // 通行费特殊处理
        if ("72".equals(fullDigitalEInvoice.getInvoiceType())) {
            specialType = SpecialTypeEnum.TOLL;
        }


        // 从xml获取模版信息
        JSONObject templateJson = PDFXmlUtils.getPDFTemplateInfoFromXMLFile("template/full-digital-invoice-pdf.xml");
        // When TEMPLATE is missing, the parsed root itself is used as the template.
        if (templateJson.containsKey("TEMPLATE")) {
            templateJson = templateJson.getJSONObject("TEMPLATE");
        }
        // 根据销方纳税人识别号&区域代码下发监制章
        JSONObject jjzJson = templateJson.getJSONObject("JJZ");
        // Seal positions are chosen from the area code derived from the seller tax number and tax
        // bureau code. Passing true always prepends the common seal parts.
        List<PDFTemplatePosition> jjzPositionList = getJJZPositionList(jjzJson, fullDigitalEInvoice.getSalerTaxNo(),
                fullDigitalEInvoice.getTaxBureauCode(), true);

        // 标题
        JSONObject titleJson = templateJson.getJSONObject("TITLE");
        // The TITLE section is looked up by enum constant name, so its keys must match
        // InvoiceTypeEnum names.
        List<PDFTemplatePosition> titlePositionList = getTitlePositionList(titleJson, invoiceType.name());

        // 开票人
        PDFTemplatePosition drawerPosition = templateJson.getObject("drawer", PDFTemplatePosition.class);
        // 底纹
        PDFTemplatePosition dwfPosition = templateJson.getObject("DWF", PDFTemplatePosition.class);
        // 页码
        PDFTemplatePosition pageNoPosition = templateJson.getObject("pageNo", PDFTemplatePosition.class);
        // 右侧花括号
        RightLinePosition rightLinePosition = templateJson.getObject("RIGHT_LINE", RightLinePosition.class);

        // 发票内容
        JSONObject contentJson = getContentJsonBySpecialType(templateJson, specialType);
        // Both lists are filled by setSpecialDataList. Entry 0 of each belongs to the first normal
        // page; every later entry is one extra special page.
        List<List<PDFTemplatePosition>> specialDataList = new ArrayList<>();
        // Each entry is the row count of a special block, floored at the default line count.
        // createPdfByPosition turns these counts into page heights.
        List<Integer> specialLineNumList = new ArrayList<>();
        // 特殊内容
        setSpecialDataList(specialDataList, specialLineNumList, fullDigitalEInvoice, contentJson, specialType);
        // 普通内容
        FDEIPositionContent contentPosition = getContentPosition(fullDigitalEInvoice, contentJson,
                specialType, specialLineNumList);

        // 组装成模版
        contentPosition.setJjzPositionList(jjzPositionList);
        // The template's top-level drawer entry is added next to the drawer position built in
        // getContentPosition, so both are drawn on every page.
        contentPosition.setTitlePositionList(titlePositionList);
        contentPosition.getDrawerPositionList().add(drawerPosition);
        // The DWF position joins the last-page list, so it is drawn only on the final page that
        // has lastFlag set.
        contentPosition.getLastPositionList().add(dwfPosition);
        contentPosition.setPageNoPosition(pageNoPosition);
        contentPosition.setRightLinePosition(rightLinePosition);

        // The special type and the special blocks are stored on the content object, so page
        // rendering can tell transport layouts apart and place the first special block.
        contentPosition.setSpecialType(specialType);
        contentPosition.setSpecialPositionList(specialDataList);
        // 生成pdf
        byte[] pdfFileBytes = createPdfByPosition(contentPosition, specialLineNumList);
        // An empty result is treated as a failure even though no exception was thrown.
        if (pdfFileBytes == null || pdfFileBytes.length == 0) {
            throw new KDException(new ErrorCode("A0421", "create pdf fail, check param"));
        }
        return pdfFileBytes;
    }

    /**
     * Merges the shared CONTENT section with one of its sub-sections. Keys in the sub-section
     * override shared keys of the same name. The sub-section is the special type's identification
     * key, or "common" when there is no special type. The sub-section objects themselves also stay
     * in the result.
     */
    private JSONObject getContentJsonBySpecialType(JSONObject templateJson, SpecialTypeEnum specialType) {
        JSONObject contentJson = new JSONObject();
        // 特殊类型的模版信息
        contentJson.putAll(templateJson.getJSONObject("CONTENT"));
        if (specialType != null) {
            contentJson.putAll(contentJson.getJSONObject(specialType.getIdentification()));
        } else {
            contentJson.putAll(contentJson.getJSONObject("common"));
        }
        return contentJson;
    }

    /**
     * PDF生成-主方法
     *
     * @param contentPosition 发票内容模版
     * @return pdf数据
     * @throws DocumentException
     */
    public byte[] createPdfByPosition(FDEIPositionContent contentPosition, List<Integer> specialLineNumList) throws DocumentException {
        // 引入字体
        BaseFont[] fonts;
        try {
            // The font files are loaded with Identity-H encoding, so CJK text can be written. Any
            // load failure is reported as a missing font file.
            BaseFont cour = BaseFont.createFont("fonts/cour.ttf", BaseFont.IDENTITY_H, false);
            BaseFont simKai = BaseFont.createFont("fonts/simkai.ttf", BaseFont.IDENTITY_H, false);
            BaseFont simSun = BaseFont.createFont("fonts/simsun.ttc,0", BaseFont.IDENTITY_H, false);
            // simSun 0 .... simKai 2
            fonts = new BaseFont[]{simSun, cour, simKai};
        } catch (Exception e) {
            log.error("字体文件不存在", e);
            throw new KDException(new ErrorCode("B0321", "font file is not exist"));
        }

        // 每页的发票内容模版
        List<List<PDFTemplatePosition>> detailPositionList = contentPosition.getDetailPositionList();
        // 每页的备注内容模版
        List<List<PDFTemplatePosition>> remarkPositionList = contentPosition.getRemarkPositionList();
        // 每页数据行数列表
        List<Integer> currentPageSizeList = contentPosition.getCurrentPageSizeList();
        // 生成的pdf结果
        List<byte[]> bytesList = new ArrayList<>();
        // 正常页数
        int pageNum = contentPosition.getPageNumber();
        // Becomes true at the last normal page, or at the last special page when special pages
        // follow. setEveryPageDataToPdf then adds the totals and last-page data.
        boolean lastFlag = false;
        // 总页数,如果含有特殊数据，总页数需要加特殊页数
        int specialLineNum = specialLineNumList.size();
        // The first special block is drawn on the first normal page, so only the remaining entries
        // add pages. For example, counts [8, 12, 9] add two pages.
        if (specialLineNum != 0) {
            specialLineNum--;
        }
        // multiPage is decided before remark pages are counted. One normal page plus overflowing
        // remarks therefore keeps the single-page layout, while page numbers still include the
        // remark pages.
        int totalPageNum = pageNum + specialLineNum;
        boolean multiPage = false;
        if (totalPageNum > 1) {
            multiPage = true;
        }
        // 备注占页数
        int remarkPageSize = remarkPositionList.size();
        // The first remark chunk is printed with the last-page data, so only later chunks need
        // their own pages.
        if (remarkPageSize > 0) {
            remarkPageSize--;
        }
        // The total page count feeds the page-number label on every page.
        totalPageNum += remarkPageSize;

        // A running index over all three loops. Page numbers continue across normal, special and
        // remark pages, and subtotal lists are looked up by this index.
        int pageNo = 0;
        // 生成正常页
        for (int i = 0; i < pageNum; i++) {
            // specialHeight is only set on the first page, and only when special rows exist.
            // diffYMM collects every vertical growth of the page in millimetres.
            float specialHeight = 0;
            float diffYMM = 0;
            // 明细表格内容行数的坐标偏移量
            float tableContentHeight = 0;

            // The detail list and the row count for page i were stored in the same order by
            // getContentPosition.
            List<PDFTemplatePosition> detailDataList = detailPositionList.get(i);
            // 当前页的数据行数
            int currentPageSize = currentPageSizeList.get(i);
            // 正常页的最后一页且没有后续特殊页时，为最后一页
            if (i == pageNum - 1 && specialLineNumList.size() < 2) {
                // A normal page is the last page only when no extra special pages follow it.
                lastFlag = true;
            }
            // 生成第一页，需要包含特殊页的问题，高度的处理
            if (i == 0 && !specialLineNumList.isEmpty()) {
                // Height reserved on the first page for the first special block. For example, 8
                // special rows reserve 8 times LINE_SPACING millimetres.
                specialHeight = specialLineNumList.get(0) * FullDigitalEInvoiceConstant.LINE_SPACING;
            }
            // 当前页含表格行数大于8行，按照高度偏移
            if (currentPageSize > FullDigitalEInvoiceConstant.DEFAULT_LINE_NUM_INT) {
                // Only rows beyond the default line count stretch the page. For example, 11 rows
                // against a default of 8 add 3 times LINE_SPACING millimetres.
                tableContentHeight = (currentPageSize - FullDigitalEInvoiceConstant.DEFAULT_LINE_NUM_INT) * FullDigitalEInvoiceConstant.LINE_SPACING;
                diffYMM = tableContentHeight;
            }
            // On multi-page documents the last page gets 5 mm more and every other page 23 mm
            // less, since the non-last pages do not carry the closing section.
            if (multiPage) {
                if (lastFlag) {
                    // 多页时最后一页下方明细/总价的位置偏移
                    diffYMM += 5.0F;
                } else {
                    diffYMM -= 23.0F;
                }
            }
            // The first page also grows by the special block height plus 5 mm.
            if (specialHeight > 0) {
                // 第一页，需要包含特殊页的问题，高度的处理
                diffYMM = diffYMM + specialHeight + 5.0F;

            }
            // A non-negative specialHeight marks this as a normal page for setEveryPageDataToPdf.
            setEveryPageDataToPdf(bytesList, contentPosition, detailDataList, fonts, multiPage, lastFlag, totalPageNum, pageNo,
                    diffYMM, tableContentHeight, specialHeight, false);
            pageNo++;
        }
        // 生成特殊页
        for (int i = 1; i < specialLineNumList.size(); i++) {
            // Special pages start at index 1, because entry 0 was already placed on the first
            // normal page.
            if (i == specialLineNumList.size() - 1) {
                // 最后一个特殊页
                lastFlag = true;
            }
            // The table height covers all rows of the special page. diffYMM only counts rows
            // beyond the default; since counts are floored at the default, it starts at zero or
            // more.
            int currentPageSize = specialLineNumList.get(i);
            float tableContentHeight = currentPageSize * FullDigitalEInvoiceConstant.LINE_SPACING;
            float diffYMM = (currentPageSize - FullDigitalEInvoiceConstant.DEFAULT_LINE_NUM_INT) * FullDigitalEInvoiceConstant.LINE_SPACING;
            // Special pages that are not last lose 28 mm.
            if (multiPage && !lastFlag) {
                diffYMM = diffYMM - 28.0F;
            }
            // Special page i uses block i of the special position list, the same index as its row
            // count.
            List<PDFTemplatePosition> detailDataList = contentPosition.getSpecialPositionList().get(i);

            // Passing -1 as specialHeight marks a special page. setEveryPageDataToPdf then skips
            // the subtotals and applies the transport offset.
            setEveryPageDataToPdf(bytesList, contentPosition, detailDataList, fonts, multiPage, lastFlag, totalPageNum, pageNo,
                    diffYMM, tableContentHeight, -1, false);
            pageNo++;

        }
        // 生成备注页
        if (remarkPositionList.size() > 1) {
            for (int i = 1; i < remarkPositionList.size(); i++) {
                List<PDFTemplatePosition> remarkPositions = remarkPositionList.get(i);
                // The row count here is the number of remark lines on this page.
                int currentPageSize = remarkPositions.size();
                float diffYMM = 0;
                // Each line beyond the default remark line count adds 3.5 mm, the same per-line
                // height getRemarkList uses after the first chunk.
                if (currentPageSize > FullDigitalEInvoiceConstant.DEFAULT_REMARK_LINE_NUM_INT) {
                    diffYMM = (currentPageSize - FullDigitalEInvoiceConstant.DEFAULT_REMARK_LINE_NUM_INT) * 3.5F;
                }
                // The table height is captured before the 5 mm reduction, so the grid and the page
                // height differ by that amount.
                float tableContentHeight = diffYMM;
                diffYMM = diffYMM - 5.0F;
                // Remark pages are drawn as single, non-last pages, so they get no subtotals and
                // no totals. moreRemark=true tells the table drawer to use the remark layout.
                setEveryPageDataToPdf(bytesList, contentPosition, remarkPositions, fonts, false, false,
                        totalPageNum, pageNo, diffYMM, tableContentHeight, -1, true);
                pageNo++;
            }
        }

        // Each page buffer holds exactly one page, so importing page 1 of each buffer in list
        // order produces the final page order.
        Document doc = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            doc = new Document();
            PdfCopy pdfCopy = new PdfCopy(doc, bos);
            pdfCopy.setFullCompression();
            doc.open();
            for (byte[] bytes : bytesList) {
                // 1代表第1页
                PdfImportedPage impPage = pdfCopy.getImportedPage(new PdfReader(bytes), 1);
                pdfCopy.addPage(impPage);
            }
            // The copy is closed before the buffer is read, so the returned bytes contain the
            // finished document.
            pdfCopy.close();
            return bos.toByteArray();
        } catch (Exception e) {
            log.error("生成PDF出错，处理结果文件时无法正常读取/关闭文件流", e);
            throw new KDException(new ErrorCode("B0001", "create pdf error by IOException"));
        } finally {
            // The document is closed again in finally for the error path. Exceptions from that
            // close are ignored.
            if (doc != null) {
                try {
                    doc.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Renders one page onto a blank PDF sized to the page, then adds its bytes to bytesList. The
     * order of drawing steps sets what ends up on top. specialHeight is -1 for special pages, 0
     * for plain normal pages, and positive on a first page that carries a special block.
     */
    private void setEveryPageDataToPdf(List<byte[]> bytesList, FDEIPositionContent contentPosition, List<PDFTemplatePosition> detailDataList,
                                       BaseFont[] fonts, boolean multiPage, boolean lastFlag, int pageTotalNum, int pageIndex,
                                       float diffYMM, float tableContentHeight, float specialHeight, boolean moreRemark) throws DocumentException {
        // 特殊页
        boolean specialFlag = specialHeight == -1;
        // The last-page data, subtotals and special blocks are shared across pages. Each page
        // picks what applies to it from the flags.
        List<PDFTemplatePosition> lastPositionList = contentPosition.getLastPositionList();
        List<List<PDFTemplatePosition>> subMoneyPositionList = contentPosition.getSubMoneyPositionList();
        SpecialTypeEnum specialType = contentPosition.getSpecialType();
        List<List<PDFTemplatePosition>> specialPositionList = contentPosition.getSpecialPositionList();

        // 每页内容
        // 换算px
        float diffY = 0;
        // Offsets are kept in millimetres by the caller, and text is shifted in points. The
        // conversion is skipped when there is no offset.
        if (diffYMM != 0) {
            diffY = EInvoicePdfUtils.getPxByMm(diffYMM);
        }
        try (ByteArrayOutputStream bao = new ByteArrayOutputStream()) {
            // The page height is the default height plus the growth, so the offsets computed by
            // the caller directly stretch or shrink the page.
            float height = FullDigitalEInvoiceConstant.DEFAULT_HEIGHT + diffYMM;
            // 以空白pdf为底
            byte[] blankBytes = EInvoicePdfUtils.generateBlankPdf(FullDigitalEInvoiceConstant.DEFAULT_WIDTH,
                    height);
            // Everything is drawn onto the over-content of page 1 of the blank page. The blank
            // page has only one page.
            PdfReader reader = new PdfReader(blankBytes);
            PdfStamper stamp = new PdfStamper(reader, bao);
            PdfContentByte under = stamp.getOverContent(1);

            // 生成基础内容
            setCommonData(contentPosition, under, fonts, pageTotalNum, pageIndex + 1, diffY, diffYMM);
            // 正常页的表格数据部分
            writeDataService.drawTable(under, specialType, diffYMM, tableContentHeight, specialHeight, lastFlag, multiPage, moreRemark);
            // Special pages shift their rows by the extra TRANSPORT_INVOICE_OFFSET on top of the
            // page growth.
            if (specialFlag) {
                // 设置特殊页
                setData(under, fonts, detailDataList, 0, diffY + FullDigitalEInvoiceConstant.TRANSPORT_INVOICE_OFFSET);
            } else {
                // 设置明细数据
                setData(under, fonts, detailDataList, 0, diffY);
                // 第一页设置特殊的数据
                if (pageIndex == 0 && !specialPositionList.isEmpty()) {
                    // 多页要基于前面基础高度上面进行扣减,需要扣除底部的高度
                    if (multiPage) {
                        // The first special block's offset starts from the reserved specialHeight,
                        // minus 23 mm when there are several pages and plus 5 mm on a single page.
                        specialHeight = specialHeight - 23.0F;
                    } else {
                        specialHeight = specialHeight + 5.0F;
                    }
                    // Special block 0 is drawn only on page index 0, and only for normal pages.
                    setData(under, fonts, specialPositionList.get(0), 0, EInvoicePdfUtils.getPxByMm(specialHeight));
                }
            }

            // 非单页设置小计等
            float lastDiffY = 0;
            // Subtotals are drawn only on multi-page documents. Indexing by pageIndex works
            // because normal pages come first, with pageIndex equal to their loop index.
            if (multiPage) {
                // 特殊页没有小计字样
                if (!specialFlag) {
                    List<PDFTemplatePosition> subMoney = subMoneyPositionList.get(pageIndex);
                    setData(under, fonts, subMoney, 0f, diffY);
                } else {
                    // A special page has no subtotal. Its last-page data is lifted 9 points
                    // instead.
                    lastDiffY = 9.0F;
                }
            }
            // 设置最后一页的数据
            if (lastFlag) {
                // The last-page data ignores diffY, so it stays anchored near the bottom edge
                // however much the page grew.
                setData(under, fonts, lastPositionList, 0f, lastDiffY);
            }

            // 右侧标识
            setRightLine(under, contentPosition.getRightLinePosition(), specialFlag, diffY);

            // 是否测试版
            if (contentPosition.isTest()) {
                // The test watermark uses the page size in millimetres and the third font
                // (simKai).
                setWaterMark(under, FullDigitalEInvoiceConstant.DEFAULT_WIDTH, height, fonts[2]);
            }
            // 表单扁平化，pdf不可编辑
            stamp.setFormFlattening(true);
            stamp.close();
            reader.close();
            bytesList.add(bao.toByteArray());
        } catch (IOException e) {
            log.error("生成PDF出错，无法正常读取/关闭文件流", e);
            throw new KDException(new ErrorCode("B0001", "create pdf error by IOException"));
        }
    }

    /**
     * Tiles a faint, rotated label in 35 mm steps across the page, then adds one red label near
     * the top left. Width and height are in millimetres because addText is called with isMM=true.
     */
    private void setWaterMark(PdfContentByte under, float x, float y, BaseFont font) {
        if (under == null) {
            return;
        }
        int diff = 35;
        // The loops run while the index is below the fractional count. For example, a 140 mm width
        // gives exactly 4 columns and 150 mm gives 5, so the tiles can reach past the edge.
        float xTimes = x / diff;
        float yTimes = y / diff;
        float diffX = 21.0F;
        float diffY = 15.0F;
        float rotation = 45.0F;
        for (int i = 0; i < xTimes; i++) {
            for (int j = 0; j < yTimes; j++) {
                addText(under, 0.3F, Color.gray, font, 15.0F, "样票", diffX + i * diff, diffY + j * diff, rotation, true);
            }
        }
        // This label sits 26 mm below the top edge, with no rotation.
        addText(under, 1, Color.RED, font, 17.0F, "样票", 41.0F, y - 26.0F, 0, true);

    }

    public void setInputWaterMark(PdfContentByte under, float x, float y, BaseFont font, boolean isMM) {
    }

    /**
     * Writes one centred string with its own opacity and colour. The graphics state is saved first
     * and restored after, so these settings do not reach later drawing.
     */
    private void addText(PdfContentByte under, float fillOpacity, Color fillColor, BaseFont font, float fontSize,
                         String text, float x, float y, float rotation, boolean isMM) {
        // Opacity needs a graphics state object; it cannot be set as a plain colour property.
        PdfGState gs = new PdfGState();
        // 透明度
        gs.setFillOpacity(fillOpacity);

        under.saveState();
        under.beginText();
        under.setGState(gs);
        // 重置字体图形状态
        under.resetRGBColorFill();

        // 设定字体颜色
        under.setColorFill(fillColor);
        // 设定字体和字号
        under.setFontAndSize(font, fontSize);
        // 设定初始坐标
        float pxX = x;
        float pxY = y;
        // Coordinates are given in millimetres when isMM is true and turned into points here.
        // Otherwise they are used as points.
        if (isMM) {
            pxX = EInvoicePdfUtils.getPxByMm(x);
            pxY = EInvoicePdfUtils.getPxByMm(y);
        }
        // showTextAligned最后一个参数为旋转角度
        under.showTextAligned(Element.ALIGN_CENTER, text, pxX, pxY, rotation);
        under.endText();
        under.restoreState();
    }

    /**
     * Rebuilds the two stacked vertical segments of the right-side bracket for the current page.
     * The bottom segment runs from the start to start plus half, and the top one continues by
     * another half. Each half grows by half of the page offset, so a page grown by D points gets a
     * bracket D points taller.
     */
    private void setRightLine(PdfContentByte under, RightLinePosition rightLinePosition, boolean specialFlag, float diffY) {
        if (rightLinePosition == null) {
            return;
        }
        // 特殊页距离底部更高
        BigDecimal specialHeight = BigDecimal.ZERO;
        // Special pages start the bracket 3 mm higher and shorten it by the same amount.
        if (specialFlag) {
            specialHeight = EInvoicePdfUtils.getBigPxByMm(new BigDecimal("3"));
        }
        // 明细内容偏移时，右边标识的偏移量
        BigDecimal diffPageYMM = BigDecimal.ZERO;
        if (diffY != 0) {
            // diffY is already in points, so it is only turned into BigDecimal here, not converted
            // again.
            diffPageYMM = BigDecimalUtil.transDecimal(diffY);
        }
        diffPageYMM = diffPageYMM.subtract(specialHeight);
        // Halving uses six decimal places with HALF_UP. For example, 7 points gives 3.500000 per
        // half.
        BigDecimal diffPageYMMHalf = diffPageYMM.divide(new BigDecimal("2"), 6, RoundingMode.HALF_UP);

        // 右侧样式
        BigDecimal rightLineYStart = EInvoicePdfUtils.getBigPxByMm(FullDigitalEInvoiceConstant.RIGHT_LINE_START_Y).add(specialHeight);
        BigDecimal rightLineHighHalf = EInvoicePdfUtils.getBigPxByMm(FullDigitalEInvoiceConstant.RIGHT_LINE_HIGH_HALF).add(diffPageYMMHalf);
        BigDecimal bottomEndY = rightLineYStart.add(rightLineHighHalf);
        BigDecimal topEndY = bottomEndY.add(rightLineHighHalf);
        BigDecimal rightLineX = EInvoicePdfUtils.getBigPxByMm(FullDigitalEInvoiceConstant.RIGHT_LINE_X);
        // 走向
        String bottomPathPosition = String.format("M %s %s L %s %s", rightLineX, rightLineYStart, rightLineX, bottomEndY);
        String topPathPosition = String.format("M %s %s L %s %s", rightLineX, bottomEndY, rightLineX, topEndY);

        // The position objects belong to the shared RightLinePosition and are overwritten on every
        // page before drawing. Either part may be missing from the template.
        PDFTemplatePosition bottom = rightLinePosition.getBottomPosition();
        if (bottom != null) {
            bottom.setPathLocation(bottomPathPosition);
        }
        PDFTemplatePosition top = rightLinePosition.getTopPosition();
        if (top != null) {
            top.setPathLocation(topPathPosition);
        }
        // No fonts are passed, because these entries are path-only.
        setData(under, null, top, 0, 0);
        setData(under, null, bottom, 0, 0);
    }

    /**
     * 生成默认的文本数据
     *
     * @param contentPosition 坐标信息
     */
    private void setCommonData(FDEIPositionContent contentPosition, PdfContentByte under, BaseFont[] fonts,
                               int pageNum, int currentPageNo, float diffY, float diffYMM) throws DocumentException {
        // Draws the parts that appear on every page: basic fields, seal, title, page number,
        // drawer and QR code. Fields tied to the table shift by diffY. The drawer stays fixed.
        List<PDFTemplatePosition> drawerPosition = contentPosition.getDrawerPositionList();
        String ewmLocation = contentPosition.getEwmLocation();
        List<PDFTemplatePosition> jjzList = contentPosition.getJjzPositionList();
        List<PDFTemplatePosition> titleList = contentPosition.getTitlePositionList();
        PDFTemplatePosition pageNoPosition = contentPosition.getPageNoPosition();
        List<PDFTemplatePosition> basicPositionList = contentPosition.getBasicPositionList();
        // 基本信息
        setData(under, fonts, basicPositionList, 0, diffY);

        // 监制章
        setData(under, fonts, jjzList, EInvoicePdfUtils.getPxByMm(90), EInvoicePdfUtils.getPxByMm(FullDigitalEInvoiceConstant.DEFAULT_HEIGHT + diffYMM - 8.5f - 20));
        // 标题
        setData(under, fonts, titleList, 0, diffY);
        // 页码
        List<PDFTemplatePosition> pageNoList = getPageNoList(pageNoPosition, pageNum, currentPageNo);
        // Page numbers are 1-based here, because setEveryPageDataToPdf passes pageIndex + 1.
        setData(under, fonts, pageNoList, 0, diffY);
        // 开票人
        setData(under, fonts, drawerPosition, 0, 0);
        // 二维码
        Image ewmImage = contentPosition.getEwmImage();
        // The QR location string is comma-separated. The first value is x and the last is y, and
        // any middle values are ignored.
        String[] ewmLocationArr = ewmLocation.split(",");
        String ewmX = ewmLocationArr[0];
        String ewmY = ewmLocationArr[ewmLocationArr.length - 1];
        // The QR code moves with the page growth. The same Image object is repositioned and
        // rescaled on every page.
        ewmImage.setAbsolutePosition(Float.parseFloat(ewmX), Float.parseFloat(ewmY) + diffY);
        // 按37%的比例缩放二维码
        ewmImage.scalePercent(37.0F);

        // Failures while adding the image are rethrown as KDException B0001.
        try {
            under.addImage(ewmImage);
        } catch (DocumentException e) {
            log.error("生成PDF出错，无法正常读取/关闭文件流", e);
            throw new KDException(new ErrorCode("B0001", "create pdf error by IOException"));
        }
    }


    /**
     * 设置发票内容
     *
     * @param under      pdf工具
     * @param dataList   数据内容
     * @param diffX      X方向偏差
     * @param diffY      Y方向偏差
     */
    public void setData(PdfContentByte under, BaseFont[] fonts, List<PDFTemplatePosition> dataList, float diffX, float diffY) {
        // Each entry is drawn with the same offsets. Null entries are skipped by the
        // single-position overload.
        for (PDFTemplatePosition position : dataList) {
            setData(under, fonts, position, diffX, diffY);
        }
    }

    /**
     * 实际写数据的地方
     *
     * @param under    pdf工具
     * @param position 数据模版
     * @param diffX    X方向偏差
     * @param diffY    Y方向偏差
     */
    private void setData(PdfContentByte under, BaseFont[] fonts, PDFTemplatePosition position, float diffX, float diffY) {
        // 空数据忽略不设置
        if (position == null) {
            // Template lookups return null for keys missing from the template, so such positions
            // are skipped quietly.
            return;
        }
        // A non-empty text location means a text entry. Anything else is treated as a path and
        // drawn by the path service.
        if (StringUtils.isNotEmpty(position.getTextLocation())) {
            // The optional ctm is a comma-separated transform matrix. For example, six numbers
            // rotate and place each character of the seal's curved text.
            String ctmStr = position.getCtm();
            String[] ctmArr = null;
            if (!StrUtil.isEmpty(ctmStr)) {
                ctmArr = ctmStr.split(",");
            }
            // 设置字符串
            String msg = position.getMsg();
            float fontSize = position.getFontSize();
            String textLocation = position.getTextLocation();
            String color = position.getColor();
            // The colour is an "r,g,b" string, for example "255,0,0", turned into an Integer array
            // for the writer.
            Integer[] colorArr = (Integer[]) ConvertUtils.convert(color.split(","), Integer.class);
            // 字符间距
            float space = position.getSpace();
            // font设置
            BaseFont font = EInvoicePdfUtils.getFont(position.getFontName(), fonts);
            // Text with a letter spacing is written character by character by the spacing writer.
            // That branch ignores the transform and alignment.
            if (space != 0) {
                writeDataService.writePdfDataWithSpace(msg, under, font, fontSize, textLocation, colorArr, diffX, diffY, space);
            } else {
                writeDataService.writePdfData(msg, under, font, fontSize, textLocation, colorArr, ctmArr, diffX, diffY, position.getFontAlign());
            }
        } else {
            // 设置线段
            writePathService.setPathValue(position, under, diffX, diffY);
        }
    }

    /**
     * 获取监制章的位置列表
     *
     * @param jjzJson 监制章配置
     * @return 位置列表
     */
    public static List<PDFTemplatePosition> getJJZPositionList(JSONObject jjzJson, String nsrsbh, String taxBureauCode,
                                                               boolean needCommon) {
        // 区域代码
        String areaCodeStr = EInvoicePdfUtils.getAreaCodeByNsrsbh(nsrsbh, taxBureauCode);

        // 获取到公共的章
        JSONArray commonArray = jjzJson.getJSONArray("COMMON");
        // 获取到区域代码的章
        JSONArray areaArray = jjzJson.getJSONArray(areaCodeStr);

        // The common seal parts come first and the area-specific parts after, so area parts are
        // drawn on top.
        JSONArray dataArray = new JSONArray();
        if (needCommon) {
            // When the template has no common seal section, the built-in fallback from
            // getJzzCommonArray is used.
            if (commonArray == null || commonArray.isEmpty()) {
                commonArray = getJzzCommonArray();
            }
            dataArray.addAll(commonArray);
        }
        // Area codes with no matching section add nothing.
        if (areaArray != null && !areaArray.isEmpty()) {
            dataArray.addAll(areaArray);
        }
        return dataArray.toJavaList(PDFTemplatePosition.class);
    }

    /**
     * Parses the built-in fallback fragment, which uses the same ROOT entry shape as the
     * template's COMMON section. It returns its COMMON array, or null when parsing fails.
     */
    private static JSONArray getJzzCommonArray() {
        log.info("版式文件生成时,获取模版监制章的公共数据为空,开始补偿处理");
        String commonXml = "<COMMON><ROOT><textLocation>20.0342,23.817913</textLocation><msg>国</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><color>255,0,0</color></ROOT><ROOT><textLocation>27.531202,23.817913</textLocation><msg>家</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><color>255,0,0</color></ROOT><ROOT><textLocation>35.028206,23.817913</textLocation><msg>税</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><color>255,0,0</color></ROOT><ROOT><textLocation>42.525208,23.817913</textLocation><msg>务</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><color>255,0,0</color></ROOT><ROOT><textLocation>50.02221,23.817913</textLocation><msg>总</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><color>255,0,0</color></ROOT><ROOT><textLocation>57.51921,23.817913</textLocation><msg>局</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><color>255,0,0</color></ROOT><ROOT><textLocation>-5.9888525,49.167213</textLocation><msg>全</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.323729,-0.944243,0.9342,0.327214,13.057098,28.222712</ctm><color>255,0,0</color></ROOT><ROOT><textLocation>-2.7256591,48.99626</textLocation><msg>国</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.802171,-0.584186,0.577971,0.8108,16.2368,35.395607</ctm><color>255,0,0</color></ROOT><ROOT><textLocation>-1.268436,49.508427</textLocation><msg>统</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.933014,-0.330657,0.327143,0.943043,23.022005,39.917114</ctm><color>255,0,0</color></ROOT><ROOT><textLocation>-0.5200271,52.56454</textLocation><msg>一</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.977357,-0.150971,0.149357,0.987857,30.892597,42.50152</ctm><color>255,0,0</color></ROOT><ROOT><textLocation>-0.4860057,51.031532</textLocation><msg>发</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.988671,0.008271,-0.008186,0.999286,39.158195,43.669518</ctm><color>255,0,0</color></ROOT><ROOT><textLocation>0.35299844,51.32928</textLocation><msg>票</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.9773,0.151357,-0.149757,0.9878,47.4756,43.546013</ctm><color>255,0,0</color></ROOT><ROOT><textLocation>1.527137,51.837067</textLocation><msg>监</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.932686,0.3316,-0.328071,0.942714,55.673794,42.197815</ctm><color>255,0,0</color></ROOT><ROOT><textLocation>2.592499,53.17361</textLocation><msg>制</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.801329,0.585371,-0.579157,0.809929,63.365204,39.427315</ctm><color>255,0,0</color></ROOT><ROOT><textLocation>1.7557312,56.796688</textLocation><msg>章</msg><fontName>KaiTi</fontName><fontAlign>0</fontAlign><fontSize>7</fontSize><ctm>0.321071,0.945171,-0.935114,0.324529,69.88281,34.742714</ctm><color>255,0,0</color></ROOT><ROOT><strokeColor>#FF0000</strokeColor><width>2.8346457</width><transform>translate(-1.4228988,-1.4243017)</transform><pathLocation>M 85.04499 26.923916 C 85.04499 12.050915 66.643 -0.0060920715 43.941998 -0.0060920715 C 21.241995 -0.0060920715 2.8399975 12.050915 2.8399975 26.923916 C 2.8399975 41.79591 21.241995 53.852917 43.941998 53.852917 C 66.643 53.852917 85.04499 41.79591 85.04499 26.923916</pathLocation></ROOT><ROOT><strokeColor>#FF0000</strokeColor><width>0.8503937</width><transform>translate(3.8282995,3.8257005)</transform><pathLocation>M 76.534996 32.173912 C 76.534996 19.101913 59.591995 8.503914 38.692997 8.503914 C 17.792994 8.503914 0.84999686 19.101913 0.84999686 32.173912 C 0.84999686 45.24591 17.792994 55.842915 38.692997 55.842915 C 59.591995 55.842915 76.534996 45.24591 76.534996 32.173912</pathLocation></ROOT></COMMON>";
        JSONObject commonJson = null;
        try {
            commonJson = PDFXmlUtils.getTemplateInfo(commonXml);
            return commonJson.getJSONArray("COMMON");
        } catch (Exception e) {
            log.info("getJzzCommonArray DocumentException", e);
        }
        return null;
    }

    /**
     * 标题部分
     *
     * @param titleJson  模版配置
     * @param invoiceStr 标题
     * @return 标题位置
     */
    private static List<PDFTemplatePosition> getTitlePositionList(JSONObject titleJson, String invoiceStr) {
        // The title list is the common title parts followed by the single entry for this invoice
        // type.
        JSONArray commonArray = titleJson.getJSONArray("COMMON");
        JSONObject typeJson = titleJson.getJSONObject(invoiceStr);
        JSONArray dataArray = new JSONArray();
        dataArray.addAll(commonArray);
        dataArray.add(typeJson);
        return dataArray.toJavaList(PDFTemplatePosition.class);
    }

    /**
     * 根据key获得对应位置信息列表
     *
     * @param json 配置
     * @param key  模版关键字
     * @return 位置信息列表
     */
    private static List<PDFTemplatePosition> getJsonPositionList(JSONObject json, String key) {
        PDFTemplatePosition position = json.getObject(key, PDFTemplatePosition.class);
        List<PDFTemplatePosition> list = new ArrayList<>(1);
        list.add(position);
        return list;
    }

    /**
     * 发票普通明细设置
     *
     * @param fullDigitalEInvoice
     * @param contentJson
     * @param specialType
     * @param specialLineNumList
     * @return
     */
    private FDEIPositionContent getContentPosition(FullDigitalEInvoice fullDigitalEInvoice, JSONObject contentJson,
                                                   SpecialTypeEnum specialType, List<Integer> specialLineNumList) {
        // 基础信息
        JSONObject dataJson = JSONObject.parseObject(JSON.toJSONString(fullDigitalEInvoice));
        // The invoice is serialised to JSON and parsed back. Later edits, such as the date format,
        // blanked quantities and formatted tax rates, change this copy and not the invoice object.
        List<PDFTemplatePosition> basicPositionList = getBasicContentPositionList(dataJson, contentJson, specialType);
        // 负数发票标记
        setNegativeMark(contentJson, dataJson, basicPositionList);
        // 明细
        if (fullDigitalEInvoice.isInput()) {
            // 录入的发票添加标记
            PDFTemplatePosition currentPosition = getContentPositionByXmlAndStr(null, "inputDataFlag", contentJson, 0);
            // Input-entered invoices get the template's inputDataFlag position with its template
            // message unchanged.
            basicPositionList.add(currentPosition);
        }
        // The per-page lists below are reused. At each page break their contents are copied into
        // the page lists and then cleared.
        List<List<PDFTemplatePosition>> detailPositionLists = new ArrayList<>();
        List<List<PDFTemplatePosition>> subMoneyPositionLists = new ArrayList<>();
        List<Integer> currentPageSizeList = new ArrayList<>();
        List<PDFTemplatePosition> detailPositionList = new ArrayList<>();
        List<PDFTemplatePosition> subMoneyPositionList = new ArrayList<>();
        List<PDFTemplatePosition> lastPositionList = new ArrayList<>();
        // 货物运输/旅客运输的普通页不同
        boolean transferFlag = SpecialTypeEnum.CARGO_TRANSPORT_SERVICE == specialType || SpecialTypeEnum.PASSENGER_TRANSPORT == specialType;
        // 当前页的行数
        int currentPageSize = 0;
        // Pages are counted as they are flushed. The final count becomes the number of normal
        // pages.
        int currentPageIndex = 0;
        BigDecimal subMoney = BigDecimal.ZERO;
        BigDecimal subTax = BigDecimal.ZERO;
        // lastFlag is set only when the data is exhausted and no extra special pages follow. It
        // decides the 5 mm single-page offset of the totals.
        boolean lastFlag = false;
        // 处理到末尾的标记
        boolean lastDataFlag = false;
        // Items are read from the JSON copy, so field names match the serialised property names.
        JSONArray detailList = dataJson.getJSONArray("itemList");
        // 是否差额征税
        boolean differenceTaxFlag = false;
        String differenceTaxType = fullDigitalEInvoice.getDifferenceTaxType();
        // Only the PART_DIFF difference-tax type hides the ordinary tax rate in setTaxRate.
        if (DifferenceTaxTypeEnum.PART_DIFF == DifferenceTaxTypeEnum.getDifferenceTaxTypeByValue(differenceTaxType)) {
            differenceTaxFlag = true;
        }
        for (int i = 0; i < detailList.size(); i++) {
            JSONObject detailJson = detailList.getJSONObject(i);
            // A row with a non-zero amount but zero price and zero quantity shows blank price and
            // quantity instead of zeros.
            boolean flag = BigDecimal.ZERO.compareTo(detailJson.getBigDecimal("unitPrice")) == 0
                    && BigDecimal.ZERO.compareTo(detailJson.getBigDecimal("num")) == 0;
            if (BigDecimal.ZERO.compareTo(detailJson.getBigDecimal("detailAmount")) != 0 && flag) {
                detailJson.put("num", "");
                detailJson.put("unitPrice", "");
            }
            // Each item field with a template entry becomes a position on the current row. The
            // three wrapping columns are left out here and drawn line by line below.
            for (String key : detailJson.keySet()) {
                if (!contentJson.containsKey(key)) {
                    continue;
                }
                if ("goodsName".equals(key) || "specModel".equals(key) || "unit".equals(key)) {
                    continue;
                }
                // The tax rate is turned into display text, and the tax amount may be overwritten,
                // before the position is built and before the subtotals read it.
                if ("taxRate".equals(key)) {
                    setTaxRate(detailJson, key, differenceTaxFlag);
                }
                PDFTemplatePosition contentPosition = getContentPositionByXml(detailJson, key, contentJson, currentPageSize);
                if (contentPosition != null) {
                    detailPositionList.add(contentPosition);
                }
            }
            // Page subtotals add up the amount and tax of every item started on the page.
            subMoney = subMoney.add(BigDecimalUtil.transDecimal(detailJson.get("detailAmount")));
            subTax = subTax.add(BigDecimalUtil.transDecimal(detailJson.get("taxAmount")));

            // The goods name wraps at the template's maxLength. Without a usable value it falls
            // back to 11.
            String goodsName = EInvoicePdfUtils.replaceBreakLine(detailJson.getString("goodsName"));
            int goodsNameMaxLength = 11;
            try {
                goodsNameMaxLength = contentJson.getJSONObject("goodsName").getInteger("maxLength");
            } catch (Exception ignored) {
            }
            List<String> goodsNameList = EInvoicePdfUtils.subStringByChineseLength(goodsName, goodsNameMaxLength, true);

            String specModel = EInvoicePdfUtils.replaceBreakLine(detailJson.getString("specModel"));
            JSONObject specModelJson = contentJson.getJSONObject("specModel");
            // Transport layouts never wrap or print the spec model column.
            if (transferFlag) {
                specModelJson = null;
            }
            // 没有规格型号配置时不拆分规格型号
            List<String> specModelList = new ArrayList<>();
            if (specModelJson != null) {
                int specModelMaxLength = 7;
                try {
                    specModelMaxLength = specModelJson.getInteger("maxLength");
                } catch (Exception ignored) {
                }
                specModelList = EInvoicePdfUtils.subStringByChineseLength(specModel, specModelMaxLength, true);
            }
            // 旅客运输时不设置单位
            String unit = null;
            int unitMaxLength = 0;
            if (SpecialTypeEnum.PASSENGER_TRANSPORT != specialType) {
                unit = EInvoicePdfUtils.replaceBreakLine(detailJson.getString("unit"));
                unitMaxLength = 4;
                try {
                    unitMaxLength = contentJson.getJSONObject("unit").getInteger("maxLength");
                } catch (Exception ignored) {
                }
            }
            List<String> unitList = EInvoicePdfUtils.subStringByChineseLength(unit, unitMaxLength, true);


            // 按拆分后最多的行数输出
            int maxNum = Math.max(Math.max(goodsNameList.size(), specModelList.size()), unitList.size());
            for (int j = 0; j < maxNum; j++) {
                if (j < goodsNameList.size() && !StrUtil.isEmpty(goodsNameList.get(j))) {
                    String currentgoodsName = goodsNameList.get(j);
                    PDFTemplatePosition contentPosition = getContentPositionByXmlAndStr(currentgoodsName,
                            "goodsName",
                            contentJson,
                            currentPageSize);
                    detailPositionList.add(contentPosition);
                }
                if (j < specModelList.size() && !StrUtil.isEmpty(specModelList.get(j))) {
                    String currentspecModel = specModelList.get(j);
                    PDFTemplatePosition contentPosition = getContentPositionByXmlAndStr(currentspecModel,
                            "specModel",
                            contentJson,
                            currentPageSize);
                    detailPositionList.add(contentPosition);
                }
                if (j < unitList.size() && !StrUtil.isEmpty(unitList.get(j))) {
                    String currentUnit = unitList.get(j);
                    PDFTemplatePosition contentPosition = getContentPositionByXmlAndStr(currentUnit, "unit",
                            contentJson,
                            currentPageSize);
                    detailPositionList.add(contentPosition);
                }
                // Rows are counted after they are placed, so each column line is positioned at the
                // row index it had before the increment.
                currentPageSize++;
                // The last line of the last item marks the end of the data and forces a flush.
                if (i == detailList.size() - 1 && j == maxNum - 1) {
                    lastDataFlag = true;
                }
                // 明细处理完且没有后续特殊页时，为最后一页
                if (lastDataFlag && specialLineNumList.size() < 2) {
                    lastFlag = true;
                }

                // Transport layouts allow ITEMS_FIRST_PAGE_SIZE rows on their first page. Every
                // other page allows PAGE_SIZE.
                int specialMaxNum = FullDigitalEInvoiceConstant.PAGE_SIZE;
                if (currentPageIndex == 0 && transferFlag) {
                    // 运输类第一页普通行数有20行
                    specialMaxNum = FullDigitalEInvoiceConstant.ITEMS_FIRST_PAGE_SIZE;
                }
                // A page is flushed when it is full or the data ends. A wrapped item can be split
                // across pages, with its remaining lines starting at row 0 of the next page.
                if (lastDataFlag || currentPageSize >= specialMaxNum) {
                    // 处理完毕或当前页已满时分页
                    int diffPageY = currentPageSize - FullDigitalEInvoiceConstant.DEFAULT_LINE_NUM_INT;
                    float totalAmountY = 0;
                    // Only a document whose single page is also the last page lifts the totals by
                    // 5 mm.
                    if (lastFlag && currentPageIndex == 0) {
                        // 只有一页时，距离底部有一定的偏移量
                        totalAmountY = EInvoicePdfUtils.getPxByMm(5.0F);
                    }
                    // The invoice-wide totals are added to every page's detail list, and the page
                    // subtotals go into their own list at the same page index.
                    setTotalMoneyList(detailPositionLists, detailPositionList, fullDigitalEInvoice, contentJson, totalAmountY, diffPageY);
                    setSubMoneyList(subMoneyPositionLists, subMoneyPositionList, contentJson, subMoney, subTax, diffPageY);
                    currentPageSizeList.add(currentPageSize);
                    currentPageIndex++;
                    currentPageSize = 0;
                    subMoney = BigDecimal.ZERO;
                    subTax = BigDecimal.ZERO;
                    detailPositionList.clear();
                    subMoneyPositionList.clear();
                }
            }
        }
        // 开票人
        PDFTemplatePosition drawer = getContentPositionByXmlAndStr(fullDigitalEInvoice.getDrawer(), "drawer", contentJson, 0);
        List<PDFTemplatePosition> drawerList = new ArrayList<>();
        drawerList.add(drawer);
        // 剩余的信息
        setLastDataList(lastPositionList, contentJson, fullDigitalEInvoice);
        // 备注信息，第一页的备注放在最后的数据中
        List<List<PDFTemplatePosition>> remarkList = getRemarkList(contentJson, fullDigitalEInvoice.getRemark());
        if (!remarkList.isEmpty()) {
            lastPositionList.addAll(remarkList.get(0));
        }
        // 二维码
        Image image = QRCodeUtil.encoderQRCodeImage(fullDigitalEInvoice);
        // The QR location comes from the template's qrCode entry without a row shift.
        String ewmLocation = getTextLocationByXml(contentJson.getJSONObject("qrCode"), 0);
        FDEIPositionContent fdeiPositionContent = new FDEIPositionContent();
        fdeiPositionContent.setBasicPositionList(basicPositionList);
        fdeiPositionContent.setCurrentPageSizeList(currentPageSizeList);
        fdeiPositionContent.setDetailPositionList(detailPositionLists);
        fdeiPositionContent.setSubMoneyPositionList(subMoneyPositionLists);
        fdeiPositionContent.setLastPositionList(lastPositionList);
        fdeiPositionContent.setRemarkPositionList(remarkList);
        // The page count equals the number of flushes, which matches the sizes of the detail and
        // subtotal lists.
        fdeiPositionContent.setPageNumber(currentPageIndex);
        fdeiPositionContent.setEwmImage(image);
        fdeiPositionContent.setEwmLocation(ewmLocation);
        fdeiPositionContent.setDrawerPositionList(drawerList);
        fdeiPositionContent.setTest(fullDigitalEInvoice.isTest());
        fdeiPositionContent.setInput(fullDigitalEInvoice.isInput());
        return fdeiPositionContent;
    }

    /**
     * 设置特殊内容列表（常规不用组装）
     *
     * @param specialDataList
     * @param specialLineNumList
     * @param fullDigitalEInvoice
     * @param contentJson
     * @param specialType
     */
    private void setSpecialDataList(List<List<PDFTemplatePosition>> specialDataList, List<Integer> specialLineNumList,
                                    FullDigitalEInvoice fullDigitalEInvoice, JSONObject contentJson, SpecialTypeEnum specialType) {
        // Only cargo and passenger transport invoices have special rows. For every other type,
        // both output lists stay empty.
        JSONArray specialArray;
        if (SpecialTypeEnum.CARGO_TRANSPORT_SERVICE == specialType) {
            List<CargoTransportItem> cargoTransportList = fullDigitalEInvoice.getCargoTransportList();
            specialArray = new JSONArray(cargoTransportList.size());
            specialArray.addAll(cargoTransportList);
        } else if (SpecialTypeEnum.PASSENGER_TRANSPORT == specialType) {
            List<PassengerTransportItem> passengerTransportList = fullDigitalEInvoice.getTravelerList();
            specialArray = new JSONArray(passengerTransportList.size());
            specialArray.addAll(passengerTransportList);
        } else {
            return;
        }
        if (specialArray.isEmpty()) {
            // 没有特殊数据时不处理
            return;
        }
        // The map holds one list of wrapped strings per column, plus a "maxNum" entry whose first
        // value is the total row count.
        Map<String, List<String>> specialDataMap = EInvoicePdfUtils.getSpecialDataMap(fullDigitalEInvoice, contentJson, specialType);
        if (specialDataMap.isEmpty()) {
            return;
        }
        // The row count entry is removed, so only column entries are turned into positions.
        List<String> maxNumList = specialDataMap.remove("maxNum");
        int maxNum = Integer.parseInt(maxNumList.get(0));
        List<PDFTemplatePosition> specialPositionList = new ArrayList<>();
        int pageNo = 0;
        int lineNum = 0;
        // Row i takes the i-th string of every column that still has one. Shorter columns leave
        // gaps on later rows.
        for (int i = 0; i < maxNum; i++) {
            for (Map.Entry<String, List<String>> entry : specialDataMap.entrySet()) {
                String key = entry.getKey();
                List<String> valueList = entry.getValue();
                if (i < valueList.size()) {
                    String value = valueList.get(i);
                    PDFTemplatePosition contentPosition = getContentPositionByXmlAndStr(value, key, contentJson, lineNum);
                    specialPositionList.add(contentPosition);
                }
            }
            lineNum++;
            // 是否达到页末尾
            int maxLineNum = pageNo == 0 ? FullDigitalEInvoiceConstant.SPECIAL_FIRST_PAGE_SIZE : FullDigitalEInvoiceConstant.PAGE_SIZE;
            if (lineNum == maxLineNum || i == maxNum - 1) {
                specialDataList.add(specialPositionList);
                // 行数至少按8行计算
                if (lineNum < FullDigitalEInvoiceConstant.DEFAULT_LINE_NUM_INT) {
                    lineNum = FullDigitalEInvoiceConstant.DEFAULT_LINE_NUM_INT;
                }
                specialLineNumList.add(lineNum);
                // 新的一页
                specialPositionList = new ArrayList<>();
                lineNum = 0;
                pageNo++;
            }
        }
    }

    /**
     * 设置税率的显示
     *
     * @param detailJson
     * @param key
     * @param differenceTaxFlag 差额征税标记
     */
    private void setTaxRate(JSONObject detailJson, String key, boolean differenceTaxFlag) {
        // Works out the tax rate text for one item. A recognised zero-rate flag wins: its message
        // is shown, except under difference tax, and its tax amount replaces the item's. Without a
        // flag, the numeric rate is shown unless difference tax applies. "***" is kept when
        // nothing else is chosen.
        String taxRateStr = "***";
        // 特殊标记优先级高于显示的税率
        String zeroTaxRateFlagStr = detailJson.getString("zeroTaxRateFlag");
        boolean zeroTaxFlag = false;
        if (!StrUtil.isEmpty(zeroTaxRateFlagStr)) {
            ZeroTaxRateFlagEnum zeroTaxRateFlag = ZeroTaxRateFlagEnum.getZeroTaxRateFlagByValue(zeroTaxRateFlagStr);
            if (zeroTaxRateFlag != null) {
                if (!differenceTaxFlag) {
                    taxRateStr = zeroTaxRateFlag.getMsg();
                }
                // 特殊税率时税额按标记填写
                detailJson.put("taxAmount", zeroTaxRateFlag.getTaxAmount());
                zeroTaxFlag = true;
            }
        }
        // 差额征税时不显示普通税率
        if (!differenceTaxFlag && !zeroTaxFlag) {
            // Rates of 1 or less are read as fractions and multiplied by 100. For example, 0.13
            // gives "13%" and 0.065 gives "6.5%". Larger values are taken as percents already, so
            // 6 gives "6%".
            BigDecimal taxRate = BigDecimalUtil.transDecimal(detailJson.getBigDecimal(key));
            if (taxRate.compareTo(new BigDecimal("1")) <= 0) {
                taxRateStr = taxRate.multiply(new BigDecimal("100")).stripTrailingZeros().toPlainString()
                        + "%";
            } else {
                taxRateStr = taxRate.stripTrailingZeros().toPlainString() + "%";
            }
        }
        detailJson.put(key, taxRateStr);
    }

    /**
     * 发票尾部信息设置
     *
     * @param lastPositionList
     * @param contentJson
     * @param fullDigitalEInvoice
     */
    private void setLastDataList(List<PDFTemplatePosition> lastPositionList, JSONObject contentJson,
                                 FullDigitalEInvoice fullDigitalEInvoice) {
        // The closing fields are the total with its currency symbol and the same total as
        // capital-letter text from MoneyUtil.moneyCapital, both at row 0.
        BigDecimal totalAmount = fullDigitalEInvoice.getTotalAmount();
        lastPositionList.add(getContentPositionByXmlAndStr(EInvoicePdfUtils.getPriceWithSymbol(totalAmount), "totalAmount",
                contentJson, 0));
        lastPositionList.add(getContentPositionByXmlAndStr(MoneyUtil.moneyCapital(EInvoicePdfUtils.getPriceWithScale(totalAmount)), "totalAmountDX",
                contentJson, 0));
    }

    /**
     * 总金额包含税额坐标
     *
     * @param detailPositionLists
     * @param detailPositionList
     * @param fullDigitalEInvoice
     * @param contentJson
     * @param totalAmountY       合计的Y方向偏移
     * @param diffPageY          行数偏移量
     */
    private void setTotalMoneyList(List<List<PDFTemplatePosition>> detailPositionLists, List<PDFTemplatePosition> detailPositionList,
                                   FullDigitalEInvoice fullDigitalEInvoice, JSONObject contentJson, float totalAmountY,
                                   int diffPageY) {
        // Each page shows the invoice-wide amount and tax, not page sums. The values move by
        // diffPageY rows and by totalAmountY points.
        BigDecimal invoiceAmount = fullDigitalEInvoice.getInvoiceAmount();
        BigDecimal totalTaxAmount = fullDigitalEInvoice.getTotalTaxAmount();
        detailPositionList.add(getContentPositionByXmlAndStrWithDiff(EInvoicePdfUtils.getPriceWithSymbol(invoiceAmount), "invoiceAmount",
                contentJson, diffPageY, totalAmountY));
        detailPositionList.add(getContentPositionByXmlAndStrWithDiff(EInvoicePdfUtils.getPriceWithSymbol(totalTaxAmount), "totalTaxAmount",
                contentJson, diffPageY, totalAmountY));
        // A copy is stored because the caller clears detailPositionList right after this call.
        List<PDFTemplatePosition> copyList = new ArrayList<>(detailPositionList);
        detailPositionLists.add(copyList);
    }

    /**
     * 设置小计信息
     *
     * @param subMoneyPositionLists
     * @param subMoneyPositionList
     * @param contentJson
     * @param subMoney
     * @param subTax
     * @param diffPageY
     */
    private void setSubMoneyList(List<List<PDFTemplatePosition>> subMoneyPositionLists,
                                 List<PDFTemplatePosition> subMoneyPositionList,
                                 JSONObject contentJson,
                                 BigDecimal subMoney,
                                 BigDecimal subTax,
                                 int diffPageY) {
        // The page subtotals use the same row shift as the totals, so both stay just below the
        // last row.
        subMoneyPositionList.add(getContentPositionByXmlAndStr(EInvoicePdfUtils.getPriceWithSymbol(subMoney), "subAmWithoutTax",
                contentJson, diffPageY));
        subMoneyPositionList.add(getContentPositionByXmlAndStr(EInvoicePdfUtils.getPriceWithSymbol(subTax), "subTaxAm",
                contentJson, diffPageY));
        // 避免列表被清空，需要复制一份
        List<PDFTemplatePosition> copyList = new ArrayList<>(subMoneyPositionList);
        subMoneyPositionLists.add(copyList);

    }


    /**
     * 生成基础内容模版信息
     *
     * @param dataJson    数据信息
     * @param contentJson xml配置
     * @param specialType 特殊类型标识
     * @return 发票基础信息列表
     */
    public List<PDFTemplatePosition> getBasicContentPositionList(JSONObject dataJson, JSONObject contentJson, SpecialTypeEnum specialType) {
        // Walks every template key and keeps those with data, except the table, totals, remark,
        // drawer and QR keys. For non-train, non-air invoices those are drawn elsewhere. All basic
        // fields sit at row 0.
        List<PDFTemplatePosition> list = new ArrayList<>();
        for (String key : contentJson.keySet()) {
            // 差额征税标识
            if ("differenceTaxType".equals(key)) {
                // The difference-tax position shows the enum message, and only when the stored
                // value maps to a known type.
                DifferenceTaxTypeEnum differenceTaxType = DifferenceTaxTypeEnum.getDifferenceTaxTypeByValue(dataJson.getString(key));
                if (differenceTaxType != null) {
                    PDFTemplatePosition currentPosition = getContentPositionByXmlAndStr(differenceTaxType.getMsg(), key, contentJson, 0);
                    list.add(currentPosition);
                }
            } else if ("specialMark".equals(key) && specialType != null) {
                // The special-type mark uses the enum message whenever a special type applies,
                // whatever the invoice data holds.
                PDFTemplatePosition currentPosition = getContentPositionByXmlAndStr(specialType.getMsg(), key, contentJson, 0);
                list.add(currentPosition);
            } else if (dataJson.containsKey(key)) {
                String invoiceType = dataJson.getString("invoiceType");
                // 火车票/飞机票以外的发票，以下内容另行处理
                if (!InvoiceTypeEnum.TRAIN_INVOICE.getValue().equals(invoiceType)
                        && !InvoiceTypeEnum.AIR_INVOICE.getValue().equals(invoiceType)
                        && ("itemList".equals(key) || "drawer".equals(key) || "invoiceAmount".equals(key)
                        || "totalTaxAmount".equals(key) || "totalAmount".equals(key) || "remark".equals(key) || "qrCode".equals(key))) {
                    continue;
                }
                // 日期转换成中文的形式
                if ("issueTime".equals(key)) {
                    // The issue time is rewritten into the copy as a date in year-month-day
                    // Chinese form before its position is built.
                    String issueTimeCn = DateUtil.formatDate("yyyy年MM月dd日",
                            dataJson.getDate(key));
                    dataJson.put(key, issueTimeCn);
                }
                PDFTemplatePosition currentPosition = getContentPositionByXml(dataJson, key, contentJson, 0);
                if (currentPosition != null) {
                    list.add(currentPosition);
                }
            }
        }
        return list;
    }

    private void setNegativeMark(JSONObject contentJson, JSONObject dataJson, List<PDFTemplatePosition> list) {
        // A negative total adds the template's negativeMark entry with its template message.
        BigDecimal totalAmount = dataJson.getBigDecimal("totalAmount");
        if (totalAmount.compareTo(BigDecimal.ZERO) < 0) {
            PDFTemplatePosition currentPosition = getContentPositionByXmlAndStr(null, "negativeMark", contentJson,
                    0);
            list.add(currentPosition);
        }
    }

    /**
     * 获取对应的位置信息(多字符不能使用)
     *
     * @param dataJson        数据
     * @param key             key
     * @param positionJson    位置信息
     * @param currentPageSize 当前行数
     * @return 位置信息
     */
    private PDFTemplatePosition getContentPositionByXml(JSONObject dataJson, String key, JSONObject positionJson,
                                                        int currentPageSize) {
        // Single-valued fields are read as strings from the data JSON.
        return getContentPositionByXmlAndStr(dataJson.getString(key), key, positionJson, currentPageSize);
    }

    /**
     * 获取对应的位置信息(容许多字符)
     *
     * @param msg             msg
     * @param key             key
     * @param positionJson    位置信息
     * @param currentPageSize 当前行数
     * @return 位置信息
     */
    public PDFTemplatePosition getContentPositionByXmlAndStr(String msg, String key, JSONObject positionJson,
                                                             int currentPageSize) {
        // Same as the offset variant, with no extra vertical offset.
        return getContentPositionByXmlAndStrWithDiff(msg, key, positionJson, currentPageSize, 0);
    }


    /**
     * 获取对应的位置信息(容许多字符以及表格内偏移量)
     *
     * @param msg             msg
     * @param key             key
     * @param positionJson    位置信息
     * @param currentPageSize 当前行数
     * @return 位置信息
     */
    private PDFTemplatePosition getContentPositionByXmlAndStrWithDiff(String msg, String key, JSONObject positionJson,
                                                                      int currentPageSize, float diffY) {
        // Each call builds a new position object from the template entry. Setting the message and
        // location changes only that copy, so the same key can be reused for many rows.
        PDFTemplatePosition position = positionJson.getObject(key, PDFTemplatePosition.class);
        if (position == null) {
            // 模版中没有该配置
            return null;
        }
        // A null message keeps the template's own text, which is how fixed marks are placed.
        if (msg != null) {
            position.setMsg(msg);
        }
        String textLocation = getTextLocation(position.getTextLocation(), currentPageSize, diffY);
        position.setTextLocation(textLocation);
        return position;
    }

    /**
     * @param textLocation    坐标
     * @param currentPageSize 当前行数
     * @return 获取新的坐标
     */
    private String getTextLocation(String textLocation, int currentPageSize, float diffY) {
        // Shifts the y value by diffY and moves it down one LINE_SPACING per row. For example,
        // "20,100" with diffY 5 and row 2 becomes "20," plus 105 minus the points of 2 line
        // spacings. Zero or negative rows are ignored, and values after y are kept.
        if (currentPageSize > 0 || diffY != 0) {
            StringBuilder textLocationBd = new StringBuilder();
            String[] textLocationArr = textLocation.split(",");
            diffY = Float.parseFloat(textLocationArr[1]) + diffY;
            if (currentPageSize > 0) {
                // 按行数修正Y坐标
                diffY = diffY - EInvoicePdfUtils.getPxByMm(FullDigitalEInvoiceConstant.LINE_SPACING * currentPageSize);
            }
            textLocationBd.append(textLocationArr[0]).append(",").append(diffY);
            if (textLocationArr.length > 2) {
                for (int i = 2; i < textLocationArr.length; i++) {
                    textLocationBd.append(",").append(textLocationArr[i]);
                }
            }
            textLocation = textLocationBd.toString();
        }
        return textLocation;
    }

    /**
     * 根据配置获取坐标
     *
     * @param contentJson     xml配置
     * @param currentPageSize 当前行数
     * @return 坐标
     */
    private String getTextLocationByXml(JSONObject contentJson, int currentPageSize) {
        // 获取坐标
        StringBuilder textLocation = new StringBuilder(contentJson.getString("textLocation"));
        // Same row shift as getTextLocation without the extra offset. The only caller passes row
        // 0, so the location comes back unchanged.
        if (currentPageSize > 0) {
            // 按行数修正Y坐标
            String[] textLocationArr = textLocation.toString().split(",");
            float diffY = Float.parseFloat(textLocationArr[1]) - EInvoicePdfUtils.getPxByMm(FullDigitalEInvoiceConstant.LINE_SPACING * currentPageSize);
            textLocation = new StringBuilder(textLocationArr[0]);
            textLocation.append(",").append(diffY);
            if (textLocationArr.length > 2) {
                for (int i = 2; i < textLocationArr.length; i++) {
                    textLocation.append(",").append(textLocationArr[i]);
                }
            }
        }
        return textLocation.toString();
    }

    /**
     * 生成多页的页码
     *
     * @param pageNoPosition 页码配置
     * @param pageNum        总页数
     * @param currentPageNo  当前页数
     * @return 页码
     */
    private List<PDFTemplatePosition> getPageNoList(PDFTemplatePosition pageNoPosition, int pageNum,
                                                    int currentPageNo) {
        // The shared template position is cloned, so its "A"/"B" placeholders stay intact for the
        // next page. "A" becomes the total and "B" the current page.
        PDFTemplatePosition currentPosition = pageNoPosition.clone();
        String msg = currentPosition.getMsg();
        msg = msg.replace("A", String.valueOf(pageNum));
        msg = msg.replace("B", String.valueOf(currentPageNo));
        String textLocation = currentPosition.getTextLocation();
        String[] textLocationArr = textLocation.split(",");
        // 总页数>=10
        if (pageNum >= 10) {
            // 页码左移
            float ymX = Float.parseFloat(textLocationArr[0]) - 4.1F;
            // 当前页数>=10,则需要再左移
            if (currentPageNo >= 10) {
                ymX = ymX - 4.2F;
            }
            textLocation = ymX + "," + textLocationArr[1];
        }
        currentPosition.setMsg(msg);
        currentPosition.setTextLocation(textLocation);
        List<PDFTemplatePosition> pageNoList = new ArrayList<>();
        pageNoList.add(currentPosition);
        return pageNoList;
    }

    /**
     * 获取备注内容
     *
     * @param contentJson 配置
     * @param remark      备注
     * @return 每页的备注
     */
    private List<List<PDFTemplatePosition>> getRemarkList(JSONObject contentJson, String remark) {
        // 按最大长度拆分备注
        List<String> remarkDetailList = EInvoicePdfUtils.subStringByChineseLength(remark, 61, true);
        // 备注偏移量-单位
        float diffY = 0;
        List<List<PDFTemplatePosition>> remarkPositionList = new ArrayList<>();
        List<PDFTemplatePosition> remarkList = new ArrayList<>(8);
        // 第一次六行，剩下66行
        boolean firstPage = true;
        // 当前页备注行数
        int pageSize = 0;
        // The first chunk steps 3 mm per line downward, and later chunks 3.5 mm per line.
        float firstLineHigh = EInvoicePdfUtils.getPxByMm(3.0F);
        float moreLineHigh = EInvoicePdfUtils.getPxByMm(3.5F);
        for (String remarkStr : remarkDetailList) {
            // 调整坐标
            remarkList.add(getContentPositionByXmlAndStrWithDiff(remarkStr, "remark", contentJson, 0, diffY));
            diffY -= firstPage ? firstLineHigh : moreLineHigh;
            pageSize++;
            // A chunk closes at FIRST_REMARK_LINE_NUM_INT lines while on the first chunk, or at
            // MORE_REMARK_LINE_NUM_INT lines on any chunk. Later chunks restart 8 mm above the
            // template position.
            if (pageSize == FullDigitalEInvoiceConstant.FIRST_REMARK_LINE_NUM_INT && firstPage || pageSize == FullDigitalEInvoiceConstant.MORE_REMARK_LINE_NUM_INT) {
                remarkPositionList.add(remarkList);
                pageSize = 0;
                // 备注偏移量-单位
                diffY = EInvoicePdfUtils.getPxByMm(8.0F);
                firstPage = false;
                remarkList = new ArrayList<>();
            }
        }
        // Lines left after the last full chunk form a final, shorter chunk. An empty remark gives
        // an empty list.
        if (!remarkList.isEmpty()) {
            remarkPositionList.add(remarkList);
        }
        return remarkPositionList;
    }
}
