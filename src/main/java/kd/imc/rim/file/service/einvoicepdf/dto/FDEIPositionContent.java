/*
 * Collects, for one invoice render, the template positions to draw, grouped by role. These are the
 * per-page basics; nested per-page lists for details, subtotals, remarks and special-business
 * content; plus the drawer, seal, title, page number and right brace. It also carries data that
 * are not positions: the special business type, the detail page count, the QR code image and its
 * location string, and the sample and input flags. Every list field starts as an empty ArrayList,
 * so a fresh instance can be appended to through its getters without null checks. The other fields
 * start null, zero or false, and the accessors do no validation or copying.
 */
package kd.imc.rim.file.service.einvoicepdf.dto;

import com.lowagie.text.Image;
import java.util.ArrayList;
import java.util.List;
import kd.imc.rim.file.service.einvoicepdf.enums.SpecialTypeEnum;

/**
 * 数电票各页内容的位置信息
 */
public class FDEIPositionContent {

    /**
     * 基础信息（每页）
     */
    private List<PDFTemplatePosition> basicPositionList = new ArrayList<>();

    /**
     * 每页的明细
     */
    private List<List<PDFTemplatePosition>> detailPositionList = new ArrayList<>();

    /**
     * 每页的小计
     */
    private List<List<PDFTemplatePosition>> subMoneyPositionList = new ArrayList<>();

    /**
     * 每页的明细行数
     */
    private List<Integer> currentPageSizeList = new ArrayList<>();

    /**
     * 最后一页的内容
     */
    private List<PDFTemplatePosition> lastPositionList = new ArrayList<>();

    /**
     * 每页的备注
     */
    private List<List<PDFTemplatePosition>> remarkPositionList = new ArrayList<>();

    /**
     * 每页的特殊内容（货物运输/旅客运输）
     */
    private List<List<PDFTemplatePosition>> specialPositionList = new ArrayList<>();

    /**
     * 开票人
     */
    private List<PDFTemplatePosition> drawerPositionList = new ArrayList<>();

    /**
     * 监制章
     */
    private List<PDFTemplatePosition> jjzPositionList = new ArrayList<>();

    /**
     * 标题
     */
    private List<PDFTemplatePosition> titlePositionList = new ArrayList<>();

    /**
     * 页码
     */
    private PDFTemplatePosition pageNoPosition;

    /**
     * 右侧花括号
     */
    private RightLinePosition rightLinePosition;

    /**
     * 特定业务类型
     */
    private SpecialTypeEnum specialType;

    /**
     * 明细页数
     */
    private int pageNumber;

    /**
     * 二维码
     */
    private Image ewmImage;

    /**
     * 二维码坐标
     */
    private String ewmLocation;

    /**
     * 样票
     */
    private boolean test;

    /**
     * 录入的发票
     */
    private boolean input;

    /**
     * Returns the live list, not a copy, so callers that add positions change this object
     * directly.
     */
    public List<PDFTemplatePosition> getBasicPositionList() {
        return basicPositionList;
    }

    /**
     * Replaces the whole list reference; passing null drops the empty default, and later getter
     * calls then return null.
     */
    public void setBasicPositionList(List<PDFTemplatePosition> basicPositionList) {
        this.basicPositionList = basicPositionList;
    }

    /**
     * Per the field comment, the outer list is indexed by page and each inner list holds that
     * page's detail positions.
     */
    public List<List<PDFTemplatePosition>> getDetailPositionList() {
        return detailPositionList;
    }

    public void setDetailPositionList(List<List<PDFTemplatePosition>> detailPositionList) {
        this.detailPositionList = detailPositionList;
    }

    public List<List<PDFTemplatePosition>> getSubMoneyPositionList() {
        return subMoneyPositionList;
    }

    public void setSubMoneyPositionList(List<List<PDFTemplatePosition>> subMoneyPositionList) {
        this.subMoneyPositionList = subMoneyPositionList;
    }

    /**
     * Row counts are stored on their own; nothing here keeps this list the same length as
     * detailPositionList.
     */
    public List<Integer> getCurrentPageSizeList() {
        return currentPageSizeList;
    }

    public void setCurrentPageSizeList(List<Integer> currentPageSizeList) {
        this.currentPageSizeList = currentPageSizeList;
    }

    /**
     * Positions meant only for the last page, kept apart from the per-page basicPositionList.
     */
    public List<PDFTemplatePosition> getLastPositionList() {
        return lastPositionList;
    }

    public void setLastPositionList(List<PDFTemplatePosition> lastPositionList) {
        this.lastPositionList = lastPositionList;
    }

    public List<List<PDFTemplatePosition>> getRemarkPositionList() {
        return remarkPositionList;
    }

    public void setRemarkPositionList(List<List<PDFTemplatePosition>> remarkPositionList) {
        this.remarkPositionList = remarkPositionList;
    }

    public List<List<PDFTemplatePosition>> getSpecialPositionList() {
        return specialPositionList;
    }

    public void setSpecialPositionList(List<List<PDFTemplatePosition>> specialPositionList) {
        this.specialPositionList = specialPositionList;
    }

    public List<PDFTemplatePosition> getDrawerPositionList() {
        return drawerPositionList;
    }

    public void setDrawerPositionList(List<PDFTemplatePosition> drawerPositionList) {
        this.drawerPositionList = drawerPositionList;
    }

    public List<PDFTemplatePosition> getJjzPositionList() {
        return jjzPositionList;
    }

    public void setJjzPositionList(List<PDFTemplatePosition> jjzPositionList) {
        this.jjzPositionList = jjzPositionList;
    }

    public List<PDFTemplatePosition> getTitlePositionList() {
        return titlePositionList;
    }

    public void setTitlePositionList(List<PDFTemplatePosition> titlePositionList) {
        this.titlePositionList = titlePositionList;
    }

    /**
     * A single position rather than a list; null until set.
     */
    public PDFTemplatePosition getPageNoPosition() {
        return pageNoPosition;
    }

    public void setPageNoPosition(PDFTemplatePosition pageNoPosition) {
        this.pageNoPosition = pageNoPosition;
    }

    /**
     * Null until set; the object pairs the top and bottom halves of the brace.
     */
    public RightLinePosition getRightLinePosition() {
        return rightLinePosition;
    }

    public void setRightLinePosition(RightLinePosition rightLinePosition) {
        this.rightLinePosition = rightLinePosition;
    }

    /**
     * Null when no special business type has been set.
     */
    public SpecialTypeEnum getSpecialType() {
        return specialType;
    }

    public void setSpecialType(SpecialTypeEnum specialType) {
        this.specialType = specialType;
    }

    /**
     * Defaults to 0 and is not derived from detailPositionList or currentPageSizeList.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Null until set; the QR code location is kept separately as an unparsed string.
     */
    public Image getEwmImage() {
        return ewmImage;
    }

    public void setEwmImage(Image ewmImage) {
        this.ewmImage = ewmImage;
    }

    public String getEwmLocation() {
        return ewmLocation;
    }

    public void setEwmLocation(String ewmLocation) {
        this.ewmLocation = ewmLocation;
    }

    /**
     * Both flags default to false.
     */
    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

}
