/*
 * Holds a file service result code, message and uploaded path. The path-only constructor marks
 * success with SUCCESS_CODE and "success", while the code-and-message constructor leaves the path
 * null.
 */
package kd.imc.rim.file.service.einvoicepdf.vo;

/**
 * 文件服务处理结果，T为结果对应的业务类型
 */
public class FileCenterResult<T> {

    public static final String SUCCESS_CODE = "0000";

    private String code;

    private String msg;

    /**
     * 上传后的文件路径
     */
    private String path;

    public FileCenterResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public FileCenterResult(String path) {
        this.code = SUCCESS_CODE;
        this.msg = "success";
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPath() {
        return path;
    }
}
