/*
 * Tests VDESDKUtil.procesarPeticion with the "decryptJWE" operation against the local stub under
 * "vdesdk/". The util posts a JSON body holding the shared secret and the payload, then keeps the
 * code, message, body and HTTP status on its instance. A bad payload, a reply that is not JSON and
 * a JSON reply without "codigoRespuesta" are checked as failures.
 */
package com.ixrobex.darq.vdesdk;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class VDESDKUtilTest {

	/**
	 * A compact JWE with five dot-separated parts; the header values asserted below are what the
	 * stub reports for it.
	 */
	private static final String JWE = "eyJ0eXAiOiJKT1NFIiwiZW5jIjoiQTI1NkdDTSIsInRhZyI6Ik9iZXdEM2tPR19aV3BUaHNaQWtoa2ciLCJhbGciOiJBMjU2R0NNS1ciLCJpdiI6IldJOWxfRGNPM1ZUMFFsaXgifQ"
			+ ".bJ7kuCV_odq2jsIJc006LKQQAl8d50IOZNaTRgbNIok.id5hIZ4exBul6FUe.RWboKg.LMFU0Qq5vQVmene9TYl8bQ";

	private static HttpServer servidor;
	private static String url;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		url = Servidor.base(servidor, "vdesdk/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * The shared secret is fixed, so each test varies only the target URL and the payload.
	 */
	private static VDESDKUtil descifrar(String pc_url, String pc_payload) {
		VDESDKUtil util = new VDESDKUtil();
		util.procesarPeticion(pc_url, "decryptJWE", new JSONObject().put("encSharedSecret", "c2VjcmV0bw").put("encryptedPayload", pc_payload).toString());
		return util;
	}

	@Test
	public void decryptJWEDevuelveLaCabecera() {
		VDESDKUtil util = descifrar(url, JWE);

		assertEquals("00000", util.getCodigoRespuesta());
		assertEquals("JWE A256GCMKW/A256GCM", util.getMensajeRespuesta());
		// The header comes back as a JSON object under "cabecera".
		JSONObject cabecera = new JSONObject(util.getResponse()).getJSONObject("cabecera");
		assertEquals("JOSE", cabecera.getString("typ"));
		assertEquals("WI9l_DcO3VT0Qlix", cabecera.getString("iv"));
	}

	@Test
	public void errores() {
		// cuatro partes: estado 400 con el codigo del servicio
		VDESDKUtil util = descifrar(url, JWE.substring(0, JWE.lastIndexOf('.')));
		assertEquals("00001", util.getCodigoRespuesta());
		assertEquals("encryptedPayload no es un JWE compacto valido (4 partes)", util.getMensajeRespuesta());
		assertEquals(400, util.getResponseCode());

		// respuesta que no es JSON
		util = descifrar(Servidor.base(servidor, "nada/"), JWE);
		// A reply that is not JSON gives 99700, while getResponseCode still reports the 404 that
		// was received.
		assertEquals("99700", util.getCodigoRespuesta());
		assertEquals(404, util.getResponseCode());

		// respuesta JSON sin codigoRespuesta: error general
		util = descifrar(Servidor.base(servidor, "simphub/"), JWE);
		assertEquals("99700", util.getCodigoRespuesta());
	}
}
