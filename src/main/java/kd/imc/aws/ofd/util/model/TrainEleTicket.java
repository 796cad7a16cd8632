/*
 * Mutable record for one railway e-ticket: ticket kind and number, dates, stations with pinyin,
 * train, carriage, seat, money amounts, passenger and buyer details, refund amount and business
 * type. Only the invoice type is supplied at construction; every other field is null until its
 * setter runs. All values, money included, are Strings kept as given, with no parsing, rounding or
 * cross-field checks.
 */
package kd.imc.aws.ofd.util.model;

/**
 * 铁路电子客票
 */
public class TrainEleTicket {

    /**
     * 票据种类
     */
    private String invoiceType;
    /**
     * 发票号码
     */
    private String invoiceNo;
    /**
     * 开票日期
     */
    private String issueDate;
    /**
     * 乘车日期
     */
    private String invoiceDate;
    /**
     * 上车站
     */
    private String stationGetOn;
    /**
     * 下车站
     */
    private String stationGetOff;
    /**
     * 车次
     */
    private String trainNum;
    /**
     * 上车站拼音
     */
    private String phonicsOfStationGetOn;
    /**
     * 下车站拼音
     */
    private String phonicsOfStationGetOff;
    /**
     * 开车时间
     */
    private String trainTime;
    /**
     * 车厢
     */
    private String carriage;
    /**
     * 座位号
     */
    private String seatNo;
    /**
     * 席别
     */
    private String seat;
    /**
     * 票价
     */
    private String totalAmount;
    /**
     * 金额
     */
    private String invoiceAmount;
    /**
     * 税率
     */
    private String taxRate;
    /**
     * 税额
     */
    private String totalTaxAmount;
    /**
     * 证件号
     */
    private String customerIdentityNum;
    /**
     * 乘车人姓名
     */
    private String passengerName;
    /**
     * 已退金额
     */
    private String amountRefunded;
    /**
     * 电子客票号
     */
    private String electronicTicketNum;
    /**
     * 业务类型：售、退
     */
    private String typeOfBusiness;
    /**
     * 购买方名称
     */
    private String buyerName;
    /**
     * 购买方统一社会信用代码
     */
    private String buyerTaxNo;

    /**
     * Declaring this constructor means Java supplies no no-argument one, so every instance starts
     * from an invoice type; a null argument is accepted and stored.
     */
    public TrainEleTicket(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    /**
     * The invoice type passed to the constructor can still be replaced later.
     */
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
     * issueDate and invoiceDate are separate fields; neither is derived from the other.
     */
    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getStationGetOn() {
        return stationGetOn;
    }

    public void setStationGetOn(String stationGetOn) {
        this.stationGetOn = stationGetOn;
    }

    public String getStationGetOff() {
        return stationGetOff;
    }

    public void setStationGetOff(String stationGetOff) {
        this.stationGetOff = stationGetOff;
    }

    public String getTrainNum() {
        return trainNum;
    }

    public void setTrainNum(String trainNum) {
        this.trainNum = trainNum;
    }

    /**
     * Pinyin station names are set independently of stationGetOn and stationGetOff and are not
     * generated from them here.
     */
    public String getPhonicsOfStationGetOn() {
        return phonicsOfStationGetOn;
    }

    public void setPhonicsOfStationGetOn(String phonicsOfStationGetOn) {
        this.phonicsOfStationGetOn = phonicsOfStationGetOn;
    }

    public String getPhonicsOfStationGetOff() {
        return phonicsOfStationGetOff;
    }

    public void setPhonicsOfStationGetOff(String phonicsOfStationGetOff) {
        this.phonicsOfStationGetOff = phonicsOfStationGetOff;
    }

    /**
     * Departure time is kept apart from the travel date, so a full timestamp must be assembled by
     * the caller.
     */
    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public String getCarriage() {
        return carriage;
    }

    public void setCarriage(String carriage) {
        this.carriage = carriage;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    /**
     * totalAmount, invoiceAmount, taxRate and totalTaxAmount are independent Strings; nothing here
     * checks any arithmetic relation between them.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(String totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    /**
     * Identity number is stored as given, with no masking or format check.
     */
    public String getCustomerIdentityNum() {
        return customerIdentityNum;
    }

    public void setCustomerIdentityNum(String customerIdentityNum) {
        this.customerIdentityNum = customerIdentityNum;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    /**
     * Refunded amount is independent of typeOfBusiness; setting one does not update the other.
     */
    public String getAmountRefunded() {
        return amountRefunded;
    }

    public void setAmountRefunded(String amountRefunded) {
        this.amountRefunded = amountRefunded;
    }

    public String getElectronicTicketNum() {
        return electronicTicketNum;
    }

    public void setElectronicTicketNum(String electronicTicketNum) {
        this.electronicTicketNum = electronicTicketNum;
    }

    public String getTypeOfBusiness() {
        return typeOfBusiness;
    }

    public void setTypeOfBusiness(String typeOfBusiness) {
        this.typeOfBusiness = typeOfBusiness;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    /**
     * Buyer tax number is stored as given; its length and check digit are not verified.
     */
    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }
}
