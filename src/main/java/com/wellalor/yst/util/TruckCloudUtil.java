/*
 * Reads a JSON response and returns an ordered map from Chinese display labels, each ending in a
 * colon, to the product fields under data.result. The map is null when data.STATE is "0" or when
 * parsing fails before that point; every exception is caught and logged.
 */
package com.wellalor.yst.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TruckCloudUtil {
    public static Map<String ,String> getTruckCloudMap(String jsonString){
        Map<String,String> truckCloudMap=null;
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            JSONObject dataObject=jsonObject.getJSONObject("data");
            String code=dataObject.getString("STATE");
            if("0".equals(code)){
                return null;
            }
            // Created only after the STATE check, so a missing result field returns the labels
            // already put, e.g. name, produceBar and uniqueCode when batchNumber is absent.
            truckCloudMap=new LinkedHashMap<String, String>();
            JSONObject resultObject=dataObject.getJSONObject("result");
            String name=resultObject.getString("name");
            truckCloudMap.put("商品名称:",name);
            String produceBar=resultObject.getString("produceBar");
            truckCloudMap.put("商品条码:",produceBar);
            String uniqueCode=resultObject.getString("uniqueCode");
            truckCloudMap.put("商品串码:",uniqueCode);
            String batchNumber=resultObject.getString("batchNumber");
            truckCloudMap.put("批次号:",batchNumber);
            String manuFacturer=resultObject.getString("manuFacturer");
            truckCloudMap.put("企业名称:",manuFacturer);
            String manuFacturerAddress=resultObject.getString("manuFacturerAddress");
            truckCloudMap.put("企业地址:",manuFacturerAddress);
            String imgPath=resultObject.getString("imgPath");
            truckCloudMap.put("产品图片:",imgPath);
        }catch (Exception e){
            e.printStackTrace();
        }
        return truckCloudMap;
    }
}
