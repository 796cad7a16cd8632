/*
 * Static date helpers: text parsing and formatting through a fresh SimpleDateFormat on each call,
 * null-tolerant formatting of LocalDateTime, and decoding of a packed big-endian date-time. For
 * that decoding, Hex2Int first folds the bytes into one int, which hexToDateString then splits
 * into its parts.
 */
package kd.imc.rim.file.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class DateUtil {
    /**
     * Throws ParseException when the text cannot be parsed from its start.
     */
    public static Date parseDate(String formatStyle, String dateStr) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStyle);
        return sdf.parse(dateStr);
    }

    public static String formatDate(String formatStyle, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStyle);
        return sdf.format(date);
    }

    public static String formatDate(String formatStyle, LocalDateTime date) {
        // Unlike the Date overload, a null input returns null here.
        if (date == null) {
            return null;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(formatStyle);
        return date.format(formatter);
    }

    /*
     * 功    能：将字节数组按高位在前的顺序转为 int
     * 方    式：乘以256的相应次方幂，然后相加
     *  */
    public static int Hex2Int(byte[] hex) {
        int i = 0;
        int int_answer = 0;
        int length = hex.length;
        for (i = 0; i < length; i++) {
            // Each byte is read unsigned and weighted by 256^(length-1-i); for example {0x01,0x02}
            // gives 1*256+2 = 258, and an empty array gives 0.
            int_answer += (hex[i] & 0x00ff) * (1 << (8 * (length - 1 - i)));
        }
        return int_answer;
    }

    /*
     * 功    能：将压缩的日期时间字节解码为 "年-月-日 时:分" 字符串
     * */
    public static String hexToDateString(byte[] bytes) {
        String value = "";
        int packDateTime = Hex2Int(bytes);
        // 年份小于90视为20xx年，否则视为19xx年
        int year = (short) (packDateTime / (1024 * 1024));
        if (year < 90) {
            year = year + 2000;
        } else {
            year = year + 1900;
        }
        packDateTime = packDateTime % (1024 * 1024);
        // 月份占第16-19位
        int month = (byte) (packDateTime / (1024 * 64));
        packDateTime = packDateTime % (1024 * 64);
        // 日占第11-15位
        int day = (byte) (packDateTime / (1024 * 2));
        packDateTime = packDateTime % (1024 * 2);
        // 时占第6-10位
        int hour = (byte) (packDateTime / 64);
        // 分占低6位
        int minute = (byte) (packDateTime % 64);
        // Parts are not zero-padded: bytes {0x01,0x83,0x2A,0x5E} pack year 24, month 3, day 5,
        // hour 9 and minute 30, and yield "2024-3-5 9:30".
        value = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        return value;
    }
}
