/*
 * Checks PinBlockUtil.pinblock by decrypting its output with DESede and comparing it with a format
 * 0 block worked out by hand.
 */
package com.ixrobex.darq.bus;

import static org.junit.Assert.assertEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.junit.Test;

public class PinBlockUtilTest {

	@Test
	public void pinblockEsFormato0CifradoConLaLlaveDeTrabajo() throws Exception {
		// PAN 5432101234567891, PIN 1234, by hand:
		// 041234FFFFFFFFFF XOR 0000210123456789 = 041215FEDCBA9876
		String lc_cifrado = PinBlockUtil.pinblock("5432101234567891", "1234");
		// The 24 bytes are three 8-byte parts with the first equal to the third (K1 K2 K1). This
		// is how a double-length key is given to DESede.
		byte[] lb_llave = DatatypeConverter.parseHexBinary("89ABCDEF0123456776543210FEDCBA9889ABCDEF01234567");
		Cipher lo_cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		lo_cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(lb_llave, "DESede"));
		String lc_bloque = DatatypeConverter.printHexBinary(lo_cipher.doFinal(DatatypeConverter.parseHexBinary(lc_cifrado)));
		// Decrypting the output must give back the plain block, so this checks both the block
		// layout and the key.
		assertEquals("041215FEDCBA9876", lc_bloque);
	}
}
