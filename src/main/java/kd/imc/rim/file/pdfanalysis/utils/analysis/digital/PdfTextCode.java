/*
 * PDF-side positioned text cell; it adds no state to TextCode, so PDF rows can go through the same
 * parsing code as OFD rows.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import java.math.BigDecimal;

import kd.imc.aws.ofd.util.model.TextCode;

/**
 * pdf中一段带坐标的文本，与ofd的TextCode同一结构
 */
public class PdfTextCode extends TextCode {

    public PdfTextCode(BigDecimal x, BigDecimal y, BigDecimal width, String content) {
        super(x, y, width, content);
    }
}
