/*
 * Holds one railway ticket e-invoice record as a mutable bean on top of FullDigitalEInvoiceBase,
 * filled and read only through paired getters and setters, with no validation or derivation
 * between fields. Amounts and identifiers stay as text. The issue date and the train's departure
 * are kept as LocalDateTime, and the departure also has a separate text field. Fields default to
 * null until set.
 */
package kd.imc.rim.file.service.generate.model;

import java.time.LocalDateTime;

/**
 * 全电火车
 */
public class FullDigitalEInvoiceTrain extends FullDigitalEInvoiceBase {
    /**
     * The required/optional marks in the trailing comments are documentation only; an unset
     * required field just stays null.
     */
    private String invoiceType; //票据种类	AN	N	必
    private String invoiceNo; //票号	AN	N	非必
    private LocalDateTime invoiceDate; //填开日期	T		非必
    private String businessType; //业务类型	AN	N	必
    /**
     * Station names and their phonetic spellings are separate fields with no conversion between
     * them, so one may be set without the other.
     */
    private String departureStation; //出发车站		N	非必
    private String departureStationPhonics; //出发车站拼音	N		非必
    private String destinationStation; //到达车站		N	非必
    private String destinationStationPhonics; //到达车站拼音	N		非必
    private String trainNum; //车次	AN	N	必
    /**
     * trainTime and departureTime both describe the departure but are independent. Setting one
     * leaves the other untouched, so a producer that fills only one leaves the other null for
     * readers.
     */
    private LocalDateTime trainTime;//开车时间	T		非必
    private String departureTime; //开车时间	T		非必
    private String seatLevel; //座位等级名称	AN	N	非必
    private String carriage; //车厢	AN	N	必
    private String seatNo; //座位号	N	N	非必
    /**
     * Not assembled from carriage and seatNo; all three are set separately, so the combined value
     * and its parts can disagree if only some are updated.
     */
    private String carriageAndSeatNo; //车厢以及座位号		N	非必
    /**
     * Amounts are plain strings with no numeric parsing, so a refund held in amountRefunded is not
     * subtracted from totalAmount here.
     */
    private String totalAmount; //金额合计		N	非必
    private String amountRefunded; //退款金额		N	非必
    private String eleTicketNumber; //电子客票号		N	非必
    /**
     * Passenger identity and purchaser fields are stored verbatim, without format checks.
     */
    private String idNumber; //身份证号/乘客证件号		N	非必
    private String passengerName; //乘客		N	必
    private String purchaserName; //购买方名称		N	必
    private String purchaserUnifiedSocialCreditCode; //购买方社会信用代码		N	非必
    private String taxBureauCode; //税务局代码		N	必
    private String salerTaxNo; //销售方纳税识别号		N	必
    /**
     * Holds only label text for the amount; it is independent of totalAmount and amountRefunded
     * and changes neither.
     */
    private String amountTitle; //金额标题

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * This class names it invoiceDate, while the air record holds the same kind of value as
     * issueDate, so shared code must map each class's getter separately.
     */
    public LocalDateTime getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(LocalDateTime invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getDepartureStation() {
        return departureStation;
    }

    public void setDepartureStation(String departureStation) {
        this.departureStation = departureStation;
    }

    public String getDepartureStationPhonics() {
        return departureStationPhonics;
    }

    public void setDepartureStationPhonics(String departureStationPhonics) {
        this.departureStationPhonics = departureStationPhonics;
    }

    public String getDestinationStation() {
        return destinationStation;
    }

    public void setDestinationStation(String destinationStation) {
        this.destinationStation = destinationStation;
    }

    public String getDestinationStationPhonics() {
        return destinationStationPhonics;
    }

    public void setDestinationStationPhonics(String destinationStationPhonics) {
        this.destinationStationPhonics = destinationStationPhonics;
    }

    public String getTrainNum() {
        return trainNum;
    }

    public void setTrainNum(String trainNum) {
        this.trainNum = trainNum;
    }

    public LocalDateTime getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(LocalDateTime trainTime) {
        this.trainTime = trainTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getCarriage() {
        return carriage;
    }

    public void setCarriage(String carriage) {
        this.carriage = carriage;
    }

    public String getSeatLevel() {
        return seatLevel;
    }

    public void setSeatLevel(String seatLevel) {
        this.seatLevel = seatLevel;
    }

    public String getCarriageAndSeatNo() {
        return carriageAndSeatNo;
    }

    public void setCarriageAndSeatNo(String carriageAndSeatNo) {
        this.carriageAndSeatNo = carriageAndSeatNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAmountRefunded() {
        return amountRefunded;
    }

    public void setAmountRefunded(String amountRefunded) {
        this.amountRefunded = amountRefunded;
    }

    public String getEleTicketNumber() {
        return eleTicketNumber;
    }

    public void setEleTicketNumber(String eleTicketNumber) {
        this.eleTicketNumber = eleTicketNumber;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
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

    public String getTaxBureauCode() {
        return taxBureauCode;
    }

    public void setTaxBureauCode(String taxBureauCode) {
        this.taxBureauCode = taxBureauCode;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public String getAmountTitle() {
        return amountTitle;
    }

    public void setAmountTitle(String amountTitle) {
        this.amountTitle = amountTitle;
    }
}
