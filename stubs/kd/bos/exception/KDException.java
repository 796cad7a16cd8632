/* Stand-in for the host platform's runtime exception (kd.bos.exception). */
package kd.bos.exception;

public class KDException extends RuntimeException {

    private final ErrorCode errorCode;

    public KDException(ErrorCode errorCode) {
        super(errorCode.getCode() + ": " + errorCode.getMessage());
        this.errorCode = errorCode;
    }

    public KDException(String message) {
        super(message);
        this.errorCode = null;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
