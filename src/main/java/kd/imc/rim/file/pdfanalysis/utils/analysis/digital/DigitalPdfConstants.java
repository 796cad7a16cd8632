/*
 * Shared literals, label lists and regexes for reading PDF and OFD invoice faces. Each regex names
 * its groups, and the matching key array lists those names so the values can be copied onto a
 * model field of the same name.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import java.util.Arrays;
import java.util.List;

/**
 * pdf/ofd票面解析用到的字符、关键字与正则分组名
 */
public class DigitalPdfConstants {

    // 千分位
    public static final String EN_COMMA = ",";

    public static final String EN_COLON = ":";

    /**
     * The full-width colon, kept apart from EN_COLON; the regexes below match only the ASCII one.
     */
    public static final String CN_COLON = "：";

    public static final String EN_PERIOD = ".";

    /**
     * Digit zero as a string.
     */
    public static final String ZERO_STR = "0";

    /**
     * 竖排标签的单字（购买方信息、销售方信息、密码区、备注），按列拼接后定位
     */
    public static final List<String> SPECIAL_KEYS = Arrays.asList("购", "买", "方", "信", "息", "销", "售", "密", "码",
            "区", "备", "注");

    /**
     * 整段出现的标签
     */
    public static final List<String> SPECIAL_STR_KEYS = Arrays.asList("销售方", "购买方", "密码区", "备注", "销售方信息",
            "购买方信息");

    /**
     * 按列拼接的标签对应的位置，前缀匹配，按顺序取第一个
     */
    public static final List<SpecialCodeEnum> SPECIAL_ENUMS = Arrays.asList(SpecialCodeEnum.BUYER_INFO,
            SpecialCodeEnum.SALER_INFO, SpecialCodeEnum.CODE_AREA, SpecialCodeEnum.REMARK);

    /**
     * 含这些单字的行不与上下相近的文本合并
     */
    public static final List<String> INFO_KEYS = SPECIAL_KEYS;

    /**
     * Group names read for the total amount.
     */
    public static final String[] AMOUNT_KEYS = {"totalAmount"};

    /**
     * Group names for invoice number and date.
     */
    public static final String[] INVOICE_CODE_KEYS = {"invoiceNo", "invoiceDate"};

    /**
     * Group name for the drawer alone, used after the payee patterns.
     */
    public static final String[] DRAWER_KEYS = {"drawer"};

    /**
     * 增值税电子发票：机器编号、发票代码、发票号码、开票日期、校验码
     */
    public static final String VAT_INVOICE_CODE_REG = "机器编号:(?<machineNo>\\d{12})|发票代码:(?<invoiceCode>\\d{12})|发票号码:(?<invoiceNo>\\d{8})"
            + "|开票日期:(?<invoiceDate>\\d{4}年\\d{1,2}月\\d{1,2}日)" + "|校验码:(?<checkCode>\\d{20})";

    /**
     * Must list every group in VAT_INVOICE_CODE_REG. The regex fixes digit counts: 12 for machine
     * number and code, 8 for number, 20 for check code.
     */
    public static final String[] VAT_INVOICE_CODE_KEYS = {"machineNo", "invoiceCode", "invoiceNo", "invoiceDate",
            "checkCode"};

    /**
     * Needs the three labels in this order and then 销售方 right after the drawer; values cannot
     * contain whitespace.
     */
    public static final String PAYEE_REG = "收款人:(?<payee>\\S*)复核:(?<reviewer>\\S*)开票人:(?<drawer>\\S*)销售方";

    /**
     * Same as PAYEE_REG without the trailing 销售方, for pages where that label does not follow.
     */
    public static final String PAYEE_NO_SALER_REG = "收款人:(?<payee>\\S*)复核:(?<reviewer>\\S*)开票人:(?<drawer>\\S*)";

    /**
     * Shared by PAYEE_REG and PAYEE_NO_SALER_REG, whose groups have the same names.
     */
    public static final String[] PAYEE_KEYS = {"payee", "reviewer", "drawer"};

    /**
     * 购买方、销售方信息栏
     */
    public static final String PARTY_REG = "名称:(?<name>\\S*)|纳税人识别号:(?<taxNo>\\S*)|地址、电话:(?<addressPhone>\\S*)|开户行及账号:(?<bankAccount>\\S*)";

    /**
     * Must match PARTY_REG's groups, which are also the field names of VatPdfRead's PartyInfo.
     */
    public static final String[] PARTY_KEYS = {"name", "taxNo", "addressPhone", "bankAccount"};
}
