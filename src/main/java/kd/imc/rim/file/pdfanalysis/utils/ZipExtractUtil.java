/*
 * Unpacks a zip archive held in memory into a map from entry name to text, and picks invoice XML
 * out of it as a JSON object with "name" and "message". extractFile reads every file entry as
 * UTF-8 lines joined with "\n". extractFileForXml is stricter: it accepts only xml and sign
 * entries and rejects XML that lacks invoice keywords early. extractXbrl searches extractFile's
 * output for entries whose names contain one of XBRLNAME_LIST. extractXml accepts only a
 * single-entry archive produced by extractFileForXml.
 */
package kd.imc.rim.file.pdfanalysis.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.io.FilenameUtils;

/**
 * Zip解压工具类
 */
public class ZipExtractUtil {

    private static Log logger = LogFactory.getLog(ZipExtractUtil.class);
    /**
     * An entry counts as relevant when its name contains any of these substrings.
     */
    private static final List<String> XBRLNAME_LIST = Stream.of(
            "inv_ord_issuer", "inv_ord_receiver", "inv_spcl_issuer", "inv_spcl_receiver")
            .collect(Collectors.toList());

    /**
     * xbrl解析入口
     *
     * @param fileBytes  压缩包数据流
     * @param verifySign 是否校验签名
     * @return 解析json结构
     */
    public static JSONObject extractXbrl(byte[] fileBytes, boolean verifySign) {
        // If several entries match, each match overwrites the last, so the one visited last in
        // HashMap order wins; no match returns null. The sign branch does nothing.
        JSONObject xbrlInfo = null;
        Map<String, String> zipResult = extractFile(fileBytes);
        logger.info("解析出的附件：{}", zipResult.keySet());
        for (Map.Entry<String, String> zipItem : zipResult.entrySet()) {
            for (String xbrlName : XBRLNAME_LIST) {
                // Example: "doc_inv_ord_issuer_1.xml" matches through contains, and its lower-case
                // "xml" ending selects it.
                if (zipItem.getKey().contains(xbrlName)) {
                    // xbrl文件，转json
                    if (zipItem.getKey().endsWith("xml")) {
                        xbrlInfo = new JSONObject();
                        xbrlInfo.put("name", zipItem.getKey());
                        xbrlInfo.put("message", zipItem.getValue());
                    } else if (verifySign && zipItem.getKey().endsWith("sign")) {
                        // 签名文件暂不校验
                    }
                }
            }
        }

        logger.info("xbrl解析结果：" + xbrlInfo);
        return xbrlInfo;
    }

    /**
     * 解压zip
     *
     * @param fileBytes zip数据流
     * @return Map<String, String>  文件名 文件内容
     */
    public static Map<String, String> extractFile(byte[] fileBytes) {
        // A failure partway leaves the entries read so far in the result. Line endings are
        // normalized to "\n" and a trailing newline is dropped. Null input ends up in the catch
        // block and gives an empty map.
        Map<String, String> result = new HashMap<>();
        ZipEntry ze;
        //设置缓冲
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(fileBytes));// 获取zip输入流
             BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"))) {
            // 循环对每一个目录或文件进行处理
            while ((ze = in.getNextEntry()) != null) {
                // Directory entries carry no content and are skipped.
                if (!ze.isDirectory()) {//当前文件不为目录
                    StringBuilder sb = new StringBuilder();
                    String str;
                    while ((str = br.readLine()) != null) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(str);
                    }
                    // Entries with the same name overwrite one another.
                    result.put(ze.getName(), sb.toString());
                }
            }
        } catch (Exception e) {
            logger.error("zip解析失败", e);
        }

        return result;
    }

    /**
     * Zip解压
     *
     * @param fileBytes zip数据流
     * @return Map<String, String>  文件名 文件内容
     */
    public static Map<String, String> extractFileForXml(byte[] fileBytes) {
        // Any error or rejected entry resets the result, so the caller gets either every entry or
        // an empty map.
        Map<String, String> result = new HashMap<>(1);
        ZipEntry ze;
        // 设置缓冲
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(fileBytes));// 获取zip输入流
             BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder sb;
            // 循环对每一个目录或文件进行处理
            while ((ze = in.getNextEntry()) != null) {
                // 当前文件不为目录
                if (!ze.isDirectory()) {
                    sb = new StringBuilder();
                    String fileType = getFileType(ze.getName());
                    // A single entry that is neither xml nor sign rejects the whole archive.
                    if (!"xml".equalsIgnoreCase(fileType) && !"sign".equalsIgnoreCase(fileType)) {
                        throw new Exception(ResManager.loadKDString("压缩包内文件格式错误。", "ZipExtractUtil_1", "imc-rim-common"));
                    }
                    String str;
                    // 统计行数
                    int row = 0;
                    // 是否包含发票关键字
                    boolean flag = false;
                    // Lines are joined with no separator, unlike extractFile.
                    while ((str = br.readLine()) != null) {
                        sb.append(str);
                        if ("xml".equalsIgnoreCase(fileType)) {
                            if (!flag && str != null) {
                                // The keyword must appear after the first character of the line,
                                // since indexOf must return more than 0.
                                flag = str.indexOf("xbrl") > 0 || str.indexOf("EInvoice") > 0;
                            }
                            // Example: with no keyword in the first 51 lines, reading the 52nd
                            // line throws. An xml file of 30 lines passes without the keyword,
                            // because the limit is never reached.
                            if (row > 50 && !flag) {
                                throw new Exception(ResManager.loadKDString("压缩包内文件内容错误。", "ZipExtractUtil_2", "imc-rim-common"));
                            }
                        }
                        row++;
                    }

                    result.put(ze.getName(), sb.toString());
                }
            }
        } catch (Exception e) {
            logger.error("zip解析失败", e);
            result = new HashMap<>(1);
        }

        return result;
    }

    /**
     * 获取文件类型
     *
     * @param fileName 文件名
     * @return 文件类型
     */
    public static String getFileType(String fileName) {
        if (fileName != null && fileName.startsWith("http")) {
            int idx = fileName.indexOf("?");
            if (idx > 0) {
                fileName = fileName.substring(0, idx);
            }
            idx = fileName.lastIndexOf("/");
            if (idx <= 7) {
                return "";
            }
            fileName = fileName.substring(idx, fileName.length());
        }
        return FilenameUtils.getExtension(fileName);
    }

    /**
     * 解析xml
     *
     * @param fileBytes xml文件
     * @param verifySign 是否校验签名
     * @return 解析json结构
     */
    public static JSONObject extractXml(byte[] fileBytes, boolean verifySign) {
        JSONObject xmlInfo = null;
        // Parsing errors arrive here as an empty map, and the loop then leaves xmlInfo null.
        Map<String, String> zipResult = extractFileForXml(fileBytes);
        logger.info("解析出的附件：{}", zipResult.keySet());
        // 只有xml单文件解析
        if(zipResult.size() > 1){
            return null;
        }
        for (Map.Entry<String, String> zipItem : zipResult.entrySet()) {
                // xbrl文件，转json
                if (zipItem.getKey().endsWith("xml")) {
                    xmlInfo = new JSONObject();
                    xmlInfo.put("name", zipItem.getKey());
                    xmlInfo.put("message", zipItem.getValue());
                } else if (verifySign && zipItem.getKey().endsWith("sign")) {
                    // 签名文件暂不校验
                }
        }

        logger.info("xml解析结果：" + xmlInfo);
        return xmlInfo;
    }

}
