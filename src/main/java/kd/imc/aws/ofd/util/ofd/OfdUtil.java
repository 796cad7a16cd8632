/*
 * Reads and renders OFD invoice files passed in as raw bytes by delegating to OfdReadUtil,
 * OfdAnalysisUtil, OfdAnalysisUtils, OfdSignUtil and OfdConvertUtil, and reshaping or forwarding
 * what they return. Both invoice extractors follow one pattern: structured extraction through
 * OfdReadUtil first, then coordinate-based analysis of the page content when that throws or yields
 * nothing usable. The JSON variants wrap the map methods by serialising and reparsing with
 * fastjson. Apart from the shared logger this class keeps no state of its own.
 */
package kd.imc.aws.ofd.util.ofd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.aws.ofd.config.exception.ReadException;
import kd.imc.aws.ofd.util.OfdErrorType;
import kd.imc.aws.ofd.util.StrUtil;
import kd.imc.aws.ofd.util.analysis.OfdAnalysisUtil;
import kd.imc.aws.ofd.util.analysis.OfdAnalysisUtils;
import kd.imc.aws.ofd.util.analysis.OfdInvoiceDto;
import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;

public class OfdUtil {

	private static Log LOGGER = LogFactory.getLog(OfdUtil.class);
	
	/**
	 * Returns null for XBRL content. For a DocID of "01" it returns a new map whose only key is
	 * "ofdInvoiceMap", holding the DTO built from the extracted fields. For any other DocID it
	 * returns the raw extracted map unchanged. Only a ReadException leads to the coordinate
	 * fallback; other exceptions propagate to the caller.
	 */
	public static Map<String, Object> getInvoiceMap(byte[] data) {
		Map<String, Object> invoiceMap;
		try {
			invoiceMap = OfdReadUtil.extractData(data);
			if ("xbrl".equals(invoiceMap.get("file_type"))) {
				return null;
			}
			String docID = (String) invoiceMap.get("DocID");
			switch (docID) {
			case "01": {
				OfdInvoiceDto ofdInvoiceDto = changeOfdInvoiceDto(invoiceMap);
				invoiceMap = new HashMap<>();
				invoiceMap.put("ofdInvoiceMap", ofdInvoiceDto);
				break;
			}
			case "03":
				break;
			default:
				break;
			}
		} catch (ReadException e) {
			invoiceMap = new HashMap<>();
			// Fallback path: the page is parsed by text position instead. The result is logged as
			// JSON, then stored under the same "ofdInvoiceMap" key as in the "01" case.
			OfdInvoiceDto ofdInvoiceDto = OfdAnalysisUtil.analysisOfdByCoordinate(data);
			LOGGER.info("OfdAnalysisUtil analysisOfdByCoordinate result:{}", JSONObject.toJSONString(ofdInvoiceDto));
			invoiceMap.put("ofdInvoiceMap", ofdInvoiceDto);
		}
		
		return invoiceMap;
	}
	
	/**
	 * Copies the extracted fields into the DTO and turns each missing key into an empty string; a
	 * TaxTotalAmount of "***" becomes "0.0". Seller and Buyer are nested maps. When either is
	 * absent, its name and tax ID setters are not called, so the DTO keeps its own defaults for
	 * those fields.
	 */
	private static OfdInvoiceDto changeOfdInvoiceDto(Map<String, Object> invoiceMap) {
		OfdInvoiceDto result = new OfdInvoiceDto();
		result.setInvoiceCode(invoiceMap.get("InvoiceCode") == null ? ""
				: (String) invoiceMap.get("InvoiceCode"));
		result.setInvoiceNo(invoiceMap.get("InvoiceNo") == null ? ""
				: (String) invoiceMap.get("InvoiceNo"));
		result.setInvoiceDate(invoiceMap.get("IssueDate") == null ? ""
				: (String) invoiceMap.get("IssueDate"));
		result.setInvoiceAmount(invoiceMap.get("TaxExclusiveTotalAmount") == null ? ""
				: (String) invoiceMap.get("TaxExclusiveTotalAmount"));
		result.setTotalAmount(invoiceMap.get("TaxInclusiveTotalAmount") == null ? ""
				: (String) invoiceMap.get("TaxInclusiveTotalAmount"));
		result.setTotalTaxAmount(invoiceMap.get("TaxTotalAmount") == null ? ""
				: "***".equals(invoiceMap.get("TaxTotalAmount")) ? "0.0" : (String) invoiceMap.get("TaxTotalAmount"));
		result.setCheckCode(invoiceMap.get("InvoiceCheckCode") == null ? ""
				: (String) invoiceMap.get("InvoiceCheckCode"));
		Map<String, Object> seller = (Map<String, Object>) invoiceMap.get("Seller");
		if (null != seller) {
			result.setSalerName(seller.get("SellerName") == null ? ""
					: (String) seller.get("SellerName"));
			result.setSalerTaxNo(seller.get("SellerTaxID") == null ? ""
					: (String) seller.get("SellerTaxID"));
		}
		Map<String, Object> buyer = (Map<String, Object>) invoiceMap.get("Buyer");
		if (null != buyer) {
			result.setBuyerName(buyer.get("BuyerName") == null ? ""
					: (String) buyer.get("BuyerName"));
			result.setBuyerTaxNo(buyer.get("BuyerTaxID") == null ? ""
					: (String) buyer.get("BuyerTaxID"));
		}
		return result;
	}
	
	/**
	 * Returns data only for fully digital invoices, which are recognised by a 20-character invoice
	 * number. When OfdReadUtil reports type "2", a non-blank number of any other length raises
	 * ReadException, and a blank number passes through. Otherwise the coordinate analysis decides,
	 * including when extraction threw, since that exception is only logged.
	 */
	public static Map<String, Object> getAllElectricInvoiceMap(byte[] data) {
        Map<String, Object> allElectricInvoiceData = null;
		try {
			allElectricInvoiceData = OfdReadUtil.extractAllElectricInvoiceData(data);
		} catch (Exception e) {
			LOGGER.info(OfdErrorType.EXTRACT_ERROR.toString(), e);
		}
		if (null != allElectricInvoiceData && allElectricInvoiceData.size() != 0 && null != allElectricInvoiceData.get("type") && allElectricInvoiceData.get("type").equals("2")) {
			// a fully digital invoice number has 20 digits
			@SuppressWarnings("unchecked")
			HashMap<String, Object> invoiceJson = (HashMap<String, Object>) allElectricInvoiceData.get("invoice");
			String invoiceNo = (String) invoiceJson.get("invoiceNo");
			if (StringUtils.isNotBlank(invoiceNo)) {
				if (invoiceNo.length() != 20) {
					LOGGER.info("getAllElectricInvoiceMap ofd is not allElectric ");
					throw new ReadException(OfdErrorType.EXTRACT_ALL_ELECTRIC_ERROR);
				}
			}
		} else {
			OfdInvoiceDto ofdInvoiceDto = OfdAnalysisUtil.analysisOfdByCoordinate(data);
			// When the analysis returns null, neither branch runs and the earlier extraction
			// result is returned as it stands, which may be null or a map whose type is not "2".
			if (null != ofdInvoiceDto) {
				if (StringUtils.isNotBlank(ofdInvoiceDto.getInvoiceNo()) && ofdInvoiceDto.getInvoiceNo().length() == 20) {
					ofdInvoiceDto.setInvoiceType("26");
					@SuppressWarnings("unchecked")
					Map<String, Object> invoice = JSONObject.parseObject(JSONObject.toJSONString(ofdInvoiceDto), Map.class);
					allElectricInvoiceData = new HashMap<>();
					allElectricInvoiceData.put("invoice", invoice);
					allElectricInvoiceData.put("description",ResManager.loadKDString("数电票", "OfdReadUtils_6", "imc-rim-file", new Object[0]));
					allElectricInvoiceData.put("type","2");
				}else{
					LOGGER.info("getAllElectricInvoiceMap ofd is not allElectric ");
					throw new ReadException(OfdErrorType.EXTRACT_ALL_ELECTRIC_ERROR);
				}
			}
		}

        return allElectricInvoiceData;
    }
	
	/**
	 * Returns the file_data entry as a string only for XBRL content, otherwise null. Unlike
	 * getInvoiceMap, this method does not catch a ReadException thrown by extraction.
	 */
	public static String getXbrlStr(byte[] data) {
		Map<String, Object> invoiceMap ;
		String str = null;
		invoiceMap = OfdReadUtil.extractData(data);
		if ("xbrl".equals(invoiceMap.get("file_type"))) {
			str = String.valueOf(invoiceMap.get("file_data"));
		}
		return str;
	}
	
	/**
	 * Uses the same XBRL check as getXbrlStr, but packs file_name (empty when absent) as "name"
	 * and file_data as "message" into a new JSONObject; it returns null for other content.
	 */
	public static JSONObject getXbrlJson(byte[] data) {
		Map<String, Object> invoiceMap;
		JSONObject jsonObject = null;
		invoiceMap = OfdReadUtil.extractData(data);
		if ("xbrl".equals(invoiceMap.get("file_type"))) {
			jsonObject = new JSONObject();
			jsonObject.put("name", StrUtil.nullToDefault((String) invoiceMap.get("file_name"), ""));
			jsonObject.put("message", String.valueOf(invoiceMap.get("file_data")));
		}
		return jsonObject;
	}


	/**
	 * Serialising and reparsing turns the DTO under "ofdInvoiceMap" into a nested JSONObject keyed
	 * by its bean properties.
	 */
	public static JSONObject getInvoiceJSON(byte[] data) {
		return JSONObject.parseObject(JSON.toJSONString(getInvoiceMap(data)));
	}

	public static JSONObject getAllElectricInvoiceJSON(byte[] data) {
	    return JSONObject.parseObject(JSON.toJSONString(getAllElectricInvoiceMap(data)));
	}

	/**
	 * The two public checks differ only in the boolean they pass to OfdSignUtil.verifySign.
	 */
	public static boolean verifySign(byte[] data) {
		return OfdSignUtil.verifySign(data, false);
	}

	public static boolean verifySignTax(byte[] data) {
		return OfdSignUtil.verifySign(data, true);
	}

	private static Map<String, Object> verifySignAndGetCerInfo(byte[] data) {
		return OfdSignUtil.verifySignAndGetCerInfo(data, true, false);
	}

	public static byte[] convertToSvg(byte[] data) {
		return OfdConvertUtil.convertToSvg(data);
	}

	public static byte[] convertToPng(byte[] data) {
		return OfdConvertUtil.convertToImage(data, 1, 1);
	}

	public static byte[] convertToImage(byte[] data, int imageType) {
		return OfdConvertUtil.convertToImage(data, 1, imageType);
	}

	/**
	 * Every list converter except convertToImageByPageNo passes true and -1 as the last two
	 * arguments; they differ only in zoom (fixed at 1 here) and image type.
	 */
	public static List<Object> convertToMulPngStr(byte[] data) {
		return OfdConvertUtil.convertToMultImage(data, 1f, true, 1, -1);
	}

	public static List<Object> convertToHDMulImageStr(byte[] data, float zoom, int imageType) {
		return OfdConvertUtil.convertToMultImage(data, zoom, true, imageType, -1);
	}

	public static List<Object> convertToMulImageStr(byte[] data, int imageType) {
		return OfdConvertUtil.convertToMultImage(data, 1.f, true, imageType, -1);
	}

	/**
	 * Passes the caller's page number where the other list converters pass -1. It returns the
	 * first element cast to String, or null when the list is null or empty.
	 */
	public static String convertToImageByPageNo(byte[] data, float zoom, int imageType, int pageNo) {
		List<Object> list = OfdConvertUtil.convertToMultImage(data, zoom, true, imageType, pageNo);
		String rsStr =  null;
		if (list != null && !list.isEmpty()) {
			rsStr = (String) list.get(0);
		}
		return rsStr;
	}

	public static List<Object> convertToHDMulPngStr(byte[] data, float zoom) {
		return OfdConvertUtil.convertToMultImage(data, zoom, true, 1, -1);
	}

	/**
	 * Makes the same call, with -1, as the deprecated convertToPdfNew.
	 */
	public static byte[] convertToPdf(byte[] data) {
		return OfdConvertUtil.convertToPdfNew(data, -1);
	}

	public static List<byte[]> convertToPdfList(byte[] data, int pageNo) {
		return OfdConvertUtil.convertToPdfList(data, pageNo);
	}

	@SdkDeprecated
	public static byte[] convertToPdfNew(byte[] data) {
		return OfdConvertUtil.convertToPdfNew(data, -1);
	}

	/**
	 * Scaled form of convertToPng: multipleNum takes the place of the fixed factor 1.
	 */
	public static byte[] convertToHDPng(byte[] data, float multipleNum) {
		return OfdConvertUtil.convertToImage(data, multipleNum, 1);
	}

	public static byte[] convertToHDImage(byte[] data, float multipleNum, int imageType) {
		return OfdConvertUtil.convertToImage(data, multipleNum, imageType);
	}
	/**
	 * Unlike the other readers, this method declares dom4j's checked DocumentException, so callers
	 * must handle document parsing errors themselves.
	 */
	public static VatInvoice getVatInvoice(byte[] data) throws DocumentException {
		return OfdAnalysisUtils.getData(data);
	}
	
	public static int getPageNum(byte[] data) {
		return OfdReadUtil.getPageNum(data);
	}
}
