package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import com.alibaba.fastjson.JSONObject;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * pdf票据解析接口，结果为PdfReadUtil.getReturnJson的结构
 */
public interface IPdfRead {

    /**
     * 解析一张票据
     */
    JSONObject read(PDDocument document, InvoiceTypeEnum invoiceType);

    /**
     * 解析文件内的所有票据，invoice为列表
     */
    JSONObject readArray(PDDocument document, InvoiceTypeEnum invoiceType);
}
