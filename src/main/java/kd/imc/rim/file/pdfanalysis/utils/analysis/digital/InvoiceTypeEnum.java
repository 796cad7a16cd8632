/*
 * Lists the invoice kinds the PDF readers handle. Each has a type code, a Chinese description used
 * for lookup, and a result-type code that readers pass to the return JSON; several kinds share one
 * result type.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

public enum InvoiceTypeEnum {
    // 发票解析类型
    VAT_ELE_INVOICE_ORDINARY("1", "增值税电子普通发票", "1"),
    VAT_ELE_INVOICE_SPECIAL("2", "增值税电子专用发票", "1"),
    TOLL("15", "增值税发票（通行费）", "1"),
    DIGITAL_ELE_INVOICE_ORDINARY("26", "电子发票（普通发票）", "2"),
    DIGITAL_ELE_INVOICE_SPECIAL("27", "电子发票（增值税专用发票）", "2"),
    DIGITAL_ELE_INVOICE_ORDINARY_TOLL("72", "电子发票（普通发票）通行费", "2"),
    DIGITAL_ELE_AIR_TRANSPORT_TICKET_ITINERARY("28", "电子发票（航空运输电子客票行程单）", "3"),
    DIGITAL_ELE_RAILWAY_TICKET("29", "电子发票（铁路电子客票）", "4"),
    DIGITAL_ELE_CAR_VEHICLE("83", "电子发票（机动车销售统一发票）", "5"),
    DIGITAL_ELE_USER_CAR("84", "电子发票（二手车销售统一发票）", "6"),
    ;

    // 发票代码
    private final String code;
    // 发票描述
    private final String desc;
    // 解析结果类型
    private final String rsType;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getRsType() {
        return rsType;
    }

    InvoiceTypeEnum(String code, String desc, String rsType) {
        this.code = code;
        this.desc = desc;
        this.rsType = rsType;
    }

    /**
     * Converts ASCII parentheses to full-width ones, then returns the first constant in
     * declaration order whose description the text contains, or null if none matches. Because of
     * that order, the text 电子发票（普通发票）通行费 matches DIGITAL_ELE_INVOICE_ORDINARY before the toll
     * constant.
     */
    public static InvoiceTypeEnum getByDesc(String desc) {
        desc = desc.trim().replace("(", "（").replace(")", "）");
        for (InvoiceTypeEnum invoiceTypeEnum : InvoiceTypeEnum.values()) {
            if (desc.contains(invoiceTypeEnum.desc)) {
                return invoiceTypeEnum;
            }
        }
        return null;
    }

}
