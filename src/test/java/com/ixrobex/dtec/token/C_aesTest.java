package com.ixrobex.dtec.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class C_aesTest {

	@Test
	public void cifrarYDescifrarDevuelveElTexto() throws Exception {
		String lc_texto = "<Trama><Tarjeta>4000001234567899</Tarjeta><Tipo>001</Tipo></Trama>";
		String lc_cifrado = C_aes.encrypt(lc_texto);
		// A plain identity transform would still pass the round trip, so the ciphertext must also
		// differ.
		assertNotEquals(lc_texto, lc_cifrado);
		assertEquals(lc_texto, C_aes.decrypt(lc_cifrado));
		// the reply of the token service keeps the "{" in front; the decoder skips it
		assertEquals(lc_texto, C_aes.decrypt("{" + lc_cifrado));
	}
}
