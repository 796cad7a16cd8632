/*
 * Holds a VAT invoice as strings covering the header, seller, buyer, totals, people, status, links
 * and the original invoice code and number, plus a list of VatInvoiceItem lines. Most setters
 * simply overwrite. The seller and buyer name, tax number, address-phone and account setters
 * instead write once: each stores its argument only while the current value is blank by
 * StringUtils.isBlank, so once non-blank text is in place, later calls leave it unchanged.
 * setMoreSalerName and setMoreBuyerName are the way to replace the two names. Call order therefore
 * decides the result when several sources fill the same object.
 */
package kd.imc.aws.ofd.util.model;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VatInvoice {

	/**
	 * Set only by the one-argument constructor or setInvoiceType; the no-argument constructor
	 * leaves it null.
	 */
	private String invoiceType;

	/**
	 * 特殊类别
	 */
	private String specialType;

	/**
	 * 特殊类别标记水印名
	 */
	private String specialTypeMarkName;

	/**
	 * 发票流水号
	 */
	private String serialNo;

	/**
	 * 客户识别号
	 */
	private String clientId;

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
	 * 校验码
	 */
	private String checkCode;

	/**
	 * 销方名称
	 */
	private String salerName;

	/**
	 * 销方税号
	 */
	private String salerTaxNo;

	/**
	 * 销方地址、电话
	 */
	private String salerAddressPhone;

	/**
	 * 销方银行账号
	 */
	private String salerAccount;

	/**
	 * 购方名称
	 */
	private String buyerName;

	/**
	 * 购方税号
	 */
	private String buyerTaxNo;

	/**
	 * 购方地址、电话
	 */
	private String buyerAddressPhone;

	/**
	 * 购方银行账号
	 */
	private String buyerAccount;

	/**
	 * 金额合计
	 */
	private String invoiceAmount;

	/**
	 * 税额（合计）
	 */
	private String totalTaxAmount;

	/**
	 * 价税合计（小写）
	 */
	private String totalAmount;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 开票机编号
	 */
	private String machineNo;

	/**
	 * 开票人
	 */
	private String drawer;

	/**
	 * 复核人
	 */
	private String reviewer;

	/**
	 * 收款人
	 */
	private String payee;

	/**
	 * 税款所属期
	 */
	private String taxPeriod;

	/**
	 * 发票状态
	 */
	private String invoiceStatus;

	/**
	 * 报销状态
	 */
	private String expendStatus;

	/**
	 * 开票时间
	 */
	private String billCreateTime;

	/**
	 * 验真状态
	 */
	private String checkStatus;

	/**
	 * 下载地址
	 */
	private String downloadUrl;

	/**
	 * PDF地址
	 */
	private String pdfurl;

	/**
	 * 金蝶云地址
	 */
	private String kdcloudUrl;

	/**
	 * 版式文件快照地址
	 */
	private String snapshotUrl;

	/**
	 * 作废时间
	 */
	private String invalidDate;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 被红冲发票代码
	 */
	private String originalInvoiceCode;

	/**
	 * 被红冲发票号码
	 */
	private String originalInvoiceNo;

	/**
	 * 查验时间
	 */
	private String selectTime;

	/**
	 * This field and the four after it are plain overwriting strings, stored and returned as given
	 * with no format check.
	 */
	private String authenticateFlag;

	private String deductionPurpose;
	
	private String manageStatus;

	private String selectAuthenticateTime;

	private String scanAuthenticateTime;

	/**
	 * Line items; setItem keeps the caller's list object itself, so later changes the caller makes
	 * to that list show through getItem.
	 */
	private List<VatInvoiceItem> item;

	/**
	 * Leaves every field null, item included, so getItem returns null rather than an empty list
	 * until setItem runs; callers looping over items must check for that.
	 */
	public VatInvoice() {
		super();
	}

	public VatInvoice(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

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

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getSalerName() {
		return salerName;
	}

	/**
	 * Write-once: stores a non-null name only while the current one is blank. On a new object,
	 * setSalerName("A") sets "A" because null counts as blank. A later setSalerName("B") then does
	 * nothing, and setSalerName(null) is ignored outright. A whitespace value such as " " can be
	 * stored but still counts as blank, so a later non-blank name replaces it.
	 */
	public void setSalerName(String salerName) {
		if (salerName != null && StringUtils.isBlank(this.salerName)) {
			this.salerName = salerName;
		}
	}

	public String getSalerTaxNo() {
		return salerTaxNo;
	}

	/**
	 * Same write-once rule as setSalerName: a tax number already holding non-blank text is never
	 * replaced through this setter.
	 */
	public void setSalerTaxNo(String salerTaxNo) {
		if (salerTaxNo != null && StringUtils.isBlank(this.salerTaxNo)) {
			this.salerTaxNo = salerTaxNo;
		}
	}

	public String getSalerAddressPhone() {
		return salerAddressPhone;
	}

	/**
	 * Write-once without the null test: if the field holds "" and null is passed, the field
	 * becomes null; once it holds non-blank text, any argument is ignored.
	 */
	public void setSalerAddressPhone(String salerAddressPhone) {
		if (StringUtils.isBlank(this.salerAddressPhone)) {
			this.salerAddressPhone = salerAddressPhone;
		}
	}

	public String getSalerAccount() {
		return salerAccount;
	}

	/**
	 * Same rule as setSalerAddressPhone, with a null argument accepted while the field is blank.
	 */
	public void setSalerAccount(String salerAccount) {
		if (StringUtils.isBlank(this.salerAccount)) {
			this.salerAccount = salerAccount;
		}
	}

	public String getBuyerName() {
		return buyerName;
	}

	/**
	 * Mirrors setSalerName for the buyer; use setMoreBuyerName to replace a name that is already
	 * set.
	 */
	public void setBuyerName(String buyerName) {
		if (buyerName != null && StringUtils.isBlank(this.buyerName)) {
			this.buyerName = buyerName;
		}
	}

	public String getBuyerTaxNo() {
		return buyerTaxNo;
	}

	/**
	 * Write-once like setSalerTaxNo: a null argument is skipped and non-blank existing text is
	 * kept.
	 */
	public void setBuyerTaxNo(String buyerTaxNo) {
		if (buyerTaxNo != null && StringUtils.isBlank(this.buyerTaxNo)) {
			this.buyerTaxNo = buyerTaxNo;
		}
	}

	public String getBuyerAddressPhone() {
		return buyerAddressPhone;
	}

	/**
	 * Mirrors setSalerAddressPhone: no null check on the argument, and a non-blank stored value is
	 * kept.
	 */
	public void setBuyerAddressPhone(String buyerAddressPhone) {
		if (StringUtils.isBlank(this.buyerAddressPhone)) {
			this.buyerAddressPhone = buyerAddressPhone;
		}
	}

	public String getBuyerAccount() {
		return buyerAccount;
	}

	public void setBuyerAccount(String buyerAccount) {
		if (StringUtils.isBlank(this.buyerAccount)) {
			this.buyerAccount = buyerAccount;
		}
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	/**
	 * Amount setters overwrite plainly, and totals are not reconciled with each other or with the
	 * item lines: invoiceAmount "100.00" and totalTaxAmount "13.00" give totalAmount "113.00" only
	 * if the caller sets it so.
	 */
	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getTotalTaxAmount() {
		return totalTaxAmount;
	}

	public void setTotalTaxAmount(String totalTaxAmount) {
		this.totalTaxAmount = totalTaxAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMachineNo() {
		return machineNo;
	}

	public void setMachineNo(String machineNo) {
		this.machineNo = machineNo;
	}

	public String getDrawer() {
		return drawer;
	}

	public void setDrawer(String drawer) {
		this.drawer = drawer;
	}

	public String getReviewer() {
		return reviewer;
	}

	public void setReviewer(String reviewer) {
		this.reviewer = reviewer;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getTaxPeriod() {
		return taxPeriod;
	}

	public void setTaxPeriod(String taxPeriod) {
		this.taxPeriod = taxPeriod;
	}

	public String getInvoiceStatus() {
		return invoiceStatus;
	}

	/**
	 * Status values are free text; this class defines no allowed set and checks none.
	 */
	public void setInvoiceStatus(String invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public String getExpendStatus() {
		return expendStatus;
	}

	public void setExpendStatus(String expendStatus) {
		this.expendStatus = expendStatus;
	}

	public String getBillCreateTime() {
		return billCreateTime;
	}

	public void setBillCreateTime(String billCreateTime) {
		this.billCreateTime = billCreateTime;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * Link fields are kept as raw strings; no URL parsing or format check happens here.
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPdfurl() {
		return pdfurl;
	}

	public void setPdfurl(String pdfurl) {
		this.pdfurl = pdfurl;
	}

	public String getKdcloudUrl() {
		return kdcloudUrl;
	}

	public void setKdcloudUrl(String kdcloudUrl) {
		this.kdcloudUrl = kdcloudUrl;
	}

	public String getSnapshotUrl() {
		return snapshotUrl;
	}

	public void setSnapshotUrl(String snapshotUrl) {
		this.snapshotUrl = snapshotUrl;
	}

	public String getInvalidDate() {
		return invalidDate;
	}

	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOriginalInvoiceCode() {
		return originalInvoiceCode;
	}

	/**
	 * Original code and number are separate setters with no pairing check, so one can be set
	 * without the other.
	 */
	public void setOriginalInvoiceCode(String originalInvoiceCode) {
		this.originalInvoiceCode = originalInvoiceCode;
	}

	public String getOriginalInvoiceNo() {
		return originalInvoiceNo;
	}

	public void setOriginalInvoiceNo(String originalInvoiceNo) {
		this.originalInvoiceNo = originalInvoiceNo;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}

	public String getAuthenticateFlag() {
		return authenticateFlag;
	}

	public void setAuthenticateFlag(String authenticateFlag) {
		this.authenticateFlag = authenticateFlag;
	}

	public String getDeductionPurpose() {
		return deductionPurpose;
	}

	public void setDeductionPurpose(String deductionPurpose) {
		this.deductionPurpose = deductionPurpose;
	}

	public String getManageStatus() {
		return manageStatus;
	}

	public void setManageStatus(String manageStatus) {
		this.manageStatus = manageStatus;
	}

	public String getSelectAuthenticateTime() {
		return selectAuthenticateTime;
	}

	public void setSelectAuthenticateTime(String selectAuthenticateTime) {
		this.selectAuthenticateTime = selectAuthenticateTime;
	}

	public String getScanAuthenticateTime() {
		return scanAuthenticateTime;
	}

	public void setScanAuthenticateTime(String scanAuthenticateTime) {
		this.scanAuthenticateTime = scanAuthenticateTime;
	}

	/**
	 * Overwrites whenever the argument is non-blank, regardless of what is stored, bypassing the
	 * write-once rule of setSalerName. With salerName "A", setMoreSalerName("B") gives "B".
	 * setMoreSalerName(" ") or null then leaves "B", and a later setSalerName("C") also leaves
	 * "B".
	 */
	public void setMoreSalerName(String salerName) {
		if (!StringUtils.isBlank(salerName)) {
			this.salerName = salerName;
		}
	}

	/**
	 * Buyer counterpart of setMoreSalerName: a blank or null argument never clears an existing
	 * name.
	 */
	public void setMoreBuyerName(String buyerName) {
		if (!StringUtils.isBlank(buyerName)) {
			this.buyerName = buyerName;
		}
	}

	public List<VatInvoiceItem> getItem() {
		return item;
	}

	/**
	 * Replaces the whole list reference; null is accepted and makes getItem return null again.
	 */
	public void setItem(List<VatInvoiceItem> item) {
		this.item = item;
	}

	public String getSpecialType() {
		return specialType;
	}

	public void setSpecialType(String specialType) {
		this.specialType = specialType;
	}

	public String getSpecialTypeMarkName() {
		return specialTypeMarkName;
	}

	/**
	 * Stored independently of specialType; nothing here derives the mark name from the type or
	 * checks that the two agree.
	 */
	public void setSpecialTypeMarkName(String specialTypeMarkName) {
		this.specialTypeMarkName = specialTypeMarkName;
	}

}
