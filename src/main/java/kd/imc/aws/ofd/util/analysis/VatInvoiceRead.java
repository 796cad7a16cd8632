/*
 * Parses a VAT e-invoice from the first page's text rows. Header data and amounts come from the
 * page's joined text, and line items from the rows between the table header and the end of the
 * detail. Parties and remark are then placed using the header's y, and the items are attached
 * last. readData wraps the invoice with type code 1 and turns every failure into an error result
 * with no data.
 */
package kd.imc.aws.ofd.util.analysis;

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
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.InvoiceTypeEnum;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.VatPdfRead;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 解析增值税电子发票（普通、专用、通行费）ofd文件（第一页），票头、购销方与备注的规则与VatPdfRead相同
 */
public class VatInvoiceRead implements IOfdRead {
    private static Log log = LogFactory.getLog(VatInvoiceRead.class);

    @Override
    public JSONObject readData(List<Element> svgList, InvoiceTypeEnum invoiceType) {
        try {
            VatInvoice invoice = getVatInvoice(OfdReadUtils.getListByMap(svgList.get(0)), invoiceType);
            if (StringUtils.isEmpty(invoice.getInvoiceNo())) {
                // Throwing here sends a missing number down the same catch as any other failure,
                // so callers see one error message for both.
                throw new KDException(ResManager.loadKDString("未识别到发票号码。", "VatInvoiceRead_0", "imc-rim-file"));
            }
            return OfdReadUtils.getReturnJson("1", null, null, invoice);
        } catch (Exception e) {
            log.error("解析增值税电子发票ofd出错", e);
            return OfdReadUtils.getReturnJson("1", null,
                    ResManager.loadKDString("解析增值税电子发票ofd出错", "VatInvoiceRead_1", "imc-rim-file"), null);
        }
    }

    /**
     * 按一页的行数据解析发票
     */
    public static VatInvoice getVatInvoice(List<List<TextCode>> contentList, InvoiceTypeEnum invoiceType) {
        JSONObject dataJson = OfdReadUtils.getDataJsonByList(contentList);
        // The cast is unchecked: it assumes getDataJsonByList stored TextCode values under
        // specialMap.
        Map<String, TextCode> specialMap = (Map<String, TextCode>) dataJson.get("specialMap");
        String allText = dataJson.getString("allText");

        VatInvoice invoice = new VatInvoice(invoiceType.getCode());
        // Header fields and amounts are read from allText before any row is examined.
        VatPdfRead.setBasicData(invoice, allText);
        InvoiceReadUtils.setInvoiceAmount(invoice, allText);

        List<VatInvoiceItem> itemList = new ArrayList<>();
        // This must run before setPartyAndRemark because it yields the header y passed there. The
        // value is null when no header row was found.
        BigDecimal itemTopY = setItemList(contentList, itemList);
        VatPdfRead.setPartyAndRemark(invoice, contentList, specialMap, itemTopY);
        InvoiceReadUtils.setModelItemData(invoice, itemList);
        return invoice;
    }

    /**
     * 明细：表头（货物或应税劳务、服务名称 / 项目名称）之后到合计行之前
     *
     * @return 表头的y，无表头时为null
     */
    private static BigDecimal setItemList(List<List<TextCode>> contentList, List<VatInvoiceItem> itemList) {
        DigitalInvoiceRead digitalInvoiceRead = new DigitalInvoiceRead();
        List<TextCode> headList = null;
        BigDecimal headY = null;
        for (List<TextCode> xList : contentList) {
            // The header and the end of the detail are both judged by the first run of each row,
            // with spaces removed.
            String firstContent = InvoiceReadUtils.replaceSpaceToEmpty(xList.get(0).getContent());
            // Rows before the header are skipped, and only the first row naming goods or project
            // items becomes the header.
            if (headList == null) {
                if (firstContent.contains("货物或应税劳务") || firstContent.contains("项目名称")) {
                    headY = xList.get(0).getY();
                    headList = InvoiceReadUtils.getItemHeadList(xList);
                }
                continue;
            }
            // The row that ends the detail is not added, and nothing after it is read.
            if (digitalInvoiceRead.isDetailEnd(xList, firstContent)) {
                break;
            }
            // Every other row after the header becomes one item, split by the header's columns.
            itemList.add(InvoiceReadUtils.getItemByXList(xList, headList, true));
        }
        // With no header, itemList stays empty and null is returned.
        return headY;
    }
}
