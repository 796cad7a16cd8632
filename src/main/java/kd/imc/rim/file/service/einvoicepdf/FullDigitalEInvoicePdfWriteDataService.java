/*
 * Draws the blank frame of a full digital e-invoice page from com.lowagie PDF tables and writes
 * field text onto a PdfContentByte. drawTable builds a header strip, a line-item table chosen by
 * SpecialTypeEnum, totals rows, an optional transport details block, a last-page amount-in-words
 * row and a remark box. It writes each table below the one before by subtracting the summed
 * millimetre heights of the tables above from a fixed top edge. Every cell comes from
 * getListCommonCell, and border helpers choose which of the four sides stay drawn so adjoining
 * tables read as one frame. writePdfData and writePdfDataWithSpace place text at coordinates
 * parsed from a comma-separated location string, inside saveState/restoreState so fill colour and
 * font settings do not carry into later drawing.
 */
package kd.imc.rim.file.service.einvoicepdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.imc.rim.file.constant.FullDigitalEInvoiceConstant;
import kd.imc.rim.file.service.einvoicepdf.enums.SpecialTypeEnum;
import kd.imc.rim.file.utils.EInvoicePdfUtils;
import kd.imc.rim.file.utils.pdf.PdfUtils;

import org.apache.commons.lang3.StringUtils;

import static com.lowagie.text.Rectangle.BOTTOM;
import static com.lowagie.text.Rectangle.LEFT;
import static com.lowagie.text.Rectangle.RIGHT;
import static com.lowagie.text.Rectangle.TOP;
import static kd.imc.rim.file.utils.pdf.PdfUtils.getPxByMm;

/**
 * 数电票数据写入服务
 */
public class FullDigitalEInvoicePdfWriteDataService {

    /**
     * The four sides a cell border can have. setCellOneBorder and setCellTwoBorder disable each
     * side in this set except the kept ones; disabling a side twice has no further effect, so the
     * set's iteration order does not matter.
     */
    private static final Set<Integer> borderSideSet = new HashSet<>(Arrays.asList(BOTTOM, LEFT, RIGHT, TOP));

    /**
     * 表格标题列数
     */
    private static final int TABLE_HEAD_COLUMNS = 4;
    /**
     * 表格标题列宽
     */
    private static final float[] TABLE_HEAD_WIDTH_ARR = new float[]{getPxByMm(6), getPxByMm(94.5F), getPxByMm(6), getPxByMm(94.5F)};
    /**
     * 表格标题高度
     */
    private static final float HEAD_HEIGHT = 22;

    /**
     * 内容列宽
     */
    private static final float[] CONTENT_WIDTH_ARR = new float[]{getPxByMm(41), getPxByMm(25), getPxByMm(10), getPxByMm(23),
            getPxByMm(25), getPxByMm(25), getPxByMm(25), getPxByMm(27)};

    /**
     * 货物运输服务 项目名称
     */
    private static final float[] CARGO_TRANSPORT_ITEMS_WIDTH_ARR = new float[]{getPxByMm(44), getPxByMm(20),
            getPxByMm(27), getPxByMm(30), getPxByMm(26), getPxByMm(27), getPxByMm(27)};

    /**
     * 旅客运输服务 项目名称
     */
    private static final float[] PASSENGER_TRANSPORT_ITEMS_WIDTH_ARR = new float[]{getPxByMm(58), getPxByMm(33),
            getPxByMm(30), getPxByMm(26), getPxByMm(27), getPxByMm(27)};

    /**
     * 内容高度
     */
    private static final float CONTENT_HEIGHT = 39.5F;

    /**
     * 房屋不动产 内容列宽
     */
    private static final float[] ESTATE_CONTENT_WIDTH_ARR = new float[]{getPxByMm(22), getPxByMm(45), getPxByMm(16),
            getPxByMm(24), getPxByMm(23), getPxByMm(22), getPxByMm(22), getPxByMm(27)};

    /**
     * 建筑服务 内容列宽
     */
    private static final float[] CONSTRUCTION_CONTENT_WIDTH_ARR = new float[]{getPxByMm(24), getPxByMm(36), getPxByMm(39),
            getPxByMm(49), getPxByMm(22), getPxByMm(31)};

    /**
     * 货运运输服务 内容列宽
     */
    private static final float[] CARGO_TRANSPORT_CONTENT_WIDTH_ARR = new float[]{getPxByMm(40), getPxByMm(40),
            getPxByMm(42), getPxByMm(42), getPxByMm(37)};

    /**
     * 客运运输服务 内容列宽
     */
    private static final float[] PASSENGER_TRANSPORT_CONTENT_WIDTH_ARR = new float[]{getPxByMm(20.5F), getPxByMm(38),
            getPxByMm(25), getPxByMm(37), getPxByMm(39), getPxByMm(17), getPxByMm(24.5F)};

    /**
     * 内容合计单元格列数
     */
    private static final int CONTENT_HJ_COLUMNS = 3;
    /**
     * 内容合计单元格列宽
     */
    private static final float[] CONTENT_HJ_WIDTH_ARR = new float[]{getPxByMm(52), getPxByMm(88), getPxByMm(61)};

    /**
     * 合计单元格高度
     */
    private static final float CONTENT_DX_HJ_HEIGHT = 8;
    /**
     * 备注单元格高度
     */
    private static final float CONTENT_BZ_HEIGHT = 20;
    /**
     * 路桥、闸机通行费发票
     */
    private static final float[] TOLL_CONTENT_WIDTH_ARR = new float[]{getPxByMm(28.5F), getPxByMm(25.5F), getPxByMm(25.5F),
            getPxByMm(35), getPxByMm(27), getPxByMm(21), getPxByMm(22), getPxByMm(16.5F)};

    /**
     * 内容备注行高：更多备注时
     */
    private static final float MORE_CONTENT_BZ_HEIGHT = 65;

    /**
     * 绘制数电票
     */
    public void drawTable(PdfContentByte pcb, SpecialTypeEnum specialType, float diffYMM, float tableContentHeight, float specialHeight, boolean lastFlag,
                          boolean multiPage, boolean moreRemark) throws IOException, DocumentException {
        //表格外轮廓
        Rectangle signRect = new Rectangle(EInvoicePdfUtils.getPxByMm(4.5F), EInvoicePdfUtils.getPxByMm(88 + diffYMM), EInvoicePdfUtils.getPxByMm(205.5F), EInvoicePdfUtils.getPxByMm(110 + diffYMM));
        // The KaiTi font is loaded from fonts/simkai.ttf on every call with Identity-H encoding so
        // Chinese glyphs can be addressed; the false flag leaves it unembedded.
        BaseFont kaiFont = BaseFont.createFont("fonts/simkai.ttf", BaseFont.IDENTITY_H, false);
        // All labels share this one Font, so its template size and colour apply to every cell
        // built below.
        Font kai = new Font(kaiFont, FullDigitalEInvoiceConstant.TEMPLATE_FONT_SIZE, Font.NORMAL);
        kai.setColor(FullDigitalEInvoiceConstant.TEMPLATE_COLOR);

        //标题
        PdfPTable tableHead = new PdfPTable(TABLE_HEAD_COLUMNS);
        // Locking the width makes the table keep the absolute column widths set next instead of
        // scaling them to a page width.
        tableHead.setLockedWidth(true);
        // Each width array in this class sums to 201 mm (here 6 + 94.5 + 6 + 94.5), the same as
        // the outline's 205.5 − 4.5 mm span, so every table written at the outline's left edge
        // ends on one right edge; a widened column must be offset elsewhere in the same array.
        tableHead.setTotalWidth(TABLE_HEAD_WIDTH_ARR);
        // The header strip pairs a narrow label cell with a wide blank cell, first for the buyer
        // and then for the seller, all 22 mm tall; the 0.3 leading only changes the line spacing
        // of the label text.
        tableHead.addCell(getLeadingCell("购买方信息", kai, HEAD_HEIGHT, 0.3F));
        tableHead.addCell(getListCommonCell("", kai, HEAD_HEIGHT, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE));
        tableHead.addCell(getLeadingCell("销售方信息", kai, HEAD_HEIGHT, 0.3F));
        tableHead.addCell(getListCommonCell("", kai, HEAD_HEIGHT, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE));

        // These heights are in millimetres and double as running offsets: each later table is
        // written at the outline top minus the heights of the tables above it. They stay 0 when
        // the item and totals tables are skipped, so the later tables move up.
        float contentHeight = 0f, contentHjHeight = 0f;
        //内容
        PdfPTable tableContent = null;
        PdfPTable tableContentHj = null;
        // A specialHeight of -1, or a moreRemark page, skips the item and totals tables; a
        // moreRemark page gets one tall remark box in their place.
        if (specialHeight != -1 && !moreRemark) {
            // The item table height is the base 39.5 mm plus the extra tableContentHeight passed
            // in; an extra 10 gives 49.5 mm, so the totals rows start 22 + 49.5 = 71.5 mm below
            // the top.
            contentHeight = CONTENT_HEIGHT + tableContentHeight;
            //不动产 内容表格
            if (SpecialTypeEnum.REAL_ESTATE_OPERATING_LEASE == specialType || SpecialTypeEnum.SALE_OF_REAL_ESTATE == specialType) {
                // Both real estate types, lease and sale, share the estate column layout.
                tableContent = getEstateContentTable(contentHeight, kai);
            }
            //建筑服务 内容表格
            else if (SpecialTypeEnum.CONSTRUCTION_SERVICE == specialType) {
                tableContent = getConstructionContentTable(contentHeight, kai);
            }
            //货运运输服务 内容表格
            else if (SpecialTypeEnum.CARGO_TRANSPORT_SERVICE == specialType) {
                tableContent = getCargoTransportContentTable(contentHeight, kai);
            }
            //旅客运输服务 内容表格
            else if (SpecialTypeEnum.PASSENGER_TRANSPORT == specialType) {
                tableContent = getPassengerTransportContentTable(contentHeight, kai);
            }
            //路桥闸机通行费
            else if (SpecialTypeEnum.TOLL == specialType) {
                tableContent = getTollContentTable(contentHeight, kai);
            }
            // 普通内容表格
            else {
                // Any other type, including a null specialType, which matches none of the
                // comparisons above, gets the general eight-column layout.
                tableContent = getCommonContentTable(contentHeight, kai);
            }

            //合计表格
            float contentXjHeight = 0f;
            // The totals row is 4.5 mm tall; with multiPage a subtotal row SUB_MONEY_SPACING mm
            // tall is added above it.
            contentHjHeight = 4.5F;
            // The totals table uses the 52/88/61 mm columns, which the amount-in-words row reuses
            // so their cell edges line up.
            tableContentHj = new PdfPTable(CONTENT_HJ_COLUMNS);
            tableContentHj.setTotalWidth(CONTENT_HJ_WIDTH_ARR);
            if (multiPage) {
                contentXjHeight = FullDigitalEInvoiceConstant.SUB_MONEY_SPACING;
                //小计
                tableContentHj.addCell(getListCellWithOneBorder("小       计", kai, contentXjHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER, LEFT));
                // In the subtotal row only the first cell's left edge and the last cell's right
                // edge are drawn, so it continues the outer frame without horizontal lines.
                tableContentHj.addCell(getListCellWithNoBorder(" ", kai, contentXjHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER));
                tableContentHj.addCell(getListCellWithOneBorder(" ", kai, contentXjHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER, RIGHT));
            }
            //合计
            tableContentHj.addCell(getListCellWithTwoBorder("合       计", kai, contentHjHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER, LEFT, BOTTOM));
            // In the totals row all three cells keep their bottom border and the outer cells also
            // keep the left or right edge, which closes off the item section.
            tableContentHj.addCell(getListCellWithOneBorder(" ", kai, contentHjHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER, BOTTOM));
            tableContentHj.addCell(getListCellWithTwoBorder(" ", kai, contentHjHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER, RIGHT, BOTTOM));
            // The subtotal spacing is folded in so the next table clears both rows; with a spacing
            // of S mm the offset grows to 4.5 + S.
            contentHjHeight += contentXjHeight;
        }

        //大写合计表格
        PdfPTable tableContentHjdx = null;
        //备注表格
        PdfPTable tableContentRemark = null;
        //货运/旅客运输表格
        PdfPTable transportContent = null;
        //货运/旅客运输
        if (!moreRemark && (specialHeight != 0)) {
            // The transport block is built only for cargo and passenger types, only when
            // specialHeight is not 0 and only on a page that is not a moreRemark page.
            if ((SpecialTypeEnum.CARGO_TRANSPORT_SERVICE == specialType) || (SpecialTypeEnum.PASSENGER_TRANSPORT == specialType)) {
                // Here -1 means the item table was skipped, so the transport block takes
                // tableContentHeight as its free-area height.
                if (specialHeight == -1) {
                    specialHeight = tableContentHeight;
                }
                transportContent = drawTransportContent(specialType, specialHeight, kai);
                // The transport table has a 5 mm label row above its free area, so 5 is added;
                // from here specialHeight is the offset the amount-in-words row must clear, e.g.
                // 20 becomes 25.
                specialHeight = specialHeight + 5;
            }
        }

        //最后一页 增加大写合计
        if (lastFlag) {
            //大写合计表格
            tableContentHjdx = new PdfPTable(CONTENT_HJ_COLUMNS);
            // Only the last page gets the amount-in-words row and the 20 mm remark box.
            tableContentHjdx.setTotalWidth(CONTENT_HJ_WIDTH_ARR);

            // The label cell drops only its top border, leaving the line it shares with the row
            // above to that row's bottom border; the middle cell keeps only its bottom and the
            // third keeps right and bottom.
            tableContentHjdx.addCell(getListCellDisableBorderSide("价税合计（大写）", kai, CONTENT_DX_HJ_HEIGHT, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, TOP));
            tableContentHjdx.addCell(getListCellWithOneBorder(" ", kai, CONTENT_DX_HJ_HEIGHT, Element.ALIGN_CENTER, Element.ALIGN_CENTER, BOTTOM));
            tableContentHjdx.addCell(getListCellWithTwoBorder("（小写）", kai, CONTENT_DX_HJ_HEIGHT, Element.ALIGN_LEFT, Element.ALIGN_MIDDLE, RIGHT, BOTTOM));


            //备注部分
            tableContentRemark = drawTableLast(kai, CONTENT_BZ_HEIGHT);
        }

        PdfPTable tableMoreContentRemark = null;
        if (moreRemark) {
            // On a moreRemark page the remark box is 65 mm plus tableContentHeight tall and is
            // later written straight under the header, in the area the item tables would otherwise
            // use.
            tableMoreContentRemark = drawTableLast(kai, MORE_CONTENT_BZ_HEIGHT + tableContentHeight);
        }


        // writeSelectedRows(0, -1, ...) writes all rows with the given point as the table's
        // top-left corner; PDF y grows upward, so each offset is subtracted from the top edge.
        tableHead.writeSelectedRows(0, -1, signRect.getLeft(), signRect.getTop(), pcb);

        if (tableContent != null) {
            // HEAD_HEIGHT is both the header cells' height and this offset, and both pass through
            // the same PdfUtils converter, so the item table starts exactly under the header.
            tableContent.writeSelectedRows(0, -1, signRect.getLeft(), signRect.getTop() - getPxByMm(HEAD_HEIGHT), pcb);
        }
        if (tableContentHj != null) {
            // The totals rows sit under the header and the item table.
            tableContentHj.writeSelectedRows(0, -1, signRect.getLeft(), signRect.getTop() - getPxByMm(HEAD_HEIGHT + contentHeight), pcb);
        }
        if (transportContent != null) {
            // The transport block starts below the totals rows; when the item table was skipped
            // both heights are 0 and it starts right under the header.
            transportContent.writeSelectedRows(0, -1, signRect.getLeft(), signRect.getTop() - getPxByMm(HEAD_HEIGHT + contentHeight + contentHjHeight), pcb);
        }

        if (tableContentHjdx != null) {
            // With 10 mm of extra item height, no subtotal and no transport block (specialHeight
            // 0), this row starts 22 + 49.5 + 4.5 + 0 = 76 mm below the top.
            tableContentHjdx.writeSelectedRows(0, -1, signRect.getLeft(), signRect.getTop() - getPxByMm(HEAD_HEIGHT + contentHeight + contentHjHeight + specialHeight), pcb);
        }
        if (tableContentRemark != null) {
            // The remark box sits another 8 mm lower, below the amount-in-words row, so 84 mm in
            // that example.
            tableContentRemark.writeSelectedRows(0, -1, signRect.getLeft(), signRect.getTop() - getPxByMm(HEAD_HEIGHT + contentHeight + contentHjHeight + specialHeight + CONTENT_DX_HJ_HEIGHT), pcb);
        }
        if (tableMoreContentRemark != null) {
            // The tall remark box takes the slot the item table would have used.
            tableMoreContentRemark.writeSelectedRows(0, -1, signRect.getLeft(), signRect.getTop() - getPxByMm(HEAD_HEIGHT), pcb);
        }
    }

    /**
     * 路桥、闸机通行费发票 表格
     */
    private PdfPTable getTollContentTable(float contentHeight, Font kai) throws DocumentException {
        // Eight columns summing to 201 mm. The inner cells pass -1 as the side to keep; it matches
        // no side, so all four of their borders are disabled and only the first cell's left and
        // last cell's right edges are drawn.
        PdfPTable tableContent = new PdfPTable(TOLL_CONTENT_WIDTH_ARR.length);
        tableContent.setTotalWidth(TOLL_CONTENT_WIDTH_ARR);
        tableContent.addCell(getListCellWithOneBorder("项目名称", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_CENTER, LEFT));
        tableContent.addCell(getListCellWithOneBorder("车牌号", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_CENTER, -1));
        tableContent.addCell(getListCellWithOneBorder("车辆类型", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("通行日期起", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("通行日期止", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("金  额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税率/征收率", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税  额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, RIGHT));
        return tableContent;
    }

    /**
     * 货运运输 内容表格
     */
    private PdfPTable getCargoTransportContentTable(float contentHeight, Font kai) throws DocumentException {
        // The column count is taken from the width array's length, so count and widths cannot
        // disagree; the seven labels follow the general layout without the 规格型号 column.
        PdfPTable tableContent = new PdfPTable(CARGO_TRANSPORT_ITEMS_WIDTH_ARR.length);
        tableContent.setTotalWidth(CARGO_TRANSPORT_ITEMS_WIDTH_ARR);
        tableContent.addCell(getListCellWithOneBorder("项目名称", kai, contentHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER, LEFT));
        tableContent.addCell(getListCellWithOneBorder("单 位", kai, contentHeight, Element.ALIGN_CENTER, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("数 量", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("单 价", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("金 额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税率/征收率", kai, contentHeight, Element.ALIGN_CENTER, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税 额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, RIGHT));
        return tableContent;
    }

    /**
     * 旅客运输 内容表格
     */
    private PdfPTable getPassengerTransportContentTable(float contentHeight, Font kai) throws DocumentException {
        // Six columns summing to 201 mm; price comes before quantity here, unlike the cargo
        // layout.
        PdfPTable tableContent = new PdfPTable(PASSENGER_TRANSPORT_ITEMS_WIDTH_ARR.length);
        tableContent.setTotalWidth(PASSENGER_TRANSPORT_ITEMS_WIDTH_ARR);
        tableContent.addCell(getListCellWithOneBorder("项目名称", kai, contentHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER, LEFT));
        tableContent.addCell(getListCellWithOneBorder("单 价", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("数 量", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("金 额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税率/征收率", kai, contentHeight, Element.ALIGN_CENTER, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税 额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, RIGHT));
        return tableContent;
    }

    /**
     * 内容表格
     */
    private PdfPTable getCommonContentTable(float contentHeight, Font kai) throws DocumentException {
        // General eight-column layout (41/25/10/23/25/25/25/27 mm); every cell is contentHeight mm
        // tall, so the item area has one fixed height.
        PdfPTable tableContent = new PdfPTable(CONTENT_WIDTH_ARR.length);
        tableContent.setTotalWidth(CONTENT_WIDTH_ARR);
        tableContent.addCell(getListCellWithOneBorder("项目名称", kai, contentHeight, Element.ALIGN_CENTER, Element.ALIGN_CENTER, LEFT));
        tableContent.addCell(getListCellWithOneBorder("规格型号", kai, contentHeight, Element.ALIGN_LEFT, Element.ALIGN_CENTER, -1));
        tableContent.addCell(getListCellWithOneBorder("单 位", kai, contentHeight, Element.ALIGN_CENTER, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("数 量", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("单 价", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("金 额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税率/征收率", kai, contentHeight, Element.ALIGN_CENTER, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税 额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, RIGHT));
        return tableContent;
    }

    /**
     * 不动产 内容表格
     */
    private PdfPTable getEstateContentTable(float contentHeight, Font kai) throws DocumentException {
        // The column count comes from CONTENT_WIDTH_ARR while the widths come from
        // ESTATE_CONTENT_WIDTH_ARR; both hold eight entries and setTotalWidth expects one width
        // per column, so the two arrays must stay the same length.
        PdfPTable tableContent = new PdfPTable(CONTENT_WIDTH_ARR.length);
        tableContent.setTotalWidth(ESTATE_CONTENT_WIDTH_ARR);
        tableContent.addCell(getListCellWithOneBorder("项目名称", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_CENTER, LEFT));
        tableContent.addCell(getListCellWithOneBorder("产权证书/不动产权证号", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_CENTER, -1));
        tableContent.addCell(getListCellWithOneBorder("面积单位", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("数  量", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("单  价", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("金  额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税率/征收率", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税  额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, RIGHT));
        return tableContent;
    }

    /**
     * 建筑服务 内容表格
     */
    private PdfPTable getConstructionContentTable(float contentHeight, Font kai) throws DocumentException {
        // Six columns summing to 201 mm, with building site and project name in place of unit,
        // quantity and price.
        PdfPTable tableContent = new PdfPTable(CONSTRUCTION_CONTENT_WIDTH_ARR.length);
        tableContent.setTotalWidth(CONSTRUCTION_CONTENT_WIDTH_ARR);
        tableContent.addCell(getListCellWithOneBorder("项目名称", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_CENTER, LEFT));
        tableContent.addCell(getListCellWithOneBorder("建筑服务发生地", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_CENTER, -1));
        tableContent.addCell(getListCellWithOneBorder("建筑项目名称", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("金  额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税率/征收率", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, -1));
        tableContent.addCell(getListCellWithOneBorder("税  额", kai, contentHeight, Element.ALIGN_RIGHT, Element.ALIGN_TOP, RIGHT));
        return tableContent;
    }


    /**
     * 绘制 货物/旅客运输
     */
    private PdfPTable drawTransportContent(SpecialTypeEnum specialType, float transportHeight, Font kai) throws DocumentException {
        // 货物运输
        if (SpecialTypeEnum.CARGO_TRANSPORT_SERVICE == specialType) {
            // Any type other than cargo goes to the passenger layout; drawTable calls this only
            // for the two transport types.
            return drawCargoTransportContent(transportHeight, kai);
        } else {
            //客运
            return drawPassengerTransportContent(transportHeight, kai);
        }
    }

    /**
     * 绘制 货物运输
     */
    private PdfPTable drawCargoTransportContent(float transportHeight, Font kai) throws DocumentException {
        // Five 5 mm label cells and then one blank cell spanning all five columns at the caller's
        // height, so the table is transportHeight + 5 mm tall, matching the 5 added in drawTable.
        PdfPTable tableContent = new PdfPTable(CARGO_TRANSPORT_CONTENT_WIDTH_ARR.length);
        tableContent.setTotalWidth(CARGO_TRANSPORT_CONTENT_WIDTH_ARR);
        // The label row draws only the outer left and right edges and no top or bottom lines, so
        // it runs on from the totals rows above.
        tableContent.addCell(getListCellWithOneBorder("运输工具种类", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP, LEFT));
        tableContent.addCell(getListCellWithNoBorder("运输工具牌号", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP));
        tableContent.addCell(getListCellWithNoBorder("起运地", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP));
        tableContent.addCell(getListCellWithNoBorder("到达地", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP));
        tableContent.addCell(getListCellWithOneBorder("运输货物名称", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP, RIGHT));
        PdfPCell cell = getListCommonCell("", kai, transportHeight, Element.ALIGN_CENTER, Element.ALIGN_TOP);
        // The span must equal the column count so the blank cell completes its row; PdfPTable does
        // not render a row left incomplete.
        cell.setColspan(5);
        tableContent.addCell(cell);
        return tableContent;
    }

    /**
     * 绘制 旅客运输
     */
    private PdfPTable drawPassengerTransportContent(float transportHeight, Font kai) throws DocumentException {
        // Seven columns summing to 201 mm (20.5 + 38 + 25 + 37 + 39 + 17 + 24.5), laid out like
        // the cargo block: 5 mm label cells above one spanning free-area cell.
        PdfPTable tableContent = new PdfPTable(PASSENGER_TRANSPORT_CONTENT_WIDTH_ARR.length);
        tableContent.setTotalWidth(PASSENGER_TRANSPORT_CONTENT_WIDTH_ARR);
        tableContent.addCell(getListCellWithOneBorder("出行人", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP, LEFT));
        tableContent.addCell(getListCellWithNoBorder("有效身份证件号", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP));
        tableContent.addCell(getListCellWithNoBorder("出行日期", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP));
        tableContent.addCell(getListCellWithNoBorder("出发地", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP));
        tableContent.addCell(getListCellWithNoBorder("到达地", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP));
        tableContent.addCell(getListCellWithNoBorder("等  级", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP));
        tableContent.addCell(getListCellWithOneBorder("交通工具类型", kai, 5, Element.ALIGN_CENTER, Element.ALIGN_TOP, RIGHT));
        PdfPCell cell = getListCommonCell("", kai, transportHeight, Element.ALIGN_CENTER, Element.ALIGN_TOP);
        // The span of 7 matches the seven columns so the free area fills the whole row.
        cell.setColspan(7);
        tableContent.addCell(cell);
        return tableContent;
    }

    /**
     * 备注表格
     */
    private PdfPTable drawTableLast(Font kai, float height) throws DocumentException {
        // Remark columns are 6 + 195 = 201 mm, matching the width of every other table.
        float[] remarkWidthArr = new float[]{getPxByMm(6), getPxByMm(195)};

        PdfPTable tableContentRemark = new PdfPTable(2);
        tableContentRemark.setTotalWidth(remarkWidthArr);
        // The newlines stack the two label characters vertically with a blank line between them;
        // the cell keeps every side but the top.
        tableContentRemark.addCell(getListCellDisableBorderSide("备\n\n注", kai, height, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, TOP));
        // The content cell keeps only right and bottom, its left edge being drawn by the label
        // cell's right border.
        tableContentRemark.addCell(getListCellWithTwoBorder(" ", kai, height, Element.ALIGN_CENTER, Element.ALIGN_CENTER, RIGHT, BOTTOM));
        return tableContentRemark;
    }

    /**
     * Builds a centred cell and, for a positive leading, sets line spacing to leading mm
     * (converted with EInvoicePdfUtils) plus one times the font size; zero or a negative value
     * keeps the default spacing.
     */
    private PdfPCell getLeadingCell(String content, Font fontProve, float height, float leading) {
        PdfPCell cell = getListCommonCell(content, fontProve, height, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE);
        if (leading > 0) {
            cell.setLeading(EInvoicePdfUtils.getPxByMm(leading), 1);
        }
        return cell;
    }

    /**
     * 设置一个可用边
     */
    private PdfPCell getListCellWithOneBorder(String content, Font fontProve, float height, int align, int verticalAlignment, int ableBorderSide) {
        // Every side other than ableBorderSide is disabled; a value of -1 matches no side and so
        // removes all four borders.
        PdfPCell cell = getListCommonCell(content, fontProve, height, align, verticalAlignment);
        setCellOneBorder(cell, ableBorderSide);
        return cell;
    }

    /**
     * 设置2个可用边
     */
    private PdfPCell getListCellWithTwoBorder(String content, Font fontProve, float height, int align, int verticalAlignment, int ableBorderSideOne, int ableBorderSideTwo) {
        // Every side other than the two given is disabled; passing the same side twice keeps just
        // that one.
        PdfPCell cell = getListCommonCell(content, fontProve, height, align, verticalAlignment);
        setCellTwoBorder(cell, ableBorderSideOne, ableBorderSideTwo);
        return cell;
    }

    /**
     * 单边无边框
     */
    private PdfPCell getListCellDisableBorderSide(String content, Font fontProve, float height, int align, int verticalAlignment, int disableBorderSide) {
        PdfPCell cell = getListCommonCell(content, fontProve, height, align, verticalAlignment);
        // Only the one given side is removed; the other three stay drawn.
        cell.disableBorderSide(disableBorderSide);
        return cell;
    }

    /**
     * 无边框
     */
    private PdfPCell getListCellWithNoBorder(String content, Font fontProve, float height, int align, int verticalAlignment) {
        // All four sides are removed, the same result as getListCellWithOneBorder with -1.
        PdfPCell cell = getListCommonCell(content, fontProve, height, align, verticalAlignment);
        cell.disableBorderSide(LEFT);
        cell.disableBorderSide(TOP);
        cell.disableBorderSide(RIGHT);
        cell.disableBorderSide(BOTTOM);
        return cell;
    }


    /**
     * 设置一个可用边
     */
    private void setCellOneBorder(PdfPCell cell, int ableBorderSide) {
        for (int borderSide : borderSideSet) {
            // A side is disabled unless it is the one to keep.
            if (ableBorderSide != borderSide) {
                cell.disableBorderSide(borderSide);
            }
        }
    }

    /**
     * 设置2个可用边
     */
    private void setCellTwoBorder(PdfPCell cell, int ableBorderSideOne, int ableBorderSideTwo) {
        for (int borderSide : borderSideSet) {
            // A side survives only if it equals one of the two kept sides.
            if (ableBorderSideOne != borderSide && ableBorderSideTwo != borderSide) {
                cell.disableBorderSide(borderSide);
            }
        }
    }

    /**
     * PDF 单元格
     */
    private PdfPCell getListCommonCell(String content, Font fontProve, float height, int align, int verticalAlignment) {
        // The same align value is applied to the paragraph here and to the cell below.
        final Paragraph paragraph = new Paragraph(content, fontProve);
        paragraph.setAlignment(align);

        // Heights arrive in millimetres and are converted below; the fixed height keeps each row
        // exactly as tall as drawTable's offset sums assume rather than growing with its content.
        PdfPCell cell = new PdfPCell(paragraph);
        //单元格边框宽度
        cell.setBorderWidth(PdfUtils.getPxByMm(0.25f));
        //算上字体的高度，更准一些
        cell.setUseAscender(true);
        // 对齐方式
        cell.setVerticalAlignment(verticalAlignment);
        cell.setHorizontalAlignment(align);
        // Borders are 0.25 mm wide and share the template colour with the label font.
        cell.setBorderColor(FullDigitalEInvoiceConstant.TEMPLATE_COLOR);
        //单元格高度
        cell.setFixedHeight(PdfUtils.getPxByMm(height));
        return cell;
    }

    /**
     * locStr holds "x,y" or "x1,y1,x2,y2" in PDF units, colorArr holds three RGB components,
     * ctmStrArr holds six matrix numbers, and fontAlign uses PdfContentByte's
     * ALIGN_LEFT/CENTER/RIGHT values 0, 1 and 2.
     */
    public void writePdfData(String value, PdfContentByte under,
                             BaseFont font, Float fontSize, String locStr,
                             Integer[] colorArr, String[] ctmStrArr, float diffX, float diffY, int fontAlign) {
        // A null value becomes empty so width measurement and text output always get a string.
        if (value == null) {
            value = StringUtils.EMPTY;
        }
        under.saveState();
        String[] loc = StringUtils.split(locStr, ",");
        // With fewer than two location values nothing is drawn; only the state save and restore
        // run.
        if (loc != null && loc.length >= 2) {
            //按文字框宽度调整字号
            fontSize = getTextFontSize(loc, font, fontSize, value);
            // The font size used from here has already been shrunk to fit the box when the
            // location carried four values.
            under.beginText();
            float x = Float.parseFloat(loc[0]);
            float y = Float.parseFloat(loc[1]);
            under.resetRGBColorFill();
            // The fill colour set here stays active for this text only, because restoreState below
            // undoes it.
            under.setRGBColorFill(colorArr[0], colorArr[1], colorArr[2]);
            under.setFontAndSize(font, fontSize);
            //配置了ctm
            if (ctmStrArr != null && ctmStrArr.length > 0) {
                // 对PDF文件中的文字做转动角度处理
                under.setTextMatrix(
                        Float.parseFloat(ctmStrArr[0]), Float.parseFloat(ctmStrArr[2]),
                        Float.parseFloat(ctmStrArr[1]), Float.parseFloat(ctmStrArr[3]),
                        Float.parseFloat(ctmStrArr[4]) + diffX,
                        Float.parseFloat(ctmStrArr[5]) + diffY
                );
                // In this branch the text is placed by the matrix alone, built from elements 0, 2,
                // 1, 3 with translation 4 and 5 shifted by diffX and diffY; the location's x and y
                // and fontAlign are not used.
                under.showText(value);
            } else {
                switch (fontAlign) {
                    case 1:
                        // Centred text anchors at the box midpoint; loc "100,50,200,60" gives x =
                        // (100 + 200) / 2 = 150. This needs a third location value.
                        x = (x + Float.parseFloat(loc[2])) / 2;
                        break;
                    case 2:
                        // Right-aligned text anchors at the box's right edge, loc[2].
                        x = Float.parseFloat(loc[2]);
                        break;
                    default:
                        break;

                }
                // Left alignment (and any other value) keeps x = loc[0]; the last argument is a
                // rotation of 0 degrees.
                under.showTextAligned(fontAlign, value, x + diffX, y + diffY, 0);
            }
            under.endText();
        }
        // Restores colour and font state saved at the start, even when nothing was drawn.
        under.restoreState();
    }

    /**
     * 根据框的大小 调整字体大小
     */
    private float getTextFontSize(String[] loc, BaseFont font, Float fontSize, String text) {
        // Fitting needs both box edges, so anything but exactly four values keeps the requested
        // size.
        if (loc == null || loc.length != 4) {
            return fontSize;
        }
        // Box width is x2 − x1; the y values are not used here.
        float width = Float.parseFloat(loc[2]) - Float.parseFloat(loc[0]);
        float widthPoint = font.getWidthPoint(text, fontSize);
        // Glyph width scales linearly with size, so a box 100 wide and text 105 wide at 10 pt
        // steps down by 0.1 to about 9.5 pt, where the width is about 99.75; float subtraction
        // means the result may not be an exact multiple of 0.1. Empty text measures 0 and keeps
        // its size.
        while (widthPoint > width) {
            fontSize = fontSize - 0.1f;
            widthPoint = font.getWidthPoint(text, fontSize);
        }
        return fontSize;
    }

    /**
     * 带字符间隔写入文本
     *
     * @param space     字符间隔
     */
    public void writePdfDataWithSpace(String value, PdfContentByte under, BaseFont font,
                                      Float fontSize, String locStr, Integer[] colorArr,
                                      float diffX, float diffY, float space) {
        if (value == null) {
            value = StringUtils.EMPTY;
        }
        // 保持绘图状态。
        under.saveState();
        // Every character is drawn left-aligned at its own computed x.
        int align = PdfContentByte.ALIGN_LEFT;
        // Unlike writePdfData, the location is not checked; locStr must hold at least two numbers.
        String[] loc = StringUtils.split(locStr, ",");
        // 开始编辑文本。
        under.beginText();
        float x = Float.parseFloat(loc[0]);
        float y = Float.parseFloat(loc[1]);
        // 重置RGB填充颜色。
        under.resetRGBColorFill();
        // 设置RGB填充颜色。
        under.setRGBColorFill(colorArr[0], colorArr[1], colorArr[2]);
        // 设置字体和大小。
        under.setFontAndSize(font, fontSize);
        // Each UTF-16 unit is drawn separately, and the cursor advances by the fixed space value
        // rather than by glyph width.
        for (int i = 0; i < value.length(); i++) {
            String text = value.substring(i, i + 1);
            if (i > 0) {
                // Each character after the first moves right by space, and by only half of it when
                // the character before is not Chinese; with space 10 the string "A1中" lands at x,
                // x + 5 and x + 10.
                x = x + space;
                // 上一个文字不是中文时减去半个间隔
                if (!EInvoicePdfUtils.isContainChinese(value.substring(i - 1, i))) {
                    x = x - space / 2;
                }
            }
            under.showTextAligned(align, text, x + diffX, y + diffY, 0);
        }
        // 结束编辑文本。
        under.endText();
        // Restores the colour and font state saved before drawing.
        under.restoreState();
    }


}
