/*
 * Error kinds for OFD work, each with a code and a message. 1001 and 1002 cover data extraction;
 * the 200x codes cover conversion and signature images.
 */
package kd.imc.aws.ofd.util;

public enum OfdErrorType {

    EXTRACT_ERROR("1001", "OFD文件中未找到发票数据"),
    EXTRACT_ALL_ELECTRIC_ERROR("1002", "OFD文件不是数电发票"),
    CONVERT_PNG_TOO_LARGE("2001", "图片放大倍数不能超过3"),
    CONVERT_PDF_ERROR("2002", "OFD转换PDF出错"),
    READ_SIGN_PIC_ERROR("2003", "读取签章图片出错");

    private final String code;

    private final String message;

    OfdErrorType(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // This code:message form is the text both exception classes put into their messages, for
        // example 2002, a colon, then the PDF conversion message.
        return code + ":" + message;
    }
}
