/*
 * Maps three zero-tax-rate flags to a full label, a short label and the text printed in the tax
 * amount column.
 */
package kd.imc.rim.file.service.einvoicepdf.enums;

/**
 * 零税率标识
 */
public enum ZeroTaxRateFlagEnum {

    TAX_FREE("1", "免税", "免", "***"),
    NON_TAXABLE("2", "不征税", "不", "***"),
    ZERO_RATE("3", "普通零税率", "普通零税率", "0.00");

    private final String value;

    private final String msg;

    /**
     * 税率栏换行时只剩的首字
     */
    private final String shortMsg;

    /**
     * 税额栏打印的内容
     */
    private final String taxAmount;

    ZeroTaxRateFlagEnum(String value, String msg, String shortMsg, String taxAmount) {
        this.value = value;
        this.msg = msg;
        this.shortMsg = shortMsg;
        this.taxAmount = taxAmount;
    }

    public String getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * "***" for tax free and non-taxable, "0.00" for the ordinary zero rate.
     */
    public String getTaxAmount() {
        return taxAmount;
    }

    public static ZeroTaxRateFlagEnum getZeroTaxRateFlagByValue(String value) {
        for (ZeroTaxRateFlagEnum flag : values()) {
            if (flag.value.equals(value)) {
                return flag;
            }
        }
        return null;
    }

    /**
     * Trims the text, then accepts the full or the short label: " 免 " gives TAX_FREE and "不征税"
     * gives NON_TAXABLE. For ZERO_RATE both labels are the same, and null gives null.
     */
    public static ZeroTaxRateFlagEnum getZeroTaxRateFlagByMsg(String text) {
        if (text == null) {
            return null;
        }
        String trimText = text.trim();
        for (ZeroTaxRateFlagEnum flag : values()) {
            if (trimText.equals(flag.msg) || trimText.equals(flag.shortMsg)) {
                return flag;
            }
        }
        return null;
    }
}
