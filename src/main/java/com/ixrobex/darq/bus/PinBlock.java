/*
 * Builds ISO 9564 format 0 PIN blocks and runs two-key 3DES over hex text. getPinBlock works only
 * on strings and bytes. The two public 3DES methods differ only in the mode they pass to
 * mp_tripleDES, which widens the 16-byte key to 24 bytes and returns uppercase hex.
 */
package com.ixrobex.darq.bus;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * ISO 9564 format 0 PIN block and double-length 3DES (DESede/ECB/NoPadding) over hex text.
 */
public class PinBlock {

	/**
	 * The PIN field (0, length, PIN, F padding) XOR the PAN field (0000 and the twelve digits
	 * before the check digit), as 16 hex characters.
	 */
	public String getPinBlock(String pc_tarjeta, String pc_clave) {
		// Example for PIN "1234": "0" + "4" + "1234" + sixteen F, cut to 16 characters, gives
		// 041234FFFFFFFFFF.
		String lc_pin = ("0" + Integer.toHexString(pc_clave.length()) + pc_clave + "FFFFFFFFFFFFFFFF").substring(0, 16);
		String lc_pan = "000000000000" + pc_tarjeta;
		// The twelve leading zeros let a PAN shorter than 13 digits still be cut. For
		// 5432101234567891 the last 13 digits are 2101234567891; dropping the check digit gives
		// 0000210123456789.
		lc_pan = "0000" + lc_pan.substring(lc_pan.length() - 13, lc_pan.length() - 1);
		byte[] lb_pin = DatatypeConverter.parseHexBinary(lc_pin);
		byte[] lb_pan = DatatypeConverter.parseHexBinary(lc_pan);
		for (int i = 0; i < lb_pin.length; i++) {
			lb_pin[i] ^= lb_pan[i];
		}
		return DatatypeConverter.printHexBinary(lb_pin);
	}

	public String gettripleDESdecrypt(String pc_llave, byte[] pb_datos) throws Exception {
		return mp_tripleDES(Cipher.DECRYPT_MODE, pc_llave, pb_datos);
	}

	public String gettripleDESencrypt(String pc_llave, byte[] pb_datos) throws Exception {
		return mp_tripleDES(Cipher.ENCRYPT_MODE, pc_llave, pb_datos);
	}

	private String mp_tripleDES(int pn_modo, String pc_llave, byte[] pb_datos) throws Exception {
		byte[] lb_llave = DatatypeConverter.parseHexBinary(pc_llave);
		byte[] lb_llave3 = new byte[24];
		// The key is laid out as K1 K2 K1: the 16 key bytes, then the first 8 again. A key shorter
		// than 16 bytes makes arraycopy throw.
		System.arraycopy(lb_llave, 0, lb_llave3, 0, 16);
		System.arraycopy(lb_llave, 0, lb_llave3, 16, 8);
		Cipher lo_cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		lo_cipher.init(pn_modo, new SecretKeySpec(lb_llave3, "DESede"));
		// pb_datos is hex text, not raw bytes. Under NoPadding its decoded length must be a
		// multiple of 8 bytes, or doFinal throws.
		return DatatypeConverter.printHexBinary(lo_cipher.doFinal(DatatypeConverter.parseHexBinary(new String(pb_datos, "UTF-8"))));
	}
}
