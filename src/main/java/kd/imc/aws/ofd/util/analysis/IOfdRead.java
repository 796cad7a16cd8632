/*
 * Contract for the per-type readers: given every converted page as an svg element and the detected
 * type, build the result JSON with OfdReadUtils.getReturnJson.
 */
package kd.imc.aws.ofd.util.analysis;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.InvoiceTypeEnum;

import org.dom4j.Element;

/**
 * ofd票据解析接口，入参为转换后每页的svg元素，结果为OfdReadUtils.getReturnJson的结构
 */
public interface IOfdRead {

    JSONObject readData(List<Element> svgList, InvoiceTypeEnum invoiceType);
}
