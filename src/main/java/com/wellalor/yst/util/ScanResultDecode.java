/*
 * Classifies decoded barcode text into numeric type codes by format hint, prefix and length, lists
 * candidate courier icons and names by tracking number length, and splits card-style text into
 * key/value pairs. getCodeType returns DELIVERY only for lengths 8, 9, 10, 12, 13 and 20, each of
 * which gets a non-empty map from getDeliveryMap.
 */
package com.wellalor.yst.util;

import com.wellalor.yst.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScanResultDecode {
    private static int ONEGTIN=1;
    private static int ONEGTINBook=11;
    private static int ONEGTINMagazine=12;
    private static int ONEGTINAI=13;
    private static int ONEECODE=14;
    private static int ONEDRUGCODE=15;
    private static int DELIVERY=16;
    private static int ECODE=21;
    private static int NETCODE=22;
    private static int HANXIN=23;
    private static int HANXINCAR=24;
    /**
     * Never assigned, so it is 0, the code for text no rule matches.
     */
    private static int other;
    /**
     * [扫描结果翻译]
     * @param result 解码结果
     * @param mode 模式
     * @param hint 提示
     */
    public static int getCodeType(String result,int mode,String hint){
        if(result.startsWith("1.2.156")||result.startsWith("HDL=")){
            return ONEECODE;
        }else if("EAN_13".equals(hint)||"EAN_8".equals(hint)||"UPC_A".equals(hint)||"UPC_E".equals(hint)||"ITF".equals(hint)){
            // For example an EAN_13 text starting 978 gives 11, one starting 977 gives 12, and any
            // other gives 1.
            if(result.startsWith("978")){
                return ONEGTINBook;
            }else if(result.startsWith("977")){
                return ONEGTINMagazine;
            }else{
                return ONEGTIN;
            }
        }else if("GS1_128".equals(hint)){
            if(result.startsWith("01")&&result.length()>16){
                return ONEGTINAI;
            }else{
                return other;
            }
        }else if("RSS_14".equals(hint)&&result.length()<14){
            return ONEGTIN;
        }else if("RSS_14".equals(hint)&&result.length()>=14){
            return ONEGTINAI;
        }else if(result.length()==20&&result.startsWith("8")&&"CODE_128".equals(hint)){
            return ONEDRUGCODE;
        }else if(result.startsWith("E=")||result.startsWith("http://iotroot.com/E=")||result.startsWith("http://www.iotroot.com/E=")||result.startsWith("http://iotroot.com/?E=")||result.startsWith("http://iotroot.com?E=")){
            return ONEECODE;
        }else if(result.startsWith("http://")||result.startsWith("www.")||result.startsWith("https://")){
            return NETCODE;
        }else if("HANXIN".equals(hint)){
            if(result.length()>20&&result.startsWith("(01)"))
                return HANXINCAR;
            return HANXIN;
        }else if("QR_CODE".equals(hint)&&result.length()>20&&result.startsWith("(01)")){
            return HANXINCAR;
        }else if("QR_CODE".equals(hint)&&result.length()>20&&result.startsWith("MECARD")){
            return HANXIN;
        }else if("QR_CODE".equals(hint)&&result.length()>20&&result.startsWith("CARD")){
            return HANXIN;
        }else if("QR_CODE".equals(hint)&&result.length()>20&&result.startsWith("BEGIN")){
            return HANXIN;
        }else if(result.length()==8||result.length()==10||result.length()==12||result.length()==13||result.length()==20||result.length()==9){
            return DELIVERY;
        }else{
            return other;
        }
    }

    public static Map<Integer,String> getDeliveryMap(String deliveryCo,String deliveryCoNo){
        // Candidates are keyed by drawable resource ID in the order put; e.g. 12 characters gives
        // eleven companies, 10 gives five, 13 gives two, and an unlisted length gives an empty
        // map.
        Map<Integer,String> company=new LinkedHashMap<Integer, String>();
        if(deliveryCoNo.length()==20){
            company.put(R.drawable.ic_zhongyouwuliu, "zhongyouwuliu");
        }
        if(deliveryCoNo.length()==13){
            company.put(R.drawable.ic_ems, "ems");
            company.put(R.drawable.ic_yunda, "yunda");
        }else if(deliveryCoNo.length()==12){
            company.put(R.drawable.ic_shentong, "shentong");
            company.put(R.drawable.ic_shunfeng, "shunfeng");
            company.put(R.drawable.ic_huitongkuaidi, "huitongkuaidi");
            company.put(R.drawable.ic_tiantian, "tiantian");
            company.put(R.drawable.ic_zhongtong, "zhongtong");
            company.put(R.drawable.ic_quanyikuaidi, "quanyikuaidi");
            company.put(R.drawable.ic_quanfengkuaidi, "quanfengkuaidi");
            company.put(R.drawable.ic_zhongtiekuaiyun, "zhongtiekuaiyun");
            company.put(R.drawable.ic_youshuwuliu, "youshuwuliu");
            company.put(R.drawable.ic_ganzhongnengda, "ganzhongnengda");
            company.put(R.drawable.ic_yuantong, "yuantong");
        }else if(deliveryCoNo.length()==10){
            company.put(R.drawable.ic_yuantong, "yuantong");
            company.put(R.drawable.ic_zhaijisong, "zhaijisong");
            company.put(R.drawable.ic_dhl, "dhl");
            company.put(R.drawable.ic_quanfengkuaidi, "quanfengkuaidi");
            company.put(R.drawable.ic_ganzhongnengda, "ganzhongnengda");
        }else if(deliveryCoNo.length()==9){
            company.put(R.drawable.ic_tnt, "tnt");
        }else if(deliveryCoNo.length()==8){
            company.put(R.drawable.ic_debangwuliu, "debangwuliu");
        }
        return company;
    }

    /**
     * Expects entries separated by ";" with fields separated by ":". The first entry supplies the
     * key and value from fields 1 and 2, and adds nothing without field 1. If there is only a
     * single entry, null is returned.
     */
    public static Map<String,String> getCardMap(String hanXin){
    	if("" == hanXin || null == hanXin){
    		return null;
    	}
        // For example MECARD:N:abc;TEL:123; gives N=abc then TEL=123, as split drops the trailing
        // empty part; a value holding a colon keeps only its first piece, so T:1:2 stores T=1.
        String[] arr = hanXin.split(";");
        if(arr.length > 1){
        	Map<String,String> map = new LinkedHashMap<String, String>();
            for(int i=0;i<arr.length;i++){
                String[] str = arr[i].split(":");
                // Skips entries made only of colons, which split to an empty array.
                if(str.length > 0){
                	 if(i==0){
      	               // A first entry without its value, e.g. "CARD:N", stores the key with an empty value.
      	               if(str.length > 1){
      	                   map.put(str[1], str.length > 2 ? str[2] : "");
      	               }
      	            }else{
      	            	try {
      	            		// An entry with no colon, or an empty one between two semicolons, has
      	            		// no str[1]; the caught index exception stores the key with an empty
      	            		// value.
      	            		map.put(str[0],str[1]);	
						} catch (Exception e) {
							map.put(str[0],"");
						}
      	            }
                }
            }
            return map;
        }else{
        	return null;
        }
    }
}
