/*
 * Converts every page to SVG, takes the type from the first page's twice-sorted text rows, and
 * runs the matching reader. The parsed invoice is kept only when it is a VatInvoice.
 */
package kd.imc.aws.ofd.util.analysis;

import java.util.List;

import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.imc.aws.ofd.util.ofd.OfdConvertUtil;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.InvoiceTypeEnum;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * ofd发票按文本坐标读取票面，结果为带明细的VatInvoice
 */
public class OfdAnalysisUtils {

    /**
     * 与OfdReadUtils.readData同一路径：转svg、按首页标题取类型、交给该类型的解析器
     *
     * @return 发票及明细；无法识别的类型或非增值税发票（客票等）为null
     */
    public static VatInvoice getData(byte[] bytes) throws DocumentException {
        String svgStr = OfdConvertUtil.ofdToSvgStr(bytes, false, -1);
        // Parse errors are not caught here; they reach the caller as DocumentException.
        List<Element> svgList = DocumentHelper.parseText(svgStr).getRootElement().elements("svg");
        if (svgList.isEmpty()) {
            return null;
        }
        InvoiceTypeEnum invoiceType =
            OfdReadUtils.getInvoiceType(OfdReadUtils.secondSort(OfdReadUtils.firstSort(svgList.get(0))));
        if (invoiceType == null) {
            return null;
        }
        Object invoice = OfdReadUtils.getOfdReadByType(invoiceType).readData(svgList, invoiceType).get("invoice");
        // Anything under the invoice key that is not a VatInvoice, null included, gives null.
        return invoice instanceof VatInvoice ? (VatInvoice) invoice : null;
    }
}
