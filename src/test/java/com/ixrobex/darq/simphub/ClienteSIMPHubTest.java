/*
 * Runs ClienteSIMPHub.procesarPeticion against the local stub under "simphub/". One call first
 * logs in, then invokes the method, and the client instance keeps both results for its getters.
 * The login outcome is read through getCodigoRespuestaToken and getResponseToken. The service
 * outcome is read through getCodigoRespuesta, getMensajeRespuesta, getResponse and
 * getResponseCode.
 */
package com.ixrobex.darq.simphub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class ClienteSIMPHubTest {

	/**
	 * The method path passed as the second argument of every request.
	 */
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
	 * A new client per call keeps one request's login and response fields from leaking into the
	 * next.
	 */
	private static ClienteSIMPHub consultar(String pc_url, String pc_password, String pc_tarjeta) {
		ClienteSIMPHub cliente = new ClienteSIMPHub();
		// The card number is the only field of the request body, written into it as JSON text.
		cliente.procesarPeticion(pc_url, METODO, "SIMP", "ADMIN", pc_password, "{\"NUMERO_TARJETA\":\"" + pc_tarjeta + "\"}");
		return cliente;
	}

	@Test
	public void consultaLaBotoneraConElTokenDelLogin() {
		ClienteSIMPHub cliente = consultar(url, "Simp.2026", "4000000000000002");

		assertEquals("0", cliente.getCodigoRespuestaToken());
		assertEquals("00000", cliente.getCodigoRespuesta());
		assertEquals("Botonera de ROSA QUISPE MAMANI consultada por ADMIN", cliente.getMensajeRespuesta());
		// getResponse holds the service body, with the switchboard flags under "BOTONERA".
		JSONObject botonera = new JSONObject(cliente.getResponse()).getJSONObject("BOTONERA");
		assertEquals("S", botonera.getString("COMPRAS_INTERNET"));
		assertEquals("N", botonera.getString("COMPRAS_EXTRANJERO"));
	}

	@Test
	public void errores() {
		// clave errada: se detiene en el login con su RC
		ClienteSIMPHub cliente = consultar(url, "otra", "4000000000000002");
		// When the login fails, the service is never called, so getResponse still holds the login
		// reply, the same text as getResponseToken.
		assertEquals("00010", cliente.getCodigoRespuesta());
		assertEquals("Usuario o clave incorrectos", cliente.getMensajeRespuesta());
		assertEquals(cliente.getResponseToken(), cliente.getResponse());

		// tarjeta desconocida: RC del servicio con estado 404
		cliente = consultar(url, "Simp.2026", "4999999999999999");
		// The service's own error code is kept even with an error status, and the 404 is exposed
		// separately through getResponseCode.
		assertEquals("00013", cliente.getCodigoRespuesta());
		assertEquals(404, cliente.getResponseCode());

		// respuesta que no es JSON
		cliente = consultar(Servidor.base(servidor, "nada/"), "Simp.2026", "4000000000000002");
		assertEquals("99700", cliente.getCodigoRespuesta());
		assertTrue(cliente.getMensajeRespuesta().startsWith("JAR SIMPHub - "));
	}
}
