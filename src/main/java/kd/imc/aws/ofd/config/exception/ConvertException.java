/*
 * Unchecked error tied to an OfdErrorType. Its message is the type's code:message text, and the
 * second constructor adds a colon and the given detail. getErrorType gives callers the type to
 * branch on.
 */
package kd.imc.aws.ofd.config.exception;

import kd.imc.aws.ofd.util.OfdErrorType;

public class ConvertException extends RuntimeException {

    private final OfdErrorType errorType;

    public ConvertException(OfdErrorType errorType) {
        super(errorType.toString());
        this.errorType = errorType;
    }

    public ConvertException(OfdErrorType errorType, String message) {
        super(errorType + ":" + message);
        this.errorType = errorType;
    }

    public OfdErrorType getErrorType() {
        return errorType;
    }
}
