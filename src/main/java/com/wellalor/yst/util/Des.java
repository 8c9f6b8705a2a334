package com.wellalor.yst.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with a fixed key. encrypt returns uppercase hex, and decrypt expects hex of even length.
 */
public class Des {

	/**
	 * des加密
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception { 
        // 待加密内容 
		String str = "6954767410388yisaotong";
        str = encrypt(str); 
        System.out.println("str: " + str); 
        str = decrypt(str); 
        System.out.println("str: " + str); 
    } 


	private static final String ALGORITHM = "DES"; // 定义加密算法 
	/**
	 * DESKeySpec uses only the first 8 bytes of this string and throws if it has fewer.
	 */
	private static final String PASSWORD_CRYPT_KEY = "DES_KEY_PLACEHOLDER";
	
	public final static String decrypt(String data) throws Exception{
		// getBytes and new String use the platform default charset, so both ends must share it.
		return new String(decrypt(hex2byte(data.getBytes()), PASSWORD_CRYPT_KEY.getBytes()));
	}
	
	/** 
	 * Description 根据键值进行加密
	 * @param data
	 * @return String
	 * @throws Exception
	 */
	public final static String encrypt(String data) throws Exception{
		byte [] encrypted = encrypt(data.getBytes(), PASSWORD_CRYPT_KEY.getBytes());

		return byte2hex(encrypted);
	}
	
	/**
	 * 加密
	 * @param src 数据源 
	 * @param key 密钥，长度至少8字节
	 * @return  返回加密后的数据
	 * @throws Exception
	 */
	 private static byte[] encrypt(byte[] src,byte[] key) throws Exception{ 
		 // 随机数源 
	    SecureRandom sr = new SecureRandom(); 
	 
	    // 从原始密钥数据创建DESKeySpec对象 
	    DESKeySpec dks = new DESKeySpec(key); 
	 
	    // 创建一个密钥工厂，然后用它把DESKeySpec转换成 
	    // 一个SecretKey对象 
	    SecretKeyFactory keyFactory= SecretKeyFactory.getInstance(ALGORITHM); 
	    SecretKey securekey = keyFactory.generateSecret(dks); 
	 
	    // Cipher对象实际完成加密操作 
	    Cipher cipher = Cipher.getInstance(ALGORITHM); 
	 
	    // 用密钥初始化Cipher对象 
	    cipher.init(Cipher.ENCRYPT_MODE, securekey, sr); 
	 
	    return cipher.doFinal(src); 
	 }
	  
	/** 
	 * Description 根据键值进行解密
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private static byte[] decrypt(byte[] data, byte[] key) throws Exception { 
	    // 随机数源 
	    SecureRandom sr = new SecureRandom(); 
	 
	    // 从原始密钥数据创建DESKeySpec对象 
	    DESKeySpec dks = new DESKeySpec(key); 
	 
	    // 创建一个密钥工厂，然后用它把DESKeySpec转换成 
	    // 一个SecretKey对象 
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM); 
	    SecretKey securekey = keyFactory.generateSecret(dks); 
	 
	    // Cipher对象实际完成解密操作 
	    Cipher cipher = Cipher.getInstance(ALGORITHM); 
	     
	    // 用密钥初始化Cipher对象 
	    cipher.init(Cipher.DECRYPT_MODE, securekey, sr); 
	 
	    return cipher.doFinal(data); 
	}
	 
	/** 
	 * Description 将十六进制字符的字节流转换成字节数组<br>
	 * @param b byte[]
	 * @return byte[]
	 */  
	public static byte[] hex2byte(byte[] b) {
		// Each pair of characters is parsed in base 16, in either case. "FF" parses to 255 and is
		// stored as byte -1.
		if((b.length%2)!=0)
			throw new IllegalArgumentException("Length is not even...");
		byte[] b2 = new byte[b.length/2];
		for (int n=0; n<b.length; n+=2) {
			String item = new String(b,n,2);
			b2[n/2] = (byte)Integer.parseInt(item,16);
		}
		return b2;
	}

	/**
	 * Description 将字节数组转换成大写十六进制字符串
	 * @param b byte[]
	 * @return String
	 */
	public static String byte2hex(byte[] b) {
		String content = "";
		String tmp = "";
		for (int n=0; n<b.length; n++) {
			// Masking with 0xFF stops sign extension, so byte -1 gives "ff" and not "ffffffff".
			// Single digits are padded: 10 gives "0a", and the final upper-casing turns it into
			// "0A".
			tmp = (Integer.toHexString(b[n] & 0XFF));
			if(tmp.length()==1){
				content += "0" + tmp;
			}else{
				content += tmp;
			}
		}
		return content.toUpperCase();
	}
}
