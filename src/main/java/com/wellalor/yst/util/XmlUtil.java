/*
 * Turns product lookup responses into ordered label-to-value maps: one method reads a JSON shape
 * with info.company and info.products key/value arrays, the other an XML shape with firmData and
 * itemData elements. Both catch every exception and return what was added before the failure, so a
 * malformed response gives an empty or partial map.
 */
package com.wellalor.yst.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil {
	public static Map<String,String> getGtinMapByJson(String result) {
		Map<String, String> gtinMap = new LinkedHashMap<String, String>();
		try {
			JSONObject jb = new JSONObject(result);
			JSONArray companies = jb.getJSONObject("info").getJSONArray("company");
			// Company pairs go in first and product pairs after; a product key equal to a company
			// key overwrites the value but keeps the first position. Empty values are skipped.
			for (int i = 0; i < companies.length(); i++) {
				String key = companies.getJSONObject(i).getString("key");
				String value = companies.getJSONObject(i).getString("value");
				if (!"".equals(value) && value != null) {
					gtinMap.put(key, value);
				}
			}
			JSONArray products = jb.getJSONObject("info").getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				String key = products.getJSONObject(i).getString("key");
				String value = products.getJSONObject(i).getString("value");
				if (!"".equals(value) && value != null) {
					gtinMap.put(key, value);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return gtinMap;
	}
	public static Map<String, String> getGtinMapByXml(String xml) {
		Map<String, String> gtinMap = new LinkedHashMap<String, String>();
		Document doc = null;
		try {
			SAXReader reader = new SAXReader();
			// 外部实体一律解析为空，防止XXE
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
						throws SAXException, IOException {
					return new InputSource(new StringReader(""));
				}
			});
			doc = reader.read(new StringReader(xml));
			Element root = doc.getRootElement();
			// The labels are fixed, so with several firmData or itemData elements the last one's
			// values win; a missing child element stores null under its label.
			for (Iterator it = root.elementIterator("firmData"); it.hasNext();) {
				Element firmData = (Element) it.next();
				String companyName = firmData.elementTextTrim("firmName");
				String address = firmData.elementTextTrim("address");
				gtinMap.put("公司名称", companyName);
				gtinMap.put("地址", address);
				for (Iterator it2 = firmData.elementIterator("extension"); it2
						.hasNext();) {
					Element extension = (Element) it2.next();
					for (Iterator it3 = extension.elementIterator("firmExtend"); it3
							.hasNext();) {
						Element firmExtend = (Element) it3.next();
						// Read untrimmed, unlike the other fields, and stored only when non-empty,
						// so an earlier value is kept if a later one is blank.
						String logoutDate = firmExtend.elementText("logoutDate");
						if (!"".equals(logoutDate) && logoutDate != null) {
							gtinMap.put("logoutDate", logoutDate);
						}
					}
				}
			}
			// Item fields are put after the company fields whatever their order in the XML, so
			// they follow them in the map.
			for (Iterator it3 = root.elementIterator("itemData"); it3.hasNext();) {
				Element itemData = (Element) it3.next();
				String gtin = itemData.elementTextTrim("gtin");
				String itemName = itemData.elementTextTrim("itemName");
				String brandName = itemData.elementTextTrim("brandName");
				String specification = itemData.elementTextTrim("specification");
				gtinMap.put("条码", gtin);
				gtinMap.put("产品名称", itemName);
				gtinMap.put("品牌名称", brandName);
				gtinMap.put("商品规格", specification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gtinMap;
	}
}
