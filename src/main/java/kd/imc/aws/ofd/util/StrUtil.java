package kd.imc.aws.ofd.util;

import org.apache.commons.lang3.StringUtils;

public class StrUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String nullToDefault(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }

    /**
     * Keeps ordinary spaces but drops no-break spaces. The listed characters are mapped one for one.
     */
    public static String replaceSpecailCharNoBlank(String text) {
      if (StringUtils.isBlank(text)) {
        return text;
      }
      text =
          text.replaceAll("\uffe5", "\u00a5")
              .replaceAll("\u00a0", "") // 不间断空格
              .replaceAll("\uff0a", "*") // 全角*替换
              .replaceAll("\u2f08", "\u4eba")
              .replaceAll("\u2f47", "\u65e5")
              .replaceAll("\u2f6c", "\u76ee")
              .replaceAll("\u2fa6", "\u91d1")
              .replaceAll("\u2f29", "\u5c0f")
              .replaceAll("\u2f45", "\u65b9")
              .replaceAll("\u4fe1", "\u4fe1")
              .replaceAll("\u2f24", "\u5927")
              .replaceAll("\u2ec6", "\u89d2")
              .replaceAll("\u2ecb", "\u8f66")
              .replaceAll("\u2ed4", "\u95e8")
              .replaceAll("\u2f34", "\u5e7f")
              .replaceAll("\u2f3e", "\u6237")
              .replaceAll("\u2f8f", "\u884c")
              .replaceAll("\u2f2f", "\u5de5")
              .replaceAll("\u2fa5", "\u91cc")
              .replaceAll("\u2fbc", "\u9ad8")
              .replaceAll("\u2ee9", "\u9ec4")
              .replaceAll("\u2f64", "\u7528")
              .replaceAll("\u2ef0", "\u9f99")
              .replaceAll("\u2f6f", "\u77f3")
              .replaceAll("\u2f69", "\u767d")
              .replaceAll("\u2f40", "\u652f")
              .replaceAll("\u2f65", "\u7530")
              .replaceAll("\u2f54", "\u6c34")
              .replaceAll("\u2ea0", "\u6c11")
              .replaceAll("\u2f9a", "\u8d64")
              .replaceAll("\u2fa6", "\u91d1")
              .replaceAll("\u2ec1", "\u864e")
              .replaceAll("\u2fcd", "\u9f0e")
              .replaceAll("\u2ee2", "\u9a6c")
              .replaceAll("\u2ed8", "\u9752")
              .replaceAll("\u2f3c", "\u5fc3")
              .replaceAll("\u2f7a", "\u7f8a");
      return text;
    }
}
