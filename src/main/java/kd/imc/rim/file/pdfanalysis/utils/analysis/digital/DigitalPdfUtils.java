/*
 * Turns positioned text fragments into invoice line items. setSortContentData and sortMap group
 * fragments into rows keyed by y, then by x. getItemHeadList turns the header row into column
 * bounds by overwriting each header's width with its right edge, so headers must pass through it
 * before getItemByXList maps a data row's fragments to VatInvoiceItem fields by x.
 * setModelItemData then merges wrapped rows and fills missing invoice totals. Small helpers
 * normalise dates, tax rates, spaces and colons.
 */
package kd.imc.rim.file.pdfanalysis.utils.analysis.digital;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.imc.aws.ofd.util.model.VatInvoice;
import kd.imc.aws.ofd.util.model.VatInvoiceItem;
import kd.imc.rim.file.service.einvoicepdf.enums.ZeroTaxRateFlagEnum;
import kd.imc.rim.file.utils.DateUtil;
import kd.imc.rim.file.utils.StrUtil;

import org.apache.commons.lang3.StringUtils;

public class DigitalPdfUtils {

	/**
	 * Parses with the pattern yyyy年MM月dd through DateUtil and reformats as yyyy-MM-dd; null gives
	 * null, and any exception returns the input unchanged.
	 */
	public static String formatDate(String str) {
		if (str == null)
			return null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			return simpleDateFormat.format(DateUtil.parseDate("yyyy年MM月dd", str));
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * Turns a percent string into a fraction: "13%" gives 13/100 at scale 6, which is 0.130000,
	 * and stripping zeros gives "0.13". "0%" gives "0", which setTaxRate relies on. Strings
	 * without % are returned as is, and non-numeric text before % throws NumberFormatException.
	 */
	public static String getTaxRate(String taxRate) {
		if (taxRate != null && taxRate.contains("%")) {
			String taxRateStr = taxRate.replace("%", "");
			BigDecimal taxRateBig = new BigDecimal(taxRateStr);
			taxRateBig = taxRateBig.divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP);
			taxRateBig = taxRateBig.stripTrailingZeros();
			taxRate = taxRateBig.toPlainString();
		}
		return taxRate;
	}

	/**
	 * 按y坐标归并文本内容
	 *
	 * @param contentMap
	 *            内容
	 * @param x
	 *            起始坐标
	 * @param y
	 *            y坐标
	 * @param width
	 *            文本宽度
	 * @param content
	 *            内容
	 * @param diff
	 *            y坐标允许的偏移值
	 */
	public static void setSortContentData(Map<BigDecimal, Map<BigDecimal, PdfTextCode>> contentMap, BigDecimal x,
			BigDecimal y, BigDecimal width, String content, int diff) {
		if (StringUtils.isBlank(content)) {
			return;
		}
		// The search goes only downward: with diff 5 and y 100, it tries 100, then 99, 98 and so
		// on to 95, stopping at the first row that exists.
		BigDecimal currentY = y;
		Map<BigDecimal, PdfTextCode> xMap = contentMap.get(y);
		int i = 1;
		while (i <= diff && xMap == null) {
			currentY = y.subtract(new BigDecimal(i));
			xMap = contentMap.get(currentY);
			i++;
		}
		// A row that holds any INFO_KEYS text is not joined; the fragment falls through and starts
		// or extends the row at its own y.
		if (xMap != null) {
			for (Map.Entry<BigDecimal, PdfTextCode> codeEntry : xMap.entrySet()) {
				PdfTextCode code = codeEntry.getValue();
				// 如果包含关键字，则不归并到以此为y坐标的文本
				if (DigitalPdfConstants.INFO_KEYS.contains(code.getContent())) {
					xMap = null;
					break;
				}
			}
		}
		if (xMap == null) {
			currentY = y;
			// A new row is a TreeMap, so fragments within it stay ordered by x.
			xMap = contentMap.computeIfAbsent(y, k -> new TreeMap<>());
		}
		// The fragment takes the y of the row it joined, so every entry in a row shares one y. A
		// fragment at an x already present replaces the earlier one.
		xMap.put(x, new PdfTextCode(x, currentY, width, content));
	}

	/**
	 * 数字电子发票结构化处理 支持文本倾斜
	 */
	public static Map<BigDecimal, Map<BigDecimal, PdfTextCode>> sortMap(
			Map<BigDecimal, Map<BigDecimal, PdfTextCode>> coordinateMap) {
		// A TreeMap keeps the rebuilt rows in ascending y order.
		Map<BigDecimal, Map<BigDecimal, PdfTextCode>> currentMap = new TreeMap<>();
		for (Map.Entry<BigDecimal, Map<BigDecimal, PdfTextCode>> entry : coordinateMap.entrySet()) {
			Map<BigDecimal, PdfTextCode> codeMap = entry.getValue();
			BigDecimal lastWidth = BigDecimal.ZERO;
			for (Map.Entry<BigDecimal, PdfTextCode> xEntry : codeMap.entrySet()) {
				PdfTextCode code = xEntry.getValue();
				String content = code.getContent();
				BigDecimal width = code.getWidth();
				// 发 字宽度为 7
				if ("发".equals(content) && width.compareTo(BigDecimal.valueOf(7)) == 0 && (lastWidth.compareTo(
						BigDecimal.valueOf(20)) == 0 || lastWidth.compareTo(BigDecimal.ZERO) == 0))
					continue;
				// lastWidth is the previous fragment's width per character, rounded to an integer.
				// A width-7 "发" is skipped only when it is first in its row (lastWidth 0) or
				// follows a fragment whose per-character width is 20.
				lastWidth = width.divide(BigDecimal.valueOf(content.length()), 0, RoundingMode.HALF_UP);
				// Re-inserting with a tolerance of 5 lets a tilted row whose y drifts by up to 5
				// units collapse into one row.
				setSortContentData(currentMap, code.getX(), code.getY(), code.getWidth(), code.getContent(), 5);
			}
		}
		return currentMap;
	}

	/**
	 * 获取明细表头
	 */
	public static List<PdfTextCode> getItemHeadList(List<PdfTextCode> xList) {
		List<PdfTextCode> headList = new ArrayList<>(xList.size());
		for (int i = 0; i < xList.size(); i++) {
			PdfTextCode pdfTextCode = xList.get(i);
			BigDecimal xLength = pdfTextCode.getWidth();
			String content = replaceSpaceToEmpty(pdfTextCode.getContent());
			// A one-character header is joined with the next fragment, and i advances so that
			// fragment is not read again: "单" and "价" become "单价", and their widths add up.
			if (content != null && content.length() == 1 && i < xList.size() - 1) {
				PdfTextCode nextPdfTextCode = xList.get(++i);
				content = content + replaceSpaceToEmpty(nextPdfTextCode.getContent());
				xLength = xLength.add(nextPdfTextCode.getWidth());
			}
			// The width field now holds the column's right edge plus 4; for x 50 and widths 10 and
			// 10, it becomes 74. The input objects are changed in place.
			pdfTextCode.setWidth(xLength.add(pdfTextCode.getX()).add(new BigDecimal("4")));
			pdfTextCode.setContent(content);
			headList.add(pdfTextCode);
		}
		return headList;
	}

	public static VatInvoiceItem getItemByXList(List<PdfTextCode> xList, List<PdfTextCode> headList, boolean vatFlag) {
		VatInvoiceItem vatInvoiceItem = new VatInvoiceItem();
		for (PdfTextCode pdfTextCode : xList) {
			BigDecimal x = pdfTextCode.getX();
			// 按x坐标匹配所属表头列
			for (int i = 0; i < headList.size(); i++) {
				PdfTextCode headPre = null, headNext = null;
				if (i > 0) {
					headPre = headList.get(i - 1);
				}
				if (i < headList.size() - 1) {
					headNext = headList.get(i + 1);
				}
				PdfTextCode head = headList.get(i);
				// A fragment fits column i when one of two things holds: it is the first column
				// and x is under its right edge, or x is at least the previous header's right edge
				// minus 3. It must also end before the next header's x. Example: a fragment at x
				// 72, width 5, against a first header with right edge 74 and a next header at x
				// 80, lands in the first column. The first match wins, and fragments that match no
				// column are dropped.
				if ((headPre == null && x.compareTo(head.getWidth()) < 0 || headPre != null && x.compareTo(
						headPre.getWidth().subtract(new BigDecimal("3"))) >= 0) && (headNext == null || x.add(pdfTextCode.getWidth())
						.compareTo(
								headNext.getX()) < 0)) {
					String headContent = head.getContent();
					String content = pdfTextCode.getContent();
					setItemModel(vatInvoiceItem, headContent, content, vatFlag);
					break;
				}
			}
		}
		return vatInvoiceItem;
	}

	/**
	 * 设置表格字段
	 */
	private static void setItemModel(VatInvoiceItem vatInvoiceItem, String headContent, String content,
			boolean vatFlag) {
		content = StrUtil.nullToEmpty(content);
		// The order of checks matters. With vatFlag, any header containing 名称, including 建筑项目名称,
		// goes to the goods name before the unit branch is reached. Text fields append, so several
		// fragments in one column concatenate, while numeric fields keep the last value.
		if ("项目名称".equals(headContent) || vatFlag && headContent.contains("名称")) {
			vatInvoiceItem.setGoodsName(StrUtil.nullToEmpty(vatInvoiceItem.getGoodsName()) + content);
		} else if ("规格型号".equals(headContent) || headContent.contains("产权证号") || headContent.contains(
				"建筑服务发生地") || headContent.contains("类型")) {
			vatInvoiceItem.setSpecModel(StrUtil.nullToEmpty(vatInvoiceItem.getSpecModel()) + content);
		} else if (headContent.contains("车牌号")) {
			vatInvoiceItem.setVehPlate(StrUtil.nullToEmpty(vatInvoiceItem.getVehPlate()) + content);
		} else if (headContent.contains("单位") || headContent.contains("建筑项目名称")) {
			vatInvoiceItem.setUnit(StrUtil.nullToEmpty(vatInvoiceItem.getUnit()) + content);
		} else if ("数量".equals(headContent)) {
			vatInvoiceItem.setNum(content);
		} else if ("单价".equals(headContent)) {
			content = content.replace(DigitalPdfConstants.EN_COMMA, "");
			vatInvoiceItem.setUnitPrice(content);
		} else if (headContent.contains("税率")) {
			setTaxRate(vatInvoiceItem, content);
		} else if ("金额".equals(headContent)) {
			content = content.replace(DigitalPdfConstants.EN_COMMA, "");
			vatInvoiceItem.setDetailAmount(content);
		} else if ("通行日期起".equals(headContent)) {
			vatInvoiceItem.setStartDate(formatDateTime(content));
		} else if ("通行日期止".equals(headContent)) {
			vatInvoiceItem.setEndDate(formatDateTime(content));
		} else if ("税额".equals(headContent)) {
			// A tax amount containing * is stored as 0.
			if (content.contains("*"))
				content = "0";
			content = content.replace(DigitalPdfConstants.EN_COMMA, "");
			vatInvoiceItem.setTaxAmount(content);
		}
	}

	public static String formatDateTime(String dateTimeStr) {
		if (StrUtil.isEmpty(dateTimeStr))
			return dateTimeStr;
		// Inserts a space when a 10-character date runs straight into an 8-character time; any
		// other form is returned unchanged.
		if (dateTimeStr.matches("^\\d{4}-\\d{2}-\\d{2}\\d{2}:\\d{2}:\\d{2}$")) {
			return dateTimeStr.substring(0, 10) + " " + dateTimeStr.substring(10);
		}
		return dateTimeStr;
	}

	// 设置税率
	private static void setTaxRate(VatInvoiceItem vatInvoiceItem, String content) {
		// A recognised zero-rate message sets its flag and rate 0. Otherwise a converted rate of
		// exactly "0", as from "0%", gets the ZERO_RATE flag.
		ZeroTaxRateFlagEnum zeroTaxRateFlag = ZeroTaxRateFlagEnum.getZeroTaxRateFlagByMsg(content);
		if (zeroTaxRateFlag != null) {
			vatInvoiceItem.setZeroTaxRateFlag(zeroTaxRateFlag.getValue());
			content = "0";
		} else {
			content = DigitalPdfUtils.getTaxRate(content);
			if ("0".equals(content)) {
				vatInvoiceItem.setZeroTaxRateFlag(ZeroTaxRateFlagEnum.ZERO_RATE.getValue());
			}
		}
		vatInvoiceItem.setTaxRate(content);
	}

	/**
	 * 数电票明细处理（合并行，汇总金额税额）
	 */
	public static void setModelItemData(VatInvoice vatInvoice, List<VatInvoiceItem> itemList) {
		List<VatInvoiceItem> finalItemList = new ArrayList<>();
		BigDecimal itemTotalAmount = new BigDecimal("0"), itemTaxTotalAmount = new BigDecimal("0");
		// Each item absorbs the following rows until it and the next row both carry an amount, or
		// the list ends. The inner i++ advances the outer index, so absorbed rows are not visited
		// again.
		for (int i = 0; i < itemList.size(); i++) {
			VatInvoiceItem vatInvoiceItem = itemList.get(i);
			while (true) {
				if (i == itemList.size() - 1) {
					String detailAmount = vatInvoiceItem.getDetailAmount();
					// 末行金额含¥符号时不加入明细
					if (detailAmount == null || !detailAmount.contains("¥")) {
						setDiDiItemName(vatInvoiceItem);
						finalItemList.add(vatInvoiceItem);
					}
					break;
				}
				VatInvoiceItem vatInvoiceItemNext = itemList.get(i + 1);
				// 如果下一行也有金额，则当前行已完整，跳出循环
				if (vatInvoiceItemNext.getDetailAmount() != null && vatInvoiceItem.getDetailAmount() != null) {
					setDiDiItemName(vatInvoiceItem);
					finalItemList.add(vatInvoiceItem);
					break;
				}
				// 合并下一行到当前行
				if (vatInvoiceItemNext.getGoodsName() != null) {
					vatInvoiceItem.setGoodsName(StringUtils.stripToEmpty(vatInvoiceItem.getGoodsName()) + vatInvoiceItemNext.getGoodsName());
				}
				if (vatInvoiceItemNext.getSpecModel() != null) {
					vatInvoiceItem.setSpecModel(StringUtils.stripToEmpty(vatInvoiceItem.getSpecModel()) + vatInvoiceItemNext.getSpecModel());
				}
				if (vatInvoiceItemNext.getUnit() != null) {
					vatInvoiceItem.setUnit(StringUtils.stripToEmpty(vatInvoiceItem.getUnit()) + vatInvoiceItemNext.getUnit());
				}
				if (vatInvoiceItemNext.getNum() != null) {
					vatInvoiceItem.setNum(StringUtils.stripToEmpty(vatInvoiceItem.getNum()) + vatInvoiceItemNext.getNum());
				}
				if (vatInvoiceItemNext.getUnitPrice() != null) {
					vatInvoiceItem.setUnitPrice(StringUtils.stripToEmpty(vatInvoiceItem.getUnitPrice()) + vatInvoiceItemNext.getUnitPrice());
				}
				if (vatInvoiceItemNext.getDetailAmount() != null) {
					vatInvoiceItem.setDetailAmount(StringUtils.stripToEmpty(vatInvoiceItem.getDetailAmount()) + vatInvoiceItemNext.getDetailAmount());
				}
				if (vatInvoiceItemNext.getTaxRate() != null) {
					vatInvoiceItem.setTaxRate(StringUtils.stripToEmpty(vatInvoiceItem.getTaxRate()) + vatInvoiceItemNext.getTaxRate());
				}
				i++;
			}
			// Amounts containing ¥ are skipped from the sums; any other non-numeric amount makes
			// new BigDecimal throw.
			if (StringUtils.isNotEmpty(vatInvoiceItem.getDetailAmount()) && !vatInvoiceItem.getDetailAmount().contains(
					"¥")) {
				itemTotalAmount = itemTotalAmount.add(new BigDecimal(vatInvoiceItem.getDetailAmount()));
			}
			if (StringUtils.isNotEmpty(vatInvoiceItem.getTaxAmount()) && !vatInvoiceItem.getTaxAmount().contains(
					"¥")) {
				itemTaxTotalAmount = itemTaxTotalAmount.add(new BigDecimal(vatInvoiceItem.getTaxAmount()));
			}
		}
		// Each invoice total is filled only when it is empty or exactly "0", so a "0.00" is kept.
		// The grand total is the item amount plus tax.
		if (StringUtils.isEmpty(vatInvoice.getInvoiceAmount()) || "0".equals(vatInvoice.getInvoiceAmount())) {
			vatInvoice.setInvoiceAmount(itemTotalAmount.toPlainString());
		}
		if (StringUtils.isEmpty(vatInvoice.getTotalTaxAmount()) || "0".equals(vatInvoice.getTotalTaxAmount())) {
			vatInvoice.setTotalTaxAmount(itemTaxTotalAmount.toPlainString());
		}
		if (StringUtils.isEmpty(vatInvoice.getTotalAmount()) || "0".equals(vatInvoice.getTotalAmount())) {
			vatInvoice.setTotalAmount(itemTaxTotalAmount.add(itemTotalAmount).toPlainString());
		}
		vatInvoice.setItem(finalItemList);
	}

	private static void setDiDiItemName(VatInvoiceItem vatInvoiceItem) {
		String goodsName = vatInvoiceItem.getGoodsName();
		if (goodsName != null) {
			// Rewrites one shortened goods-name text into its full form; other names pass through
			// unchanged.
			goodsName = goodsName.replace("*运输服*客运服费", "*运输服务*客运服务费");
			vatInvoiceItem.setGoodsName(goodsName);
		}
	}

	public static String replaceSpaceToEmpty(String str) {
		if (str != null) {
			// Only the ASCII space is removed, not tabs or full-width spaces.
			str = str.replace(" ", "");
		}
		return str;
	}

	public static String execColon(String str) {
		if (str != null) {
			// Replaces each CN_COLON with EN_COLON so later matching sees one colon form.
			str = str.replace(DigitalPdfConstants.CN_COLON, DigitalPdfConstants.EN_COLON);
		}
		return str;
	}
}
