/*
 * Encrypts and decrypts strings with AES/CBC. Each call builds a fresh Cipher from a new Key, so
 * no cipher state is shared between calls.
 */
package com.ixrobex.dtec.token;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES/CBC/PKCS5Padding with the key and IV of Key; the cipher text travels as Base64 text.
 */
public class C_aes {

	/**
	 * The key and the IV are the UTF-8 bytes of Key's strings. AES accepts only 16, 24 or 32 key
	 * bytes and a 16-byte IV, and init throws on any other length.
	 */
	private static Cipher mp_cipher(int pn_modo) throws Exception {
		Key lo_key = new Key();
		Cipher lo_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		lo_cipher.init(pn_modo, new SecretKeySpec(lo_key.getKey().getBytes("UTF-8"), "AES"),
				new IvParameterSpec(lo_key.getIv().getBytes("UTF-8")));
		return lo_cipher;
	}

	public static String encrypt(String pc_texto) throws Exception {
		return Base64.encodeBase64String(mp_cipher(Cipher.ENCRYPT_MODE).doFinal(pc_texto.getBytes("UTF-8")));
	}

	public static String decrypt(String pc_cifrado) throws Exception {
		// Text not made by encrypt with the same key and IV usually fails the padding check and
		// throws.
		return new String(mp_cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decodeBase64(pc_cifrado)), "UTF-8");
	}
}
