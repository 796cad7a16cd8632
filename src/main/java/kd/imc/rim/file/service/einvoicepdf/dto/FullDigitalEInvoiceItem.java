/*
 * Holds one detail row of an invoice. It carries name, spec, unit, quantity, unit price, amount,
 * tax rate, tax amount, a zero-rate flag code, and optional fields for real estate, construction
 * and toll rows. Quantity, unit price and amount default to BigDecimal.ZERO, whereas tax rate and
 * tax amount start null, so readers must tell a missing rate apart from a zero one. Per the class
 * comment, the field names double as template configuration names.
 */
package kd.imc.rim.file.service.einvoicepdf.dto;

import java.math.BigDecimal;

/**
 * 数电发票明细行，字段名即模版中的配置名
 */
public class FullDigitalEInvoiceItem {

    /**
     * 项目名称
     */
    private String goodsName;

    /**
     * 规格型号
     */
    private String specModel;

    /**
     * 单位
     */
    private String unit;

    /**
     * 数量
     */
    private BigDecimal num = BigDecimal.ZERO;

    /**
     * 单价
     */
    private BigDecimal unitPrice = BigDecimal.ZERO;

    /**
     * 金额
     */
    private BigDecimal detailAmount = BigDecimal.ZERO;

    /**
     * 税率
     */
    private BigDecimal taxRate;

    /**
     * 税额
     */
    private BigDecimal taxAmount;

    /**
     * 零税率标识，见ZeroTaxRateFlagEnum
     */
    private String zeroTaxRateFlag;

    /**
     * 产权证书/不动产权证号（不动产）
     */
    private String propertyNo;

    /**
     * 建筑服务发生地（建筑服务）
     */
    private String constructionPlace;

    /**
     * 建筑项目名称（建筑服务）
     */
    private String constructionName;

    /**
     * 车牌号（通行费）
     */
    private String plateNo;

    /**
     * 车辆类型（通行费）
     */
    private String vehicleType;

    /**
     * 通行日期起（通行费）
     */
    private String trafficDateStart;

    /**
     * 通行日期止（通行费）
     */
    private String trafficDateEnd;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSpecModel() {
        return specModel;
    }

    public void setSpecModel(String specModel) {
        this.specModel = specModel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Starts as BigDecimal.ZERO, so it is null only if a caller sets null.
     */
    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Stored independently; nothing here checks that it equals num times unitPrice.
     */
    public BigDecimal getDetailAmount() {
        return detailAmount;
    }

    public void setDetailAmount(BigDecimal detailAmount) {
        this.detailAmount = detailAmount;
    }

    /**
     * Null until set. A row can instead carry zeroTaxRateFlag; for example, flag "1" maps to
     * TAX_FREE, whose tax amount text is "***".
     */
    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * Raw code; ZeroTaxRateFlagEnum.getZeroTaxRateFlagByValue maps 1, 2 and 3 and returns null for
     * anything else, including null.
     */
    public String getZeroTaxRateFlag() {
        return zeroTaxRateFlag;
    }

    public void setZeroTaxRateFlag(String zeroTaxRateFlag) {
        this.zeroTaxRateFlag = zeroTaxRateFlag;
    }

    /**
     * The property, construction and toll fields start null and are set only for rows of those
     * businesses.
     */
    public String getPropertyNo() {
        return propertyNo;
    }

    public void setPropertyNo(String propertyNo) {
        this.propertyNo = propertyNo;
    }

    public String getConstructionPlace() {
        return constructionPlace;
    }

    public void setConstructionPlace(String constructionPlace) {
        this.constructionPlace = constructionPlace;
    }

    public String getConstructionName() {
        return constructionName;
    }

    public void setConstructionName(String constructionName) {
        this.constructionName = constructionName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Toll dates are strings, not Date, so no parsing happens here and start is not compared with
     * end.
     */
    public String getTrafficDateStart() {
        return trafficDateStart;
    }

    public void setTrafficDateStart(String trafficDateStart) {
        this.trafficDateStart = trafficDateStart;
    }

    public String getTrafficDateEnd() {
        return trafficDateEnd;
    }

    public void setTrafficDateEnd(String trafficDateEnd) {
        this.trafficDateEnd = trafficDateEnd;
    }

}
