/*
 * Tests the simptc SIMPHubUtil, which takes the URL, method, channel, user, password and request
 * JSON, logs in, calls the service, and keeps the results on the instance. Besides the code,
 * message, body and HTTP status, it also keeps the "TRANSACCION" value from the service reply, so
 * getTransaccion stays null when the call stops before the service. The failing cases cover a
 * login error, a service error, a reply that is not JSON, and a JSON reply without a code.
 */
package com.ixrobex.darq.simptc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class SIMPHubUtilTest {

	private static final String METODO = "credit/config-card/consulta-botonera";

	private static HttpServer servidor;
	private static String url;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		url = Servidor.base(servidor, "simphub/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * A new instance per call, so no transaction or code is left over from a previous request.
	 */
	private static SIMPHubUtil consultar(String pc_url, String pc_password, String pc_request) {
		SIMPHubUtil util = new SIMPHubUtil();
		util.procesarPeticion(pc_url, METODO, "SIMP", "ADMIN", pc_password, pc_request);
		return util;
	}

	@Test
	public void consultaLaBotoneraYDevuelveLaTransaccion() {
		SIMPHubUtil util = consultar(url, "Simp.2026", "{\"NUMERO_TARJETA\":\"4000000000000010\"}");

		assertEquals("00000", util.getCodigoRespuesta());
		assertEquals("Botonera de JUAN PEREZ LOPEZ consultada por ADMIN", util.getMensajeRespuesta());
		JSONObject respuesta = new JSONObject(util.getResponse());
		// getTransaccion is the "TRANSACCION" field copied from the response body, so both must
		// match.
		assertNotNull(util.getTransaccion());
		assertEquals(respuesta.getString("TRANSACCION"), util.getTransaccion());
		assertEquals("N", respuesta.getJSONObject("BOTONERA").getString("DISPOSICION_EFECTIVO"));
	}

	@Test
	public void errores() {
		// clave errada: se detiene en el login, sin transaccion
		SIMPHubUtil util = consultar(url, "otra", "{\"NUMERO_TARJETA\":\"4000000000000010\"}");
		assertEquals("00010", util.getCodigoRespuesta());
		assertEquals("Usuario o clave incorrectos", util.getMensajeRespuesta());
		// A failed login leaves the transaction unset.
		assertNull(util.getTransaccion());

		// falta NUMERO_TARJETA: estado 400 con el RC del servicio
		util = consultar(url, "Simp.2026", "{}");
		// A body without the card number gives the service's 00012, with the HTTP 400 kept in
		// getResponseCode.
		assertEquals("00012", util.getCodigoRespuesta());
		assertEquals("Falta NUMERO_TARJETA", util.getMensajeRespuesta());
		assertEquals(400, util.getResponseCode());

		// respuesta que no es JSON
		util = consultar(Servidor.base(servidor, "nada/"), "Simp.2026", "{}");
		assertEquals("99700", util.getCodigoRespuesta());

		// respuesta JSON sin RC: error general en el bean
		util = consultar(Servidor.base(servidor, "vdesdk/"), "Simp.2026", "{}");
		assertEquals("99700", util.getCodigoRespuesta());
	}
}
