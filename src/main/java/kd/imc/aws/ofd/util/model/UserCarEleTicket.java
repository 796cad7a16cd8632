/*
 * Holds the fields of a used car sales unified invoice as plain strings. These cover the invoice
 * identity, buyer and seller details, the vehicle and the deal total, plus contact, tax and bank
 * details for an auction house and a used car market. Only the invoice type is set at
 * construction. The other fields start null, and setters overwrite them with whatever is passed,
 * without checks or conversion. Unlike CarVehicleEleTicket, it has no tax rate, tax amount or
 * pre-tax price fields, so the deal total is its sole amount.
 */
package kd.imc.aws.ofd.util.model;

/**
 * @desc: 二手车销售统一发票
 */
public class UserCarEleTicket {
    /**
     * 发票种类
     */
    private String invoiceType;
    /**
     * 发票号
     */
    private String invoiceNo;
    /**
     * 开票日期
     */
    private String invoiceDate;
    /**
     * 购买方电话（单位）
     */
    private String buyerTelNum;
    /**
     * 购买方名称
     */
    private String buyerName;
    /**
     * 购买方纳税人识别号
     */
    private String buyerTaxNo;
    /**
     * 购买方地址
     */
    private String buyerAddr;
    /**
     * 卖方名称
     */
    private String salerName;
    /**
     * 卖方电话（单位）
     */
    private String salerTelNum;
    /**
     * 卖方纳税人识别号
     */
    private String salerTaxNo;
    /**
     * 卖方地址
     */
    private String salerAddr;
    /**
     * 车牌照号
     */
    private String licensePlateNumber;
    /**
     * 登记证号
     */
    private String registrationNumber;
    /**
     * 车辆类型
     */
    private String vehicleType;
    /**
     * 车辆识别号码/车架号
     */
    private String vehicleIdentificationNo;
    /**
     * 品牌型号
     */
    private String bandModel;
    /**
     * 车辆管理所名称
     */
    private String vehicleManagementName;
    /**
     * 成交总价
     */
    private String totalAmount;
    /**
     * 拍卖行名称
     */
    private String auctionName;
    /**
     * 拍卖行电话（单位）
     */
    private String auctionPhoneNumber;
    /**
     * 拍卖行地址
     */
    private String auctionAddress;
    /**
     * 拍卖行纳税人识别号
     */
    private String auctionTaxpayerId;
    /**
     * 拍卖行开户银行及账号
     */
    private String auctionBankAccount;
    /**
     * 二手车市场名称
     */
    private String marketName;
    /**
     * 二手车市场电话（单位）
     */
    private String marketPhoneNumber;
    /**
     * 二手车市场地址
     */
    private String marketAddress;
    /**
     * 二手车市场纳税人识别号
     */
    private String marketTaxpayerId;
    /**
     * 二手车市场开户银行及账号
     */
    private String marketBankAccount;
    /**
     * 备注
     */
    private String remark;
    /**
     * 开票人
     */
    private String drawer;

    /**
     * Being the only constructor, it removes the implicit no-argument one; new UserCarEleTicket(t)
     * gives invoiceType t and leaves the other 29 fields null.
     */
    public UserCarEleTicket(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    /**
     * Overwrites the type given to the constructor; the getter returns whichever value was set
     * last, null included.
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

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getBuyerTelNum() {
        return buyerTelNum;
    }

    public void setBuyerTelNum(String buyerTelNum) {
        this.buyerTelNum = buyerTelNum;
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

    public String getBuyerAddr() {
        return buyerAddr;
    }

    /**
     * Address and phone are separate fields for each party here, whereas VatInvoice keeps them
     * together in one addressPhone string, so any mapping between the two models has to join or
     * split them itself.
     */
    public void setBuyerAddr(String buyerAddr) {
        this.buyerAddr = buyerAddr;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getSalerTelNum() {
        return salerTelNum;
    }

    public void setSalerTelNum(String salerTelNum) {
        this.salerTelNum = salerTelNum;
    }

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public String getSalerAddr() {
        return salerAddr;
    }

    public void setSalerAddr(String salerAddr) {
        this.salerAddr = salerAddr;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleIdentificationNo() {
        return vehicleIdentificationNo;
    }

    /**
     * Stored verbatim; no length or character check is applied to the identification number.
     */
    public void setVehicleIdentificationNo(String vehicleIdentificationNo) {
        this.vehicleIdentificationNo = vehicleIdentificationNo;
    }

    public String getBandModel() {
        return bandModel;
    }

    /**
     * The field and its accessors are spelled bandModel, which bean-style tools expose as the
     * property name; CarVehicleEleTicket uses brandModel for its matching field, so code mapping
     * both must name each one separately.
     */
    public void setBandModel(String bandModel) {
        this.bandModel = bandModel;
    }

    public String getVehicleManagementName() {
        return vehicleManagementName;
    }

    public void setVehicleManagementName(String vehicleManagementName) {
        this.vehicleManagementName = vehicleManagementName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * The single money field, held as text; with no tax fields present, nothing here derives it or
     * checks it against any other amount.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAuctionName() {
        return auctionName;
    }

    /**
     * The five auction fields are independent setters with no grouping rule, so a ticket may hold
     * an auction name with no tax number or bank account, and any of the five left unset stays
     * null.
     */
    public void setAuctionName(String auctionName) {
        this.auctionName = auctionName;
    }

    public String getAuctionPhoneNumber() {
        return auctionPhoneNumber;
    }

    public void setAuctionPhoneNumber(String auctionPhoneNumber) {
        this.auctionPhoneNumber = auctionPhoneNumber;
    }

    public String getAuctionAddress() {
        return auctionAddress;
    }

    public void setAuctionAddress(String auctionAddress) {
        this.auctionAddress = auctionAddress;
    }

    public String getAuctionTaxpayerId() {
        return auctionTaxpayerId;
    }

    public void setAuctionTaxpayerId(String auctionTaxpayerId) {
        this.auctionTaxpayerId = auctionTaxpayerId;
    }

    public String getAuctionBankAccount() {
        return auctionBankAccount;
    }

    /**
     * Bank and account share one string here, unlike CarVehicleEleTicket, which splits the
     * seller's bank name and account number into two fields.
     */
    public void setAuctionBankAccount(String auctionBankAccount) {
        this.auctionBankAccount = auctionBankAccount;
    }

    public String getMarketName() {
        return marketName;
    }

    /**
     * The market fields follow the same rule as the auction ones: five unrelated strings, each
     * null until its setter runs.
     */
    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getMarketPhoneNumber() {
        return marketPhoneNumber;
    }

    public void setMarketPhoneNumber(String marketPhoneNumber) {
        this.marketPhoneNumber = marketPhoneNumber;
    }

    public String getMarketAddress() {
        return marketAddress;
    }

    public void setMarketAddress(String marketAddress) {
        this.marketAddress = marketAddress;
    }

    public String getMarketTaxpayerId() {
        return marketTaxpayerId;
    }

    public void setMarketTaxpayerId(String marketTaxpayerId) {
        this.marketTaxpayerId = marketTaxpayerId;
    }

    public String getMarketBankAccount() {
        return marketBankAccount;
    }

    public void setMarketBankAccount(String marketBankAccount) {
        this.marketBankAccount = marketBankAccount;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Remark text is stored unchanged, with no length limit enforced by this class.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDrawer() {
        return drawer;
    }

    /**
     * Last setter; there is no equals, hashCode or toString override, so tickets compare by
     * identity.
     */
    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }
}
