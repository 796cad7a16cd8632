/*
 * Maps the two difference-tax codes, 01 and 02, to their labels.
 */
package kd.imc.rim.file.service.einvoicepdf.enums;

/**
 * 差额征税类型
 */
public enum DifferenceTaxTypeEnum {

    FULL_DIFF("01", "差额征税-全额开票"),
    PART_DIFF("02", "差额征税-差额开票");

    private final String value;

    private final String msg;

    DifferenceTaxTypeEnum(String value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Linear scan by code; null or an unknown code such as "03" gives null.
     */
    public static DifferenceTaxTypeEnum getDifferenceTaxTypeByValue(String value) {
        for (DifferenceTaxTypeEnum differenceTaxType : values()) {
            if (differenceTaxType.value.equals(value)) {
                return differenceTaxType;
            }
        }
        return null;
    }
}
