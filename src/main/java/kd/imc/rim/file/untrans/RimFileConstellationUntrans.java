/*
 * Holds fixed Chinese text as compile-time String constants: invoice field labels and their
 * single-character pieces, regular expressions with named groups for pulling fields out of
 * extracted invoice and ticket text, date format patterns, uppercase money numerals and units, and
 * region names. Each block sits under a comment naming the group it belongs to. Nothing here holds
 * state or runs code. Several regex strings begin with "|" and form a whole alternation only when
 * concatenated after the first string of their block, so the order of those pieces matters.
 */
package kd.imc.rim.file.untrans;

/**
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant that javac copies into every class that reads it. After a value changes, the classes
 * using it must be recompiled, or they keep the old text. The class has only the implicit public
 * constructor and no instance state.
 */
public class RimFileConstellationUntrans {


    /*SpecialCodeEnum*/
    public static final String SpecialCodeEnum_100 = "机器编号";
    public static final String SpecialCodeEnum_101 = "开票日期";
    public static final String SpecialCodeEnum_102 = "税率";
    public static final String SpecialCodeEnum_103 = "小计";
    public static final String SpecialCodeEnum_104 = "价税合计";
    public static final String SpecialCodeEnum_105 = "合计";
    /**
     * SpecialCodeEnum_106 is a suffix of both _107 and _108, and _109 and _110 are prefixes of
     * them. A contains test for a shorter value is therefore also true for the longer buyer or
     * seller label. Code that tells these apart has to try the longer strings first.
     */
    public static final String SpecialCodeEnum_106 = "开户行及账号";
    public static final String SpecialCodeEnum_107 = "购买方开户行及账号";
    public static final String SpecialCodeEnum_108 = "销售方开户行及账号";
    public static final String SpecialCodeEnum_109 = "购买方";
    public static final String SpecialCodeEnum_110 = "销售方";
    /**
     * SpecialCodeEnum_111 is the single character 息 that ends the labels 购买方信息 and 销售方信息, which
     * are held as DigitalPdfConstants_158 and _157.
     */
    public static final String SpecialCodeEnum_111 = "息";
    public static final String SpecialCodeEnum_113 = "密码区";
    public static final String SpecialCodeEnum_114 = "备注";

    /*PdfReadUtil*/
    public static final String PdfReadUtil_100 = "发票类型不支持。";
    /**
     * PdfReadUtil_100 and _101 differ only by the trailing full stop "。", as do _102 and _103. An
     * equals test against one form does not match the other.
     */
    public static final String PdfReadUtil_101 = "发票类型不支持";
    public static final String PdfReadUtil_102 = "解析pdf出错。";
    public static final String PdfReadUtil_103 = "解析pdf出错";
    /**
     * After the literal 价税合计, the lazy group 1 (.*?) skips the fewest characters up to the first
     * ¥, and invoiceAmount then takes the following run of non-whitespace. For
     * "价税合计(大写)壹佰圆整(小写)¥100.00 ", group 1 is "(大写)壹佰圆整(小写)" and invoiceAmount is "100.00". By
     * default "." does not match line terminators, so the ¥ must be on the same line as the label.
     */
    public static final String PdfReadUtil_104 = "价税合计(.*?)¥(?<invoiceAmount>\\S*)";

    /**
     * _105, _gou and _107 are the first characters of 密码区, 购买方 and 销售方, which are held as
     * SpecialCodeEnum_113, _109 and _110. _115 is the first character of 小计.
     */
    public static final String PdfReadUtil_105 = "密";
    public static final String PdfReadUtil_gou = "购";
    public static final String PdfReadUtil_107 = "销";
    public static final String PdfReadUtil_114 = "子";
    public static final String PdfReadUtil_115 = "小";

    /**
     * Fa is the single character 发, the first character of the label 发票 held in ContanstPDF_104.
     */
    public static final String Fa = "发";

    /* ContanstPDF */
    public static final String ContanstPDF_100 = "名称：";
    /**
     * ContanstPDF_102, _107, _108, _109, _114 and _115 are single characters. _114 followed by
     * _115 gives _116. _110 and _112 hold the same values as DigitalPdfConstants_119 and _117, so
     * String.equals treats them as interchangeable.
     */
    public static final String ContanstPDF_102 = "期";
    public static final String ContanstPDF_103 = "电子发票";
    public static final String ContanstPDF_104 = "发票";
    public static final String ContanstPDF_107 = "票";
    public static final String ContanstPDF_108 = "号";
    public static final String ContanstPDF_109 = "码";
    public static final String ContanstPDF_110 = "价税合计";
    /**
     * ContanstPDF_111 ends with 纳税人识别号, the value of DigitalPdfConstants_118. A contains test for
     * that shorter label also succeeds on this combined label.
     */
    public static final String ContanstPDF_111 = "统一社会信用代码/纳税人识别号";
    public static final String ContanstPDF_112 = "开票日期";
    public static final String ContanstPDF_114 = "合";
    public static final String ContanstPDF_115 = "计";
    public static final String ContanstPDF_116 = "合计";

    /* PDFTextStripperNew */
    public static final String PDFTextStripperNew_100 = "税率";
    /**
     * PDFTextStripperNew_101 uses ASCII parentheses, and _102 uses the full-width （ and ） (U+FF08,
     * U+FF09). These are different characters, so an equals or contains test with one never
     * matches text written with the other.
     */
    public static final String PDFTextStripperNew_101 = "(小写)";
    public static final String PDFTextStripperNew_102 = "（小写）";

    /* DigitalPdfRead */
    public static final String DigitalPdfRead_101 = "解析数电pdf出错";

    /* DigitalPdfUtils */
    public static final String DigitalPdfUtils_100 = "yyyy年MM月dd";
    /**
     * DigitalPdfUtils_101 and _102 differ only inside the first pair of asterisks (运输服 against
     * 运输服务). String comparison treats them as unrelated values.
     */
    public static final String DigitalPdfUtils_101 = "*运输服*客运服务费";
    public static final String DigitalPdfUtils_102 = "*运输服务*客运服务费";
    /* DigitalPdfConstants */
    public static final String DigitalPdfConstants_100 = "项目名称";
    /**
     * DigitalPdfConstants_101 名称 also occurs inside _100 项目名称 and _107 建筑项目名称. An indexOf search
     * for it in a header row can therefore land inside either longer header.
     */
    public static final String DigitalPdfConstants_101 = "名称";
    public static final String DigitalPdfConstants_102 = "规格型号";
    public static final String DigitalPdfConstants_103 = "产权证号";
    public static final String DigitalPdfConstants_104 = "建筑服务发生地";
    public static final String DigitalPdfConstants_105 = "车牌号";
    public static final String DigitalPdfConstants_106 = "单位";
    public static final String DigitalPdfConstants_107 = "建筑项目名称";
    public static final String DigitalPdfConstants_108 = "类型";
    public static final String DigitalPdfConstants_109 = "数量";
    public static final String DigitalPdfConstants_110 = "通行日期起";
    public static final String DigitalPdfConstants_111 = "单价";
    public static final String DigitalPdfConstants_112 = "通行日期止";
    public static final String DigitalPdfConstants_113 = "金额";
    public static final String DigitalPdfConstants_114 = "税率";
    public static final String DigitalPdfConstants_115 = "税额";

    public static final String DigitalPdfConstants_117 = "开票日期";
    public static final String DigitalPdfConstants_118 = "纳税人识别号";
    public static final String DigitalPdfConstants_119 = "价税合计";

    /**
     * The single characters 合, 小 and 计 combine into _124 小计 and _125 合计. The two-character forms
     * are kept as separate constants alongside them.
     */
    public static final String DigitalPdfConstants_121 = "合";
    public static final String DigitalPdfConstants_122 = "小";
    public static final String DigitalPdfConstants_123 = "计";
    public static final String DigitalPdfConstants_124 = "小计";
    public static final String DigitalPdfConstants_125 = "合计";
    /**
     * Each find() on this alternation matches one alternative, so only that alternative's named
     * group is non-null; a caller loops over find() and checks each name. Colons here are ASCII
     * only, and the digit counts are exact with no boundary after them. For "发票代码:1234567890123",
     * invoiceCode is the first twelve digits, "123456789012". Unlike _127 and _128, this string
     * has no leading "|".
     */
    public static final String DigitalPdfConstants_126 = "机器编号:(?<machineNo>\\d{12})|发票代码:(?<invoiceCode>\\d{12})|发票号码:(?<invoiceNo>\\d{8})";
    /**
     * Begins with "|", so it adds an alternative only when appended to _126. Compiled alone, its
     * empty first alternative matches zero characters at every position. invoiceDate needs 年, 月
     * and 日 literally, with one or two digits each for month and day.
     */
    public static final String DigitalPdfConstants_127 = "|开票日期:(?<invoiceDate>\\d{4}年\\d{1,2}月\\d{1,2}日)";
    /**
     * Appended after _126 and _127, this adds checkCode of exactly twenty digits. The group names
     * across _126, _127 and _128 are all distinct, which Pattern.compile requires once they are
     * joined into one pattern.
     */
    public static final String DigitalPdfConstants_128 = "|校验码:(?<checkCode>\\d{20})";
    /**
     * Accepts either the ASCII or the full-width colon. Each separator is chosen independently: -,
     * 年 or / after the year, then -, 月 or / after the month. Mixed forms, such as 年 followed by a
     * month ending in -, still match. Month and day are one or two digits with no range check, so
     * 13 or 00 pass. The optional 日 sits in a plain capturing group, numbered 4 after year, month
     * and day.
     */
    public static final String DigitalPdfConstants_129 = "开票日期[:：](?<year>\\d{4})[-年/](?<month>\\d{1,2})[-月/](?<day>\\d{1,2})(日?)";
    /**
     * invoiceNo here is exactly twenty digits, against the eight-digit invoiceNo alternative in
     * _126. A twenty-digit number after that label in _126 would yield only its first eight
     * digits.
     */
    public static final String DigitalPdfConstants_130 = "发票号码:(?<invoiceNo>\\d{20})";
    /**
     * (?:开票号码|发票号码) is non-capturing, so invoiceNo stays the only capture for either label. The
     * date alternative has the same shape as in _127.
     */
    public static final String DigitalPdfConstants_131 = "(?:开票号码|发票号码):(?<invoiceNo>\\d{20})|开票日期:(?<invoiceDate>\\d{4}年\\d{1,2}月\\d{1,2}日)";
    public static final String DigitalPdfConstants_132 = "\\u0028小写\\u0029¥(?<totalAmount>\\S*)\\s";
    /**
     * Has the same prefix without the ¥ or the trailing whitespace. For "(小写)¥113.00", totalAmount
     * is "¥113.00" with the sign included, so a numeric parse needs the sign removed first.
     */
    public static final String DigitalPdfConstants_133 = "\\u0028小写\\u0029(?<totalAmount>\\S*)";
    /**
     * \S* is greedy and backtracks, so drawer ends before the last 销售方 within the same
     * whitespace-free run. For example, "开票人:X销售方" gives drawer "X", while _135, which has no
     * trailing label, would capture "X销售方".
     */
    public static final String DigitalPdfConstants_134 = "收款人:(?<payee>\\S*)复核:(?<reviewer>\\S*)开票人:(?<drawer>\\S*)销售方";
    public static final String DigitalPdfConstants_135 = "收款人:(?<payee>\\S*)复核:(?<reviewer>\\S*)开票人:(?<drawer>\\S*)";
    /**
     * Matches only the drawer field and does not depend on the 收款人 or 复核 labels being present.
     */
    public static final String DigitalPdfConstants_136 = "开票人:(?<drawer>\\S*)";
    /**
     * Each capture stops at the first whitespace. With no space between fields, "名称:A纳税人识别号:B"
     * puts "A纳税人识别号:B" into name. The taxNo alternative never sees that text, because find()
     * resumes after the end of the consumed match.
     */
    public static final String DigitalPdfConstants_137 = "名称:(?<name>\\S*)|纳税人识别号:(?<taxNo>\\S*)|地址、电话:(?<addressPhone>\\S*)|开户行及账号:(?<bankAccount>\\S*)";
    /**
     * Requires ¥ immediately after 合计. "价税合计(大写)…" does not match here because other characters
     * follow 合计, but "价税合计¥…" would match.
     */
    public static final String DigitalPdfConstants_138 = "合计¥(?<invoiceAmount>\\S*)";
    /**
     * _139 and _140 repeat the first two alternatives of _137 as separate patterns. Each find() on
     * one of them returns only that field.
     */
    public static final String DigitalPdfConstants_139 = "名称:(?<name>\\S*)";
    public static final String DigitalPdfConstants_140 = "纳税人识别号:(?<taxNo>\\S*)";

    /**
     * These single characters combine as follows: _141, _142 and _145 spell 销售方 (_153); _144 and
     * _145 after 购 spell 购买方 (_154); _146 and _147 spell 信息.
     */
    public static final String DigitalPdfConstants_141 = "销";
    public static final String DigitalPdfConstants_142 = "售";
    public static final String DigitalPdfConstants_144 = "买";
    public static final String DigitalPdfConstants_145 = "方";
    public static final String DigitalPdfConstants_146 = "信";
    public static final String DigitalPdfConstants_147 = "息";

    /**
     * _148 to _150 join to _155 密码区, and _151 with _152 joins to _156 备注.
     */
    public static final String DigitalPdfConstants_148 = "密";
    public static final String DigitalPdfConstants_149 = "码";
    public static final String DigitalPdfConstants_150 = "区";

    public static final String DigitalPdfConstants_151 = "备";
    public static final String DigitalPdfConstants_152 = "注";

    public static final String DigitalPdfConstants_153 = "销售方";

    public static final String DigitalPdfConstants_154 = "购买方";

    public static final String DigitalPdfConstants_155 = "密码区";

    public static final String DigitalPdfConstants_156 = "备注";

    /**
     * _157 and _158 begin with _153 and _154. A startsWith or contains test for 销售方 or 购买方 is also
     * true for the longer 信息 form.
     */
    public static final String DigitalPdfConstants_157 = "销售方信息";
    public static final String DigitalPdfConstants_158 = "购买方信息";



    /* InvoiceTypeEnum */
    public static final String InvoiceTypeEnum_100 = "增值税电子普通发票";
    /**
     * These are display names written with full-width parentheses. _103 is a prefix of _109, so
     * "电子发票（普通发票）通行费".contains(InvoiceTypeEnum_103) is true. Telling them apart needs equals, or
     * checking _109 before _103.
     */
    public static final String InvoiceTypeEnum_101 = "增值税电子专用发票";
    public static final String InvoiceTypeEnum_102 = "增值税发票（通行费）";
    public static final String InvoiceTypeEnum_103 = "电子发票（普通发票）";
    public static final String InvoiceTypeEnum_104 = "电子发票（增值税专用发票）";
    public static final String InvoiceTypeEnum_105 = "电子发票（航空运输电子客票行程单）";
    public static final String InvoiceTypeEnum_106 = "电子发票（铁路电子客票）";
    public static final String InvoiceTypeEnum_107 = "电子发票（机动车销售统一发票）";
    public static final String InvoiceTypeEnum_108 = "电子发票（二手车销售统一发票）";
    public static final String InvoiceTypeEnum_109 = "电子发票（普通发票）通行费";


    /*PatternPool*/
    public static final String PatternPool_100 = "[\u4E00-\u9FFF]";
    public static final String PatternPool_101 = "[\u4E00-\u9FFF]+";
    /**
     * The groups are: 1 = two to four digits, 2 = optional separator, 3 = one or two digits, 4 =
     * optional separator, 5 = one or two digits. Inside the classes, \\- is a literal hyphen and
     * "." is literal. With no separators the greedy counts backtrack: "12345678" splits
     * 1234/56/78, "123456" splits 1234/5/6, and "12345" splits 123/4/5.
     */
    public static final String PatternPool_102 = "^(\\d{2,4})([/\\-.年]?)(\\d{1,2})([/\\-.月]?)(\\d{1,2})日?$";
    /**
     * The whole string must consist of ideographs from that range and \w characters. In Java, \w
     * is ASCII letters, digits and underscore by default. Spaces, hyphens, full-width letters and
     * the empty string all fail.
     */
    public static final String PatternPool_103 = "^[\u4E00-\u9FFF\\w]+$";
    public static final String PatternPool_104 = "^(([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z](([0-9]{5}[ABCDEFGHJK])|([ABCDEFGHJK]([A-HJ-NP-Z0-9])[0-9]{4})))|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领]\\d{3}\\d{1,3}[领])|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳使领]))$";


    /* AirEleTicketConstants */
    public static final String AirEleTicketConstants_100 = "国内国际标识:(?<internationalFlag>\\S*)|发票号码:(?<invoiceNo>\\S*)|电子客票号码:(?<electronicTicketNum>\\S*)";
    /**
     * Continues _100 with a leading "|", so it joins correctly only after _100, followed by _102
     * and _103. Every capture is \S*, which may match nothing. A label with whitespace straight
     * after its colon therefore gives that group an empty string rather than null.
     */
    public static final String AirEleTicketConstants_101 = "|验证码:(?<checkCode>\\S*)|提示信息:(?<promptInformation>\\S*)|保险费:(?<insurancePremium>\\S*)|销售网点代号:(?<salesUnitCode>\\S*)";
    public static final String AirEleTicketConstants_102 = "|填开单位:(?<fillingUnit>\\S*)|填开日期:(?<issueDate>\\S*)|购买方名称:(?<buyerName>\\S*)|统一社会信用代码/纳税人识别号:(?<unifiedSocialCreditCodeOfPurchaser>\\S*)";
    public static final String AirEleTicketConstants_103 = "|开票状态:(?<invoiceStatus>\\S*)";
    /**
     * _104 and _105 are separate patterns. placeOfDeparture and destination are each the run of
     * non-whitespace after the ASCII colon.
     */
    public static final String AirEleTicketConstants_104 = "自:(?<placeOfDeparture>\\S*)";
    public static final String AirEleTicketConstants_105 = "至:(?<destination>\\S*)";

    /* VatPdfRead */
    public static final String VatPdfRead_100 = "\\S*电子普通发票";

    /*ZeroTaxRateFlagEnum*/
    public static final String ZeroTaxRateFlagEnum_100 = "免税";
    /**
     * _101 is the first character of _100, and _102 the first of _103. A startsWith or contains
     * test on the single character therefore also accepts the full word.
     */
    public static final String ZeroTaxRateFlagEnum_101 = "免";
    public static final String ZeroTaxRateFlagEnum_102 = "不";
    public static final String ZeroTaxRateFlagEnum_103 = "不征税";
    public static final String ZeroTaxRateFlagEnum_104 = "普通零税率";

    /*PDFAnalysisUtil*/
    public static final String PDFAnalysisUtil_100 = "(小写)";
    /**
     * PDFAnalysisUtil_100 and _101 hold the same two values as PDFTextStripperNew_101 and _102:
     * ASCII and full-width parentheses.
     */
    public static final String PDFAnalysisUtil_101 = "（小写）";
    public static final String PDFAnalysisUtil_102 = "发票代码";
    public static final String PDFAnalysisUtil_104 = "开票日期";
    public static final String PDFAnalysisUtil_105 = "校验码";
    public static final String PDFAnalysisUtil_106 = "名称";
    public static final String PDFAnalysisUtil_107 = "纳税人识别号";
    public static final String PDFAnalysisUtil_108 = "地址、电话";
    public static final String PDFAnalysisUtil_109 = "开户行及账号";
    public static final String PDFAnalysisUtil_110 = "机器编号";
    public static final String PDFAnalysisUtil_111 = "合计";
    /**
     * These single characters pair into labels held in this block: _112 and _113 give 合计, _119 and
     * _120 give 单位, _122 and _123 give 数量, _127 and _128 give 金额, and _130 and _131 give 税率. _125
     * is the last character of _124 单价.
     */
    public static final String PDFAnalysisUtil_112 = "合";
    public static final String PDFAnalysisUtil_113 = "计";
    public static final String PDFAnalysisUtil_114 = "价税合计";
    public static final String PDFAnalysisUtil_115 = "货物或应税劳务、服务名称";
    /**
     * _116 is _115 cut off after 服, so _115.startsWith(_116) is true, while the reverse test is
     * false.
     */
    public static final String PDFAnalysisUtil_116 = "货物或应税劳务、服";
    public static final String PDFAnalysisUtil_117 = "规格型号";
    public static final String PDFAnalysisUtil_118 = "单位";
    public static final String PDFAnalysisUtil_119 = "单";
    public static final String PDFAnalysisUtil_120 = "位";
    public static final String PDFAnalysisUtil_121 = "数量";
    public static final String PDFAnalysisUtil_122 = "数";
    public static final String PDFAnalysisUtil_123 = "量";
    public static final String PDFAnalysisUtil_124 = "单价";
    public static final String PDFAnalysisUtil_125 = "价";
    public static final String PDFAnalysisUtil_126 = "金额";
    public static final String PDFAnalysisUtil_127 = "金";
    public static final String PDFAnalysisUtil_128 = "额";
    public static final String PDFAnalysisUtil_129 = "税率";
    public static final String PDFAnalysisUtil_130 = "税";
    public static final String PDFAnalysisUtil_131 = "率";
    public static final String PDFAnalysisUtil_132 = "税额";
    public static final String PDFAnalysisUtil_133 = "密码区";
    public static final String PDFAnalysisUtil_134 = "备注";
    /**
     * _135 is _133 immediately followed by _134, with no separator between them.
     */
    public static final String PDFAnalysisUtil_135 = "密码区备注";
    public static final String PDFAnalysisUtil_136 = "发票";
    /**
     * _138 普通发票 occurs inside InvoiceTypeEnum_100 and _103, and _137 occurs inside _104. _144 and
     * _145 are equal to InvoiceTypeEnum_104 and _103.
     */
    public static final String PDFAnalysisUtil_137 = "增值税专用发票";
    public static final String PDFAnalysisUtil_138 = "普通发票";

    /**
     * _139 ends with the full-width colon "：", not the ASCII colon used by the DigitalPdfConstants
     * patterns.
     */
    public static final String PDFAnalysisUtil_139 = "开票人：";

    public static final String PDFAnalysisUtil_143 = "服务";
    public static final String PDFAnalysisUtil_144 = "电子发票（增值税专用发票）";
    public static final String PDFAnalysisUtil_145 = "电子发票（普通发票）";
    public static final String PDFAnalysisUtil_146 = "地址";
    public static final String PDFAnalysisUtil_147 = "电话";

    /**
     * These are the three unit characters that Date_YYYYMMDD places after yyyy, MM and dd.
     */
    public static final String PDFAnalysisUtil_YEAR = "年";
    public static final String PDFAnalysisUtil_MONTH = "月";
    public static final String PDFAnalysisUtil_DAY = "日";

    /* AirEleTicketPdfRead */
    public static final String AirEleTicketPdfRead_100 = "票价";
    /**
     * AirEleTicketPdfRead_100 to _115 hold the same values, in the same order, as
     * AirEleTicketOfdRead_100 to _115. _110 日期 is a suffix of _113 and _114, so a contains test
     * for it also fires on those two labels.
     */
    public static final String AirEleTicketPdfRead_101 = "旅客姓名";
    public static final String AirEleTicketPdfRead_102 = "承运人";
    public static final String AirEleTicketPdfRead_103 = "至";
    public static final String AirEleTicketPdfRead_104 = "红冲";
    public static final String AirEleTicketPdfRead_105 = "正常";
    public static final String AirEleTicketPdfRead_106 = "国际";
    public static final String AirEleTicketPdfRead_107 = "国内";
    public static final String AirEleTicketPdfRead_108 = "航班号";
    public static final String AirEleTicketPdfRead_109 = "座位等级";
    public static final String AirEleTicketPdfRead_110 = "日期";
    public static final String AirEleTicketPdfRead_111 = "时间";
    public static final String AirEleTicketPdfRead_112 = "客票级别/客票类别";
    public static final String AirEleTicketPdfRead_113 = "客票生效日期";
    public static final String AirEleTicketPdfRead_114 = "有效截止日期";
    public static final String AirEleTicketPdfRead_115 = "免费行李";

    /* AreaUtil */
    public static final String AreaUtil_100 = "北京市";
    /**
     * AreaUtil_100 to _135 are 36 region names, including five cities listed next to their
     * provinces. _136 to _171 repeat them in the same order, each prefixed with an uppercase code
     * and a hyphen, so index n+36 pairs with n: _100 with _136, and _135 with _171. Each prefixed
     * value has exactly one hyphen. Splitting "SHANXI61-陕西省" on "-" gives "SHANXI61" and "陕西省";
     * that code differs from "SHANXI" in _139, so all 36 codes are distinct.
     */
    public static final String AreaUtil_101 = "天津市";
    public static final String AreaUtil_102 = "河北省";
    public static final String AreaUtil_103 = "山西省";
    public static final String AreaUtil_104 = "内蒙古自治区";
    public static final String AreaUtil_105 = "辽宁省";
    public static final String AreaUtil_106 = "大连市";
    public static final String AreaUtil_107 = "吉林省";
    public static final String AreaUtil_108 = "黑龙江省";
    public static final String AreaUtil_109 = "上海市";
    public static final String AreaUtil_110 = "江苏省";
    public static final String AreaUtil_111 = "浙江省";
    public static final String AreaUtil_112 = "宁波市";
    public static final String AreaUtil_113 = "安徽省";
    public static final String AreaUtil_114 = "福建省";
    public static final String AreaUtil_115 = "厦门市";
    public static final String AreaUtil_116 = "江西省";
    public static final String AreaUtil_117 = "山东省";
    public static final String AreaUtil_118 = "青岛市";
    public static final String AreaUtil_119 = "河南省";
    public static final String AreaUtil_120 = "湖北省";
    public static final String AreaUtil_121 = "湖南省";
    public static final String AreaUtil_122 = "广东省";
    public static final String AreaUtil_123 = "深圳市";
    public static final String AreaUtil_124 = "广西壮族自治区";
    public static final String AreaUtil_125 = "海南省";
    public static final String AreaUtil_126 = "重庆市";
    public static final String AreaUtil_127 = "四川省";
    public static final String AreaUtil_128 = "贵州省";
    public static final String AreaUtil_129 = "云南省";
    public static final String AreaUtil_130 = "西藏自治区";
    public static final String AreaUtil_131 = "陕西省";
    public static final String AreaUtil_132 = "甘肃省";
    public static final String AreaUtil_133 = "青海省";
    public static final String AreaUtil_134 = "宁夏回族自治区";
    public static final String AreaUtil_135 = "新疆维吾尔自治区";
    public static final String AreaUtil_136 = "BEIJING-北京市";
    public static final String AreaUtil_137 = "TIANJIN-天津市";
    public static final String AreaUtil_138 = "HEIBEI-河北省";
    public static final String AreaUtil_139 = "SHANXI-山西省";
    public static final String AreaUtil_140 = "NEIMENG-内蒙古自治区";
    public static final String AreaUtil_141 = "NIAOLING-辽宁省";
    public static final String AreaUtil_142 = "DALIAN-大连市";
    public static final String AreaUtil_143 = "JINING-吉林省";
    public static final String AreaUtil_144 = "HEILONGJIANG-黑龙江省";
    public static final String AreaUtil_145 = "SHANGHAI-上海市";
    public static final String AreaUtil_146 = "JIANGSU-江苏省";
    public static final String AreaUtil_147 = "ZHEJIANG-浙江省";
    public static final String AreaUtil_148 = "NINGBO-宁波市";
    public static final String AreaUtil_149 = "ANHUI-安徽省";
    public static final String AreaUtil_150 = "FUJIAN-福建省";
    public static final String AreaUtil_151 = "XIAMEN-厦门市";
    public static final String AreaUtil_152 = "JIANGXI-江西省";
    public static final String AreaUtil_153 = "SHANDONG-山东省";
    public static final String AreaUtil_154 = "QINGDAO-青岛市";
    public static final String AreaUtil_155 = "HENAN-河南省";
    public static final String AreaUtil_156 = "HUBEI-湖北省";
    public static final String AreaUtil_157 = "HUNAN-湖南省";
    public static final String AreaUtil_158 = "GUANGDONG-广东省";
    public static final String AreaUtil_159 = "SHENZHEN-深圳市";
    public static final String AreaUtil_160 = "GUANGXI-广西壮族自治区";
    public static final String AreaUtil_161 = "HAINAN-海南省";
    public static final String AreaUtil_162 = "CHONGQING-重庆市";
    public static final String AreaUtil_163 = "SICHUAN-四川省";
    public static final String AreaUtil_164 = "GUIZHOU-贵州省";
    public static final String AreaUtil_165 = "YUNNAN-云南省";
    public static final String AreaUtil_166 = "XIZANG-西藏自治区";
    public static final String AreaUtil_167 = "SHANXI61-陕西省";
    public static final String AreaUtil_168 = "GANSU-甘肃省";
    public static final String AreaUtil_169 = "QINGHAI-青海省";
    public static final String AreaUtil_170 = "NINGXIA-宁夏回族自治区";
    public static final String AreaUtil_171 = "XINJIANG-新疆维吾尔自治区";


    /* FullDigitalEInvoicePdfWriteDataService */
    public static final String FullDigitalEInvoicePdfWriteDataService_100 = "购买方信息";
    public static final String FullDigitalEInvoicePdfWriteDataService_101 = "销售方信息";
    /**
     * _102 and _103 place several spaces between 小 and 计 or 合 and 计. _108 to _113 use one space
     * and _116 to _119 two. None of these equals the unspaced labels elsewhere in this class, so a
     * comparison must use identical spacing.
     */
    public static final String FullDigitalEInvoicePdfWriteDataService_102 = "小       计";
    public static final String FullDigitalEInvoicePdfWriteDataService_103 = "合       计";
    public static final String FullDigitalEInvoicePdfWriteDataService_104 = "价税合计（大写）";
    public static final String FullDigitalEInvoicePdfWriteDataService_105 = "（小写）";

    public static final String FullDigitalEInvoicePdfWriteDataService_107 = "规格型号";
    public static final String FullDigitalEInvoicePdfWriteDataService_108 = "单 位";
    public static final String FullDigitalEInvoicePdfWriteDataService_109 = "数 量";
    public static final String FullDigitalEInvoicePdfWriteDataService_110 = "单 价";
    public static final String FullDigitalEInvoicePdfWriteDataService_111 = "金 额";
    public static final String FullDigitalEInvoicePdfWriteDataService_112 = "税率/征收率";
    public static final String FullDigitalEInvoicePdfWriteDataService_113 = "税 额";

    public static final String FullDigitalEInvoicePdfWriteDataService_114 = "产权证书/不动产权证号";
    public static final String FullDigitalEInvoicePdfWriteDataService_115 = "面积单位";
    public static final String FullDigitalEInvoicePdfWriteDataService_116 = "数  量";
    public static final String FullDigitalEInvoicePdfWriteDataService_117 = "单  价";
    public static final String FullDigitalEInvoicePdfWriteDataService_118 = "金  额";
    public static final String FullDigitalEInvoicePdfWriteDataService_119 = "税  额";
    public static final String FullDigitalEInvoicePdfWriteDataService_120 = "建筑服务发生地";
    public static final String FullDigitalEInvoicePdfWriteDataService_121 = "建筑项目名称";

    public static final String FullDigitalEInvoicePdfWriteDataService_122 = "运输工具种类";
    public static final String FullDigitalEInvoicePdfWriteDataService_123 = "运输工具牌号";
    public static final String FullDigitalEInvoicePdfWriteDataService_124 = "起运地";
    public static final String FullDigitalEInvoicePdfWriteDataService_125 = "到达地";
    public static final String FullDigitalEInvoicePdfWriteDataService_126 = "运输货物名称";
    public static final String FullDigitalEInvoicePdfWriteDataService_127 = "出行人";
    public static final String FullDigitalEInvoicePdfWriteDataService_128 = "有效身份证件号";
    public static final String FullDigitalEInvoicePdfWriteDataService_129 = "出行日期";
    public static final String FullDigitalEInvoicePdfWriteDataService_130 = "出发地";
    public static final String FullDigitalEInvoicePdfWriteDataService_131 = "等  级";
    public static final String FullDigitalEInvoicePdfWriteDataService_132 = "交通工具类型";

    /**
     * _133 holds 备, then two newline characters, then 注.
     */
    public static final String FullDigitalEInvoicePdfWriteDataService_133 = "备\n\n注";

    /**
     * MathUtil_100 to _109 are the uppercase numerals for zero to nine in order: _100 is 零 and
     * _109 is 玖, so the suffix minus 100 is the digit. _110 to _118 are units from 分 upward to 兆.
     * _119 joins 零 with the 圆 held in _112.
     */
    public static final String MathUtil_100 = "零";
    public static final String MathUtil_101 = "壹";
    public static final String MathUtil_102 = "贰";
    public static final String MathUtil_103 = "叁";
    public static final String MathUtil_104 = "肆";
    public static final String MathUtil_105 = "伍";
    public static final String MathUtil_106 = "陆";
    public static final String MathUtil_107 = "柒";
    public static final String MathUtil_108 = "捌";
    public static final String MathUtil_109 = "玖";
    public static final String MathUtil_110 = "分";
    public static final String MathUtil_111 = "角";
    public static final String MathUtil_112 = "圆";
    public static final String MathUtil_113 = "拾";
    public static final String MathUtil_114 = "佰";
    public static final String MathUtil_115 = "仟";
    public static final String MathUtil_116 = "万";
    public static final String MathUtil_117 = "亿";
    public static final String MathUtil_118 = "兆";
    public static final String MathUtil_119 = "零圆";

    // special
    public static final String SpecialTypeEnum_100 = "成品油";
    /**
     * _103 and _108 both end with 运输服务, _104 and _105 share the prefix 不动产, and _109 and _110 use
     * full-width parentheses.
     */
    public static final String SpecialTypeEnum_101 = "稀土";
    public static final String SpecialTypeEnum_102 = "建筑服务";
    public static final String SpecialTypeEnum_103 = "货物运输服务";
    public static final String SpecialTypeEnum_104 = "不动产销售";
    public static final String SpecialTypeEnum_105 = "不动产经营租赁服务";
    public static final String SpecialTypeEnum_106 = "代收车船税";
    public static final String SpecialTypeEnum_107 = "通行费";
    public static final String SpecialTypeEnum_108 = "旅客运输服务";
    public static final String SpecialTypeEnum_109 = "医疗服务（住院）";
    public static final String SpecialTypeEnum_110 = "医疗服务（门诊）";
    public static final String SpecialTypeEnum_111 = "自产农产品销售";
    public static final String SpecialTypeEnum_112 = "拖拉机和联合收割机";
    public static final String SpecialTypeEnum_113 = "机动车";
    public static final String SpecialTypeEnum_114 = "二手车";
    public static final String SpecialTypeEnum_115 = "农产品收购";
    public static final String SpecialTypeEnum_116 = "光伏收购";
    public static final String SpecialTypeEnum_117 = "卷烟";
    public static final String SpecialTypeEnum_118 = "报废产品收购";

    /*FileCategoryEnum*/
    public static final String FileCategoryEnum_100 = "原件";
    public static final String FileCategoryEnum_101 = "快照";

    /* DifferenceTaxTypeEnum */
    public static final String DifferenceTaxTypeEnum_100 = "差额征税-全额开票";
    /**
     * Both values share the prefix "差额征税-" with an ASCII hyphen and differ only in the two
     * characters after it.
     */
    public static final String DifferenceTaxTypeEnum_101 = "差额征税-差额开票";


    /* EdgeDirectionEnum */
    public static final String EdgeDirectionEnum_100 = "入边";
    public static final String EdgeDirectionEnum_101 = "出边";

    /* AirEleTicketOfdRead*/
    public static final String AirEleTicketOfdRead_100 = "票价";
    public static final String AirEleTicketOfdRead_101 = "旅客姓名";
    public static final String AirEleTicketOfdRead_102 = "承运人";
    public static final String AirEleTicketOfdRead_103 = "至";
    public static final String AirEleTicketOfdRead_104 = "红冲";
    public static final String AirEleTicketOfdRead_105 = "正常";
    public static final String AirEleTicketOfdRead_106 = "国际";
    public static final String AirEleTicketOfdRead_107 = "国内";
    public static final String AirEleTicketOfdRead_108 = "航班号";
    public static final String AirEleTicketOfdRead_109 = "座位等级";
    public static final String AirEleTicketOfdRead_110 = "日期";
    public static final String AirEleTicketOfdRead_111 = "时间";
    public static final String AirEleTicketOfdRead_112 = "客票级别/客票类别";
    public static final String AirEleTicketOfdRead_113 = "客票生效日期";
    public static final String AirEleTicketOfdRead_114 = "有效截止日期";
    public static final String AirEleTicketOfdRead_115 = "免费行李";


    /* OfdAnalysisUtil */
    public static final String OfdAnalysisUtil_100 = "（小写）";
    /**
     * _101 and _103 are prefixes of _102 and _104. _105, _106, _107 and _109 end with the
     * full-width colon. _106 is a suffix of _107, so a contains test for _106 also fires on _107.
     */
    public static final String OfdAnalysisUtil_101 = "购买方";
    public static final String OfdAnalysisUtil_102 = "购买方信息";
    public static final String OfdAnalysisUtil_103 = "销售方";
    public static final String OfdAnalysisUtil_104 = "销售方信息";
    public static final String OfdAnalysisUtil_105 = "名称：";
    public static final String OfdAnalysisUtil_106 = "纳税人识别号：";
    public static final String OfdAnalysisUtil_107 = "统一社会信用代码/纳税人识别号：";
    public static final String OfdAnalysisUtil_108 = "合计";
    public static final String OfdAnalysisUtil_109 = "机器编号：";

    /* OfdAnalysisUtils */
    public static final String OfdAnalysisUtils_101 = "规格型号";
    /**
     * _101 to _107 equal DigitalPdfConstants_102, _106, _109, _111, _113, _114 and _115, written
     * without the spaces used in the FullDigitalEInvoicePdfWriteDataService labels. _108 and _109
     * join to _110.
     */
    public static final String OfdAnalysisUtils_102 = "单位";
    public static final String OfdAnalysisUtils_103 = "数量";
    public static final String OfdAnalysisUtils_104 = "单价";
    public static final String OfdAnalysisUtils_105 = "金额";
    public static final String OfdAnalysisUtils_106 = "税率";
    public static final String OfdAnalysisUtils_107 = "税额";
    public static final String OfdAnalysisUtils_108 = "合";
    public static final String OfdAnalysisUtils_109 = "计";
    public static final String OfdAnalysisUtils_110 = "合计";
    public static final String OfdAnalysisUtils_111 = "小计";

    /**
     * _112 to _116 and _119 are labels with no colon, while the OfdConstants forms of the same
     * labels end with the full-width colon.
     */
    public static final String OfdAnalysisUtils_112 = "发票号码";
    public static final String OfdAnalysisUtils_113 = "开票日期";
    public static final String OfdAnalysisUtils_114 = "名称";
    public static final String OfdAnalysisUtils_115 = "纳税人识别号";
    public static final String OfdAnalysisUtils_116 = "价税合计";
    public static final String OfdAnalysisUtils_117 = "备";
    public static final String OfdAnalysisUtils_118 = "注";
    public static final String OfdAnalysisUtils_119 = "开票人";

    /* OfdConstants */
    public static final String OfdConstants_100 = "楷体";
    /**
     * _102 and _103 begin with the names in _100 and _101 and append comma-separated alternative
     * names for the same typefaces.
     */
    public static final String OfdConstants_101 = "宋体";
    public static final String OfdConstants_102 = "楷体, KaiTi, Kai, simkai";
    public static final String OfdConstants_103 = "宋体, SimSun, simsun";
    /**
     * _105 looks like _104, but it uses ⽇ (U+2F47) where _104 has 日 (U+65E5). In the same way,
     * _112 and _114 use ⼈ (U+2F08), _114 uses ⼀ (U+2F00) and ⽤ (U+2F64), _135 uses ⼤ (U+2F24), and
     * _136 uses ⼩ (U+2F29). equals and contains treat each of these as a different character,
     * which is why both spellings exist as separate constants.
     */
    public static final String OfdConstants_104 = "开票日期：";
    public static final String OfdConstants_105 = "开票⽇期：";
    public static final String OfdConstants_106 = "发票代码：";
    public static final String OfdConstants_107 = "发票号码：";
    public static final String OfdConstants_108 = "校验码：";
    public static final String OfdConstants_109 = "名称：";
    public static final String OfdConstants_110 = "开票人：";
    public static final String OfdConstants_111 = "纳税人识别号：";
    public static final String OfdConstants_112 = "纳税⼈识别号：";
    public static final String OfdConstants_113 = "统一社会信用代码/纳税人识别号：";
    public static final String OfdConstants_114 = "统⼀社会信⽤代码/纳税⼈识别号：";

    /**
     * These single characters are pieces of the labels above: _115 to _119 join to 纳税人识别, the core
     * of _111. _127, _128 and _129 join to 校验码, the label in _108 without its colon.
     */
    public static final String OfdConstants_115 = "纳";
    public static final String OfdConstants_116 = "税";
    public static final String OfdConstants_117 = "人";
    public static final String OfdConstants_118 = "识";
    public static final String OfdConstants_119 = "别";

    public static final String OfdConstants_121 = "开";
    public static final String OfdConstants_122 = "票";

    public static final String OfdConstants_124 = "期";
    public static final String OfdConstants_125 = "号";
    public static final String OfdConstants_126 = "代";
    public static final String OfdConstants_127 = "校";
    public static final String OfdConstants_128 = "验";
    public static final String OfdConstants_129 = "码";
    public static final String OfdConstants_130 = "合";
    public static final String OfdConstants_131 = "计";
    /**
     * _132 to _134 carry no colon. _133 equals ContanstPDF_111.
     */
    public static final String OfdConstants_132 = "价税合计";
    public static final String OfdConstants_133 = "统一社会信用代码/纳税人识别号";

    public static final String OfdConstants_134 = "合计";
    public static final String OfdConstants_135 = "价税合计（⼤写）";
    public static final String OfdConstants_136 = "（⼩写）";



    /* MoneyUtil */
    public static final String MoneyUtil_100 = "零";
    /**
     * MoneyUtil repeats MathUtil's numerals in the same order, starting from _100, but with these
     * differences: its yuan unit _112 is 元 rather than 圆; it has no 兆; it adds 整 as _115; and it
     * lists 万 and 亿 before 拾, 佰 and 仟. _119 "(负数)" uses ASCII parentheses and equals
     * PdfProduceService_101.
     */
    public static final String MoneyUtil_101 = "壹";
    public static final String MoneyUtil_102 = "贰";
    public static final String MoneyUtil_103 = "叁";
    public static final String MoneyUtil_104 = "肆";
    public static final String MoneyUtil_105 = "伍";
    public static final String MoneyUtil_106 = "陆";
    public static final String MoneyUtil_107 = "柒";
    public static final String MoneyUtil_108 = "捌";
    public static final String MoneyUtil_109 = "玖";
    public static final String MoneyUtil_110 = "分";
    public static final String MoneyUtil_111 = "角";
    public static final String MoneyUtil_112 = "元";
    public static final String MoneyUtil_113 = "万";
    public static final String MoneyUtil_114 = "亿";
    public static final String MoneyUtil_115 = "整";
    public static final String MoneyUtil_116 = "拾";
    public static final String MoneyUtil_117 = "佰";
    public static final String MoneyUtil_118 = "仟";
    public static final String MoneyUtil_119 = "(负数)";


    /* XmlUtil */
    public static final String XmlUtil_101 = "合计税额";
    public static final String XmlUtil_102 = "合计金额";
    public static final String XmlUtil_103 = "开票日期";
    public static final String XmlUtil_104 = "购买方纳税人识别号";
    public static final String XmlUtil_105 = "销售方纳税人识别号";
    public static final String XmlUtil_106 = "校验码";
    public static final String XmlUtil_107 = "发票代码";


    /* PdfProduceService */
    public static final String PdfProduceService_101 = "(负数)";
    /**
     * _105 and _106 end with an ASCII colon. _106 号码: is not a suffix of _105, which ends in 代码:.
     */
    public static final String PdfProduceService_102 = "收购";
    public static final String PdfProduceService_103 = "成品油";
    public static final String PdfProduceService_104 = "销项负数";
    public static final String PdfProduceService_105 = "对应正数发票代码:";
    public static final String PdfProduceService_106 = "号码:";

    /*OfdReadUtils */
    public static final String OfdReadUtils_101 = "增值税电子";
    /**
     * _101 增值税电子 is a prefix of both InvoiceTypeEnum_100 and _101. _108 and _130 both hold 金, so
     * they compare equal.
     */
    public static final String OfdReadUtils_102 = "密";
    public static final String OfdReadUtils_104 = "销";
    public static final String OfdReadUtils_105 = "人";
    public static final String OfdReadUtils_107 = "目";
    public static final String OfdReadUtils_108 = "金";
    public static final String OfdReadUtils_109 = "小";
    public static final String OfdReadUtils_110 = "方";
    public static final String OfdReadUtils_111 = "信";
    public static final String OfdReadUtils_112 = "密码区";
    public static final String OfdReadUtils_113 = "大";
    public static final String OfdReadUtils_114 = "角";
    public static final String OfdReadUtils_115 = "广";
    public static final String OfdReadUtils_116 = "户";
    public static final String OfdReadUtils_117 = "行";
    public static final String OfdReadUtils_118 = "工";
    public static final String OfdReadUtils_119 = "里";
    public static final String OfdReadUtils_120 = "高";
    public static final String OfdReadUtils_121 = "黄";
    public static final String OfdReadUtils_122 = "用";
    public static final String OfdReadUtils_123 = "石";
    public static final String OfdReadUtils_124 = "白";
    public static final String OfdReadUtils_125 = "支";
    public static final String OfdReadUtils_126 = "田";
    public static final String OfdReadUtils_127 = "水";
    public static final String OfdReadUtils_128 = "民";
    public static final String OfdReadUtils_129 = "赤";
    public static final String OfdReadUtils_130 = "金";
    public static final String OfdReadUtils_131 = "虎";
    public static final String OfdReadUtils_132 = "鼎";
    public static final String OfdReadUtils_133 = "马";
    public static final String OfdReadUtils_134 = "青";
    public static final String OfdReadUtils_135 = "心";
    public static final String OfdReadUtils_136 = "羊";
    public static final String OfdReadUtils_137 = "车";
    public static final String OfdReadUtils_138 = "门";
    public static final String OfdReadUtils_139 = "龙";

    /**
     * Date_YYYYMMDD and QRCodeUtil_1 hold the same pattern, and DigitalPdfUtils_100 is that
     * pattern without the final 日. In SimpleDateFormat and DateTimeFormatter only ASCII letters
     * are pattern letters, so 年, 月 and 日 are copied as literal text on output and must appear
     * literally when parsing.
     */
    public static final String Date_YYYYMMDD = "yyyy年MM月dd日";


    /* TextFactory */
    public static final String TextFactory_100 = "(详见销货清单)";
    /**
     * TextFactory_100 uses ASCII parentheses. _102 税 is a single character.
     */
    public static final String TextFactory_101 = "详见对应正数发票及清单";
    public static final String TextFactory_102 = "税";


    /*常量*/
    public static final String ZHUANYONGFAP = "专用发票";

    /**
     * UPLOAD, RECOGNITION, ANALYSIS and SIGNATURE are four step names. ZHUANYONGFAP 专用发票 is a
     * suffix of InvoiceTypeEnum_101 and occurs inside PDFAnalysisUtil_137.
     */
    public static final String UPLOAD = "上传";
    public static final String RECOGNITION = "识别";
    public static final String ANALYSIS = "解析";
    public static final String SIGNATURE = "验签";

    public static final String SNAPSHOTPIXEL = "快照像素生成";

    /*TrainEleTicketOfdRead*/
    public static final String TrainEleTicketOfdRead_100 = "已退金额";
    public static final String TrainEleTicketOfdRead_102 = "车";

    /**
     * _106 退票 is the tail of _105 差额退票, and _107 退 occurs in both as well as in _100. A contains
     * test on a shorter value is therefore true for text holding a longer one, so recognising 差额退票
     * needs _105 checked before _106.
     */
    public static final String TrainEleTicketOfdRead_105 = "差额退票";
    public static final String TrainEleTicketOfdRead_106 = "退票";
    public static final String TrainEleTicketOfdRead_107 = "退";


    /* TrainEleTicketConstants */
    public static final String TrainEleTicketConstants_100 = "发票号码:(?<invoiceNo>\\S*)|开票日期:(?<issueDate>\\S*)";
    /**
     * (退票费|票价|改签费) is an ordinary capturing group, so it is group 1 and totalAmount is group 2;
     * group 1 shows which label matched. The ¥ must follow the ASCII colon with nothing in
     * between. For "票价:¥54.50 ", group 1 is "票价" and totalAmount is "54.50".
     */
    public static final String TrainEleTicketConstants_101 = "(退票费|票价|改签费):¥(?<totalAmount>\\S*)";
    /**
     * taxRate has no ¥ before it, unlike the other two captures. Each capture runs to whitespace,
     * so "金额:¥100.00税率:13%" with no space puts "100.00税率:13%" into invoiceAmount.
     */
    public static final String TrainEleTicketConstants_102 = "金额:¥(?<invoiceAmount>\\S*)|税率:(?<taxRate>\\S*)|税额:¥(?<totalTaxAmount>\\S*)";
    public static final String TrainEleTicketConstants_103 = "已退金额:¥(?<amountRefunded>\\S*)";
    public static final String TrainEleTicketConstants_104 = "电子客票号:(?<electronicTicketNum>\\S*)";
    public static final String TrainEleTicketConstants_105 = "购买方名称:(?<buyerName>\\S*)|统一社会信用代码:(?<buyerTaxNo>\\S*)";
    public static final String TrainEleTicketConstants_106 = "无座";

    /*QRCodeUtil*/
    public static final String QRCodeUtil_1 = "yyyy年MM月dd日";

    /*FullDigitalEInvoicePdfService*/
    public static final String FullDigitalEInvoicePdfService_1 = "样票";
    /**
     * _2 and _3 end with ASCII colons, and the same label text appears in the alternation of
     * TrainEleTicketConstants_101.
     */
    public static final String FullDigitalEInvoicePdfService_2 = "退票费:";
    public static final String FullDigitalEInvoicePdfService_3 = "票价:";
    public static final String FullDigitalEInvoicePdfService_4 = "原发票号码:";

    /*EleCarOfdRead*/
    public static final String EleCarOfdRead_1 = "经营、拍卖单位";
    /**
     * EleCarOfdRead_1 is the label text at the start of the first two alternatives in
     * CarTicketConstants_3.
     */
    public static final String EleCarOfdRead_2 = "未识别到发票号码";

    /* CarTicketConstants */
    public static final String CarTicketConstants_1 = "发票号码\\s*[:：]?\\s*(?<invoiceNo>\\d+)|开票日期\\s*[:：]?\\s*(?<invoiceDate>[\\d年]+[\\d月]+[\\d日]+)|购买方名\\s*称\\s*(?<buyerName>[^\\s]+[\\s\\S]*?)\\s+统一社会信用代码/纳税人识别号/身份证号码\\s*(?<buyerTaxNo>\\w+)|车辆类型\\s*(?<vehicleType>[^\\s]+)\\s+厂牌型号\\s*(?<brandModel>\\S+)\\s+产地\\s*(?<producingArea>[^\\n]+)|合格证号\\s*(?<certificateNum>\\w+)(?=\\s|$)|进口证明书号\\s*(?<importCertificate>[^\\s商检单号]*?)(?=\\s+商检单号|\\s|$)|商检单号\\s*(?<commodityInspectionNum>[^\\s发动机]*?)(?=\\s+发动机号码|\\s|$)|发动机号码\\s*(?<engineNum>\\w+)|车辆识别代号/车架号码\\s*(?<vehicleIdentificationCode>\\w+)|价税合计[^\\d]+小写\\s*[¥￥]*\\s*(?<totalAmount>-?[\\d,]+\\.?\\d*)|销货单位名称\\s*(?<salerName>[^\\s]+[^\\n]*?)\\s+电话\\s*(?<salerTelNum>[\\d-]+)|纳税人识别号\\s*(?<salerTaxNo>\\w+)|账号\\s*(?<salerBankAccNum>\\w+)|地\\s*址\\s*(?<salerAddr>[^\\s]+[^开]*?)\\s+开户银行\\s*(?<salerBankName>[^\\n]+)|(?:增值税|增.*?)[征收率]+\\s*(?<taxRate>\\d+%)|增值税税\\s*额\\s*(?<totalTaxAmount>-?[\\d,]+\\.?\\d*)|主管税务机关及代码\\s*主管税务(?<taxAuthorityName>[^0-9]+)(?<taxAuthorityCode>[0-9]+)|不含税价\\s*(小写)?\\s*[¥￥]?(?<invoiceAmount>-?[\\d,]+\\.?\\d*)|完税凭证号码\\s*(?<overTaxCode>[^\\s吨位]*?)(?=\\s+吨位|\\s|$)|吨位\\s*(?<totalTon>[\\d.]+)(?=\\s|$)|限乘人数\\s*(?<limitePeople>\\d+)|开票人\\s*(?<drawer>\\S+)|备注\\s*[:：]?\\s*(?<remark>[^\\n]+)";


    /**
     * The colon after 发票号码 is required here, in either width, and invoiceNo must be twenty digits.
     * The 住址 alternatives come before their shorter 买方单位/个人 and 卖方单位/个人 forms, because at any one
     * position the first alternative that matches wins. totalAmount keeps commas, for example
     * "12,345.00"; new BigDecimal and Double.parseDouble both throw NumberFormatException on a
     * comma. The lookahead class excludes the characters 开, 票 and 人 individually, so remark stops
     * at the last 开票人 label. drawer then takes every remaining token, across line breaks.
     */
    public static final String CarTicketConstants_2 = "发票号码\\s*[:：]\\s*(?<invoiceNo>\\d{20})|开票日期\\s*[:：]?\\s*(?<invoiceDate>[\\d年]+[\\d月]+[\\d日]+)|买方单位/个人住址\\s*(?<buyerAddr>[^\\s]+[\\s\\S]*?)\\s+电话\\s*(?<buyerTelNum>\\S+)|买方单位/个人\\s*(?<buyerName>[^\\s]+[\\s\\S]*?)\\s+单位代码/身份证号码\\s*(?<buyerTaxNo>\\w+)|卖方单位/个人住址\\s*(?<salerAddr>[^\\s]+[\\s\\S]*?)\\s+电话\\s*(?<salerTelNum>\\S+)|卖方单位/个人\\s*(?<salerName>[^\\s]+[\\s\\S]*?)\\s+单位代码/身份证号码\\s*(?<salerTaxNo>\\w+)|车牌\\s*照\\s*号\\s*(?<licensePlateNumber>[^\\s]+)\\s+登记证号\\s*(?<registrationNumber>\\S+)\\s+车辆类型\\s*(?<vehicleType>[^\\n]+)|车辆识别代号/车架号码(?<vehicleIdentificationNo>\\w+)\\s+厂牌型号\\s*(?<bandModel>[^\\s]+(?:\\s[^\\s]+)*)\\s+转入地车辆管理所名称\\s*(?<vehicleManagementName>[^\\n]+)|车价合计[^\\d]+小写\\s*(?<totalAmount>-?[\\d,]+\\.?\\d*)|备注\\s*[:：]?\\s*(?<remark>.*?)\\s*(?=开票人[^开票人]*$)开票人\\s*[:：]?\\s*(?<drawer>[^\\s]+(?:\\s+[^\\s]+)*)";


    /**
     * The 地址 alternative comes before the bare 经营、拍卖单位 one for the same first-match reason. The
     * auctionName class excludes each listed character individually, so the name stops at
     * whitespace or at the first of those characters. auctionBankAccount stops at the first 电 or
     * 话. auctionPhoneNumber runs to the end of the line.
     */
    public static final String CarTicketConstants_3 = "经营、拍卖单位地址\\s*(?<auctionAddress>[^\\s]+)\\s+纳税人识别号\\s*(?<auctionTaxpayerId>\\S+)|经营、拍卖单位\\s*(?<auctionName>[^\\s地址纳税人识别号开户银行]+)(?:\\s+|$)(?:地址|纳税人识别号|开户银行|$)|开户银行、账号\\s*(?<auctionBankAccount>[^电话]+)\\s+电话\\s*(?<auctionPhoneNumber>[^\\n]+)";
    /**
     * marketTaxpayerId, marketAddress and marketPhoneNumber use [^\n]+, which keeps trailing
     * spaces and a carriage return on CRLF text. The bare 地址 alternative matches any 地址 label not
     * already consumed by an earlier match in the same find() loop.
     */
    public static final String CarTicketConstants_4 = "二手车市场\\s*(?<marketName>[^\\s]+)\\s+纳税人识别号\\s*(?<marketTaxpayerId>[^\\n]+)|地址\\s*(?<marketAddress>[^\\n]+)|开户银行、账号\\s*(?<marketBankAccount>[^电话]+)\\s+电话\\s*(?<marketPhoneNumber>[^\\n]+)";

}
