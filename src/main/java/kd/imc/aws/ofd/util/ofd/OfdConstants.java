/*
 * Holds shared constant values for OFD handling: algorithm and certificate identifiers, XML
 * element and attribute names, slash-separated element paths, SVG attribute fragments, colours in
 * both space-separated RGB and hex form, font names, page sizes, image type codes and electronic
 * invoice label text. The class has only static final fields and no methods, so it keeps no state
 * and needs no call order. Several labels come in two spellings whose characters differ by code
 * point, so the same visible text can need both constants to match.
 */
package kd.imc.aws.ofd.util.ofd;

/**
 * 描述：常量
 */
public class OfdConstants {


    /**
     * 签章算法标识：SM2
     */
    public static final String ALGORITHM_IDENTIFIES_SM2 = "1.2.156.10197.1.301.1";

    /**
     * 摘要算法标识：SM3
     */
    public static final String ALGORITHM_IDENTIFIES_SM3 = "1.2.156.10197.1.401";

    /**
     * Short lowercase algorithm name, unlike the dotted identifiers around it, so a string equal
     * to one never equals the other.
     */
    public static final String IDENTIFIES_SM3 = "sm3";

    /**
     * 摘要并签章算法标识：SM2
     */
    public static final String ALGORITHM_IDENTIFIES_SM2_SM3 = "1.2.156.10197.1.501";

    /**
     * 证书ID 税局

     */
    public static final String TAX_CERT_ID = "b8b09a6007ea05b7b0b7e7cb42763129971576b3";

    /**
     * 证书ID
     */

    public static final String CZJ_CERT_ID = "1fe6cfd48fc5222a974a298a15e716c99234c4b6";

    /**
     * The two file types differ in case: "ofd" is lowercase and "PNG" uppercase, so a
     * case-sensitive comparison needs the exact form.
     */
    public static final String FILE_TYPE_OFD = "ofd";

    public static final String FILE_TYPE_PNG = "PNG";

    /**
     * Name of the package entry file; the constants after it mix single element names with
     * slash-separated paths such as DocBody/DocRoot, read parent first.
     */
    public static final String NOTE_ROOT = "OFD.xml";

    public static final String NOTE_DOC_ROOT = "DocBody/DocRoot";

    public static final String NOTE_DOC_COMMON = "CommonData";

    public static final String NOTE_DOC_DOCUMENT_RES = "DocumentRes";

    public static final String NOTE_DOC_PUBLIC_RES = "PublicRes";

    /**
     * Path to the signatures list, a sibling step of DocRoot under DocBody.
     */
    public static final String NOTE_SIGNATURE_ROOT = "DocBody/Signatures";

    public static final String NOTE_ATTACHMENTS = "Attachments";

    public static final String NOTE_CUSTOM_TAGS = "CustomTags";

    public static final String NOTE_ATTACHMENT = "Attachment";

    public static final String NOTE_ATTACHMENT_FILE_LOC = "Attachment/FileLoc";

    public static final String NOTE_TAG = "CustomTag/FileLoc";

    /**
     * Not a plain slash path: the first step joins Attachment and original_invoice with a "|||"
     * separator before /FileLoc.
     */
    public static final String NOTE_ATTACHMENT_INVOICE = "Attachment|||original_invoice/FileLoc";

    /**
     * Element names used in signature XML follow, from MaxSignId and Signature down to
     * SignedValue.
     */
    public static final String NOTE_SIGNATURE_MAX_SIGN_ID = "MaxSignId";

    public static final String NOTE_SIGNATURE = "Signature";

    public static final String NOTE_SIGNATURE_SIGNED_INFO = "SignedInfo";

    public static final String NOTE_SIGNATURE_REFERENCES = "References";

    public static final String NOTE_SIGNATURE_REFERENCE = "Reference";

    public static final String NOTE_SIGNATURE_FILE_REF = "FileRef";

    public static final String NOTE_SIGNATURE_CHECK_METHOD = "CheckMethod";

    public static final String NOTE_SIGNATURE_CHECK_VALUE = "CheckValue";


    public static final String NOTE_SIGNATURE_SIGNED_VALUE = "SignedValue";

    /**
     * The NOTE_ATTRIBUTE_ constants are XML attribute names rather than element names.
     */
    public static final String NOTE_ATTRIBUTE_ID = "ID";

    public static final String NOTE_ATTRIBUTE_RESOURCE_ID = "ResourceID";

    public static final String NOTE_ATTRIBUTE_IMAGE_MASK = "ImageMask";

    public static final String NOTE_ATTRIBUTE_BASE_LOC = "BaseLoc";

    public static final String NOTE_ATTRIBUTE_FAMILY_NAME = "FamilyName";

    public static final String NOTE_ATTRIBUTE_FONT_NAME = "FontName";

    public static final String NOTE_ATTRIBUTE_SIZE = "Size";

    public static final String NOTE_PAGE_PAGE_AREA = "PageArea";

    public static final String NOTE_PAGE_PHYSICAL_BOX = "PhysicalBox";

    /**
     * 模板页
     */
    public static final String NOTE_TEMPLATE_PAGE = "TemplatePage";

    /**
     * 页列表
     */
    public static final String NOTE_PAGES = "Pages";

    /**
     * 页
     */
    public static final String NOTE_PAGE = "Page";

    /**
     * 注释
     */
    public static final String NOTE_ANNOTATIONS = "Annotations";

    /**
     * 字体列表
     */
    public static final String NOTE_FONTS = "Fonts";

    /**
     * 字体
     */
    public static final String NOTE_FONT = "Font";

    /**
     * 字符方向
     */
    public static final String NOTE_CHARDIRECTION = "CharDirection";
    /**
     * 绘制参数
     */
    public static final String NOTE_DRAWPARAMS = "DrawParams";
    /**
     * 绘制参数定义
     */
    public static final String NOTE_DRAWPARAM = "DrawParam";
    /**
     * 多媒体列表
     */
    public static final String NOTE_MULTI_MEDIAS = "MultiMedias";

    /**
     * 多媒体
     */
    public static final String NOTE_MULTI_MEDIA = "MultiMedia";

    /**
     * 组合图元单元列表
     */
    public static final String NOTE_MULTI_COMPOSITE_GRAPHIC_UNITS = "CompositeGraphicUnits";

    /**
     * 组合图元单元
     */
    public static final String NOTE_MULTI_COMPOSITE_GRAPHIC_UNIT = "CompositeGraphicUnit";

    /**
     * 复合对象
     */
    public static final String NOTE_COMPOSITE_OBJECT = "CompositeObject";

    /**
     * 多媒体文件
     */
    public static final String NOTE_MEDIA_FILE = "MediaFile";

    /**
     * Element names for stamp annotations and page content: StampAnnot with its Boundary, then
     * Content, Area, Layer, the text, path and image objects, PageBlock, TextCode, CGTransform and
     * Glyphs.
     */
    public static final String NOTE_STAMP_ANNOT = "StampAnnot";

    public static final String NOTE_STAMP_BOUNDARY = "Boundary";

    public static final String NOTE_CONTENT = "Content";

    public static final String NOTE_AREA = "Area";

    public static final String NOTE_LAYER = "Layer";

    public static final String NOTE_TEXT_OBJECT = "TextObject";

    public static final String NOTE_PATH_OBJECT = "PathObject";

    public static final String NOTE_IMAGE_OBJECT = "ImageObject";

    public static final String NOTE_PAGE_BLOCK = "PageBlock";

    public static final String NOTE_TEXT_CODE = "TextCode";

    public static final String NOTE_CG_TRANSFORM = "CGTransform";

    public static final String NOTE_GLYPHS = "Glyphs";


    /**
     * Both SVG fragments begin and end with a space, so they can be concatenated straight after a
     * tag name and before further attributes without extra spacing.
     */
    public static final String SVG_XMLNS = " xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" ";

    public static final String SVG_VERSION = " version=\"1.1\" ";

    // 模板句柄颜色
    public static final String TEMPLATE_RGB = "156 82 35";
    /**
     * Same colour as TEMPLATE_RGB written in hex: 156 is 9C, 82 is 52 and 35 is 23.
     */
    public static final String TEMPLATE_HEX = "#9C5223";

    //文字颜色黑色
    public static final String BLACK_COLOR_RGB = "0 0 0";
    /**
     * Same pairing for black: each channel 0 becomes 00 in hex.
     */
    public static final String BLACK_COLOR_HEX = "#000000";

    // 默认电子发票字体
    public static final String FONT_NAME_KAITI = "楷体";
    public static final String FONT_NAME_SONGTI = "宋体";
    /**
     * Comma-separated family lists in CSS font-family style, with the Chinese name first and Latin
     * fallbacks after.
     */
    public static final String FONT_FAMILY_KAITI = "楷体, KaiTi, Kai, simkai";
    public static final String FONT_FAMILY_SONGTI = "宋体, SimSun, simsun";

    /**
     * 字体索引 拼音
     */
    public static final String FONT_FAMILY_KAITI_PY = "kaiti";
    /**
     * Lowercase font keys; DengXian has only this key form, with no display name or family list
     * above.
     */
    public static final String FONT_FAMILY_SIMSUN_PY = "simsun";
    public static final String FONT_FAMILY_SIMHEI_PY = "simhei";
    public static final String FONT_FAMILY_DengXian_PY = "dengxian";

    /**
     * Ends with a slash, so a file name appended directly forms a path, e.g. "Res/" + "a.png"
     * gives "Res/a.png".
     */
    public static final String RES_DIR = "Res/";

    /**
     * Width 210 with the other-page height 297 gives the A4 portrait size in millimetres.
     */
    public static final float OFD_DEFAULT_WIDTH = 210f;


    /**
     * The first page defaults to 140 high, shorter than the 297 of later pages, so a 210 by 140
     * first page is wider than it is tall.
     */
    public static final float OFD_DEFAULT_FIRST_HEIGHT = 140f;

    public static final float OFD_DEFAULT_OTHER_HEIGHT = 297f;

    /**
     * 弧度转角度换算因子
     */
    public static final double RAD2DEG = 180 / Math.PI;

    /**
     * Image type codes are 1, 2 and 3, so 0 matches none of them.
     */
    public static final int IMAGE_TYPE_PNG = 1;

    public static final int IMAGE_TYPE_JPEG = 2;

    public static final int IMAGE_TYPE_TIFF = 3;

    /**
     * 生成图片时的页号：*，全部
     */
    public static final int PAGE_NO_ALL = -1;

    /**
     * 颁发方证书标识
     */
    public static final String ISSUED_IDENTIFIES = "2.5.29.35";

    //表格线宽度前缀
    public static final String LINE_WIDTH_PRE="LINE_WIDTH_";

    //表格线颜色前缀
    public static final String LINE_COLOR_PRE="LINE_COLOR_";

    //文件类型
    public static final String FILE_TYPE_XBRL = "xbrl";

    //文件类型
    public static final String FILE_TYPE_XML = "xml";

    //附件中xml标签集合
    public static final String FILE_TYPE_XML_TAG = "xml_tag";

    //文件类型键值
    public static final String FILE_TYPE_KEY = "file_type";

    public static final float STROKE_WIDTH=0.25f;


    // ////////////////////电子发票句柄/////////////////////////////////
    public static final String INVOICE_DATE = "开票日期：";

    /**
     * The third character is a Unicode Kangxi Radicals code point, not the ordinary ideograph, so
     * equals against INVOICE_DATE is false even when the text looks alike.
     */
    public static final String INVOICE_DATE_TWO = "开票\u2F47期：";

    /**
     * These labels end with the full-width colon U+FF1A, the same as COLON_CN, not the ASCII
     * colon.
     */
    public static final String INVOICE_CODE = "发票代码：";

    public static final String INVOICE_NO = "发票号码：";

    public static final String CHECK_CODE = "校验码：";

    public static final String NAME = "名称：";

    public static final String KPR = "开票人：";

    public static final String TAX_NO = "纳税人识别号：";

    /**
     * Same Kangxi Radicals substitution as INVOICE_DATE_TWO, here for one character of TAX_NO.
     */
    public static final String TAX_NO_TWO = "纳税\u2F08识别号：";

    public static final String TAX_NO_NAME_ONE="统一社会信用代码/纳税人识别号：";

    /**
     * Second spelling of TAX_NO_NAME_ONE with three characters swapped for Kangxi Radicals code
     * points.
     */
    public static final String TAX_NO_NAME_TWO="统\u2F00社会信\u2F64代码/纳税\u2F08识别号：";

    /**
     * One-character strings taken from the labels above; 纳, 税, 人, 识 and 别 together spell the
     * middle of 纳税人识别号.
     */
    public static final String NA = "纳";

    public static final String SUI = "税";

    public static final String REN = "人";

    public static final String SHI = "识";

    public static final String BIE = "别";

    public static final String FA = "发";

    public static final String KAI = "开";

    public static final String PIAO = "票";

    public static final String RI = "日";

    public static final String QI = "期";

    public static final String HAO = "号";

    public static final String DAI = "代";

    public static final String XIAO = "校";

    public static final String YAN = "验";

    public static final String MA = "码";

    public static final String HE = "合";

    public static final String JI = "计";

    /**
     * Label texts without a colon; TAXNO is TAX_NO_NAME_ONE minus its trailing full-width colon.
     */
    public static final String JSHJ = "价税合计";

    public static final String TAXNO = "统一社会信用代码/纳税人识别号";

    /**
     * HJ and HJ_TWO hold the same two characters, so either matches the same text.
     */
    public static final String HJ = "合计";

    public static final String HJ_TWO = "合计";

    /**
     * The character before 写 in these labels is a Kangxi Radicals code point, and the brackets are
     * full-width U+FF08 and U+FF09, matching LEFT_BRACKET_CN and RIGHT_BRACKET_CN.
     */
    public static final String BIG_HJ_TWO = "价税合计（\u2F24写）";

    public static final String SMALL_HJ_TWO = "（\u2F29写）";
    // ////////////////////电子发票句柄 end/////////////////////////////

    /**
     * ￥
     */
    public static final String AMOUNT_FLAG_CN = "\u00A5";
    /**
     * U+FFE5 is the full-width yen sign, a different code point from U+00A5 above, so the two
     * never compare equal.
     */
    public static final String AMOUNT_FLAG_EN = "\uFFE5";

    /**
     * 中文括号（
     */
    public static final String LEFT_BRACKET_CN = "\uFF08";
    /**
     * 英文括号
     */
    public static final String LEFT_BRACKET_EN = "(";

    /**
     * 中文括号）
     */
    public static final String RIGHT_BRACKET_CN = "\uFF09";

    /**
     * ASCII bracket, the counterpart of the full-width U+FF09 in RIGHT_BRACKET_CN.
     */
    public static final String RIGHT_BRACKET_EN = ")";
    /**
     * 英文冒号 :
     */
    public static final String COLON_EN = ":";

    /**
     * 中文冒号 ：
     */
    public static final String COLON_CN = "\uFF1A";


}
