/*
 * Converts amounts to Chinese capital money text. moneyCapital rounds to fen, splits off yuan,
 * jiao and fen, and passes the yuan part to integerCapital. integerCapital walks four-digit groups
 * from the highest and uses groupCapital for the digits inside each group. Both helpers write one
 * zero for any run of skipped zeros.
 */
package kd.imc.rim.file.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额工具
 */
public class MoneyUtil {

    private static final String[] NUMBERS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    /**
     * 组内的位：个、拾、佰、仟
     */
    private static final String[] UNITS = {"", "拾", "佰", "仟"};

    /**
     * 每四位一组：元、万、亿、万（万亿）
     */
    private static final String[] GROUP_UNITS = {"元", "万", "亿", "万"};

    /**
     * 金额转为中文大写，如 1234.50 为 壹仟贰佰叁拾肆元伍角，负数前加(负数)
     */
    public static String moneyCapital(BigDecimal money) {
        // Rounds HALF_UP first, so 0.005 counts as one fen and gives 壹分; money must not be null,
        // and a fen count beyond the long range throws from longValueExact.
        BigDecimal amount = money.setScale(2, RoundingMode.HALF_UP);
        StringBuilder result = new StringBuilder();
        if (amount.signum() < 0) {
            result.append("(负数)");
            amount = amount.negate();
        }
        long fen = amount.movePointRight(2).longValueExact();
        long integer = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int cent = (int) (fen % 10);
        if (integer > 0) {
            result.append(integerCapital(integer)).append("元");
        }
        // Whole amounts end with 整, and zero gives 零元整.
        if (jiao == 0 && cent == 0) {
            if (integer == 0) {
                result.append("零元");
            }
            return result.append("整").toString();
        }
        // A zero jiao before a non-zero fen writes 零 only after a yuan part, e.g. 100.05 gives
        // 壹佰元零伍分 while 0.05 gives 伍分.
        if (jiao > 0) {
            result.append(NUMBERS[jiao]).append("角");
        } else if (integer > 0) {
            result.append("零");
        }
        if (cent > 0) {
            result.append(NUMBERS[cent]).append("分");
        }
        return result.toString();
    }

    /**
     * 整数部分（不含"元"）
     */
    private static String integerCapital(long integer) {
        StringBuilder result = new StringBuilder();
        // 上一组之后是否需要补零
        boolean needZero = false;
        String digits = String.valueOf(integer);
        int groupCount = (digits.length() + 3) / 4;
        for (int g = groupCount - 1; g >= 0; g--) {
            // Example: 120003 has two groups, 12 and 3; the second is below 1000, so 零 is
            // inserted, giving 壹拾贰万零叁.
            int groupValue = (int) (integer / (long) Math.pow(10000, g) % 10000);
            if (groupValue == 0) {
                needZero = result.length() > 0;
                continue;
            }
            if (result.length() > 0 && (needZero || groupValue < 1000)) {
                result.append("零");
            }
            result.append(groupCapital(groupValue));
            if (g > 0) {
                result.append(GROUP_UNITS[g]);
            }
            needZero = false;
        }
        return result.toString();
    }

    private static String groupCapital(int groupValue) {
        StringBuilder result = new StringBuilder();
        boolean zero = false;
        for (int i = 3; i >= 0; i--) {
            int digit = groupValue / (int) Math.pow(10, i) % 10;
            if (digit == 0) {
                zero = result.length() > 0;
                continue;
            }
            if (zero) {
                result.append("零");
                zero = false;
            }
            result.append(NUMBERS[digit]).append(UNITS[i]);
        }
        return result.toString();
    }
}
