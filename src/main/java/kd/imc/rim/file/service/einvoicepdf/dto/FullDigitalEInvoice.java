/*
 * Carries the input for rendering one full digital invoice. It holds caller identity; invoice type
 * and special type as code strings; number and issue date; buyer and seller; tax bureau code;
 * difference-tax type code; the three totals; drawer; remark; three detail lists; and the input
 * and sample flags. Code strings are stored as given. The lookups
 * InvoiceTypeEnum.getInvoiceTypeByValue, SpecialTypeEnum.getSpecialTypeByValue and
 * DifferenceTaxTypeEnum.getDifferenceTaxTypeByValue return null for codes they do not list, so
 * unknown codes are not rejected here. The three detail lists start empty, while every other
 * reference field starts null.
 */
package kd.imc.rim.file.service.einvoicepdf.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数电发票（生成版式文件的参数）
 */
public class FullDigitalEInvoice {

    /**
     * 调用方应用
     */
    private String appName;

    /**
     * 调用方标识
     */
    private String clientId;

    /**
     * 发票类型：26、27、72
     */
    private String invoiceType;

    /**
     * 特定业务类型，见SpecialTypeEnum
     */
    private String specialType;

    /**
     * 发票号码
     */
    private String invoiceNo;

    /**
     * 开票日期
     */
    private Date issueTime;

    /**
     * Buyer and seller names and tax numbers are held as plain strings, with no format or length
     * checks.
     */
    private String buyerName;

    private String buyerTaxNo;

    private String salerName;

    private String salerTaxNo;

    /**
     * 税务机关代码
     */
    private String taxBureauCode;

    /**
     * 差额征税类型，见DifferenceTaxTypeEnum
     */
    private String differenceTaxType;

    /**
     * 合计金额
     */
    private BigDecimal invoiceAmount;

    /**
     * 合计税额
     */
    private BigDecimal totalTaxAmount;

    /**
     * 价税合计
     */
    private BigDecimal totalAmount;

    /**
     * 开票人
     */
    private String drawer;

    /**
     * 备注
     */
    private String remark;

    /**
     * 明细
     */
    private List<FullDigitalEInvoiceItem> itemList = new ArrayList<>();

    /**
     * 货物运输明细
     */
    private List<CargoTransportItem> cargoTransportList = new ArrayList<>();

    /**
     * 旅客运输明细
     */
    private List<PassengerTransportItem> travelerList = new ArrayList<>();

    /**
     * 录入的发票（加录入标记）
     */
    private boolean input;

    /**
     * 样票
     */
    private boolean test;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns the raw code. The field comment lists 26, 27 and 72, while InvoiceTypeEnum also
     * defines 28 and 29; a code outside the enum maps to null there.
     */
    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * Raw code such as "04": SpecialTypeEnum.getSpecialTypeByValue("04") gives
     * CARGO_TRANSPORT_SERVICE, while null or an unlisted code gives null.
     */
    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public Date getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(Date issueTime) {
        this.issueTime = issueTime;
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

    public String getTaxBureauCode() {
        return taxBureauCode;
    }

    public void setTaxBureauCode(String taxBureauCode) {
        this.taxBureauCode = taxBureauCode;
    }

    public String getDifferenceTaxType() {
        return differenceTaxType;
    }

    /**
     * Accepts any string; DifferenceTaxTypeEnum knows only 01 and 02 and maps other values to
     * null.
     */
    public void setDifferenceTaxType(String differenceTaxType) {
        this.differenceTaxType = differenceTaxType;
    }

    /**
     * The three totals start null, unlike the item amounts, which default to zero; nothing here
     * checks that totalAmount equals invoiceAmount plus totalTaxAmount.
     */
    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public BigDecimal getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(BigDecimal totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the live list, so callers may append rows directly; the setter replaces the list and
     * can set it to null.
     */
    public List<FullDigitalEInvoiceItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<FullDigitalEInvoiceItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * Independent of itemList and travelerList; nothing here prevents filling several detail lists
     * at once.
     */
    public List<CargoTransportItem> getCargoTransportList() {
        return cargoTransportList;
    }

    public void setCargoTransportList(List<CargoTransportItem> cargoTransportList) {
        this.cargoTransportList = cargoTransportList;
    }

    public List<PassengerTransportItem> getTravelerList() {
        return travelerList;
    }

    public void setTravelerList(List<PassengerTransportItem> travelerList) {
        this.travelerList = travelerList;
    }

    /**
     * Both flags default to false.
     */
    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

}
