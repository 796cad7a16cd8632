/*
 * Holds one run of text in a layout file with its start point and width; BigDecimal keeps
 * coordinates in exact decimal form. x and y are fixed at construction.
 */
package kd.imc.aws.ofd.util.model;

import java.math.BigDecimal;

/**
 * 版式文件中一段带坐标的文本（起点x、y，宽度，内容）
 */
public class TextCode {

    private BigDecimal x;

    private BigDecimal y;

    private BigDecimal width;

    private String content;

    public TextCode(BigDecimal x, BigDecimal y, BigDecimal width, String content) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.content = content;
    }

    public BigDecimal getX() {
        return x;
    }

    public BigDecimal getY() {
        return y;
    }

    public BigDecimal getWidth() {
        return width;
    }

    /**
     * Width and content can change after construction, unlike x and y.
     */
    public void setWidth(BigDecimal width) {
        this.width = width;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
