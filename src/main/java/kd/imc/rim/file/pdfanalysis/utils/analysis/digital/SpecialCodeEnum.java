/*
 * Labels that mark positions on an invoice face, each pairing a code key with the Chinese label
 * text. getByDesc returns the first constant, in declaration order, whose label is contained in
 * the text.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

/**
 * 票面上用于定位的关键位置
 */
public enum SpecialCodeEnum {
    // 顺序即匹配顺序：价税合计须在合计之前
    MACHINE_NO("machineNo", "机器编号"),
    INVOICE_DATE("invoiceDate", "开票日期"),
    TAX_RATE("taxRate", "税率"),
    SUBTOTAL("subtotal", "小计"),
    TOTAL_AMOUNT("totalAmount", "价税合计"),
    COMBINE_TOTAL("combineTotal", "合计"),
    /**
     * "购买方开户行及账号" contains "开户行及账号", so getByDesc returns BANK_ACCOUNT for it before BUYER_ACCOUNT
     * is ever tried.
     */
    BANK_ACCOUNT("bankAccount", "开户行及账号"),
    BUYER_ACCOUNT("buyerAccount", "购买方开户行及账号"),
    SALER_ACCOUNT("salerAccount", "销售方开户行及账号"),
    BUYER_INFO("buyerInfo", "购买方"),
    SALER_INFO("salerInfo", "销售方"),
    /**
     * The single character 息 matches any text containing it, but "销售方信息" still gives SALER_INFO
     * because that constant comes first.
     */
    BUYER_TAX_INFO_BOTTOM("buyerTaxInfoBottom", "息"),
    CODE_AREA("codeArea", "密码区"),
    REMARK("remark", "备注"),
    ;

    private final String code;

    private final String desc;

    SpecialCodeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 文本包含描述即命中，按声明顺序取第一个
     */
    public static SpecialCodeEnum getByDesc(String text) {
        // Null text gives null, as does text that contains no label.
        if (text == null) {
            return null;
        }
        for (SpecialCodeEnum specialCodeEnum : values()) {
            if (text.contains(specialCodeEnum.desc)) {
                return specialCodeEnum;
            }
        }
        return null;
    }
}
