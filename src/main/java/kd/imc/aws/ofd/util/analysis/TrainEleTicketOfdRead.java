/*
 * Reads a railway e-ticket from the first page. Its text rows go to
 * TrainEleTicketPdfRead.getTrainEleTicket, and the outcome is wrapped by getReturnJson with type
 * code 4. There are three results: the ticket as data when it has an invoice number, an error with
 * no data when the number is empty, and a logged error with no data when anything throws.
 */
package kd.imc.aws.ofd.util.analysis;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.model.TrainEleTicket;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.InvoiceTypeEnum;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.TrainEleTicketPdfRead;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 解析铁路电子客票ofd文件（第一页），按行的步骤与TrainEleTicketPdfRead相同
 */
public class TrainEleTicketOfdRead implements IOfdRead {
    private static Log log = LogFactory.getLog(TrainEleTicketOfdRead.class);

    @Override
    public JSONObject readData(List<Element> svgList, InvoiceTypeEnum invoiceType) {
        try {
            TrainEleTicket trainEleTicket =
                    TrainEleTicketPdfRead.getTrainEleTicket(OfdReadUtils.getListByMap(svgList.get(0)), invoiceType);
            // The invoice number alone decides acceptance. StringUtils.isEmpty treats null and
            // empty alike, while whitespace passes.
            if (StringUtils.isEmpty(trainEleTicket.getInvoiceNo())) {
                return OfdReadUtils.getReturnJson("4", ResManager.loadKDString("解析铁路电子客票", "TrainEleTicketOfdRead_0", "imc-rim-file"),
                        ResManager.loadKDString("“发票号码”为空。", "TrainEleTicketOfdRead_1", "imc-rim-file"), null);
            }
            // The success result uses a different description text from the two error results.
            return OfdReadUtils.getReturnJson("4", ResManager.loadKDString("铁路电子客票", "TrainEleTicketOfdRead_2", "imc-rim-file"),
                    null, trainEleTicket);
        } catch (Exception e) {
            log.error("解析铁路电子客票ofd出错", e);
            return OfdReadUtils.getReturnJson("4", ResManager.loadKDString("解析铁路电子客票", "TrainEleTicketOfdRead_0", "imc-rim-file"),
                    ResManager.loadKDString("解析铁路电子客票出错。", "TrainEleTicketOfdRead_3", "imc-rim-file"), null);
        }
    }
}
