/*
 * Lists nineteen special business types, each with a two-digit code, a Chinese label and a
 * template block key. Two lookups exist: an exact match on the code, and a substring search that
 * returns the first constant whose label appears in free text.
 */
package kd.imc.rim.file.service.einvoicepdf.enums;

/**
 * 特定业务类型
 */
public enum SpecialTypeEnum {

    REFINED_OIL("01", "成品油", "refinedOil"),
    RARE_EARTH("02", "稀土", "rareEarth"),
    CONSTRUCTION_SERVICE("03", "建筑服务", "construction"),
    CARGO_TRANSPORT_SERVICE("04", "货物运输服务", "cargoTransport"),
    SALE_OF_REAL_ESTATE("05", "不动产销售", "realEstateSale"),
    REAL_ESTATE_OPERATING_LEASE("06", "不动产经营租赁服务", "realEstateLease"),
    VEHICLE_VESSEL_TAX("07", "代收车船税", "vehicleVesselTax"),
    TOLL("08", "通行费", "toll"),
    PASSENGER_TRANSPORT("09", "旅客运输服务", "passengerTransport"),
    MEDICAL_INPATIENT("10", "医疗服务（住院）", "medicalInpatient"),
    MEDICAL_OUTPATIENT("11", "医疗服务（门诊）", "medicalOutpatient"),
    SELF_PRODUCED_AGRICULTURAL("12", "自产农产品销售", "selfProducedAgricultural"),
    TRACTOR_AND_COMBINE("13", "拖拉机和联合收割机", "tractorAndCombine"),
    MOTOR_VEHICLE("14", "机动车", "motorVehicle"),
    USED_CAR("15", "二手车", "usedCar"),
    AGRICULTURAL_PURCHASE("16", "农产品收购", "agriculturalPurchase"),
    PHOTOVOLTAIC_PURCHASE("17", "光伏收购", "photovoltaicPurchase"),
    CIGARETTE("18", "卷烟", "cigarette"),
    SCRAP_PURCHASE("19", "报废产品收购", "scrapPurchase");

    private final String value;

    private final String msg;

    /**
     * 模版中该特定业务的配置块
     */
    private final String identification;

    SpecialTypeEnum(String value, String msg, String identification) {
        this.value = value;
        this.msg = msg;
        this.identification = identification;
    }

    public String getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Key of this type's configuration block in the template, per the field comment.
     */
    public String getIdentification() {
        return identification;
    }

    /**
     * Exact code match; null or an unknown code gives null.
     */
    public static SpecialTypeEnum getSpecialTypeByValue(String value) {
        for (SpecialTypeEnum specialType : values()) {
            if (specialType.value.equals(value)) {
                return specialType;
            }
        }
        return null;
    }

    /**
     * Scans in declaration order and returns the first label found in the text, so a text holding
     * several labels yields the earliest declared one. For example, text containing both "旅客运输服务"
     * and "通行费" returns TOLL, because it is declared before PASSENGER_TRANSPORT.
     */
    public static SpecialTypeEnum getSpecialTypeByContainValue(String text) {
        if (text == null) {
            return null;
        }
        for (SpecialTypeEnum specialType : values()) {
            if (text.contains(specialType.msg)) {
                return specialType;
            }
        }
        return null;
    }
}
