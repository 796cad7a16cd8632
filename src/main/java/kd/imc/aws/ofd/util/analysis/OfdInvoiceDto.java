/*
 * Carries headline invoice fields as plain strings. Amounts stay as the extracted text with no
 * numeric parsing, and anything not found stays null. analysisOfdByCoordinate fills every field
 * except invoiceType.
 */
package kd.imc.aws.ofd.util.analysis;

/**
 * 描述：OFD 发票数据（附件、自定义标签或按坐标解析所得）
 */
public class OfdInvoiceDto {

    /**
     * 发票代码
     */
    private String invoiceCode;

    /**
     * 发票号码
     */
    private String invoiceNo;

    /**
     * 开票日期
     */
    private String invoiceDate;

    /**
     * 金额（不含税）
     */
    private String invoiceAmount;

    /**
     * 价税合计
     */
    private String totalAmount;

    /**
     * 税额
     */
    private String totalTaxAmount;

    /**
     * 校验码
     */
    private String checkCode;

    /**
     * 销售方名称
     */
    private String salerName;

    /**
     * 销售方纳税人识别号
     */
    private String salerTaxNo;

    /**
     * 购买方名称
     */
    private String buyerName;

    /**
     * 购买方纳税人识别号
     */
    private String buyerTaxNo;

    /**
     * 发票类型
     */
    private String invoiceType;

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    /**
     * Filled from the first figure of the total row, trimmed and without the amount flag.
     */
    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Filled from the text after the （小写） label, with the flag constants stripped but not trimmed.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalTaxAmount() {
        return totalTaxAmount;
    }

    /**
     * Filled from the second figure of the total row; stays null when that row holds fewer than
     * two figures.
     */
    public void setTotalTaxAmount(String totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * Filled from the second name label on the page; the buyer takes the first.
     */
    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    /**
     * Not set by analysisOfdByCoordinate, so it is null on that path.
     */
    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }
}
