package kd.imc.aws.ofd.constant;

/**
 * 铁路电子客票的正则分组名，每组与所用正则的分组一一对应
 */
public class TrainEleTicketConstants {

    /**
     * 发票号码、开票日期
     */
    public static final String[] NUM_DATE_KEYS = {"invoiceNo", "issueDate"};

    /**
     * 票价/退票费/改签费
     */
    public static final String[] TOTAL_AMOUNT_KEYS = {"totalAmount"};

    /**
     * 金额、税率、税额
     */
    public static final String[] AMOUNT_KEYS = {"invoiceAmount", "taxRate", "totalTaxAmount"};

    /**
     * 已退金额
     */
    public static final String[] REFUNDED_AMOUNT_KEYS = {"amountRefunded"};

    /**
     * 电子客票号
     */
    public static final String[] ELECTRONIC_TICKET_NUM_KEYS = {"electronicTicketNum"};

    /**
     * 购买方名称、统一社会信用代码
     */
    public static final String[] BUY_INFO_KEYS = {"buyerName", "buyerTaxNo"};
}
