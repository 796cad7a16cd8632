/*
 * Holds one air travel itinerary e-invoice as a mutable bean built on FullDigitalEInvoiceBase.
 * Callers fill it through the setters and read it back through the getters, and nothing here
 * validates, converts or cross-checks any value. Money fields, rates and codes are kept as text
 * exactly as set. The issue time is the only typed single value, and per-flight detail rows hang
 * off a list of FullDigitalEInvoiceAirItem. Every field starts as null until its setter runs.
 */
package kd.imc.rim.file.service.generate.model;

import java.time.LocalDateTime;
import java.util.List;

import kd.imc.rim.file.service.generate.model.item.FullDigitalEInvoiceAirItem;

/**
 * 全电航空电子行程单
 */
public class FullDigitalEInvoiceAir extends FullDigitalEInvoiceBase {

    /**
     * The required/optional marks in the trailing comments are documentation only; no field is
     * checked, so a required value that is never set simply stays null.
     */
    private String invoiceType; //	是	N	票据种类
    private String customerName; //	是	AN	顾客姓名字符型
    private String customerIdentityNum; //	否	AN	顾客身份证号码字符型
    /**
     * Endorsement and invoiceStatus are free text; marking a ticket as voided or refunded through
     * them changes no amount field.
     */
    private String endorsement; //           否	AN	列级标记(相当于签注，如票面作废，退票)字符型
    private String invoiceNo; //	否	N	票号
    private String numberOfGpOrder; //	否	AN	结算凭证号字符型
    /**
     * Amounts are strings, so no rounding or numeric parsing happens here and the text passes
     * through unchanged.
     */
    private String ticketPrice; //	是	N	票价，精确至元角分
    private String fuelSurcharge; //	是	N	燃油附加费，精确至元角分
    private String taxRate; //	是	N	税率
    private String taxAmount; //	是	N	税额，精确至元角分
    private String airportConstructionFee; //	否	N	机场建设费，精确至元角分
    private String otherTotalTaxAmount; //	否	N	其他税额，精确至元角分
    /**
     * Not computed from ticketPrice, fuelSurcharge or the other fee fields; it holds whatever
     * total was set, so keeping it consistent with them is up to the caller.
     */
    private String totalAmount; //	是	N	票价+其他附加费用，精确至元角分
    private String electronicTicketNum; //	否	N	电子客票号码字符型
    private String verificationCode; //	是	AN	校验码
    /**
     * verificationCode and qrCode are kept as given; this class neither generates nor checks them.
     */
    private String qrCode; //	是	AN	行程单二维码字符型
    private String promptInformation; //	否	AN	提示信息字符型
    private String insurancePremium; //	否	N	保险费，精确至元角分
    private String salesUnitCode; //	是	AN	销售单位代码字符型
    private String fillingUnit; //	是	N	填开单位
    /**
     * If this is formatted with DateUtil.formatDate's LocalDateTime overload, an unset value
     * yields null instead of failing.
     */
    private LocalDateTime issueDate; //	是	T	填开日期
    private String invoiceStatus; //	否	N	票据状态，若是正常票，可为空
    private String internationalFlag; //	否	AN	国际标识，可为空或Y
    private String purchaserName; //	否	AN	购方名称
    private String purchaserUnifiedSocialCreditCode; //	否	AN	购方社会信用代码
    /**
     * originalInvoiceNo is only stored; nothing here links it to invoiceNo or requires it when
     * invoiceStatus is set.
     */
    private String originalInvoiceNo; //	否	N	原蓝字发票号码
    private String taxBureauCode; //	是	AN	税务局代码
    private String salerTaxNo; //	是	AN	销售方税号
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getItems, and the field stays null rather than empty until set.
     */
    private List<FullDigitalEInvoiceAirItem> items;//	是	目	航行开票详情

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerIdentityNum() {
        return customerIdentityNum;
    }

    public void setCustomerIdentityNum(String customerIdentityNum) {
        this.customerIdentityNum = customerIdentityNum;
    }

    public String getEndorsement() {
        return endorsement;
    }

    public void setEndorsement(String endorsement) {
        this.endorsement = endorsement;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getNumberOfGpOrder() {
        return numberOfGpOrder;
    }

    public void setNumberOfGpOrder(String numberOfGpOrder) {
        this.numberOfGpOrder = numberOfGpOrder;
    }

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

    public String getAirportConstructionFee() {
        return airportConstructionFee;
    }

    public void setAirportConstructionFee(String airportConstructionFee) {
        this.airportConstructionFee = airportConstructionFee;
    }

    public String getOtherTotalTaxAmount() {
        return otherTotalTaxAmount;
    }

    public void setOtherTotalTaxAmount(String otherTotalTaxAmount) {
        this.otherTotalTaxAmount = otherTotalTaxAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getElectronicTicketNum() {
        return electronicTicketNum;
    }

    public void setElectronicTicketNum(String electronicTicketNum) {
        this.electronicTicketNum = electronicTicketNum;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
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

    public LocalDateTime getIssueDate() {
        return issueDate;
    }

    /**
     * The value carries no zone, so any time-zone meaning is whatever the caller assumed when
     * building it.
     */
    public void setIssueDate(LocalDateTime issueDate) {
        this.issueDate = issueDate;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getInternationalFlag() {
        return internationalFlag;
    }

    public void setInternationalFlag(String internationalFlag) {
        this.internationalFlag = internationalFlag;
    }

    public String getPurchaserName() {
        return purchaserName;
    }

    public void setPurchaserName(String purchaserName) {
        this.purchaserName = purchaserName;
    }

    public String getPurchaserUnifiedSocialCreditCode() {
        return purchaserUnifiedSocialCreditCode;
    }

    public void setPurchaserUnifiedSocialCreditCode(String purchaserUnifiedSocialCreditCode) {
        this.purchaserUnifiedSocialCreditCode = purchaserUnifiedSocialCreditCode;
    }

    public String getOriginalInvoiceNo() {
        return originalInvoiceNo;
    }

    public void setOriginalInvoiceNo(String originalInvoiceNo) {
        this.originalInvoiceNo = originalInvoiceNo;
    }

    public String getTaxBureauCode() {
        return taxBureauCode;
    }

    /**
     * Tax identifiers are stored verbatim, with no format or length check.
     */
    public void setTaxBureauCode(String taxBureauCode) {
        this.taxBureauCode = taxBureauCode;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public List<FullDigitalEInvoiceAirItem> getItems() {
        return items;
    }

    public void setItems(List<FullDigitalEInvoiceAirItem> items) {
        this.items = items;
    }
}
