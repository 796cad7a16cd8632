/*
 * Holds shared constants for laying out fully digital e-invoice files: template colour and font
 * size, font and template resource paths, page size in millimetres, per-page line and remark
 * counts, spacings, path and bound strings, and keys for file and invoice types. The class has
 * only public static final fields and no methods, so callers read the values directly. Several
 * float or int values are mirrored as BigDecimal for exact decimal arithmetic, and each mirror
 * must be changed together with its twin.
 */
package kd.imc.rim.file.constant;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FullDigitalEInvoiceConstant {

    /**
     * Colour for template text, given as RGB 128, 0, 0, used together with the font size below.
     */
    public static final Color TEMPLATE_COLOR = new Color(128, 0, 0);
    public static final float TEMPLATE_FONT_SIZE = 9;



    public static final String FONT_NAME_COUR = "courier";
    public static final String FONT_NAME_KAI = "kai";

    /**
     * Resource paths for the three fonts. The SONG entry has a ",0" suffix after its .ttc file
     * name, which the KAI and COUR entries lack.
     */
    public static final String FONT_RES_SONG = "fonts/simsun.ttc,0";
    public static final String FONT_RES_KAI = "fonts/simkai.ttf";
    public static final String FONT_RES_COUR = "fonts/cour.ttf";
    public static final String PDF_TEMPLATE_XML_PATH = "template/full-digital-invoice-pdf.xml";
    public static final String OFD_TEMPLATE_XML_PATH = "template/full-digital-invoice-ofd.xml";
    public static final String PDF_TEMPLATE_PDF_TRAIN_PATH = "template/full-digital-train-ele.pdf";
    public static final String PDF_TEMPLATE_PDF_AIR_PATH = "template/full-digital-air-ele.pdf";

    /**
     * 版式文件宽高定义 单位：mm（毫米）
     */
    public static final float DEFAULT_WIDTH = 210f;
    public static final float DEFAULT_HEIGHT = 140f;

    /**
     * BigDecimal copies of DEFAULT_WIDTH and DEFAULT_HEIGHT (210 by 140 mm); keep them equal to
     * the float values.
     */
    public static final BigDecimal DEFAULT_WIDTH_DECIMAL = new BigDecimal("210");
    public static final BigDecimal DEFAULT_HEIGHT_DECIMAL = new BigDecimal("140");
    public static final float TRANSPORT_INVOICE_OFFSET = 125f;
    public static final int PAGE_SIZE = 47;
    public static final int FIX_PAGE_SIZE = 41;
    public static final int ITEMS_FIRST_PAGE_SIZE = 20;
    public static final int SPECIAL_FIRST_PAGE_SIZE = 21;
    public static final float LINE_SPACING = 4.5f;
    public static final float SUB_MONEY_SPACING = 5f;
    public static final BigDecimal LINE_SPACING_BIG = new BigDecimal("4.5");
    public static final BigDecimal SUB_MONEY_SPACING_BIG = new BigDecimal("5");
    public static final BigDecimal AMOUNT_REMARK_SPACING_BIG = new BigDecimal("28");
    public static final BigDecimal DEFAULT_LINE_NUM = new BigDecimal("8");
    /**
     * Int copy of DEFAULT_LINE_NUM; change both together.
     */
    public static final int DEFAULT_LINE_NUM_INT = 8;
    public static final int DEFAULT_REMARK_LINE_NUM_INT = 18;
    public static final int FIRST_REMARK_LINE_NUM_INT = 6;
    public static final int MORE_REMARK_LINE_NUM_INT = 66;
    public static final BigDecimal MORE_REMARK_LINE_DIFF = new BigDecimal("57.2");
    public static final BigDecimal MORE_REMARK_LINE_Y = new BigDecimal("51.8");
    public static final BigDecimal FIRST_REMARK_LINE_SPACING_BIG = new BigDecimal("3");
    public static final BigDecimal MORE_REMARK_LINE_SPACING_BIG = new BigDecimal("3.5");
    /**
     * Computed during class initialisation from two fields declared above it: 4.5 × 8 = 36.0, with
     * scale 1. Static fields initialise in textual order, so moving this line above either operand
     * would read null and make class loading fail with a NullPointerException.
     */
    public static final BigDecimal DEFAULT_DETAIL_HEIGHT = LINE_SPACING_BIG.multiply(DEFAULT_LINE_NUM);

    public static final String COMMON = "common";
    public static final String SPECIAL_ITEM = "specialItem";
    public static final String MAX_LENGTH = "maxLength";
    public static final String MAX_NUM = "maxNum";
    public static final String separator = "/";
    /**
     * Four comma-separated numbers kept as one string; COMMA below matches its separator.
     */
    public static final String QR_CODE_BOUND = "8, 6, 20, 20";

    public static final String FONT_ALIGN_MIDDLE = "middle";
    public static final String FONT_ALIGN_RIGHT = "right";

    public static final String FILE_TYPE_PDF = "pdf";
    public static final String FILE_TYPE_OFD = "ofd";
    public static final String FILE_TYPE_XML = "xml";
    public static final String FILE_TYPE_ZIP = "zip";

    public static final String COMMA = ",";

    /**
     * Factor from millimetres to points: 72 points per inch divided by 25.4 mm per inch, rounded
     * HALF_UP to 8 decimals, which gives 2.83464567. For example, the 210 mm width times
     * 2.83464567 is about 595.28.
     */
    public static final BigDecimal CAL_COEFFICIENT = new BigDecimal("72").divide(new BigDecimal("25.4"), 8, RoundingMode.HALF_UP);
    public static final BigDecimal RIGHT_LINE_X = new BigDecimal("205.75");
    public static final BigDecimal RIGHT_LINE_START_Y = new BigDecimal("15.875");
    public static final BigDecimal RIGHT_LINE_HIGH_HALF = new BigDecimal("47.125");
    /**
     * Template with four %s slots, filled in order as start x, start y, end x and end y of a path
     * that moves to one point and draws a line to the next.
     */
    public static final String PATH_POSITION_COMMON = "M %s %s L %s %s";

    /**
     * Keys for the train and air ticket layouts, which pair with the two template PDF paths above.
     */
    public static final String INVOICE_TYPE_TRAIN = "trainEle";
    public static final String INVOICE_TYPE_AIR = "airEle";
}
