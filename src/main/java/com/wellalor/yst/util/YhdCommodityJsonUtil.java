/*
 * Parses a product list response into YhdCommodity objects, one per element of the top-level
 * products array, copying counts, rate, image, URL, title and the nested price pair. Returns null
 * when msg is not exactly success; a missing msg or any later parse error is logged and the list
 * built so far is returned.
 */
package com.wellalor.yst.util;

import com.wellalor.yst.model.YhdCommodity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [商品列表Json解析类]
 *
 */
public class YhdCommodityJsonUtil {
    public static List<YhdCommodity> getYhdCommodityList(String result) {
    	List<YhdCommodity> list = new ArrayList<YhdCommodity>() ;
    	try {
    		JSONObject root = new JSONObject(result);
    		String msg = root.getString("msg");
    		if (!"success".equals(msg)) {
				return null;
			}
    		JSONArray products = root.getJSONArray("products");
    		if (products.length()>0) {
    			for (int j = 0; j < products.length(); j++) {
    				JSONObject tmp = products.getJSONObject(j);
    				YhdCommodity yhdCommodity = new YhdCommodity();
    				// getInt and getDouble throw on a missing or non-numeric field, which drops
    				// this item and every later one.
    				yhdCommodity.setExperienceCount(tmp.getInt("experienceCount"));
    				yhdCommodity.setPositiveRate(tmp.getInt("positiveRate"));
    				yhdCommodity.setProductImage(tmp.getString("productImage"));
    				yhdCommodity.setProductUrl(tmp.getString("productUrl"));
    				yhdCommodity.setTitle(tmp.getString("title"));
    				JSONObject price = tmp.getJSONObject("price");
    				yhdCommodity.setOriginalPrice(price.getDouble("originalPrice"));
    				yhdCommodity.setPresentPrice(price.getDouble("presentPrice"));
    				list.add(yhdCommodity);
				}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return list;
    }
}
