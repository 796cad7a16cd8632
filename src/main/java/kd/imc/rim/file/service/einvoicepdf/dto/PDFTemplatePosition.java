/*
 * Describes one drawable item from a template. It is either text, with a location string, content,
 * font, size, alignment, colour, transform and spacing, or a stroked path, with the path, stroke
 * colour, width and a translate transform. FullDigitalEInvoicePdfWritePathService reads the path
 * fields. clone gives a shallow copy, and each field is a String or a primitive. A clone can
 * therefore have its msg or location reassigned without affecting the original.
 */
package kd.imc.rim.file.service.einvoicepdf.dto;

/**
 * 模版中一个位置的配置（文字或线段）
 */
public class PDFTemplatePosition implements Cloneable {

    /**
     * 文字坐标：x,y 或 x1,y,x2（居中/右对齐）或 x1,y,x2,y2（按框宽缩小字号），单位px
     */
    private String textLocation;

    /**
     * 文字内容
     */
    private String msg;

    /**
     * 字体：kai、courier，其余为宋体
     */
    private String fontName;

    private float fontSize;

    /**
     * 对齐方式：0左 1居中 2右
     */
    private int fontAlign;

    /**
     * 文字颜色 r,g,b
     */
    private String color;

    /**
     * 文字变换矩阵
     */
    private String ctm;

    /**
     * 字符间距
     */
    private float space;

    /**
     * 线段路径（M、L、C、Z，单位px）
     */
    private String pathLocation;

    /**
     * 线段颜色 #RRGGBB
     */
    private String strokeColor;

    /**
     * 线宽
     */
    private float width;

    /**
     * 线段偏移 translate(x,y)
     */
    private String transform;

    public String getTextLocation() {
        return textLocation;
    }

    public void setTextLocation(String textLocation) {
        this.textLocation = textLocation;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontAlign() {
        return fontAlign;
    }

    public void setFontAlign(int fontAlign) {
        this.fontAlign = fontAlign;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }

    public float getSpace() {
        return space;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    /**
     * Read by setPathValue; an empty value makes it draw nothing and leave the content byte
     * untouched.
     */
    public String getPathLocation() {
        return pathLocation;
    }

    public void setPathLocation(String pathLocation) {
        this.pathLocation = pathLocation;
    }

    /**
     * Parsed with Color.decode, so a value such as "#FF0000" works; when empty, the current stroke
     * colour is kept.
     */
    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Only values above 0 change the line width when a path is drawn; 0, the default, keeps the
     * current width.
     */
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Only the first translate(x,y) in this string is applied to paths, and its y offset is
     * subtracted because PDF y grows upward.
     */
    public String getTransform() {
        return transform;
    }

    public void setTransform(String transform) {
        this.transform = transform;
    }

    /**
     * super.clone copies every field; because Cloneable is implemented the exception cannot occur,
     * and it is wrapped only to satisfy the checked signature.
     */
    @Override
    public PDFTemplatePosition clone() {
        try {
            return (PDFTemplatePosition) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
