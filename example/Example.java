import java.nio.file.Files;
import java.nio.file.Paths;

import com.alibaba.fastjson.JSON;

import kd.imc.rim.file.pdfanalysis.utils.ZipExtractUtil;

/**
 * Calls one job of the library on a file, as a host program would, and prints the result as JSON
 * or writes the file it makes. Usage: Example JOB INPUT [OUTPUT]
 */
public class Example {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: example/run JOB INPUT [OUTPUT]");
            System.exit(2);
        }
        String job = args[0];
        byte[] input = Files.readAllBytes(Paths.get(args[1]));
        Object result;
        switch (job) {
            // zip files
            case "zip-xbrl":
                result = ZipExtractUtil.extractXbrl(input, false);
                break;
            case "zip-xml":
                result = ZipExtractUtil.extractXml(input, false);
                break;
            // PDF files (read invoices, XBRL)
            case "pdf-read":
                result = kd.imc.rim.file.pdfanalysis.utils.analysis.digital.PdfReadUtil.read(input, false);
                break;
            case "pdf-read-more":
                result = kd.imc.rim.file.pdfanalysis.utils.analysis.digital.PdfReadUtil.read(input, true);
                break;
            case "pdf-xbrl":
                result = kd.imc.rim.file.pdfanalysis.utils.PdfXbrlExtractUtil.extractXbrl(input);
                break;


            // OFD rendering
            case "ofd-svg":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.convertToSvg(input);
                break;
            case "ofd-png":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.convertToPng(input);
                break;
            case "ofd-images": {
                java.util.List<Object> pages = kd.imc.aws.ofd.util.ofd.OfdUtil.convertToMulPngStr(input);
                for (int i = 0; i < pages.size(); i++) {
                    Files.write(Paths.get(args[2] + "-" + (i + 1) + ".png"), java.util.Base64.getDecoder().decode((String) pages.get(i)));
                }
                result = pages.size() + " pages written as " + args[2] + "-N.png";
                break;
            }
            case "ofd-pdf":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.convertToPdf(input);
                break;
            case "ofd-pdf-list": {
                java.util.List<byte[]> pdfs = kd.imc.aws.ofd.util.ofd.OfdUtil.convertToPdfList(input, -1);
                for (int i = 0; i < pdfs.size(); i++) {
                    Files.write(Paths.get(args[2] + "-" + (i + 1) + ".pdf"), pdfs.get(i));
                }
                result = pdfs.size() + " PDFs written as " + args[2] + "-N.pdf";
                break;
            }
            case "ofd-pages":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.getPageNum(input);
                break;


            // OFD fields by text position
            case "ofd-read":
                result = kd.imc.aws.ofd.util.analysis.OfdReadUtils.readData(input);
                break;
            case "ofd-vat":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.getVatInvoice(input);
                break;


            // OFD embedded data and XBRL
            case "ofd-invoice":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.getInvoiceJSON(input);
                break;
            case "ofd-all-electric":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.getAllElectricInvoiceJSON(input);
                break;
            case "ofd-xbrl":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.getXbrlJson(input);
                break;


            // OFD signatures
            case "ofd-verify":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.verifySign(input);
                break;
            case "ofd-verify-tax":
                result = kd.imc.aws.ofd.util.ofd.OfdUtil.verifySignTax(input);
                break;


            // invoice PDF generation
            case "invoice-pdf":
                result = new kd.imc.rim.file.service.einvoicepdf.FullDigitalEInvoicePdfService().createPdf(
                        com.alibaba.fastjson.JSON.parseObject(new String(input, java.nio.charset.StandardCharsets.UTF_8),
                                kd.imc.rim.file.service.einvoicepdf.dto.FullDigitalEInvoice.class));
                break;
            case "invoice-upload":
                result = new kd.imc.rim.file.service.einvoicepdf.FullDigitalEInvoicePdfService().createAndUploadPdf(
                        com.alibaba.fastjson.JSON.parseObject(new String(input, java.nio.charset.StandardCharsets.UTF_8),
                                kd.imc.rim.file.service.einvoicepdf.dto.FullDigitalEInvoice.class));
                break;


            // ticket PDF generation
            case "train-pdf":
                result = new kd.imc.rim.file.service.generate.FullDigitalEInvoiceTrainAndAirPdfService().createElcTrain(
                        com.alibaba.fastjson.JSON.parseObject(new String(input, java.nio.charset.StandardCharsets.UTF_8),
                                kd.imc.rim.file.service.generate.model.FullDigitalEInvoiceTrain.class));
                break;
            case "air-pdf":
                result = new kd.imc.rim.file.service.generate.FullDigitalEInvoiceTrainAndAirPdfService().createElcAir(
                        com.alibaba.fastjson.JSON.parseObject(new String(input, java.nio.charset.StandardCharsets.UTF_8),
                                kd.imc.rim.file.service.generate.model.FullDigitalEInvoiceAir.class));
                break;


            default:
                System.err.println("unknown job: " + job);
                System.exit(2);
                return;
        }
        if (result instanceof byte[]) {
            Files.write(Paths.get(args[2]), (byte[]) result);
            System.out.println("wrote " + args[2]);
        } else {
            System.out.println(JSON.toJSONString(result, true));
        }
    }
}
