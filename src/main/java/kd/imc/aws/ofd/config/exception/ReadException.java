/*
 * Unchecked read error with the same message rules: the OfdErrorType's code:message, plus a colon
 * and the detail when a message is given. The type is kept for getErrorType.
 */
package kd.imc.aws.ofd.config.exception;

import kd.imc.aws.ofd.util.OfdErrorType;

public class ReadException extends RuntimeException {

    private final OfdErrorType errorType;

    public ReadException(OfdErrorType errorType) {
        super(errorType.toString());
        this.errorType = errorType;
    }

    public ReadException(OfdErrorType errorType, String message) {
        super(errorType + ":" + message);
        this.errorType = errorType;
    }

    public OfdErrorType getErrorType() {
        return errorType;
    }
}
