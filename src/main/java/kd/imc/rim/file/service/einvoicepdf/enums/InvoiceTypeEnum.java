/*
 * Maps five invoice type codes to constants.
 */
package kd.imc.rim.file.service.einvoicepdf.enums;

/**
 * 生成版式文件的发票类型，常量名即模版TITLE中的配置名
 */
public enum InvoiceTypeEnum {

    DIGITAL_ELE_INVOICE_ORDINARY("26"),
    DIGITAL_ELE_INVOICE_SPECIAL("27"),
    DIGITAL_ELE_INVOICE_ORDINARY_TOLL("72"),
    AIR_INVOICE("28"),
    TRAIN_INVOICE("29");

    private final String value;

    InvoiceTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * equals is called on the constant's code, so null input returns null instead of throwing;
     * "27" gives DIGITAL_ELE_INVOICE_SPECIAL.
     */
    public static InvoiceTypeEnum getInvoiceTypeByValue(String value) {
        for (InvoiceTypeEnum invoiceType : values()) {
            if (invoiceType.value.equals(value)) {
                return invoiceType;
            }
        }
        return null;
    }
}
