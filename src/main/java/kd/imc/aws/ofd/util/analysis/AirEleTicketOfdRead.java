/*
 * Reads an air itinerary from the first page only. The page's text rows from
 * OfdReadUtils.getListByMap go to AirEleTicketPdfRead.getAirEleTicket, and the ticket is wrapped
 * by getReturnJson with type code 3. Any exception is logged and turned into a code 3 result with
 * an error message and no data, so readData does not throw.
 */
package kd.imc.aws.ofd.util.analysis;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.util.model.AirEleTicket;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.AirEleTicketPdfRead;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.InvoiceTypeEnum;

import org.dom4j.Element;

/**
 * 解析航空运输电子客票行程单ofd文件（第一页），行的解析规则与AirEleTicketPdfRead相同
 */
public class AirEleTicketOfdRead implements IOfdRead {
    private static Log log = LogFactory.getLog(AirEleTicketOfdRead.class);

    @Override
    public JSONObject readData(List<Element> svgList, InvoiceTypeEnum invoiceType) {
        String description = ResManager.loadKDString("航空运输电子客票行程单", "AirEleTicketOfdRead_0", "imc-rim-file");
        try {
            // An empty svgList fails on get(0) inside the try, so it comes back as the error
            // result.
            AirEleTicket ticket = AirEleTicketPdfRead.getAirEleTicket(OfdReadUtils.getListByMap(svgList.get(0)), invoiceType);
            // No field is checked before returning, so a ticket whose fields were all left null
            // still goes out as data.
            return OfdReadUtils.getReturnJson("3", description, null, ticket);
        } catch (Exception e) {
            log.error("解析航空运输电子客票行程单ofd出错", e);
            return OfdReadUtils.getReturnJson("3", description,
                    ResManager.loadKDString("解析航空运输电子客票行程单出错。", "AirEleTicketOfdRead_1", "imc-rim-file"), null);
        }
    }
}
