/*
 * Encrypts and decrypts strings with AES for the package. encrypt and decrypt are a matched pair:
 * CBC mode with PKCS5 padding, the same fixed IV, GBK text and B64's own Base64 form for the
 * ciphertext, so a string from encrypt only comes back through decrypt with the same key.
 * encryptData works on its own: it uses the provider's default AES transformation and returns
 * lowercase hex built by byte2hex.
 */
package com.lannolix.minismspay;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES加解密算法

public final class AES  
{  
  
  	/**
  	 * Private constructor, since every member is static.
  	 */
  	private AES ()
	{}
	
    // 加密  
    protected static String encrypt(String sKey ,String sSrc) throws UnsupportedEncodingException,
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
		IllegalBlockSizeException, NoSuchPaddingException {  
    	// The IV is the bytes of a fixed 16-character string, which gives the 16 bytes AES-CBC
    	// needs; decrypt builds the identical IV, and the two must stay equal.
    	IvParameterSpec zeroIv = new IvParameterSpec("0102030405060708".getBytes());
        // Key bytes come from the default charset, and AES accepts only 16, 24 or 32 bytes, so any
        // other length fails in init with InvalidKeyException.
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key,zeroIv);
        byte[] result = cipher.doFinal(sSrc.getBytes("GBK"));
		return B64.encode(result);
    }  // AES加密
	
    // 解密
    protected static String decrypt(String sKey ,String sSrc) throws UnsupportedEncodingException,
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
			
	  byte[] encrypted1 = B64.decode(sSrc);
        
      IvParameterSpec zeroIv = new IvParameterSpec("0102030405060708".getBytes());
      SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
      byte[] original = cipher.doFinal(encrypted1);
        
	  return new String(original, "GBK");
    } // AES解密

    protected static String encryptData(String seedKey, String data) throws UnsupportedEncodingException, InvalidKeyException, 
		NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (seedKey == null) {
    		System.out.print("Key为空null");
    		return null;
		}
		//判断Key是否为16位
		if (seedKey.length() != 16) {
			System.out.print("Key长度不是16位");
			return null;
		}
		byte[] raw = seedKey.getBytes("ASCII");
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(data.getBytes());

		return byte2hex(encrypted).toLowerCase(); // 转小写
	}
	
	// 此函数将byte数组转换为16进制字符串
	protected static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";

		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF first maps a negative byte into 0 to 255, so -1 becomes 255 and
			// prints as ff; a value below 16, such as 10, prints as a and gets a leading zero to
			// make 0a.
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
		}

		return hs;
	}
}
