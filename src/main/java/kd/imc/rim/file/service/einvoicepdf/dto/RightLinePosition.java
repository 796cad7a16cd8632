/*
 * Pairs the two path positions that together draw the right-side brace, top and bottom.
 * FullDigitalEInvoicePdfWritePathService strokes the path fields of each, and either may be null
 * until set.
 */
package kd.imc.rim.file.service.einvoicepdf.dto;

/**
 * 右侧花括号的上下两段
 */
public class RightLinePosition {

    private PDFTemplatePosition topPosition;

    private PDFTemplatePosition bottomPosition;

    public PDFTemplatePosition getTopPosition() {
        return topPosition;
    }

    public void setTopPosition(PDFTemplatePosition topPosition) {
        this.topPosition = topPosition;
    }

    public PDFTemplatePosition getBottomPosition() {
        return bottomPosition;
    }

    public void setBottomPosition(PDFTemplatePosition bottomPosition) {
        this.bottomPosition = bottomPosition;
    }

}
