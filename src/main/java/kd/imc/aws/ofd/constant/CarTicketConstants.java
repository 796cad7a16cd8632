package kd.imc.aws.ofd.constant;

/**
 * 机动车、二手车销售统一发票的正则分组名，每组与所用正则的分组一一对应
 */
public class CarTicketConstants {

    /**
     * 机动车销售统一发票的字段（正则分组名）
     */
    public static final String[] CAR_VEHICLE_DATA_KEYS = {"invoiceNo", "invoiceDate", "buyerName", "buyerTaxNo", "vehicleType", "brandModel", "producingArea", "certificateNum", "importCertificate", "commodityInspectionNum", "engineNum", "vehicleIdentificationCode", "totalAmount", "salerName", "salerTelNum", "salerTaxNo", "salerBankAccNum", "salerAddr", "salerBankName", "taxRate", "totalTaxAmount", "taxAuthorityName", "taxAuthorityCode", "invoiceAmount", "overTaxCode", "totalTon", "limitePeople", "drawer", "remark"};

    /**
     * 二手车销售统一发票的通用字段
     */
    public static final String[] USER_CAR_DATA_KEYS = {"invoiceNo", "invoiceDate", "buyerAddr", "buyerTelNum", "buyerName", "buyerTaxNo", "salerAddr", "salerTelNum", "salerName", "salerTaxNo", "licensePlateNumber", "registrationNumber", "vehicleType", "vehicleIdentificationNo", "bandModel", "vehicleManagementName", "totalAmount", "remark", "drawer"};

    /**
     * 二手车经营、拍卖单位
     */
    public static final String[] USER_CAR_AUCTION_DATA_KEYS = {"auctionAddress", "auctionTaxpayerId", "auctionName", "auctionBankAccount", "auctionPhoneNumber"};

    /**
     * 二手车市场
     */
    public static final String[] USER_CAR_MARKET_DATA_KEYS = {"marketName", "marketTaxpayerId", "marketAddress", "marketBankAccount", "marketPhoneNumber"};
}
