/*
 * Mutable holder for one detail line of an invoice: goods or service name, spec, plate number,
 * unit, quantity, unit price, amount, tax rate, tax amount, zero-rate flag and a pass-through date
 * range. Each value is a String kept as given and is null until set; no arithmetic links quantity,
 * price, amount and tax.
 */
package kd.imc.aws.ofd.util.model;

/**
 * 发票明细行
 */
public class VatInvoiceItem {

	/**
	 * 货物或应税劳务、服务名称
	 */
	private String goodsName;

	/**
	 * 规格型号
	 */
	private String specModel;

	/**
	 * 车牌号
	 */
	private String vehPlate;

	/**
	 * 单位
	 */
	private String unit;

	/**
	 * 数量
	 */
	private String num;

	/**
	 * 单价
	 */
	private String unitPrice;

	/**
	 * 金额
	 */
	private String detailAmount;

	/**
	 * 税率
	 */
	private String taxRate;

	/**
	 * 税额
	 */
	private String taxAmount;

	/**
	 * 零税率标识
	 */
	private String zeroTaxRateFlag;

	/**
	 * 通行日期起
	 */
	private String startDate;

	/**
	 * 通行日期止
	 */
	private String endDate;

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

	public String getVehPlate() {
		return vehPlate;
	}

	public void setVehPlate(String vehPlate) {
		this.vehPlate = vehPlate;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Quantity stays text, so numeric use needs parsing by the caller, and a blank or non-numeric
	 * value only fails there.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * Line amount is not computed from quantity times unit price; whatever is set is returned.
	 */
	public String getDetailAmount() {
		return detailAmount;
	}

	public void setDetailAmount(String detailAmount) {
		this.detailAmount = detailAmount;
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

	/**
	 * The zero-rate flag is independent; setting it does not change taxRate or taxAmount.
	 */
	public String getZeroTaxRateFlag() {
		return zeroTaxRateFlag;
	}

	public void setZeroTaxRateFlag(String zeroTaxRateFlag) {
		this.zeroTaxRateFlag = zeroTaxRateFlag;
	}

	/**
	 * Start and end dates are never compared here, so a reversed range is kept as is.
	 */
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
