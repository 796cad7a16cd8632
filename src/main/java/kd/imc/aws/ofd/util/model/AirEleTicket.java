/*
 * Holds one air itinerary as strings, with its flight segments in items. The single constructor
 * takes the ticket type, so any code that creates one must supply it. Every other field, the
 * segment list included, starts null until it is set.
 */
package kd.imc.aws.ofd.util.model;

import java.util.List;

/**
 * 航空运输电子客票行程单（字段名即正则分组名，按反射赋值）
 */
public class AirEleTicket {

    /**
     * 票据种类
     */
    private String invoiceType;
    /**
     * 国内国际标识
     */
    private String internationalFlag;
    /**
     * 发票号码
     */
    private String invoiceNo;
    /**
     * 电子客票号码
     */
    private String electronicTicketNum;
    /**
     * 验证码
     */
    private String checkCode;
    /**
     * 提示信息
     */
    private String promptInformation;
    /**
     * 保险费
     */
    private String insurancePremium;
    /**
     * 销售网点代号
     */
    private String salesUnitCode;
    /**
     * 填开单位
     */
    private String fillingUnit;
    /**
     * 填开日期
     */
    private String issueDate;
    /**
     * 购买方名称
     */
    private String buyerName;
    /**
     * 购买方统一社会信用代码/纳税人识别号
     */
    private String unifiedSocialCreditCodeOfPurchaser;
    /**
     * 开票状态：正常、红冲
     */
    private String invoiceStatus;
    /**
     * 旅客姓名
     */
    private String passengerName;
    /**
     * 有效身份证件号码
     */
    private String customerIdentityNum;
    /**
     * 票价
     */
    private String ticketPrice;
    /**
     * 燃油附加费
     */
    private String fuelSurcharge;
    /**
     * 增值税税率
     */
    private String taxRate;
    /**
     * 增值税税额
     */
    private String taxAmount;
    /**
     * 民航发展基金
     */
    private String civilAviationFund;
    /**
     * 其他税费
     */
    private String otherTaxes;
    /**
     * 合计
     */
    private String totalAmount;
    /**
     * 航段
     */
    private List<AirEleTicketItem> items;

    /**
     * The type is stored as given with no null check, and setInvoiceType can still replace it
     * later.
     */
    public AirEleTicket(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInternationalFlag() {
        return internationalFlag;
    }

    public void setInternationalFlag(String internationalFlag) {
        this.internationalFlag = internationalFlag;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getElectronicTicketNum() {
        return electronicTicketNum;
    }

    public void setElectronicTicketNum(String electronicTicketNum) {
        this.electronicTicketNum = electronicTicketNum;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getPromptInformation() {
        return promptInformation;
    }

    public void setPromptInformation(String promptInformation) {
        this.promptInformation = promptInformation;
    }

    public String getInsurancePremium() {
        return insurancePremium;
    }

    public void setInsurancePremium(String insurancePremium) {
        this.insurancePremium = insurancePremium;
    }

    public String getSalesUnitCode() {
        return salesUnitCode;
    }

    public void setSalesUnitCode(String salesUnitCode) {
        this.salesUnitCode = salesUnitCode;
    }

    public String getFillingUnit() {
        return fillingUnit;
    }

    public void setFillingUnit(String fillingUnit) {
        this.fillingUnit = fillingUnit;
    }

    /**
     * The date lives in issueDate, not invoiceDate as in OfdInvoiceDto, so code moving data
     * between the two models must map the names by hand.
     */
    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    /**
     * The buyer's identifier is kept under this name rather than buyerTaxNo as in OfdInvoiceDto,
     * so mappings between the two must rename it.
     */
    public String getUnifiedSocialCreditCodeOfPurchaser() {
        return unifiedSocialCreditCodeOfPurchaser;
    }

    public void setUnifiedSocialCreditCodeOfPurchaser(String unifiedSocialCreditCodeOfPurchaser) {
        this.unifiedSocialCreditCodeOfPurchaser = unifiedSocialCreditCodeOfPurchaser;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getCustomerIdentityNum() {
        return customerIdentityNum;
    }

    public void setCustomerIdentityNum(String customerIdentityNum) {
        this.customerIdentityNum = customerIdentityNum;
    }

    /**
     * Price, surcharge, tax, fund, other taxes and total are all text. Any sum or comparison, such
     * as checking totalAmount against the parts, needs the caller to parse them first.
     */
    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getFuelSurcharge() {
        return fuelSurcharge;
    }

    public void setFuelSurcharge(String fuelSurcharge) {
        this.fuelSurcharge = fuelSurcharge;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getCivilAviationFund() {
        return civilAviationFund;
    }

    public void setCivilAviationFund(String civilAviationFund) {
        this.civilAviationFund = civilAviationFund;
    }

    public String getOtherTaxes() {
        return otherTaxes;
    }

    public void setOtherTaxes(String otherTaxes) {
        this.otherTaxes = otherTaxes;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the stored list itself, so changes made through it change this ticket. It is null
     * until setItems is called.
     */
    public List<AirEleTicketItem> getItems() {
        return items;
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes by the caller show up in
     * the ticket.
     */
    public void setItems(List<AirEleTicketItem> items) {
        this.items = items;
    }
}
