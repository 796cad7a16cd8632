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


            // OFD fields by text position


            // OFD embedded data and XBRL


            // OFD signatures


            // invoice PDF generation


            // ticket PDF generation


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
