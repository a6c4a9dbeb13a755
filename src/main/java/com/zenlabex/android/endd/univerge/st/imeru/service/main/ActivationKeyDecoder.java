/*
 * Turns an activation key written in hex into plaintext: hexToBytes makes the cipher text,
 * Blowfish in ECB mode with PKCS5 padding deciphers it, and decrypt returns the text while
 * decodeToBinary re-renders its first seven hex digits as a binary string. Both decoders answer
 * null, empty or undecodable input with the ACTIVATION_INVALID sentinel rather than an exception,
 * and isActivationInvalid is the check for that sentinel.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class ActivationKeyDecoder {
	static Logger log = Logger.getInstance("MainController");
	
	public ActivationKeyDecoder() {

	}

	/**
	 * Length is counted in default-charset bytes, not chars, and text already at or over len comes
	 * back unchanged, never cut. Example: padLeft("101", 8, '0') has diff 5 and gives "00000101".
	 */
	private static String padLeft(String srcText, int len, char ch) {
		int diff = len - srcText.getBytes().length;
		StringBuffer sbu = new StringBuffer();
		for ( int i=0; i<diff; i++ ) {
			sbu.append(ch);
		}
		return sbu.toString() + srcText;
	}

	public static boolean isActivationInvalid(String activationKey) {
		if ( activationKey == null ||
				"ACTIVATION_INVALID".equals(activationKey) ) {
			return true;
		}
		return false;
	}

	/**
	 * Each pair of hex digits becomes one byte, so "0aff" gives 0x0A and 0xFF, the latter stored
	 * as -1. An odd last digit is dropped by the integer division, and a non-hex pair throws
	 * NumberFormatException, which the callers' catch-all turns into the sentinel.
	 */
	private static byte[] hexToBytes(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2,
					(i + 1) * 2), 16);
		}
		return bytes;
	}

	/**
	 * The deciphered bytes become text in the platform default charset. The hex must yield a
	 * multiple of 8 bytes, the Blowfish block size, or doFinal throws IllegalBlockSizeException; a
	 * wrong key or damaged data usually ends in BadPaddingException. Every failure is logged and
	 * falls through to the sentinel return.
	 */
	public String decrypt(String activationKey) {
		log.trace("getActivationInfo() Start [" + activationKey + "]");
		
		if ( activationKey == null || activationKey.isEmpty() ) {
			log.error("Activation key is invalid. [" + activationKey + "]");
			return "ACTIVATION_INVALID";
		}

		try {
			byte[] bKey = "ffffffffffff".getBytes();
			SecretKeySpec keySpec = new SecretKeySpec(bKey, "Blowfish");

			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, (AlgorithmParameterSpec) null);

			byte[] bEncryptedKey = hexToBytes(activationKey);

			byte[] bFinal = cipher.doFinal(bEncryptedKey);

			String decoded = new String(bFinal);

			log.trace("getActivationInfo() 16進     [" + decoded + "]");

			return decoded;

		} catch (NoSuchAlgorithmException e) {
			log.error("NoSuchAlgorithmException error", e);
		} catch (NoSuchPaddingException e) {
			log.error("NoSuchPaddingException error", e);
		} catch (InvalidKeyException e) {
			log.error("InvalidKeyException error", e);
		} catch (IllegalBlockSizeException e) {
			log.error("IllegalBlockSizeException error", e);
		} catch (BadPaddingException e) {
			log.error("BadPaddingException error", e);
		} catch (InvalidAlgorithmParameterException e) {
			log.error("InvalidAlgorithmParameterException error", e);
		} catch (Exception e) {
			log.error("error", e);
		}
		return "ACTIVATION_INVALID";
	}

	/**
	 * After the same deciphering, the first seven plaintext characters are read as hex fields of
	 * 2, 4 and 1 digits and written as zero-padded binary of 8, 16 and 4 bits, 28 characters in
	 * all; later characters are ignored. Example: "0A00FF3" gives 10, 255 and 3, so 00001010,
	 * 0000000011111111 and 0011. A shorter plaintext or a non-hex digit in these fields throws
	 * inside the try and yields the sentinel.
	 */
	public String decodeToBinary(String activationKey) {
		log.trace("getActivationInfo() Start [" + activationKey + "]");
		if ( activationKey == null || activationKey.isEmpty() ) {
			log.error("Activation key is invalid. [" + activationKey + "]");
			return "ACTIVATION_INVALID";
		}

		try {
			byte[] bKey = "ffffffffffff".getBytes();
			SecretKeySpec keySpec = new SecretKeySpec(bKey, "Blowfish");

			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, (AlgorithmParameterSpec) null);

			byte[] bEncryptedKey = hexToBytes(activationKey);

			byte[] bFinal = cipher.doFinal(bEncryptedKey);

			String decoded = new String(bFinal);
			// 2桁 + 4 桁 + 1桁に分割する
			String StrNumOfSms = decoded.substring(0, 2);
			String StrNumOfInfo = decoded.substring(2, 6);
			String StrVersion = decoded.substring(6, 7);

			int nNumOfSms = Integer.parseInt(StrNumOfSms, 16);
			int nNumOfInfo = Integer.parseInt(StrNumOfInfo, 16);
			int nVersion = Integer.parseInt(StrVersion, 16);

			String result = padLeft(Integer.toBinaryString(nNumOfSms), 8, '0') +
							padLeft(Integer.toBinaryString(nNumOfInfo), 16, '0') +
							padLeft(Integer.toBinaryString(nVersion), 4, '0');

			log.trace("getActivationInfo() 16進     [" + decoded + "]");
			log.trace("getActivationInfo()  2進     [" + result + "]");

			return result;

		} catch (NoSuchAlgorithmException e) {
			log.error("NoSuchAlgorithmException error", e);
		} catch (NoSuchPaddingException e) {
			log.error("NoSuchPaddingException error", e);
		} catch (InvalidKeyException e) {
			log.error("InvalidKeyException error", e);
		} catch (IllegalBlockSizeException e) {
			log.error("IllegalBlockSizeException error", e);
		} catch (BadPaddingException e) {
			log.error("BadPaddingException error", e);
		} catch (InvalidAlgorithmParameterException e) {
			log.error("InvalidAlgorithmParameterException error", e);
		} catch (Exception e) {
			log.error("error", e);
		}
		return "ACTIVATION_INVALID";
	}

}
