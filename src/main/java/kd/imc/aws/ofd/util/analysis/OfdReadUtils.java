/*
 * Extracts invoice text from the first page of an OFD file by converting it to SVG markup and
 * laying every text fragment onto a grid keyed by y and then x, in points. firstSort reads text
 * and tspan elements into that grid, and secondSort joins glyphs that sit close together on a row
 * into phrases. getInvoiceType matches those phrases to pick a type-specific reader, which then
 * receives every page. setSortContentData is shared by all stages and merges each fragment into a
 * row a few units above it or into a neighbour on that row. getDataJsonByList turns rows into
 * plain text plus a map of labelled anchor positions. Results and failures are returned through
 * getReturnJson.
 */
package kd.imc.aws.ofd.util.analysis;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.resource.ResManager;
import kd.imc.aws.ofd.util.model.TextCode;
import kd.imc.aws.ofd.util.ofd.OfdConvertUtil;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.DigitalPdfConstants;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.InvoiceTypeEnum;
import kd.imc.rim.file.pdfanalysis.utils.analysis.digital.SpecialCodeEnum;
import kd.imc.rim.file.utils.StrUtil;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Has no fields; every map passed between its static methods is built fresh for each call.
 */
public class OfdReadUtils {

  /**
   * Only the first page is used to detect the type, but the reader gets the whole page list; type
   * stays "-1" on every error return, so getReturnJson keeps the given description for those.
   */
  public static JSONObject readData(byte[] bytes) {
    String type = "-1";
    // Any exception from conversion, XML parsing or the chosen reader is caught below and reported
    // in the error field.
    try {
      String svgStr = OfdConvertUtil.ofdToSvgStr(bytes, false, -1);
      Document document = DocumentHelper.parseText(svgStr);
      List<Element> svgList = document.getRootElement().elements("svg");
      // A root with no svg children means nothing could be rendered, so no text can be read.
      if (svgList == null || svgList.isEmpty()) {
        return getReturnJson(
            type,
            ResManager.loadKDString("当前文件不支持解析。", "OfdReadUtils_0", "imc-rim-file", new Object[0]),
            ResManager.loadKDString("当前文件不支持解析。", "OfdReadUtils_1", "imc-rim-file", new Object[0]),
            null);
      }

      Element firstPageEle = svgList.get(0);
      Map<BigDecimal, Map<BigDecimal, TextCode>> coordinateMap = firstSort(firstPageEle);
      Map<BigDecimal, Map<BigDecimal, TextCode>> secondSortMap = secondSort(coordinateMap);
      // Null means no phrase on the first page matched a known invoice description.
      InvoiceTypeEnum invoiceTypeEnum = getInvoiceType(secondSortMap);
      if (invoiceTypeEnum == null) {
        return getReturnJson(
            type,
            ResManager.loadKDString(
                "当前类型的文件不支持解析。", "OfdReadUtils_2", "imc-rim-file", new Object[0]),
            ResManager.loadKDString(
                "当前类型的文件不支持解析。", "OfdReadUtils_3", "imc-rim-file", new Object[0]),
            null);
      }

      IOfdRead ofdReadByType = getOfdReadByType(invoiceTypeEnum);
      return ofdReadByType.readData(svgList, invoiceTypeEnum);
    } catch (Exception e) {
      // The exception message is formatted into the localized template; a null message is printed
      // as the text null.
      return getReturnJson(
          type,
          null,
          String.format(
              ResManager.loadKDString(
                  "文件解析出错%1$s", "OfdReadUtils_4", "imc-rim-file", new Object[0]),
              e.getMessage()),
          null);
    }
  }

  /**
   * Builds a new reader on each call; any type not tested here falls through to VatInvoiceRead.
   */
  static IOfdRead getOfdReadByType(InvoiceTypeEnum invoiceTypeEnum) {
    if (InvoiceTypeEnum.DIGITAL_ELE_INVOICE_ORDINARY == invoiceTypeEnum
        || InvoiceTypeEnum.DIGITAL_ELE_INVOICE_SPECIAL == invoiceTypeEnum) {
      return new DigitalInvoiceRead();
    }
    if (InvoiceTypeEnum.DIGITAL_ELE_AIR_TRANSPORT_TICKET_ITINERARY == invoiceTypeEnum) {
      return new AirEleTicketOfdRead();
    }
    if (InvoiceTypeEnum.DIGITAL_ELE_RAILWAY_TICKET == invoiceTypeEnum) {
      return new TrainEleTicketOfdRead();
    }
    if (InvoiceTypeEnum.DIGITAL_ELE_CAR_VEHICLE == invoiceTypeEnum
        || InvoiceTypeEnum.DIGITAL_ELE_USER_CAR == invoiceTypeEnum) {
      return new EleCarOfdRead();
    }
    return new VatInvoiceRead();
  }

  /**
   * Rows are visited in ascending y and glyphs in ascending x, since the inner maps are TreeMaps.
   * A glyph joins the current run while it starts no later than the previous glyph's end plus a
   * tolerance. Each finished run is written through setSortContentData with diff 5, so it may land
   * in an existing row up to 5 points smaller in y.
   */
  public static Map<BigDecimal, Map<BigDecimal, TextCode>> secondSort(
      Map<BigDecimal, Map<BigDecimal, TextCode>> firstSortMap) {
    Map<BigDecimal, Map<BigDecimal, TextCode>> secondSortMap = new TreeMap<>();
    for (Map.Entry<BigDecimal, Map<BigDecimal, TextCode>> firstMapEntry :
        firstSortMap.entrySet()) {
      BigDecimal yKey = firstMapEntry.getKey();
      Map<BigDecimal, TextCode> xMap = firstMapEntry.getValue();
      // Run state is reset per row, so a phrase never spans two rows.
      String everyContent = "";
      BigDecimal xFirst = BigDecimal.ZERO;
      BigDecimal lastX = BigDecimal.ZERO;
      BigDecimal lastWidth = BigDecimal.ZERO;
      BigDecimal totalWidth = BigDecimal.ZERO;
      for (Map.Entry<BigDecimal, TextCode> xMapEntry : xMap.entrySet()) {
        BigDecimal xKey = xMapEntry.getKey();
        TextCode pdfTextCode = xMapEntry.getValue();
        // One point of padding per glyph lets glyphs that touch exactly stay in one run; the
        // padding also accumulates into the run's total width.
        BigDecimal width = pdfTextCode.getWidth().add(BigDecimal.ONE);
        String content = pdfTextCode.getContent();
        // The glyph is dropped entirely, so it neither extends the run nor moves lastX, and the
        // next glyph's gap is measured from the glyph before it.
        if ("发".equals(content) && everyContent.endsWith("增值税电子")) {
          continue;
        }
        // A zero total width marks the start of a run, so its first x becomes the run's key.
        if (totalWidth.compareTo(BigDecimal.ZERO) == 0) {
          xFirst = xKey;
        }
        // 向前查找，如果是：结尾，则有一定的偏移量
        BigDecimal diffBig;
        // After a colon the tolerance widens from 0.5 to 5, so a value printed a little after its
        // label stays in the label's run.
        if (everyContent.endsWith(DigitalPdfConstants.EN_COLON)
            || everyContent.endsWith(DigitalPdfConstants.CN_COLON)) {
          diffBig = new BigDecimal("5");
        } else {
          diffBig = new BigDecimal("0.5");
        }
        // Example: lastX 100 with padded width 11 and tolerance 0.5 gives a limit of 111.5, so a
        // glyph at 112 starts a new run and one at 111 joins. The first glyph of a row has lastX
        // zero and never splits.
        if (lastX.compareTo(BigDecimal.ZERO) != 0
            && lastX.add(lastWidth).add(diffBig).compareTo(xKey) < 0) {
          setSortContentData(secondSortMap, xFirst, yKey, totalWidth, everyContent, 5);
          everyContent = "";
          totalWidth = BigDecimal.ZERO;
          xFirst = xKey;
        }
        everyContent = everyContent + content;
        totalWidth = totalWidth.add(width);
        lastX = xKey;
        lastWidth = width;
      }
      // Flushes the row's final run, which the loop only writes when a gap follows it.
      if (StringUtils.isNotBlank(everyContent)) {
        setSortContentData(secondSortMap, xFirst, yKey, totalWidth, everyContent, 5);
      }
    }
    return secondSortMap;
  }

  /**
   * Returns the type of the first phrase, by ascending y and then x, for which getByDesc returns a
   * value, so a match higher on the page wins.
   */
  static InvoiceTypeEnum getInvoiceType(
      Map<BigDecimal, Map<BigDecimal, TextCode>> secondSortMap) {
    for (Map.Entry<BigDecimal, Map<BigDecimal, TextCode>> secondSortEntity :
        secondSortMap.entrySet()) {
      Map<BigDecimal, TextCode> codeMap = secondSortEntity.getValue();
      for (Map.Entry<BigDecimal, TextCode> codeEntry : codeMap.entrySet()) {
        String content = codeEntry.getValue().getContent();
        InvoiceTypeEnum typeEnum = InvoiceTypeEnum.getByDesc(content);
        if (typeEnum != null) {
          return typeEnum;
        }
      }
    }
    return null;
  }

  /**
   * allText joins each row's fragments and ends each row with CRLF. specialMap starts from the
   * column scan in getSpecialMap. It then gains single-character markers and whole-line labels,
   * and both of those are added only when their code is still absent.
   */
  public static JSONObject getDataJsonByList(List<List<TextCode>> contentList) {
    JSONObject dataJson = new JSONObject();
    Map<String, TextCode> specialMap = getSpecialMap(contentList);
    StringBuilder sb = new StringBuilder();
    contentList.forEach(
        list -> {
          BigDecimal x = BigDecimal.ZERO;
          BigDecimal y = BigDecimal.ZERO;
          BigDecimal width = BigDecimal.ZERO;
          StringBuilder lineStr = new StringBuilder();
          for (TextCode code : list) {
            // The first fragment of a row fixes the row's x and y, which are used as the line's
            // position.
            if (x.compareTo(BigDecimal.ZERO) == 0) {
              x = code.getX();
              y = code.getY();
            }
            String specialCode = null;
            String content = code.getContent();
            BigDecimal currentX = code.getX();
            // The 300 and 60 point limits restrict these markers to a horizontal band; a lone
            // seller mark is taken at any x.
            if (("密".equals(content) || content.contains("密码区"))
                && currentX.compareTo(new BigDecimal("300")) > 0) {
              specialCode = SpecialCodeEnum.CODE_AREA.getCode();
            } else if ("购".equals(content) && currentX.compareTo(new BigDecimal("60")) < 0) {
              specialCode = SpecialCodeEnum.BUYER_INFO.getCode();
            } else if ("销".equals(content)) {
              specialCode = SpecialCodeEnum.SALER_INFO.getCode();
            }
            if (specialCode != null) {
              // The width stored here is the row's width before this fragment, which is zero when
              // the marker opens the row.
              specialMap.putIfAbsent(
                  specialCode, new TextCode(code.getX(), code.getY(), width, content));
            }
            // Width runs from the row start to this fragment's right edge; for example, a row at x
            // 50 and a fragment at x 120 with width 20 give 90.
            width = code.getX().add(code.getWidth()).subtract(x);
            // The test reads the text before this fragment is appended, so the fragment completing
            // the label gets no prefix but every later one on the row does.
            if (lineStr.toString().startsWith(SpecialCodeEnum.COMBINE_TOTAL.getDesc())) {
              if (!content.startsWith("¥")) {
                content = "¥" + content;
              }
            }
            lineStr.append(content);
          }
          // The whole line is matched as a label; blank lines are ignored there.
          setSpecialMap(specialMap, lineStr.toString(), x, y, width);
          sb.append(lineStr).append("\r\n");
        });
    dataJson.put("allText", sb.toString());
    dataJson.put("specialMap", specialMap);
    return dataJson;
  }

  /**
   * Collects characters listed in SPECIAL_KEYS or SPECIAL_STR_KEYS and groups them into columns by
   * x. Each column is split where consecutive y values differ by more than 50. The text of each
   * vertical group is then matched as a label and stored at the group's first character.
   */
  private static Map<String, TextCode> getSpecialMap(List<List<TextCode>> contentList) {
    Map<String, TextCode> specialMap = new HashMap<>();
    Map<BigDecimal, List<TextCode>> xCodeMap = new TreeMap<>();
    contentList.forEach(
        codeList ->
            codeList.forEach(
                code -> {
                  String content = code.getContent();
                  if (DigitalPdfConstants.SPECIAL_KEYS.contains(content)
                      || DigitalPdfConstants.SPECIAL_STR_KEYS.contains(content)) {
                    setXcodeMap(xCodeMap, code);
                  }
                }));
    for (Map.Entry<BigDecimal, List<TextCode>> listEntry : xCodeMap.entrySet()) {
      StringBuilder contentBuilder = new StringBuilder();
      BigDecimal lastY = BigDecimal.ZERO;
      List<TextCode> currentList = listEntry.getValue();
      // Never empty, because setXcodeMap always adds the code it files.
      TextCode firstCode = currentList.get(0);
      for (TextCode textCode : currentList) {
        // Example: y values 100, 120 and 200 give groups 100 to 120 and 200 alone, since 80
        // exceeds 50.
        if (lastY.compareTo(BigDecimal.ZERO) != 0
            && lastY.subtract(textCode.getY()).abs().compareTo(new BigDecimal("50")) > 0) {
          setSpecialMap(specialMap, contentBuilder.toString(), firstCode);
          contentBuilder = new StringBuilder();
          firstCode = textCode;
        }
        contentBuilder.append(textCode.getContent());
        lastY = textCode.getY();
      }
      // Flushes the column's last group.
      setSpecialMap(specialMap, contentBuilder.toString(), firstCode);
    }
    return specialMap;
  }

  /**
   * The first enum in SPECIAL_ENUMS order whose description prefixes the text wins. put lets a
   * later group overwrite an earlier one for the same code, unlike the public overload.
   */
  private static void setSpecialMap(
      Map<String, TextCode> specialMap, String content, TextCode code) {
    for (SpecialCodeEnum specialCodeEnum : DigitalPdfConstants.SPECIAL_ENUMS) {
      if (content.startsWith(specialCodeEnum.getDesc())) {
        specialMap.put(specialCodeEnum.getCode(), code);
        break;
      }
    }
  }

  /**
   * Files the code under an existing column key within 5 of its x, trying x+i before x-i for i
   * from 0 to 5, so only keys at whole-number offsets are found. Example: with key 100 present, x
   * 103 misses 103, 104, 102, 105 and 101, then hits 100 at i=3.
   */
  private static void setXcodeMap(Map<BigDecimal, List<TextCode>> xCodeMap, TextCode code) {
    BigDecimal x = code.getX();
    List<TextCode> list = null;

    for (int i = 0; i < 6; i++) {
      list = xCodeMap.get(x.add(new BigDecimal(i)));
      if (list != null) {
        x = x.add(new BigDecimal(i));
        break;
      }
      list = xCodeMap.get(x.subtract(new BigDecimal(i)));
      if (list != null) {
        x = x.subtract(new BigDecimal(i));
        break;
      }
    }

    if (list == null) {
      list = new ArrayList<>();
    }
    list.add(code);
    // When a column is found, x now holds that column's key, so the key stays the x of its first
    // member.
    xCodeMap.put(x, list);
  }

  /**
   * Blank text is ignored. The first bank account line becomes the buyer's account and the next
   * one the seller's; putIfAbsent keeps the first value for each code, so later account lines
   * change nothing.
   */
  public static void setSpecialMap(
      Map<String, TextCode> specialMap,
      String text,
      BigDecimal x,
      BigDecimal y,
      BigDecimal width) {
    if (StringUtils.isBlank(text)) {
      return;
    }
    SpecialCodeEnum specialCode = SpecialCodeEnum.getByDesc(text);
    if (specialCode != null) {
      TextCode pdfTextCode = new TextCode(x, y, width, text);
      String code = specialCode.getCode();
      // 账号：第一个是买方的，第二个是销方的
      if (SpecialCodeEnum.BANK_ACCOUNT == specialCode) {
        if (!specialMap.containsKey(SpecialCodeEnum.BUYER_ACCOUNT.getCode())) {
          code = SpecialCodeEnum.BUYER_ACCOUNT.getCode();
        } else {
          code = SpecialCodeEnum.SALER_ACCOUNT.getCode();
        }
      }
      specialMap.putIfAbsent(code, pdfTextCode);
    }
  }

  // 根据坐标X，坐标Y有序
  public static void setSortContentData(
      Map<BigDecimal, Map<BigDecimal, TextCode>> contentMap,
      BigDecimal x,
      BigDecimal y,
      BigDecimal width,
      String content,
      int diff) {
    // Blank content is dropped, so stored entries are never blank; this also means the
    // per-character division below never divides by zero.
    if (StringUtils.isBlank(content)) {
      return;
    }
    Map<BigDecimal, TextCode> xMap = contentMap.get(y);
    BigDecimal currentY = y;
    int i = 1;
    // Tries y first and then y-1 up to y-diff, so the nearest smaller row wins and larger y values
    // are never searched. Example: y 203 with diff 3 and rows 200 and 205 tries 203, 202 and 201
    // before finding 200.
    while (i <= diff && xMap == null) {
      currentY = y.subtract(new BigDecimal(i));
      xMap = contentMap.get(currentY);
      i++;
    }
    if (xMap != null) {
      // A fragment at an existing x is appended to that entry, which keeps its original position
      // while its width grows.
      if (xMap.containsKey(x)) {
        TextCode code = xMap.get(x);
        code.setWidth(code.getWidth().add(width));
        code.setContent(code.getContent() + content);
        return;
      }

      // With diff 2 only exact-x merging happens; the values 3 and 5 used in this class always run
      // the proximity scan.
      if (diff != 2) {
        for (Map.Entry<BigDecimal, TextCode> codeEntry : xMap.entrySet()) {
          TextCode code = codeEntry.getValue();
          BigDecimal widthPre = code.getWidth();
          BigDecimal subtractDiff = new BigDecimal("0.5");
          int contentLength = code.getContent().length();
          // An average width of at least 11 per character widens the join tolerance to 3. For
          // example, width 48 over 4 characters rounds to 12.
          if (widthPre
                  .divide(
                      new BigDecimal(contentLength),
                      0,
                      RoundingMode.HALF_UP)
                  .compareTo(new BigDecimal("11"))
              >= 0) {
            subtractDiff = new BigDecimal("3");
          }
          BigDecimal xPre = code.getX();
          BigDecimal length = xPre.add(widthPre);
          // Entries are scanned in ascending x and the first match wins. Example: an entry at x
          // 100 with width 30 ends at 130, so with tolerance 0.5 a fragment at 130.4 is appended.
          if (xPre.compareTo(x) == 0 || x.subtract(length).abs().compareTo(subtractDiff) < 0) {
            code.setWidth(widthPre.add(width));
            code.setContent(code.getContent() + content);
            return;
          }
          // Reaching an INFO_KEYS entry stops the scan and abandons the matched row, so the
          // fragment is placed in a row at its own y instead.
          if (DigitalPdfConstants.INFO_KEYS.contains(code.getContent())) {
            xMap = null;
            break;
          }
        }
      }
    }
    // currentY is reset so the stored y equals the row key when falling back to the fragment's own
    // y.
    if (xMap == null) {
      currentY = y;
      xMap = contentMap.computeIfAbsent(y, k -> new TreeMap<>());
    }
    // The stored y is the matched row's key, so fragments pulled into a nearby row share that
    // row's y.
    xMap.put(x, new TextCode(x, currentY, width, content));
  }

  /**
   * Flattens the grid into rows in ascending y, with each row's entries in ascending x.
   */
  public static List<List<TextCode>> getListByMap(
      Map<BigDecimal, Map<BigDecimal, TextCode>> secondSortMap) {
    List<List<TextCode>> list = new ArrayList<>(secondSortMap.size());
    for (Map.Entry<BigDecimal, Map<BigDecimal, TextCode>> secondSortEntry :
        secondSortMap.entrySet()) {
      Map<BigDecimal, TextCode> xMap = secondSortEntry.getValue();
      List<TextCode> xList = new ArrayList<>(xMap.size());
      for (Map.Entry<BigDecimal, TextCode> xMapEntry : xMap.entrySet()) {
        xList.add(xMapEntry.getValue());
      }
      list.add(xList);
    }
    return list;
  }

  /**
   * Runs the same two sorting passes that readData applies to the first page, for any single page.
   */
  public static List<List<TextCode>> getListByMap(Element pageEle) {
    Map<BigDecimal, Map<BigDecimal, TextCode>> coordinateMap = firstSort(pageEle);
    Map<BigDecimal, Map<BigDecimal, TextCode>> secondSortMap = secondSort(coordinateMap);
    return getListByMap(secondSortMap);
  }

  public static String replaceSpecailChar(String text) {
    // Blank input, including null, is returned unchanged.
    if (StringUtils.isBlank(text)) {
      return text;
    }
    // Removes blanks and converts full-width brackets and the full-width colon to their ASCII
    // forms before the shared substitutions.
    text =
        text.replaceAll(" ", "")
            .replaceAll("\u3000", "") // 全角空白
            .replaceAll("\uff08", "(") // 全角左括号替换
            .replaceAll("\uff09", ")") // 全角右括号替换
            .replaceAll("\uff1a", ":") // 全角：
            .replaceAll(" ", "")
        ;
    text = replaceSpecailCharNoBlank(text);
    return text;
  }

  /**
   * Leaves ordinary spaces in place and applies a fixed table of single-character substitutions,
   * each replaceAll working on the previous one's output.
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

  // 获取元素信息
  public static Map<BigDecimal, Map<BigDecimal, TextCode>> firstSort(Element svgEle) {
    // A text element without tspans is placed whole, and setContentData estimates its width. With
    // tspans, consecutive tspans are joined into runs while their spacing fits the font size, and
    // each run becomes one entry. sortMap then reinserts everything in order.
    Map<BigDecimal, Map<BigDecimal, TextCode>> map = new TreeMap<>();
    List<Element> elements = svgEle.elements("text");
    for (Element element : elements) {
      String text = element.getText();
      List<Element> tspanList = element.elements("tspan");
      if (tspanList == null || tspanList.isEmpty()) {
        setContentData(map, element, null, BigDecimal.ZERO, text);
        continue;
      }

      // A tspan-bearing element without a font-size or tspan x attribute throws here, which ends
      // the whole parse through readData's catch.
      BigDecimal fontSize =
          new BigDecimal(
              element.attributeValue("font-size").replace("mm", ""));
      BigDecimal firstX = BigDecimal.ZERO;
      BigDecimal lastX = BigDecimal.ZERO;
      StringBuilder contentBuffer = new StringBuilder();
      Element lastTspan = null;
      for (int i = 0; i < tspanList.size(); i++) {
        Element tspan = tspanList.get(i);
        lastTspan = tspan;
        String tspanText = tspan.getText();
        BigDecimal currentX = new BigDecimal(tspan.attributeValue("x").replace("mm", ""));
        if (i == 0) {
          firstX = currentX;
          lastX = currentX;
          contentBuffer.append(tspanText);
        } else {
          BigDecimal thisWidth = currentX.subtract(lastX); // 当前x坐标与上一个x坐标的差值
          // Units are millimetres. Example: font size 3.5 and lastX 10 join a tspan at 14 (step 4,
          // excess 0.5) but split at 20 (excess 6.5).
          if (thisWidth.subtract(fontSize).compareTo(new BigDecimal("2")) <= 0) {
            contentBuffer.append(tspanText);
            lastX = currentX;
          } else {
            // A run's width spans its first to last x plus one font size. The clone carries the
            // run's start x but the y of the tspan that begins the next run, and cloning leaves
            // the parsed tree unchanged.
            BigDecimal currentWidth = lastX.subtract(firstX).add(fontSize);
            Element newTspan = ObjectUtils.clone(tspan);
            newTspan.addAttribute("x", firstX + "mm");
            setContentData(map, element, newTspan, currentWidth, contentBuffer.toString());
            contentBuffer = new StringBuilder(tspanText);
            firstX = currentX;
            lastX = currentX;
          }
        }
      }

      // Writes the last run, positioned with a clone of the final tspan.
      if (contentBuffer.length() > 0) {
        BigDecimal currentWidth = lastX.subtract(firstX).add(fontSize);
        Element newTspan = null;
        if (lastTspan != null) {
          newTspan = ObjectUtils.clone(lastTspan);
          newTspan.addAttribute("x", firstX + "mm");
        }
        setContentData(map, element, newTspan, currentWidth, contentBuffer.toString());
      }
    }
    return sortMap(map);
  }

  private static void setContentData(
      Map<BigDecimal, Map<BigDecimal, TextCode>> map,
      Element element,
      Element tspan,
      BigDecimal currentWidth,
      String text) {
    // If the tspan's x parses but its y does not, the fragment keeps the tspan's x and the
    // element's y, because x is assigned first.
    BigDecimal x = new BigDecimal(element.attributeValue("x").replace("mm", ""));
    BigDecimal y = new BigDecimal(element.attributeValue("y").replace("mm", ""));
    if (tspan != null) {
      try {
        x = new BigDecimal(tspan.attributeValue("x").replace("mm", ""));
        y = new BigDecimal(tspan.attributeValue("y").replace("mm", ""));
      } catch (Exception ignored) {

      }
    }
    BigDecimal fontSize = new BigDecimal(element.attributeValue("font-size").replace("mm", ""));
    String transform = element.attributeValue("transform");
    // The matrix holds six values, and its translation is converted from pixels to millimetres.
    // Text with any skew term is dropped. Otherwise x and y are scaled and shifted, the font size
    // is scaled by the x scale, and the width is reset so it is estimated again from that font
    // size.
    if (StringUtils.isNotEmpty(transform) && transform.contains("matrix")) {
      transform = transform.replace("matrix(", "").replace(")", "");
      String[] ctmStrArr = transform.split(" ");
      BigDecimal scaleX = new BigDecimal(ctmStrArr[0]);
      BigDecimal skewY = new BigDecimal(ctmStrArr[1]);
      BigDecimal skewX = new BigDecimal(ctmStrArr[2]);
      BigDecimal scaleY = new BigDecimal(ctmStrArr[3]);
      BigDecimal translateX = pxToMm(new BigDecimal(ctmStrArr[4])); // 单位：毫米
      BigDecimal translateY = pxToMm(new BigDecimal(ctmStrArr[5])); // 单位：毫米

      if (skewY.compareTo(BigDecimal.ZERO) != 0 || skewX.compareTo(BigDecimal.ZERO) != 0) {
        // 不处理倾斜的元素
        return;
      }
      x = scaleX.multiply(x).add(translateX).setScale(6, RoundingMode.HALF_UP);
      y = scaleY.multiply(y).add(translateY).setScale(6, RoundingMode.HALF_UP);
      // 修正字号
      fontSize = scaleX.multiply(fontSize);
      currentWidth = BigDecimal.ZERO;
    }
    // 毫米单位转点，1pt=(1/72)in=(25.4/72)mm
    y = mmToPx(y).setScale(0, RoundingMode.HALF_UP);
    x = mmToPx(x).setScale(0, RoundingMode.HALF_UP);
    BigDecimal width;
    // Text without Chinese characters uses half the font size per character. Example: font 3.5 mm
    // and "1234" give 4.960630 points per character, so the width is 19.84.
    if (currentWidth.compareTo(BigDecimal.ZERO) == 0) {
      boolean containChinese = StrUtil.isContainChinese(text);
      if (!containChinese) {
        fontSize = fontSize.divide(new BigDecimal("2"), 6, BigDecimal.ROUND_HALF_UP);
      }
      width =
          mmToPx(fontSize)
              .multiply(new BigDecimal(text.length()))
              .setScale(2, RoundingMode.HALF_UP);
    } else {
      width = mmToPx(currentWidth).setScale(2, RoundingMode.HALF_UP);
    }
    // 替换特殊字符
    setSortContentData(map, x, y, width, replaceSpecailChar(text), 3);
  }

  private static Map<BigDecimal, Map<BigDecimal, TextCode>> sortMap(
      Map<BigDecimal, Map<BigDecimal, TextCode>> map) {
    // Reinserting in ascending y lets entries merge into rows created later in the first pass. For
    // example, a fragment at y 203 read before row 200 existed now finds row 200.
    Map<BigDecimal, Map<BigDecimal, TextCode>> currentMap = new TreeMap<>();
    for (Map.Entry<BigDecimal, Map<BigDecimal, TextCode>> entry : map.entrySet()) {
      Map<BigDecimal, TextCode> codeMap = entry.getValue();
      for (Map.Entry<BigDecimal, TextCode> xEntry : codeMap.entrySet()) {
        TextCode code = xEntry.getValue();
        setSortContentData(currentMap, code.getX(), code.getY(), code.getWidth(), code.getContent(), 3);
      }
    }
    return currentMap;
  }

  private static BigDecimal pxToMm(BigDecimal value) {
    // Uses 96 pixels per inch, which is 25.4 mm.
    return value
        .multiply(new BigDecimal("25.4"))
        .divide(new BigDecimal("96"), 6, BigDecimal.ROUND_HALF_UP);
  }

  private static BigDecimal mmToPx(BigDecimal value) {
    // Converts millimetres to points at 72 per inch.
    return value
        .multiply(new BigDecimal("72"))
        .divide(new BigDecimal("25.4"), 6, BigDecimal.ROUND_HALF_UP);
  }

  public static JSONObject getReturnJson(String type, String description, String error, Object data) {
    // Only types "1" and "2" replace the description with a fixed localized label; the data is
    // returned under the invoice key.
    if ("1".equals(type)) {
      description = ResManager.loadKDString("非数电票", "OfdReadUtils_5", "imc-rim-file", new Object[0]);
    } else if ("2".equals(type)) {
      description = ResManager.loadKDString("数电票", "OfdReadUtils_6", "imc-rim-file", new Object[0]);
    }
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("type", type);
    jsonObject.put("description", description);
    jsonObject.put("error", error);
    jsonObject.put("invoice", data);
    return jsonObject;
  }
}
