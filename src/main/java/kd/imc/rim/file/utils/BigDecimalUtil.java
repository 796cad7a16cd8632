/*
 * Lenient conversion of any object to BigDecimal: a BigDecimal passes through, anything else is
 * parsed from its trimmed toString, and blank or unparsable text becomes zero.
 */
package kd.imc.rim.file.utils;

import java.math.BigDecimal;

public class BigDecimalUtil {

    /**
     * 转换为BigDecimal，空值或非数字返回0
     */
    public static BigDecimal transDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
