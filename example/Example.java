/*
 * Reads INPUT once as raw bytes and once as UTF-8 text, picks one library call by the JOB name,
 * then either writes a byte[] result to OUTPUT or prints any other result as indented JSON. The
 * ofd-images and ofd-pdf-list jobs write their own numbered files inside the switch and leave a
 * summary string as the result, so that string is printed. An unknown job, or fewer than two
 * arguments, ends the process with exit status 2.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.imc.aws.ofd.util.analysis.OfdReadUtils;
import kd.imc.aws.ofd.util.ofd.OfdUtil;
import kd.imc.rim.file.pdfanalysis.utils.PdfXbrlExtractUtil;
import kd.imc.rim.file.pdfanalysis.utils.ZipExtractUtil;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.PdfReadUtil;
import kd.imc.rim.file.service.einvoicepdf.FullDigitalEInvoicePdfService;
import kd.imc.rim.file.service.einvoicepdf.dto.FullDigitalEInvoice;
import kd.imc.rim.file.service.generate.FullDigitalEInvoiceTrainAndAirPdfService;
import kd.imc.rim.file.service.generate.model.FullDigitalEInvoiceAir;
import kd.imc.rim.file.service.generate.model.FullDigitalEInvoiceTrain;

/**
 * Calls one job of the library on a file, as a host program would, and prints the result as JSON
 * or writes the file it makes. Usage: Example JOB INPUT [OUTPUT]
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Only INPUT is checked here. OUTPUT is read straight from args[2] by the jobs that write
        // files and by the byte[] branch below, so those jobs need three arguments.
        if (args.length < 2) {
            System.err.println("usage: example/run JOB INPUT [OUTPUT]");
            System.exit(2);
        }
        String job = args[0];
        byte[] input = Files.readAllBytes(Paths.get(args[1]));
        // The decoded text is used only by the four JSON-model jobs at the end of the switch;
        // every other job works on the raw bytes.
        String text = new String(input, StandardCharsets.UTF_8);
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
                // pdf-read and pdf-read-more differ only in the boolean passed to
                // PdfReadUtil.read.
                result = PdfReadUtil.read(input, false);
                break;
            case "pdf-read-more":
                result = PdfReadUtil.read(input, true);
                break;
            case "pdf-xbrl":
                result = PdfXbrlExtractUtil.extractXbrl(input);
                break;
            // OFD rendering
            case "ofd-svg":
                result = OfdUtil.convertToSvg(input);
                break;
            case "ofd-png":
                result = OfdUtil.convertToPng(input);
                break;
            case "ofd-images": {
                // Each page comes back as a String holding Base64 and is decoded before it is
                // written. Pages are numbered from 1, so OUTPUT out with three pages gives
                // out-1.png, out-2.png and out-3.png.
                List<Object> pages = OfdUtil.convertToMulPngStr(input);
                for (int i = 0; i < pages.size(); i++) {
                    Files.write(Paths.get(args[2] + "-" + (i + 1) + ".png"), Base64.getDecoder().decode((String) pages.get(i)));
                }
                result = pages.size() + " pages written as " + args[2] + "-N.png";
                break;
            }
            case "ofd-pdf":
                result = OfdUtil.convertToPdf(input);
                break;
            case "ofd-pdf-list": {
                // Each element is already PDF bytes and is written unchanged under the same
                // OUTPUT-N naming, with N starting at 1.
                List<byte[]> pdfs = OfdUtil.convertToPdfList(input, -1);
                for (int i = 0; i < pdfs.size(); i++) {
                    Files.write(Paths.get(args[2] + "-" + (i + 1) + ".pdf"), pdfs.get(i));
                }
                result = pdfs.size() + " PDFs written as " + args[2] + "-N.pdf";
                break;
            }
            case "ofd-pages":
                result = OfdUtil.getPageNum(input);
                break;
            // OFD fields by text position
            case "ofd-read":
                result = OfdReadUtils.readData(input);
                break;
            case "ofd-vat":
                result = OfdUtil.getVatInvoice(input);
                break;
            // OFD embedded data and XBRL
            case "ofd-invoice":
                result = OfdUtil.getInvoiceJSON(input);
                break;
            case "ofd-all-electric":
                result = OfdUtil.getAllElectricInvoiceJSON(input);
                break;
            case "ofd-xbrl":
                result = OfdUtil.getXbrlJson(input);
                break;
            // OFD signatures
            case "ofd-verify":
                result = OfdUtil.verifySign(input);
                break;
            case "ofd-verify-tax":
                result = OfdUtil.verifySignTax(input);
                break;
            // invoice PDF generation
            case "invoice-pdf":
                // The invoice and ticket jobs map the whole INPUT text onto a model class with
                // fastjson. Whatever the service returns goes through the same byte[]-or-JSON
                // output below.
                result = new FullDigitalEInvoicePdfService().createPdf(
                        JSON.parseObject(text, FullDigitalEInvoice.class));
                break;
            case "invoice-upload":
                result = new FullDigitalEInvoicePdfService().createAndUploadPdf(
                        JSON.parseObject(text, FullDigitalEInvoice.class));
                break;
            // ticket PDF generation
            case "train-pdf":
                result = new FullDigitalEInvoiceTrainAndAirPdfService().createElcTrain(
                        JSON.parseObject(text, FullDigitalEInvoiceTrain.class));
                break;
            case "air-pdf":
                result = new FullDigitalEInvoiceTrainAndAirPdfService().createElcAir(
                        JSON.parseObject(text, FullDigitalEInvoiceAir.class));
                break;
            default:
                System.err.println("unknown job: " + job);
                System.exit(2);
                // The process ends at System.exit, so this return never runs. It is there so the
                // compiler sees that result is assigned on every path that reaches the output
                // step.
                return;
        }
        // A byte[] result is written to OUTPUT as it is. Anything else, including the summary
        // strings, is printed through fastjson with pretty format turned on.
        if (result instanceof byte[]) {
            Files.write(Paths.get(args[2]), (byte[]) result);
            System.out.println("wrote " + args[2]);
        } else {
            System.out.println(JSON.toJSONString(result, true));
        }
    }
}
