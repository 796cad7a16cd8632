/*
 * Pulls an invoice or voucher data document out of a PDF and returns it as a JSON object with
 * "name" and "message" keys. extractXbrl tries four sources in turn and stops at the first
 * non-empty one. The sources are: embedded .xbrl files or a hidexml.zip, the "hidexml" custom
 * metadata, embedded .xml files, and the catalog's "Attachment" dictionary. Each embedded-file
 * source calls extractFiles again, which reads the embedded-files name tree into a map from file
 * name to bytes. Errors are mostly logged or swallowed and turn into a null or empty result
 * instead of an exception.
 */
package kd.imc.rim.file.pdfanalysis.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.rim.file.utils.StrUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

/**
 * pdf解压工具类
 *
 */
public class PdfXbrlExtractUtil {
    private static Log log = LogFactory.getLog(PdfXbrlExtractUtil.class);

    /**
     * xbrl解析入口
     *
     * @param fileBytes pdf文件数据
     * @return 解析json结构
     */
    public static JSONObject extractXbrl(byte[] fileBytes) {
        // A null byte array gives null without trying to load a document.
        if(fileBytes == null){
            return null;
        }
        // try-with-resources closes the loaded document once extraction ends, so the returned JSON
        // must hold only strings copied out of it.
        try (PDDocument document = PDDocument.load(fileBytes)) {
            return extractXbrl(document);
        } catch (IOException e) {
            // Load failures, such as bytes that are not a readable PDF, are logged and reported as
            // null.
            log.error("pdf解析失败", e);
            return null;
        }
    }

    /**
     * 解析pdfBox
     *
     * @param document pdfBox实体
     * @return xbrl文件
     */
    public static JSONObject extractXbrl(PDDocument document) {
        if (document == null) {
            return null;
        }
        // The order sets precedence: an embedded xbrl beats the metadata, the metadata beats a
        // plain xml attachment, and that beats the catalog Attachment. A null or empty object
        // moves on to the next source.
        JSONObject xbrlInfo = extractOneXbrl(document);
        if (xbrlInfo == null || xbrlInfo.isEmpty()) {
            xbrlInfo = getCustomMetaData(document);
        }

        if (xbrlInfo == null || xbrlInfo.isEmpty()) {
            xbrlInfo = extractOneXml(document);
        }

        if (xbrlInfo == null || xbrlInfo.isEmpty()) {
            xbrlInfo = extractFromAttachment(document);
        }
        return xbrlInfo;
    }

    private static JSONObject getCustomMetaData(PDDocument document) {
        PDDocumentInformation documentInformation = document.getDocumentInformation();
        // The "hidexml" info entry is expected to hold Base64 text of gzip-compressed XML; if it
        // is absent or empty, this source yields nothing.
        String hideXml = documentInformation.getCustomMetadataValue("hidexml");
        if (StringUtils.isEmpty(hideXml)) {
            return null;
        }
        // Text that is not valid Base64 makes the decoder throw IllegalArgumentException, which
        // this method does not catch.
        byte[] decode = Base64.getDecoder().decode(hideXml);
        // unGZip returns null when decompression fails, which ends this source.
        byte[] bytes = unGZip(decode);
        if (bytes == null) {
            return null;
        }
        String xbrl = new String(bytes, StandardCharsets.UTF_8);
        if (StringUtils.isEmpty(xbrl)) {
            return null;
        }
        // Example: code "0123" and number "4567" give "efi_issuer_01234567.xbrl". If either value
        // is missing, the name is just "efi_issuer.xbrl".
        String fileName = "efi_issuer";
        String eInvoiceCodeNumber = getEInvoiceCodeNumber(xbrl);
        if (!StringUtils.isEmpty(eInvoiceCodeNumber)) {
            fileName += "_" + eInvoiceCodeNumber;
        }
        JSONObject xbrlInfo = new JSONObject();
        xbrlInfo.put("name", fileName + ".xbrl");
        xbrlInfo.put("message", xbrl);
        return xbrlInfo;
    }

    /**
     * 解压缩 gzip
     *
     * @param bytes 压缩流数据
     * @return 字节数组
     */
    public static byte[] unGZip(byte[] bytes) {
        // Null input, a non-gzip header or a truncated stream all throw inside the try block, so
        // they are logged and leave the result null.
        byte[] result = null;
        ByteArrayInputStream bis = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream baos = null;
        try {
            bis = new ByteArrayInputStream(bytes);
            gzip = new GZIPInputStream(bis);// 待解压的输入流
            byte[] buf = new byte[1024];
            int num = -1;
            baos = new ByteArrayOutputStream();
            // Copies the decompressed stream in chunks of up to 1024 bytes until read signals end
            // of stream with -1.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }

            // The result is set only after the whole stream has been read, so a stream that fails
            // partway returns null rather than partial bytes.
            result = baos.toByteArray();
        } catch (Exception e) {
            log.error("gzip解压失败", e);
        } finally {
            // All three streams are in memory and the result is already captured, so errors while
            // closing are ignored.
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    //nothing todo
                }
            }
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    //nothing todo
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    //nothing todo
                }
            }
        }

        return result;
    }

    /**
     * 解析发票上送xml 获取发票号码
     */
    private static String getEInvoiceCodeNumber(String xbrl) {
        String invoiceCodeNumber = null;
        try {
            // Any missing level along EInvoiceData.Main, or XML that cannot be converted, ends in
            // the catch block, which logs it and returns null.
            JSONObject jsonObject = XmlUtil.xml2Json(xbrl);
            JSONObject eInvoiceData = jsonObject.getJSONObject("EInvoiceData");
            JSONObject mainData = eInvoiceData.getJSONObject("Main");
            String invoiceCode = mainData.getString("EInvoiceCode");
            String invoiceNumber = mainData.getString("EInvoiceNumber");
            // Both parts must be non-empty to build the code-plus-number string; otherwise null
            // tells the caller to leave the suffix off the file name.
            if (StringUtils.isNotEmpty(invoiceCode) && StringUtils.isNotEmpty(invoiceNumber)) {
                invoiceCodeNumber = invoiceCode + invoiceNumber;
            }
        } catch (Exception e) {
            log.error("xbrl解析失败", e);
        }
        return invoiceCodeNumber;
    }

    /**
     * 根据文件后缀过滤内容
     *
     * @param document PDDocument
     * @param suffix   后缀
     * @return 文件数组
     */
    public static JSONArray extractFileBySuffix(PDDocument document, String suffix) {
        // A null document gives null, but a document without attachments gives an empty array. The
        // suffix match ignores case, and a null or empty suffix keeps every file. Here "message"
        // holds the raw byte array, not decoded text as in the other extractors.
        if (document == null) {
            return null;
        }
        JSONArray fileArray = new JSONArray();
        Map<String, byte[]> files = extractFiles(document);
        // 判断是否有附件，有才尝试解析
        if (!files.isEmpty()) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                String fileName = file.getKey();
                byte[] message = file.getValue();

                if (fileName == null || message == null) {
                    continue;
                }
                JSONObject fileInfo = new JSONObject();
                fileInfo.put("name", fileName);
                fileInfo.put("message", message);
                if (suffix == null || "".equals(suffix)) {
                    fileArray.add(fileInfo);
                } else if (fileName.toLowerCase().endsWith(suffix.toLowerCase())) {
                    fileArray.add(fileInfo);
                }
            }
        }
        return fileArray;
    }

    /**
     * 提取第一个xbrl
     * 获取上送xml
     */
    private static JSONObject extractOneXbrl(PDDocument document) {
        // Files come from a HashMap, so if several attachments match, which one is returned is not
        // fixed by their order in the PDF.
        Map<String, byte[]> files = extractFiles(document);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String fileName = file.getKey();
            byte[] messageBytes = file.getValue();
            // Attachment names are matched case-sensitively, but the entries inside the zip are
            // matched on a lower-cased "xml" ending. extractFileForXml returns an empty map for a
            // rejected or broken zip, so the loop simply moves on to the next attachment.
            if (fileName.endsWith("hidexml.zip")) {
                Map<String, String> map = ZipExtractUtil.extractFileForXml(messageBytes);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    if (key != null && key.toLowerCase().endsWith("xml")) {
                        return getXbrlJson(key, entry.getValue());
                    }
                }
            }
            // The check has no dot before "xbrl", so any name ending in those four letters is
            // accepted.
            if (fileName.endsWith("xbrl")) {
                String message = new String(messageBytes, StandardCharsets.UTF_8);
                return getXbrlJson(fileName, message);
            }
        }
        return null;
    }

    /**
     * 从pdf的附件对应的  Attachment-AttachmentData 里面 获取交易凭证
     */
    private static JSONObject extractFromAttachment(PDDocument document) {
        try {
            // Reads a non-standard /Attachment entry from the document catalog. A cast fails if
            // the entry or its AttachmentData has a different type, and the catch below turns that
            // into null.
            COSDictionary cos = document.getDocumentCatalog().getCOSObject();
            COSDictionary cosDictionary = (COSDictionary) cos.getDictionaryObject(COSName.getPDFName("Attachment"));
            if (cosDictionary == null) {
                log.info("'Attachment' 字典未找到。");
                return null;
            }
            // 使用属性名"AttachmentData"来获取实际数据
            COSString attachmentData = (COSString) cosDictionary.getDictionaryObject(COSName.getPDFName("AttachmentData"));
            if (attachmentData == null) {
                log.info("'AttachmentData' 未找到或不是字符串。");
                return null;
            }
            // The outer layer is Base64 text whose decoded bytes are turned into a String with the
            // platform default charset.
            String xmlContent = new String(org.apache.commons.codec.binary.Base64.decodeBase64(attachmentData.getString()));
            JSONObject jsonContent = XmlUtil.xml2Json(xmlContent);
            // A missing "Voucher" value leaves this null, so the next line throws and the catch
            // returns null.
            String voucher = jsonContent.getString("Voucher");
            // The Voucher text is itself Base64; its decoded bytes are read as GBK to get the
            // inner voucher XML.
            byte[] voucherBytes = Base64.getDecoder().decode(voucher.getBytes("GBK"));
            String xml = new String(voucherBytes, "GBK");
            JSONObject dataJson = XmlUtil.xml2Json(xml);
            // Example: AdmDivCode "A1", StYear "Y1", VtCode "V1" and VoucherNo "N1" give
            // "CTP_A1Y1V1N1.xml".
            String fileName = "CTP_" + StrUtil.nullToEmpty(dataJson.getString("AdmDivCode"))
                    + StrUtil.nullToEmpty(dataJson.getString("StYear"))
                    + StrUtil.nullToEmpty(dataJson.getString("VtCode"))
                    + StrUtil.nullToEmpty(dataJson.getString("VoucherNo")) + ".xml";
            return getXbrlJson(fileName, xml);
        } catch (Exception e) {
            // 捕获任何可能的错误
            return null;
        }
    }

    /**
     * 从pdf的附件中提取xml文件
     */
    private static JSONObject extractOneXml(PDDocument document) {
        // Takes the first file, in HashMap order, whose name ends in "xml" (case-sensitive) and
        // decodes it as UTF-8. It only runs when no xbrl attachment or metadata was found.
        Map<String, byte[]> files = extractFiles(document);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String fileName = file.getKey();
            byte[] messageBytes = file.getValue();
            if (fileName.endsWith("xml")) {
                String message = new String(messageBytes, StandardCharsets.UTF_8);
                return getXbrlJson(fileName, message);
            }
        }
        return null;
    }

    /**
     * Builds the common {"name", "message"} result returned by every string-based extractor in
     * this class.
     */
    private static JSONObject getXbrlJson(String fileName, String message) {
        JSONObject xbrlInfo = new JSONObject();
        xbrlInfo.put("name", fileName);
        xbrlInfo.put("message", message);
        return xbrlInfo;
    }

    /**
     * 提取pdf附件
     *
     * @param document PDDocument 文件
     * @return 文件名与文件内容
     */
    public static Map<String, byte[]> extractFiles(PDDocument document) {
        // 返回所有pdf中附件内容
        Map<String, byte[]> files = new HashMap<>();

        // A null document gives an empty map, not null, so callers can iterate without a check.
        if (document == null) {
            return files;
        }

        try {
            // The map is keyed by each file specification's file name, not its tree key, so two
            // attachments with the same file name keep only the last one read.
            PDDocumentNameDictionary namesDictionary = new PDDocumentNameDictionary(document.getDocumentCatalog());
            PDEmbeddedFilesNameTreeNode efTree = namesDictionary.getEmbeddedFiles();
            if (efTree != null) {
                // Reads the names stored directly on the root of the embedded-files tree.
                Map<String, PDComplexFileSpecification> names = efTree.getNames();
                if (names != null) {
                    // 获取所有附件
                    for (Map.Entry<String, PDComplexFileSpecification> entry : names.entrySet()) {
                        PDComplexFileSpecification fileSpec = entry.getValue();
                        String filename = fileSpec.getFile();
                        if (filename != null) {
                            // 获取文件
                            PDEmbeddedFile embeddedFile = getEmbeddedFile(fileSpec);
                            if (embeddedFile != null) {
                                files.put(filename, embeddedFile.toByteArray());
                            }
                        }
                    }
                }

                // Also reads names from each direct child node; nodes below that level are not
                // visited.
                List<PDNameTreeNode<PDComplexFileSpecification>> kids = efTree.getKids();
                if (kids != null) {
                    Iterator<PDNameTreeNode<PDComplexFileSpecification>> iterator = kids.iterator();
                    while (iterator.hasNext()) {
                        PDNameTreeNode<PDComplexFileSpecification> node = iterator.next();
                        names = node.getNames();
                        for (Map.Entry<String, PDComplexFileSpecification> entry : names.entrySet()) {
                            PDComplexFileSpecification fileSpec = entry.getValue();
                            String filename = fileSpec.getFile();
                            if (filename != null) {
                                PDEmbeddedFile embeddedFile = getEmbeddedFile(fileSpec);
                                if (embeddedFile != null) {
                                    files.put(filename, embeddedFile.toByteArray());
                                }
                            }
                        }
                    }
                }
            }

        } catch (IOException e) {
            log.error("pdf解析失败", e);
            // On an IOException, the files collected so far are thrown away and an empty map is
            // returned.
            files = new HashMap<>();
        }

        return files;
    }

    private static PDEmbeddedFile getEmbeddedFile(PDComplexFileSpecification fileSpec) {
        PDEmbeddedFile embeddedFile = null;
        // Tries the Unicode stream first, then the DOS, Mac and Unix streams, and finally the
        // default one, keeping the first that is present. A null specification gives null.
        if (fileSpec != null) {
            embeddedFile = fileSpec.getEmbeddedFileUnicode();
            if (embeddedFile == null) {
                embeddedFile = fileSpec.getEmbeddedFileDos();
            }
            if (embeddedFile == null) {
                embeddedFile = fileSpec.getEmbeddedFileMac();
            }
            if (embeddedFile == null) {
                embeddedFile = fileSpec.getEmbeddedFileUnix();
            }
            if (embeddedFile == null) {
                embeddedFile = fileSpec.getEmbeddedFile();
            }
        }
        return embeddedFile;
    }

}
