/*
 * Converts strings to and from Base64 text, and wraps a SeedAlg cipher so its output travels as
 * single-line Base64. encode and decode name UTF-8 explicitly. encrypt and decrypt use the
 * platform default charset through getBytes() and new String(byte[]). decryptToString and
 * encryptToString hand their input back untouched.
 */
package ceres.security;

import android.util.Base64;

import ceres.utils.printlog;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
	private static final String THIS_FILE = "Base64Utils";
	
	public static String encode(String str) throws UnsupportedEncodingException{
		return Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
	}

	public static String decode(String str) throws UnsupportedEncodingException{
		byte[] decoded = Base64.decode(str, Base64.DEFAULT);
		return new String(decoded, "UTF-8");
	}

	/**
	 * Returns "" when the key is not exactly 12 characters and null if anything in the cipher or
	 * encoding step throws. Otherwise it drops every CR and LF that Base64.DEFAULT inserts, so the
	 * result is one unbroken line.
	 */
	public static String encrypt(String plainStr, String key) { // key는 12글자 처리를 한다
		if(key.length() != 12) {
			printlog.d(THIS_FILE, "key.length() : " + key.length());
			
			return "";
		}
		
		try{
			SeedAlg seed = new SeedAlg(key.getBytes());
			byte[] enBytes = seed.encrypt(plainStr.getBytes());

			String crypedStr = Base64.encodeToString(enBytes,
					Base64.DEFAULT);
			String enr = "";

			for (int i = 0; i < crypedStr.length(); i++) {
				if (crypedStr.charAt(i) != '\r' && crypedStr.charAt(i) != '\n')
					enr += crypedStr.charAt(i);
			}

			return enr;
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns "" for a key that is not 12 characters and null on any exception. The loop stops at
	 * the first NUL character, so trailing zero bytes and anything after them are cut off, and
	 * CR/LF characters are removed.
	 */
	public static String decrypt(String crypedStr, String key) { //리턴값은 스트링 형태임 
		if(key.length() != 12) {
			return "";
		}
		
		try{
			SeedAlg seed = new SeedAlg(key.getBytes());

			byte[] enBytes = Base64.decode(crypedStr, Base64.DEFAULT);
			byte[] deBytes = seed.decrypt(enBytes);

			String decrypedStr = new String(deBytes);
			String enr = "";

			for (int i = 0; i < decrypedStr.length(); i++) {
				if (decrypedStr.charAt(i) == '\0')
					break;
				else if (decrypedStr.charAt(i) != '\r'
						&& decrypedStr.charAt(i) != '\n')
					enr += decrypedStr.charAt(i);
			}

			return enr;
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Gives back the input unchanged and only logs that it passed, not the text.
	 */
	public static String decryptToString(String inputStr) { 
		String returnStr = inputStr;
		printlog.d(THIS_FILE, "bypass return str 111");
		printlog.d(THIS_FILE, "bypass return str 222");
		return returnStr;
	}

	/**
	 * Mirrors decryptToString: the same string comes back, and only the two fixed log lines are
	 * written.
	 */
	public static String encryptToString(String inputStr) { 
		String returnStr = inputStr;
		printlog.d(THIS_FILE, "bypass return str 111");
		printlog.d(THIS_FILE, "bypass return str 222");
		return returnStr;
	}
	
}
