/*
 * Turns parsed OFD page XML (dom4j elements) into SVG markup held in a StringBuilder, measuring
 * positions in millimetres and converting to pixels only inside path data and transforms.
 * getPageSvg sizes the page, may open an svg element around a template buffer, then walks each
 * Layer: composite objects are resolved through multiMediaMap and drawn like layers, and
 * setTextAndPath draws images, then paths, then text in that order. appendAnnotation runs the same
 * drawing for annotation appearances into a caller-supplied buffer. fontFamilyMap is shared
 * read-only lookup state keyed by font id ("<id>", "<id>_font", "<id>_unitsPerEm") and by draw
 * parameter id ("LINE_COLOR_<id>", "LINE_WIDTH_<id>"). multiMediaMap maps resource ids to file
 * names, "<id>_BYTE" to file bytes and "CompositeGraphicUnit_<id>" to elements.
 */
package kd.imc.aws.ofd.util.ofd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.imc.aws.ofd.util.ExportQrCode;
import kd.imc.aws.ofd.util.StrUtil;
import kd.imc.aws.ofd.util.analysis.OfdReadUtils;

import org.apache.batik.svggen.font.Font;
import org.apache.batik.svggen.font.Glyph;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class SvgUtil {

	/**
	 * 方法描述 : 获取 ofd 单页svg
	 * <p>
	 * 返 回 值 : java.util.Map<java.lang.String,java.lang.Object>
	 */
	public static Map<String, Object> getPageSvg(Element pageEle, String areaText,
			Map<String, Object> fontFamilyMap, Map<String, Object> tempSvgMap,
			Map<String, Object> multiMediaMap, float offsetY, int pageNum, String signSvgString,boolean dataFlag) {
		// The returned map uses the same "offsetX", "offsetY" and "svgBuffer" keys that are read
		// from tempSvgMap, so a null page yields an empty map with none of them.
		Map<String, Object> svgMap = new HashMap<>();
		if (pageEle == null) {
			return svgMap;
		}
		Element areaEle = pageEle.element("Area");
		if (areaEle != null) {
			// A page-level Area/PhysicalBox replaces the caller's areaText; when the page has
			// none, the caller's value is used as given.
			areaText = areaEle.elementText("PhysicalBox");
		}
		StringBuilder svgBuffer = new StringBuilder();
		StringBuilder templateSvgBuffer = null;
		float templateOffsetX = 0;
		float templateOffsetY = 0;
		// The template casts assume tempSvgMap holds a StringBuilder and two Float values; a map
		// missing either offset fails on unboxing.
		if ((tempSvgMap != null) && (!tempSvgMap.isEmpty())) {
			templateSvgBuffer = (StringBuilder) (tempSvgMap.get("svgBuffer"));
			templateOffsetX = (float) tempSvgMap.get("offsetX");
			templateOffsetY = (float) tempSvgMap.get("offsetY");
		}

		// 处理范围偏移量
		// offsetX为宽度; offsetY为高度
		float offsetHeight = 0;
		float areaWidth = 0;
		if (!StringUtils.isEmpty(areaText)) {
			String[] areaArr = areaText.split(" ");
			float areaHeight = 0;
			// PhysicalBox is "x y width height"; with any other token count the height stays 0 and
			// falls through to the default below.
			if (areaArr.length == 4) {
				areaHeight = Float.parseFloat(areaArr[3]);
			}
			// 当无法获取范围时, 0获取默认值A4(210 * 297毫米)
			if (areaHeight == 0) {
				if (pageNum == 0) {
					//发票是单独一页的
					areaHeight = OfdConstants.OFD_DEFAULT_FIRST_HEIGHT;
				} else {
					//增值税专票,清单处理
					areaHeight = OfdConstants.OFD_DEFAULT_OTHER_HEIGHT;
				}
			}
			// offsetHeight is the running bottom edge, e.g. offsetY 0 and PhysicalBox "0 0 210
			// 297" give offsetX 210 and offsetY 297.
			offsetHeight = offsetY + areaHeight;
			areaWidth = Float.parseFloat(areaArr[2]);
			if (areaWidth == 0) {
				areaWidth = OfdConstants.OFD_DEFAULT_WIDTH;
			}
		}

		// 取得模板和单据偏移量的较大值
		offsetHeight = Math.max(templateOffsetY, offsetHeight);
		areaWidth = Math.max(templateOffsetX, areaWidth);
		svgMap.put("offsetX", areaWidth);
		svgMap.put("offsetY", offsetHeight);

		// The opening svg tag is written only when tempSvgMap is non-null (even if empty); no
		// closing tag is appended here, so the caller must close it.
		if (tempSvgMap != null) {
			// 添加模板偏移量
			svgBuffer.append("<svg width=\"").append(areaWidth)
					.append("mm\" height=\" ").append(offsetHeight);
			svgBuffer.append("mm\">");
			if (templateSvgBuffer != null) {
				svgBuffer.append(templateSvgBuffer);
			}
		}

		Element contentEle = pageEle.element("Content");
		List<Element> layerEleList = contentEle.elements("Layer");
		String drawParamId; // 主要处理普通的图片和文字

		// Each layer passes its DrawParam down as the fallback for objects lacking their own, and
		// offsetY shifts every drawn object vertically on the page.
		for (Element layerEle : layerEleList) {
			drawParamId = layerEle.attributeValue("DrawParam");
			// 处理所有的组合对象
			List<Element> compositeEleList = new ArrayList<>();
			OfdReadUtil.getAllElementByElementName(layerEle, "CompositeObject", "PageBlock",
					compositeEleList);
			if (!compositeEleList.isEmpty()) {
				getSvgCompositeByList(compositeEleList, multiMediaMap, fontFamilyMap, svgBuffer,
						drawParamId, 0, offsetY,dataFlag);
			}
			setTextAndPath(layerEle, fontFamilyMap, svgBuffer, drawParamId, multiMediaMap, 0, offsetY,dataFlag);
		}
		// Signature markup is appended after all layers so it is drawn over the page content.
		if (!StrUtil.isEmpty(signSvgString)) {
			svgBuffer.append(signSvgString);
		}
		svgMap.put("svgBuffer", svgBuffer);
		return svgMap;
	}

	/**
	 * Images are emitted first, then paths, then text, so in SVG painting order text lies on top
	 * of lines and lines on top of images.
	 */
	private static void setTextAndPath(Element layerEle, Map<String, Object> fontFamilyMap, StringBuilder svgBuffer,
			String drawParamId, Map<String, Object> multiMediaMap, float offsetX, float offsetY,boolean dataFlag) {
		// 处理所有的图片
		List<Element> imageEleList = new ArrayList<>();
		OfdReadUtil.getAllElementByElementName(layerEle, "ImageObject", "PageBlock", imageEleList);

		// 处理所有的线
		List<Element> pathObjectEleList = new ArrayList<>();
		OfdReadUtil.getAllElementByElementName(layerEle, "PathObject", "PageBlock",
				pathObjectEleList);

		// 处理所有的文字
		List<Element> textEleList = new ArrayList<>();
		OfdReadUtil.getAllElementByElementName(layerEle, "TextObject", "PageBlock", textEleList);

		// 绘制图片
		if (!imageEleList.isEmpty()) {
			svgBuffer.append(getSvgImageByList(imageEleList, multiMediaMap, offsetX, offsetY));
		}
		// 处理所有的线
		if (!pathObjectEleList.isEmpty()) {
			getSvgLineByList(pathObjectEleList, fontFamilyMap, svgBuffer, drawParamId, offsetX, offsetY, 1, 1);
		}
		if (!textEleList.isEmpty()) {
			getSvgTextByList(textEleList, fontFamilyMap, svgBuffer, drawParamId, offsetX, offsetY, 1, 1,dataFlag);
		}
	}

	/**
	 * A composite is drawn only when multiMediaMap holds a non-null
	 * "CompositeGraphicUnit_<ResourceID>" element with a Content child; its Boundary x and y are
	 * added to the incoming offsets, e.g. page offset (0, 297) and Boundary "10 20 50 30" draw its
	 * content at (10, 317). Composites inside that content are not expanded further.
	 */
	private static void getSvgCompositeByList(List<Element> compositeEleList,
			Map<String, Object> multiMediaMap, Map<String, Object> fontFamilyMap,
			StringBuilder svgBuffer, String commonDrawParamId, float pageOffsetX,
			float pageOffsetY,boolean dataFlag) {
		for (Element compositeEle : compositeEleList) {
			String resourceID = compositeEle.attributeValue("ResourceID");
			String key = "CompositeGraphicUnit_" + resourceID;
			if (!multiMediaMap.containsKey(key)) {
				continue;
			}
			String boundary = compositeEle.attributeValue("Boundary");
			float offsetX = 0;
			float offsetY = 0;
			if (StringUtils.isNotEmpty(boundary)) {
				String[] boundaryArr = boundary.split(" ");
				if (boundaryArr.length > 1) {
					offsetX = Float.parseFloat(boundaryArr[0]);
					offsetY = Float.parseFloat(boundaryArr[1]);
				}
			}
			Element compositeGraphicUnit = (Element) multiMediaMap.get(key);
			if (compositeGraphicUnit == null) {
				continue;
			}
			Element contentEle = compositeGraphicUnit.element("Content");
			if (contentEle == null) {
				continue;
			}
			setTextAndPath(contentEle, fontFamilyMap, svgBuffer, commonDrawParamId, multiMediaMap,
					pageOffsetX + offsetX, pageOffsetY + offsetY,dataFlag);
		}
	}

	/**
	 * Draws each Annot/Appearance using the Appearance Boundary origin as the offset, with the
	 * page offsetY added to y; an Appearance without a Boundary is drawn at (0, 0) and does not
	 * receive offsetY.
	 */
	public static void appendAnnotation(Element annotationEle, Map<String, Object> fontFamilyMap,
			StringBuilder svgBuffer, Map<String, Object> multiMediaMap, float offsetY,boolean dataFlag) {
		List<Element> annotList = annotationEle.elements("Annot");
		if (annotList == null) {
			return;
		}
		String drawParamId;
		for (Element annotEle : annotList) {
			Element appearanceEle = annotEle.element("Appearance");
			if (appearanceEle == null) {
				continue;
			}
			String boundary = appearanceEle.attributeValue("Boundary");
			float x = 0;
			float y = 0;
			if (!StringUtils.isEmpty(boundary)) {
				String[] boundaryArr = boundary.split(" ");
				// Boundary must contain at least x and y tokens here; width and height are not
				// read.
				x = Float.parseFloat(boundaryArr[0]);
				y = Float.parseFloat(boundaryArr[1]);
				y += offsetY;
			}
			drawParamId = appearanceEle.attributeValue("DrawParam");
			// 处理所有的组合对象
			List<Element> compositeEleList = new ArrayList<>();
			OfdReadUtil.getAllElementByElementName(appearanceEle, "CompositeObject", "PageBlock",
					compositeEleList);
			if (!compositeEleList.isEmpty()) {
				getSvgCompositeByList(compositeEleList, multiMediaMap, fontFamilyMap, svgBuffer,
					drawParamId, x, y,dataFlag);
			}
			setTextAndPath(appearanceEle, fontFamilyMap, svgBuffer, drawParamId, multiMediaMap, x, y,dataFlag);
		}
	}

	/**
	 * 方法描述 : 文字处理<br>
	 * <p>
	 * 返 回 值 : 处理后的 svgBuffer
	 */
	public static StringBuilder getSvgTextByList(List<Element> textEleList,
			Map<String, Object> fontFamilyMap, StringBuilder svgBuffer, String commonDrawParamId,
			float pageOffsetX, float pageOffsetY, float zoomX, float zoomY,boolean dataFlag) {
		// Each TextObject resolves its own DrawParam first, otherwise the layer's, and reads its
		// default text colour from "LINE_COLOR_<id>" in fontFamilyMap.
		for (Element textEleTag : textEleList) {
			String drawParamId = textEleTag.attributeValue("DrawParam");
			if (StringUtils.isEmpty(drawParamId)) {
				drawParamId = commonDrawParamId;
			}
			String fillColorStr = (String) fontFamilyMap.get("LINE_COLOR_" + drawParamId);
			String boundary = textEleTag.attributeValue("Boundary");
			// Boundary is split unconditionally, so every TextObject reaching this loop needs a
			// Boundary attribute.
			String[] boundaryArr = boundary.split(" ");
			String fontId = textEleTag.attributeValue("Font");
			String fontFamily = (String) fontFamilyMap.get(fontId);
			// 字体大小
			String fontSizeStr = textEleTag.attributeValue("Size");
			if (StringUtils.isEmpty(fontSizeStr)) {
				// 没有 Size 属性的字符串对象忽略
				continue;
			}
			String charDirection = textEleTag.attributeValue("CharDirection");
			// dataFlag 为 true 时不绘制纵向文本
			if (dataFlag && !StrUtil.isEmpty(charDirection) && "90".equals(charDirection)) {
				continue;
			}
			float fontSize = Float.parseFloat(fontSizeStr);
			List<Element> textCodeEles = textEleTag.elements("TextCode");
			if (textCodeEles == null || textCodeEles.isEmpty()) {
				continue;
			}
			// Each TextCode is placed independently using its own X and Y, which are relative to
			// the object's Boundary origin and default to 0.
			for (Element textCodeEle : textCodeEles) {
				// 标签内内容, 即字符文本内容
				if (textCodeEle == null) {
					continue;
				}
				String textStr = textCodeEle.getText();
				// Special characters are normalised by OfdReadUtils only for non-empty text;
				// escaping for SVG happens later in getCdataStr or getOffsetBuffer.
				if (StringUtils.isNotEmpty(textStr)) {
					textStr = OfdReadUtils.replaceSpecailCharNoBlank(textStr);
				}
				// 文字位置信息
				String offsetXStr = textCodeEle.attributeValue("X");
				if (StringUtils.isEmpty(offsetXStr)) {
					offsetXStr = "0";
				}
				String offsetYStr = textCodeEle.attributeValue("Y");
				if (StringUtils.isEmpty(offsetYStr)) {
					offsetYStr = "0";
				}
				float offsetX = Float.parseFloat(offsetXStr) * zoomX;
				float offsetY = Float.parseFloat(offsetYStr) * zoomY;

				// 当前字符单元中字符的增量
				String deltaX = textCodeEle.attributeValue("DeltaX");
				String deltaY = textCodeEle.attributeValue("DeltaY");

				// 设置文字属性
				String fillColor;
				String fontColor = "#000000";
				Element fontColorEle = textEleTag.element("FillColor");
				// 如果属性中存在颜色则使用, 否则按照后向查询获取
				if (fontColorEle != null
						&& StringUtils.isNotEmpty(fontColorEle.attributeValue("Value"))) {
					fillColor = fontColorEle.attributeValue("Value");
					fontColor = getHexColorByRgb(fillColor);
				} else if (!StrUtil.isEmpty(fillColorStr)) {
					fontColor = getHexColorByRgb(fillColorStr);
				}

				
				// 判断ctmStr是否存在
				String[] ctmArr = null;
				String ctmStr = textEleTag.attributeValue("CTM");
				// value值为 ax ay bx by tx ty e.g:
				// 1 0 0 -1 210.0024 140
				// 必须全为数字
				float x = Float.parseFloat(boundaryArr[0]) * zoomX;
				float y = Float.parseFloat(boundaryArr[1]) * zoomY;
				fontSize = fontSize * zoomX;
				// With a CTM the object origin plus page offset is folded into the matrix
				// translation, e.g. Boundary x 10, pageOffsetX 5 and CTM e 2 give e = 17, and x, y
				// then become just the TextCode offsets so they are not added twice.
				if (ctmStr != null && !"".equals(ctmStr)) {
					ctmArr = ctmStr.split(" ");
					float ctmX = x + pageOffsetX + Float.parseFloat(ctmArr[4]) * zoomX;
					float ctmY = y + pageOffsetY + Float.parseFloat(ctmArr[5]) * zoomY;
					ctmArr[4] = ctmX + "";
					ctmArr[5] = ctmY + "";
					// 同时调整X,Y坐标
					x = offsetX;
					y = offsetY;
				} else {
					x = x + offsetX + pageOffsetX;
					y = y + offsetY + pageOffsetY;
				}

				// 处理单个字符对齐问题
				if (StrUtil.isEmpty(deltaX) && StrUtil.isEmpty(deltaY)) {
					textStr = getCdataStr(textStr);
				} else {
					textStr = getOffsetBuffer(textStr, x, y, deltaX, deltaY, zoomX, zoomY);
				}

				// 处理文字绘制
				if(!dataFlag) {
					String pathCtmStr = null;
					// 获取文字 transform 属性字符串
					if (ctmArr != null && ctmArr.length > 0) {
						pathCtmStr = getTextCtmBuffer(ctmArr).toString();
					}
	
					String pathByTextGlyphs = getPathByTextGlyphs(textEleTag, fontFamilyMap, fontId, x,
							y, deltaX, deltaY, fontColor, fontSize, pathCtmStr);
					if (StringUtils.isNotEmpty(pathByTextGlyphs)) {
						svgBuffer.append(pathByTextGlyphs);
						break;
					}
				}
				// The text element is the fallback path: it uses the font-family name stored under
				// the font id and the transform built from the adjusted CTM, if any.
				svgBuffer.append("<text x=\"").append(x).append("mm\" y=\"").append(y).append("mm\" ");
				svgBuffer.append("fill=\"").append(fontColor).append("\" font-size=\"").append(fontSize).append("mm\" ");
				svgBuffer.append("font-family=\"").append(escapeAttr(fontFamily)).append("\" ");
				svgBuffer.append(getTextCtmBuffer(ctmArr)).append(">").append(textStr).append("</text>");
			}
		}
		return svgBuffer;
	}

	/**
	 * 通过ofd文件中的文字属性生成
	 */
	private static String getPathByTextGlyphs(Element textEleTag,
			Map<String, Object> fontFamilyMap, String fontId, float x, float y, String deltaX,
			String deltaY, String fillColorStr, float fontSize, String pathCtmStr) {
		// Returns null when there is no CGTransform/Glyphs list or no Font object stored under
		// "<fontId>_font", which makes the caller fall back to a text element.
		Element cgTransform = textEleTag.element("CGTransform");
		if (cgTransform == null || StringUtils.isEmpty(cgTransform.elementText("Glyphs"))) {
			return null;
		}
		Font font = (Font) fontFamilyMap.get(fontId + "_font");
		if (font == null) {
			return null;
		}
		float fontScale = 1f;
		// Glyph outlines are in font units, so scale is fontSize divided by unitsPerEm, e.g. 3.5 /
		// 1000 = 0.0035; without a stored unitsPerEm the scale stays 1.
		if (fontFamilyMap.get(fontId + "_unitsPerEm") != null) {
			int unitsPerEm = (Integer) fontFamilyMap.get(fontId + "_unitsPerEm");
			fontScale = fontSize / unitsPerEm;
		}
		String glyphsIds = cgTransform.elementText("Glyphs");
		String[] glyphsIdArr = glyphsIds.split(" ");
		StringBuilder builder = new StringBuilder();
		float currentX = x, currentY = y;
		String[] deltaXArr = null, deltaYArr = null;
		if (StringUtils.isNotEmpty(deltaX)) {
			deltaXArr = deltaFormatter(deltaX).split(" ");
		}
		if (StringUtils.isNotEmpty(deltaY)) {
			deltaYArr = deltaFormatter(deltaY).split(" ");
		}
		// Glyph i is advanced by the sum of deltas 0 to i-1, e.g. DeltaX "2 3" and three glyphs
		// place them at x, x+2, x+5; missing delta entries add nothing.
		for (int i = 0; i < glyphsIdArr.length; i++) {
			String glyphId = glyphsIdArr[i];
			// 存在增量
			if (i > 0) {
				if (deltaXArr != null && deltaXArr.length > i - 1) {
					currentX += Float.parseFloat(deltaXArr[i - 1]);
				}
				if (deltaYArr != null && deltaYArr.length > i - 1) {
					currentY += Float.parseFloat(deltaYArr[i - 1]);
				}
			}

			// The advance is applied before the glyph lookup, so a glyph id absent from the font
			// still moves the following glyphs.
			Glyph glyph = font.getGlyph(Integer.parseInt(glyphId));
			if (glyph == null) {
				continue;
			}
			String path = OfdGlyphUtils.convertGlyphToPath(glyph, currentX, currentY,
					fontScale, fillColorStr, pathCtmStr);
			if (StringUtils.isNotEmpty(path)) {
				builder.append(path);
			}
		}
		return builder.toString();
	}

	/**
	 * 方法描述 : 路径, 线条处理<br>
	 * <p>
	 * 返 回 值 : 处理后的 svgBuffer
	 */
	public static StringBuilder getSvgLineByList(List<Element> lineEleList,
			Map<String, Object> fontFamilyMap, StringBuilder svgBuffer, String commonDrawParamId,
			float pageOffsetX, float pageOffsetY, float zoomX, float zoomY) {
		// Draws each PathObject as one SVG path element, choosing fill or stroke by the rules in
		// getPathBuffer.
		for (Element lineEle : lineEleList) {
			String drawParamId = lineEle.attributeValue("DrawParam");
			if (StringUtils.isEmpty(drawParamId)) {
				drawParamId = commonDrawParamId;
			}
			String fillColorStr = (String) fontFamilyMap.get("LINE_COLOR_" + drawParamId);
			// 是否是边框
			String stroke = lineEle.attributeValue("Stroke");
			// 是否填充
			String fillFlag = lineEle.attributeValue("Fill");
			// 处理描边颜色
			String strokeColor = "#000000";
			String fillColor = null;
			Element strokeColorEle = lineEle.element("StrokeColor");
			Element fillColorEle = lineEle.element("FillColor");

			// 如果颜色为空，则从下述关联渲染参数中获取
			if (StringUtils.isEmpty(fillColorStr) && fillColorEle != null) {
				String alpha = fillColorEle.attributeValue("Alpha");
				if ("0".equals(alpha)) {
					fillFlag = "false";
				}
				fillColorStr = fillColorEle.attributeValue("Value");
			}

			// Fill is applied only when the Fill attribute is literally "true" and some colour was
			// found.
			if ("true".equals(fillFlag) && StringUtils.isNotEmpty(fillColorStr)) {
				fillColor = getHexColorByRgb(fillColorStr);
			}
			// Stroke colour prefers the StrokeColor child, then whatever fill colour string was
			// resolved, then black.
			if (strokeColorEle != null
					&& StringUtils.isNotEmpty(strokeColorEle.attributeValue("Value"))) {
				fillColorStr = strokeColorEle.attributeValue("Value");
				strokeColor = getHexColorByRgb(fillColorStr);
			} else if (!StrUtil.isEmpty(fillColorStr)) {
				strokeColor = getHexColorByRgb(fillColorStr);
			}

			// 组装路径信息
			StringBuilder dBuffer = new StringBuilder();
			String abbreviatedData = getPathAbbreviatedData(lineEle, stroke);
			if (StringUtils.isEmpty(abbreviatedData)) {
				continue;
			}

			// 去除换行符
			abbreviatedData = abbreviatedData.replace("\n", "");
			// Splits the path data before each command letter that follows a space, e.g. "M 0 0 L
			// 10 0" becomes ["M 0 0", "L 10 0"].
			String[] tempArr = abbreviatedData.split(" (?=[SMLQBAC])");
			// 线宽
			String lineWidthStr = (String) fontFamilyMap.get("LINE_WIDTH_" + drawParamId);
			String lineWidth = lineEle.attributeValue("LineWidth");
			if (StrUtil.isEmpty(lineWidth) && !StrUtil.isEmpty(lineWidthStr)) {
				lineWidth = lineWidthStr;
			}
			String boundary = lineEle.attributeValue("Boundary");
			// Size stands in for a missing Boundary; an object with neither is not drawn.
			if (StringUtils.isEmpty(boundary)) {
				boundary = lineEle.attributeValue("Size");
			}
			if (StringUtils.isEmpty(boundary)) {
				continue;
			}
			String[] boundaryArr = boundary.split(" ");
			float x = Float.parseFloat(boundaryArr[0]) + pageOffsetX;
			float y = Float.parseFloat(boundaryArr[1]) + pageOffsetY;

			String ctmMatrix = "";
			String ctmStr = lineEle.attributeValue("CTM");
			if (!StrUtil.isEmpty(ctmStr)) {
				String[] ctmArr = ctmStr.split(" ");
				// A six-value CTM gets the object origin added into its translation, while an
				// object without CTM is shifted by a plain translate of its origin, which
				// getTranslateStr omits at (0, 0).
				if (ctmArr.length == 6) {
					ctmArr[4] = x + Float.parseFloat(ctmArr[4]) * zoomX + "";
					ctmArr[5] = y + Float.parseFloat(ctmArr[5]) * zoomY + "";
					ctmMatrix = getTextCtmBuffer(ctmArr).toString();
				}
			} else {
				ctmMatrix = getTranslateStr(x, y);
			}

			// 处理线宽-->特殊处理一版式文档
			float lineLPointX = 0, lineLPointY = 0;
			if (!StrUtil.isEmpty(lineWidth)) {
				float lineWidthFloat = Float.parseFloat(lineWidth);
				// 如果宽度为零,需要配成默认值 0.25
				if (lineWidthFloat <= 0) {
					lineWidthFloat = OfdConstants.STROKE_WIDTH;
				}
				// Only a single two-command segment with no CTM and a four-value Boundary gets its
				// width and end point adjusted, since only then can its direction be judged from
				// two points.
				if (StrUtil.isEmpty(ctmStr) && boundaryArr.length == 4 && tempArr.length == 2
						&& tempArr[1].contains("L")) {
					boolean isHorizontal = true;
					String[] firstPoint = tempArr[0].split(" ");
					String[] secondPoint = tempArr[1].split(" ");
					float xLength = Float.parseFloat(boundaryArr[2]);
					float yLength = Float.parseFloat(boundaryArr[3]);
					if (firstPoint.length == 3 && secondPoint.length == 3) {
						float firstX = Float.parseFloat(firstPoint[1]);
						float firstY = Float.parseFloat(firstPoint[2]);
						float secondX = Float.parseFloat(secondPoint[1]);
						float secondY = Float.parseFloat(secondPoint[2]);
						float lineXLength = Math.abs(firstX - secondX);
						float lineYLength = Math.abs(firstY - secondY);
						// 计算方向
						if (lineXLength < lineYLength) {
							isHorizontal = false;
						}

						// When the drawn segment is longer than its box, the L end point is pulled
						// back to start plus box size, e.g. a line from x 0 to 60 in a box 50 wide
						// ends at 50.
						if (lineXLength > xLength) {
							lineLPointX = firstX + xLength;
						}
						if (lineYLength > yLength) {
							lineLPointY = firstY + yLength;
						}
						float lineLengthFloat = yLength;
						if (!isHorizontal) {
							lineLengthFloat = xLength;
						}
						// 如果宽度大于水平线或者垂直线-->修改宽度
						if (lineWidthFloat > lineLengthFloat) {
							lineWidthFloat = lineLengthFloat;
						}
					}
				}
				lineWidthFloat = lineWidthFloat * zoomX;
				lineWidth = lineWidthFloat + "";
			}

			for (String part : tempArr) {
				// Repeated whitespace is collapsed so that split(" ") gives the command letter in
				// temps[0] and its numbers after it.
				part = part.replace("  ", " ");
				part = part.replaceAll("\\s+", " ");
				String[] temps = part.split(" ");
				// OFD S and M both start a subpath and C closes it, so they map to SVG M and Z; B
				// is a cubic curve and maps to SVG C. Unknown letters are ignored.
				switch (temps[0]) {
				case "S":// 设置起始点
				case "M":
					dBuffer.append("M ");
					// Coordinates are converted from millimetres to pixels, e.g. 25.4 mm becomes
					// 96 px, then multiplied by the zoom for M and L.
					dBuffer.append(getPxByMM(Float.parseFloat(temps[1])) * zoomX).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[2])) * zoomY).append(" ");
					break;
				case "L":// 增加一条边
					dBuffer.append("L ");
					// 解决特殊一版式线条长度
					float tempsX = lineLPointX;
					// A zero adjusted end point means no adjustment was made, so the command's own
					// coordinate is used.
					if (lineLPointX == 0) {
						tempsX = Float.parseFloat(temps[1]);
					}
					float tempsY = lineLPointY;
					if (lineLPointY == 0) {
						tempsY = Float.parseFloat(temps[2]);
					}
					dBuffer.append(getPxByMM(tempsX) * zoomX).append(" ");
					dBuffer.append(getPxByMM(tempsY) * zoomY).append(" ");
					break;
				case "Q":// 绘制贝塞尔曲线。当前点为起点，两个点为控制点
					dBuffer.append("Q ");
					// Q, B and A coordinates are converted to pixels without the zoom factors used
					// for M and L.
					dBuffer.append(getPxByMM(Float.parseFloat(temps[1]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[2]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[3]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[4]))).append(" ");
					break;
				case "B":// 绘制贝塞尔曲线。当前点为起点
					dBuffer.append("C ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[1]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[2]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[3]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[4]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[5]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[6]))).append(" ");
					break;
				case "A":// 绘制圆弧，遵循 SVG 规范
					dBuffer.append("A ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[1]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[2]))).append(" ");
					dBuffer.append(Integer.parseInt(temps[3])).append(" ");
					dBuffer.append(Integer.parseInt(temps[4])).append(" ");
					dBuffer.append(Integer.parseInt(temps[5])).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[6]))).append(" ");
					dBuffer.append(getPxByMM(Float.parseFloat(temps[7]))).append(" ");
					break;
				case "C":// 闭合曲线。连接到图形起始点
					dBuffer.append("Z ");
					break;
				default:
				}
			}
			// 写 svg 的 path 标签
			svgBuffer.append(getPathBuffer(strokeColor, fillColor, lineWidth, ctmMatrix, dBuffer.toString()));
		}
		return svgBuffer;
	}

	/**
	 * Returns the object's own AbbreviatedData unless Stroke is not "true" and a
	 * Clips/Clip/Area/Path with a Rule other than NonZero is present.
	 */
	private static String getPathAbbreviatedData(Element lineEle, String stroke) {
		String abbreviatedData = lineEle.elementText("AbbreviatedData");
		Element clips = lineEle.element("Clips");
		// 当stroke为true时不需要裁剪
		if (!"true".equals(stroke) && clips != null) {
			Element clip = clips.element("Clip");
			if (clip != null) {
				Element area = clip.element("Area");
				if (area != null) {
					Element path = area.element("Path");
					if (path != null && !"NonZero".equals(path.attributeValue("Rule"))) {
						String ctmStr = path.attributeValue("CTM");
						if (StringUtils.isNotEmpty(ctmStr)) {
							// The clip path's CTM is written onto the path element itself, so it
							// replaces the object's CTM for the drawing step and for any later
							// reader of this element.
							lineEle.addAttribute("CTM", ctmStr);
						}
						// 取路径绘制数据
						String clipAbbreviatedData = path.elementText("AbbreviatedData");
						// Clip data ending in the close command "C" is not used, and the object's
						// own data is kept.
						if (!StringUtils.isEmpty(clipAbbreviatedData)
								&& !clipAbbreviatedData.trim().endsWith("C")) {
							abbreviatedData = clipAbbreviatedData;
							// 需要修改线条的length
							setLineEleBoundary(lineEle, path);
						}
					}
				}
			}
		}
		return abbreviatedData;
	}

	/**
	 * 处理线条的Boundary
	 */
	private static void setLineEleBoundary(Element lineEle, Element path) {
		// Shifts the element's Boundary x and y by the clip path's Boundary x and y, each scaled
		// by the CTM a and d values when a CTM is set; e.g. Boundary "10 20 5 5", clip Boundary "2
		// 3 1 1" and CTM "0.5 0 0 0.5 0 0" give "11.0 21.5 5 5".
		try {
			String pathBoundary = path.attributeValue("Boundary");
			if (StringUtils.isNotEmpty(pathBoundary)) {
				String[] pathBoundaryArr = pathBoundary.split(" ");
				if (pathBoundaryArr.length == 4) {
					float pathX = Float.parseFloat(pathBoundaryArr[0]);
					float pathY = Float.parseFloat(pathBoundaryArr[1]);
					String currentCtm = lineEle.attributeValue("CTM");
					if (StringUtils.isNotEmpty(currentCtm)) {
						String[] ctmArr = currentCtm.split(" ");
						float ctmScaleX = Float.parseFloat(ctmArr[0]);
						float ctmScaleY = Float.parseFloat(ctmArr[3]);
						pathX = pathX * ctmScaleX;
						pathY = pathY * ctmScaleY;
					}
					String lineEleBoundary = lineEle.attributeValue("Boundary");
					if (StringUtils.isNotEmpty(lineEleBoundary)) {
						String[] lineEleBoundaryArr = lineEleBoundary.split(" ");
						if (lineEleBoundaryArr.length >= 2) {
							lineEleBoundaryArr[0] = String
									.valueOf(Float.parseFloat(lineEleBoundaryArr[0]) + pathX);
							lineEleBoundaryArr[1] = String
									.valueOf(Float.parseFloat(lineEleBoundaryArr[1]) + pathY);
						}
						lineEleBoundary = String.join(" ", lineEleBoundaryArr);
						// The attribute is written only after every parse succeeds, so on any
						// exception the catch leaves the Boundary exactly as it was.
						lineEle.addAttribute("Boundary", lineEleBoundary);
					}
				}
			}
		} catch (Exception e) {
			// 解析失败时保持原有 Boundary
		}
	}

	/**
	 * 方法描述 : 联合处理 transform 文字放大<br>
	 * <p>
	 * 返 回 值 : java.lang.StringBuilder
	 */
	private static StringBuilder getTextCtmBuffer(String[] ctmArr) {
		StringBuilder matrixBuffer = new StringBuilder();
		// Arrays with other than six values produce an empty builder, which callers append as no
		// transform at all.
		if (ctmArr != null && ctmArr.length == 6) {
			matrixBuffer.append(" transform=\"matrix(");
			matrixBuffer.append(escapeAttr(ctmArr[0])).append(" ");
			matrixBuffer.append(escapeAttr(ctmArr[1])).append(" ");
			matrixBuffer.append(escapeAttr(ctmArr[2])).append(" ");
			matrixBuffer.append(escapeAttr(ctmArr[3])).append(" ");
			// The translation terms e and f are treated as millimetres and converted to pixels,
			// while a to d are passed through as scale and skew factors.
			matrixBuffer.append(getPxByMM(Float.parseFloat(ctmArr[4]))).append(" ");
			matrixBuffer.append(getPxByMM(Float.parseFloat(ctmArr[5])));
			matrixBuffer.append(")\" ");
		}
		return matrixBuffer;
	}

	private static String getTranslateStr(float x, float y) {
		if (x == 0 && y == 0) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(" transform=\"translate(");
		buffer.append(getPxByMM(x)).append(",");
		buffer.append(getPxByMM(y));
		buffer.append(")\" ");
		return buffer.toString();
	}

	/**
	 * 方法描述 : mm --> px<br>
	 * <p>
	 * 返 回 值 : float
	 */
	public static float getPxByMM(float mmValue) {
		// 固定分辨率
		float resolution = 96;
		// Uses 96 pixels per inch and 25.4 mm per inch, e.g. 10 mm becomes about 37.8 px.
		return ((mmValue * resolution) / 25.4f);
	}

	private static StringBuilder getPathBuffer(String strokeColor, String fillColor,
			String lineWidth, String ctmMatrix, String d) {
		StringBuilder lineBuffer;
		// A filled path carries no stroke attributes, and a path filled with "#FFFFFF" is dropped
		// entirely by returning an empty builder.
		if (!StrUtil.isEmpty(fillColor)) {
			lineBuffer = new StringBuilder("<path ");
			lineBuffer.append("fill=\"").append(fillColor).append("\" ");
			if ("#FFFFFF".equals(fillColor)) {
				return new StringBuilder();
			}
		} else {
			// An unfilled path is stroked, with the width given in millimetres.
			lineBuffer = new StringBuilder("<path fill=\"none\" ");
			lineBuffer.append("stroke=\"").append(strokeColor).append("\" ");
			if (!StrUtil.isEmpty(lineWidth)) {
				lineBuffer.append("stroke-width=\"").append(lineWidth).append("mm\" ");
			}
		}
		lineBuffer.append("d=\"").append(d).append("\" ");
		if (StringUtils.isNotEmpty(ctmMatrix)) {
			lineBuffer.append(ctmMatrix);
		}
		lineBuffer.append("/> ");
		return lineBuffer;
	}

	private static StringBuilder getSvgImageByList(List<Element> imageEleList,
			Map<String, Object> multiMediaMap, float offsetX, float offsetY) {
		StringBuilder imageBuffer = new StringBuilder();
		String imageName;
		String imageBase64Str;
		// The loop index is used for mask ids, so "mask0", "mask1" are unique within one call but
		// repeat across separate calls.
		for (int i = 0; i < imageEleList.size(); i++) {
			Element imageEle = imageEleList.get(i);
			String resourceID = imageEle.attributeValue("ResourceID");
			String boundary = imageEle.attributeValue("Boundary");
			// Boundary must have four values, since width and height are read from indexes 2 and
			// 3.
			String[] boundaryArr = boundary.split(" ");
			String width = boundaryArr[2];
			String height = boundaryArr[3];
			// 取得CTM属性
			String ctmStr = imageEle.attributeValue("CTM");
			float ctmX = 0;
			float ctmY = 0;
			// A CTM overrides the size with its a and d values and adds its e and f translation to
			// the Boundary origin, e.g. Boundary "10 20 30 40" and CTM "30 0 0 40 1 2" give x 11,
			// y 22, width 30, height 40.
			if (StringUtils.isNotEmpty(ctmStr)) {
				String[] ctmArr = ctmStr.split(" ");
				width = ctmArr[0];
				height = ctmArr[3];
				ctmX = Float.parseFloat(ctmArr[4]);
				ctmY = Float.parseFloat(ctmArr[5]);
			}
			// 处理图片遮罩
			String imageMask = imageEle.attributeValue("ImageMask");
			String imageMaskId = null;
			if (imageMask != null) {
				// A mask is emitted only when multiMediaMap has both a file name and "<id>_BYTE"
				// bytes for the ImageMask id; the mask image gets the same position and size as
				// the image it masks.
				if (multiMediaMap.get(imageMask) != null) {
					byte[] imageMaskFileByte = (byte[]) multiMediaMap.get(imageMask + "_BYTE");
					if (imageMaskFileByte != null) {
						imageMaskId = "mask" + i;
						String imageMaskName = (String) multiMediaMap.get(imageMask);
						imageBase64Str = ExportQrCode.getImageBase64(imageMaskFileByte,
								imageMaskName.split("\\.")[1]);
						StringBuilder imageMaskBuffer = new StringBuilder();
						imageMaskBuffer.append("<mask id=\"").append(imageMaskId).append("\">");
						imageMaskBuffer.append("<image x=\"").append(offsetX + Float.parseFloat(boundaryArr[0]) + ctmX).append("mm\" ");
						imageMaskBuffer.append("y=\"").append(offsetY + Float.parseFloat(boundaryArr[1]) + ctmY).append("mm\" ");
						imageMaskBuffer.append("width=\"").append(escapeAttr(width)).append("mm\" ");
						if (height != null) {
							imageMaskBuffer.append("height=\"").append(escapeAttr(height)).append("mm\" ");
						}
						imageMaskBuffer.append(" xlink:href=\"data:image/png;base64,");
						imageMaskBuffer.append(imageBase64Str);
						imageMaskBuffer.append("\"/></mask>");
						imageBuffer.append(imageMaskBuffer);
					}
				}
			}
			imageName = (String) multiMediaMap.get(resourceID);
			// Images with no stored name, no bytes or no base64 result are skipped silently.
			if (imageName != null && !"".equals(imageName)) {
				byte[] imageFileByte = (byte[]) multiMediaMap.get(resourceID + "_BYTE");
				if (imageFileByte == null || imageFileByte.length == 0) {
					continue;
				}
				imageBase64Str = ExportQrCode.getImageBase64(imageFileByte, imageName.split("\\.")[1]);
				if (imageBase64Str == null) {
					continue;
				}
				imageBuffer.append("<image x=\"").append(offsetX + Float.parseFloat(boundaryArr[0]) + ctmX).append("mm\" ");
				imageBuffer.append("y=\"").append(offsetY + Float.parseFloat(boundaryArr[1]) + ctmY).append("mm\" ");
				imageBuffer.append("width=\"").append(escapeAttr(width)).append("mm\" ");
				if (height != null) {
					imageBuffer.append("height=\"").append(escapeAttr(height)).append("mm\" ");
				}
				if (imageMaskId != null) {
					imageBuffer.append("mask=\"url(#").append(imageMaskId).append(")\" ");
				}
				imageBuffer.append(" xlink:href=\"data:image/png;base64,");
				// Line breaks are removed from the base64 text so the data URI stays a single
				// attribute value.
				imageBase64Str = imageBase64Str.replaceAll("\r", "").replaceAll("\n", "");
				imageBuffer.append(imageBase64Str).append("\"/>");
			}
		}
		return imageBuffer;
	}

	/**
	 * Emits one tspan per character with absolute positions: character i+1 sits at character i
	 * plus delta i, and the last delta repeats for later characters, e.g. "abc" at x 10 with
	 * DeltaX "2 3" gives 10, 12, 15.
	 */
	private static String getOffsetBuffer(String textStr, float xIndex, float yIndex, String deltaX, String deltaY,
			float zoomX, float zoomY) {
		StringBuilder offsetBuffer = new StringBuilder();
		float lastX = xIndex;
		float lastY = yIndex;
		if (!StringUtils.isEmpty(deltaX)) {
			deltaX = deltaFormatter(deltaX);
		}
		if (!StringUtils.isEmpty(deltaY)) {
			deltaY = deltaFormatter(deltaY);
		}
		String[] deltaXArr = null, deltaYArr = null;
		if (!StringUtils.isEmpty(deltaX)) {
			deltaXArr = deltaX.split(" ");
		}
		if (!StringUtils.isEmpty(deltaY)) {
			deltaYArr = deltaY.split(" ");
		}
		for (int i = 0; i < textStr.length(); i++) {
			offsetBuffer.append("<tspan x=\"").append(lastX);
			offsetBuffer.append("mm\" y=\"").append(lastY).append("mm\">");
			offsetBuffer.append(getCdataStr(textStr.substring(i, i + 1))).append("</tspan>");
			// No advance is added after the last character because no tspan follows it.
			if (i < textStr.length() - 1) {
				float offsetX = 0, offsetY = 0;
				if (deltaXArr != null) {
					if (i < deltaXArr.length - 1) {
						offsetX = Float.parseFloat(deltaXArr[i]);
					} else {
						offsetX = Float.parseFloat(deltaXArr[deltaXArr.length - 1]);
					}
				}

				if (deltaYArr != null) {
					if (i < deltaYArr.length - 1) {
						offsetY = Float.parseFloat(deltaYArr[i]);
					} else {
						offsetY = Float.parseFloat(deltaYArr[deltaYArr.length - 1]);
					}
				}
				lastX += offsetX * zoomX;
				lastY += offsetY * zoomY;
			}
		}
		return offsetBuffer.toString();
	}

	/**
	 * 格式化 delta
	 */
	private static String deltaFormatter(String delta) {
		// 转换 g 符号
		if (delta.contains("g")) {
			// Expands the "g N v" shorthand into N copies of v, e.g. "1 g 3 2.5 4" becomes "1 2.5
			// 2.5 2.5 4"; blank tokens from doubled spaces are skipped.
			List<String> tempList = Arrays.stream(delta.split(" ")).collect(Collectors.toList());
			boolean gFlag = false;
			boolean gProcessing = false;
			int gItemCount = 0;
			List<String> floatList = new ArrayList<>();
			for (String s : tempList) {
				if ("g".equals(s)) {
					gFlag = true;
					continue;
				}
				if (s == null || s.trim().length() == 0) {
					continue;
				}
				// The token after "g" is the repeat count, and the token after that is the
				// repeated value.
				if (gFlag) {
					gItemCount = Integer.parseInt(s);
					gProcessing = true;
					gFlag = false;
					continue;
				}
				if (gProcessing) {
					for (int j = 0; j < gItemCount; j++) {
						floatList.add(s);
					}
					gProcessing = false;
					continue;
				}
				floatList.add(s);
			}
			StringBuilder sb = new StringBuilder();
			for (String item : floatList) {
				sb.append(' ').append(item);
			}
			return sb.toString().trim();
		}
		// Strings without any "g" are returned unchanged.
		return delta;
	}

	/**
	 * Escapes all five XML-special characters so the value can sit inside a double-quoted
	 * attribute; null passes through.
	 */
	private static String escapeAttr(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String getCdataStr(String str) {
		if (str != null) {
			// The ampersand is replaced first so that the entities added afterwards are not
			// escaped again.
			str = str.replaceAll("&", "&amp;");
			// Each pair of spaces becomes one non-breaking space entity plus nothing, e.g. three
			// spaces become "&#160; ", so SVG does not collapse the run.
			str = str.replaceAll("  ", "&#160;"); // 遇到连续空格替换为 &#160;
			str = str.replaceAll("<", "&lt;");
			str = str.replaceAll(">", "&gt;");
		}
		return str;
	}

	/**
	 * rgb转#FFFFFF格式<br>
	 */
	private static String getHexColorByRgb(String rgbStr) {
		String fontColor;
		// Null, empty and "0 0 0" all map to black, and the literal "156 82 35" maps directly to
		// "#9C5223".
		if ("0 0 0".equals(rgbStr) || (rgbStr == null) || ("".equals(rgbStr))) {
			fontColor = "#000000";
		} else if ("156 82 35".equals(rgbStr)) {
			fontColor = "#9C5223";
		} else {
			// Other values are parsed as decimal "r g b" and formatted as upper-case hex, e.g.
			// "255 128 0" becomes "#FF8000".
			String[] rgbArr = rgbStr.split(" ");
			fontColor = String.format("#%02x%02x%02x", Integer.parseInt(rgbArr[0]),
					Integer.parseInt(rgbArr[1]), Integer.parseInt(rgbArr[2]))
					.toUpperCase();
		}
		return fontColor;
	}

}
