/*
 * Holds the printed fields of a motor vehicle sales unified invoice as plain strings, each private
 * field paired with a getter and a setter. The invoice type is the one value given at
 * construction. Every other field starts null and is filled by setter calls, which may come in any
 * order. No setter checks, trims or converts its argument, so amounts, rates, tonnage and seat
 * counts stay text, and any parsing, arithmetic or cross-field checking is left to callers.
 */
package kd.imc.aws.ofd.util.model;

/**
 * @desc: 机动车销售统一发票
 */
public class CarVehicleEleTicket {

    /**
     * The one field the constructor fills; setInvoiceType can replace it later, and null is stored
     * like any other value because nothing checks it.
     */
    private String invoiceType;
    /**
     * 号码
     */
    private String invoiceNo;
    /**
     * 日期
     */
    private String invoiceDate;
    /**
     * 购货单位（个人）
     */
    private String buyerName;
    /**
     * 纳税人识别号或居民身份证号码
     */
    private String buyerTaxNo;
    /**
     * 车辆类型
     */
    private String vehicleType;
    /**
     * 厂牌型号
     */
    private String brandModel;
    /**
     * 产地
     */
    private String producingArea;
    /**
     * 合格证号
     */
    private String certificateNum;
    /**
     * 进口证明书号
     */
    private String importCertificate;
    /**
     * 商检单号
     */
    private String commodityInspectionNum;
    /**
     * 发动机号码
     */
    private String engineNum;
    /**
     * 车辆识别代码
     */
    private String vehicleIdentificationCode;
    /**
     * 价税合计（小写）
     */
    private String totalAmount;
    /**
     * 销货单位名称
     */
    private String salerName;
    /**
     * 销货单位电话
     */
    private String salerTelNum;
    /**
     * 纳税人识别号
     */
    private String salerTaxNo;
    /**
     * 销货单位账号
     */
    private String salerBankAccNum;
    /**
     * 销货单位地址
     */
    private String salerAddr;
    /**
     * 销货单位开户银行
     */
    private String salerBankName;
    /**
     * 税率
     */
    private String taxRate;
    /**
     * 增值税税额
     */
    private String totalTaxAmount;
    /**
     * 主管税务机关名称
     */
    private String taxAuthorityName;
    /**
     * 主管税务机关代码
     */
    private String taxAuthorityCode;
    /**
     * 不含税价（小写）
     */
    private String invoiceAmount;
    /**
     * 完税凭证号码
     */
    private String overTaxCode;
    /**
     * 吨位
     */
    private String totalTon;
    /**
     * 限乘人数
     */
    private String limitePeople;
    /**
     * 开票人
     */
    private String drawer;
    /**
     * 备注
     */
    private String remark;

    /**
     * As the only constructor, it suppresses Java's implicit no-argument one, so anything creating
     * this class must supply a type; new CarVehicleEleTicket(t) yields invoiceType t with the
     * other 29 fields null.
     */
    public CarVehicleEleTicket(String invoiceType) {
        this.invoiceType = invoiceType;
    }


    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    /**
     * Stores the argument as is, null or empty included; every setter in this class follows the
     * same plain overwrite, so the last call wins.
     */
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * The date stays a string with no format enforced, so two tickets may hold the same date
     * written differently.
     */
    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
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

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public String getProducingArea() {
        return producingArea;
    }

    public void setProducingArea(String producingArea) {
        this.producingArea = producingArea;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getImportCertificate() {
        return importCertificate;
    }

    /**
     * A field with no value for a given sale simply stays null, since no code here requires any
     * field to be set.
     */
    public void setImportCertificate(String importCertificate) {
        this.importCertificate = importCertificate;
    }

    public String getCommodityInspectionNum() {
        return commodityInspectionNum;
    }

    public void setCommodityInspectionNum(String commodityInspectionNum) {
        this.commodityInspectionNum = commodityInspectionNum;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public String getVehicleIdentificationCode() {
        return vehicleIdentificationCode;
    }

    public void setVehicleIdentificationCode(String vehicleIdentificationCode) {
        this.vehicleIdentificationCode = vehicleIdentificationCode;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Kept apart from invoiceAmount and totalTaxAmount with no link between them: setting
     * invoiceAmount to "100.00" and totalTaxAmount to "13.00" leaves this field unchanged, so it
     * matches their sum of 113.00 only if the caller sets it so.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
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

    public String getSalerBankAccNum() {
        return salerBankAccNum;
    }

    public void setSalerBankAccNum(String salerBankAccNum) {
        this.salerBankAccNum = salerBankAccNum;
    }

    public String getSalerAddr() {
        return salerAddr;
    }

    public void setSalerAddr(String salerAddr) {
        this.salerAddr = salerAddr;
    }

    public String getSalerBankName() {
        return salerBankName;
    }

    public void setSalerBankName(String salerBankName) {
        this.salerBankName = salerBankName;
    }

    public String getTaxRate() {
        return taxRate;
    }

    /**
     * Any text is kept, so "13%" and "0.13" are both stored verbatim; code reading this value must
     * know which form its producer used.
     */
    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(String totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public String getTaxAuthorityName() {
        return taxAuthorityName;
    }

    public void setTaxAuthorityName(String taxAuthorityName) {
        this.taxAuthorityName = taxAuthorityName;
    }

    public String getTaxAuthorityCode() {
        return taxAuthorityCode;
    }

    public void setTaxAuthorityCode(String taxAuthorityCode) {
        this.taxAuthorityCode = taxAuthorityCode;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getOverTaxCode() {
        return overTaxCode;
    }

    public void setOverTaxCode(String overTaxCode) {
        this.overTaxCode = overTaxCode;
    }

    public String getTotalTon() {
        return totalTon;
    }

    /**
     * Tonnage is held as text, so an absent value is null rather than zero.
     */
    public void setTotalTon(String totalTon) {
        this.totalTon = totalTon;
    }

    /**
     * Bean-style tools that go through the getter and setter see this property as limitePeople, so
     * renaming these accessors changes that property name.
     */
    public String getLimitePeople() {
        return limitePeople;
    }

    public void setLimitePeople(String limitePeople) {
        this.limitePeople = limitePeople;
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

    /**
     * Last accessor pair; the class has no equals, hashCode or toString of its own, so two tickets
     * with equal fields compare unequal and print as an identity-based string.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
