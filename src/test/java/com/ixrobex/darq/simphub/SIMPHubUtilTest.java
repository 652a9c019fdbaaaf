/*
 * Sends a whole request as one JSON object to the proxy under "simphub-proxy/", naming the
 * operation "procesarPeticion". The object's url field points at the stub's "simphub/" base, and
 * the proxy forwards the call there with the login fields. Each call returns its own SIMPHubBean,
 * so an earlier result stays readable after later calls on the same SIMPHubUtil.
 */
package com.ixrobex.darq.simphub;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class SIMPHubUtilTest {

	private static HttpServer servidor;
	private static String proxy;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		proxy = Servidor.base(servidor, "simphub-proxy/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * Builds the proxy request with channel, user, password and card data; only the password
	 * varies.
	 */
	private static JSONObject peticion(String pc_password) {
		return new JSONObject().put("url", Servidor.base(servidor, "simphub/")).put("metodo", "credit/config-card/consulta-botonera")
				.put("idcanal", "SIMP").put("idusuario", "ADMIN").put("password", pc_password)
				.put("data", new JSONObject().put("NUMERO_TARJETA", "4000000000000002"));
	}

	@Test
	public void procesaLaPeticionPorElProxy() {
		SIMPHubBean bean = new SIMPHubUtil().procesarPeticion(proxy, "procesarPeticion", peticion("Simp.2026").toString());

		assertEquals("00000", bean.getCodigoRespuesta());
		assertEquals("Botonera de ROSA QUISPE MAMANI consultada por ADMIN", bean.getMensajeRespuesta());
		// The proxy wraps the service result under "data", echoing the card number next to the
		// switchboard flags.
		JSONObject data = new JSONObject(bean.getResponse()).getJSONObject("data");
		assertEquals("4000000000000002", data.getString("NUMERO_TARJETA"));
		assertEquals("S", data.getJSONObject("BOTONERA").getString("DISPOSICION_EFECTIVO"));
	}

	@Test
	public void errores() {
		// clave errada: el proxy devuelve el RC del login
		SIMPHubUtil util = new SIMPHubUtil();
		// The proxy passes on the login's error code and message, not an error of its own.
		SIMPHubBean login = util.procesarPeticion(proxy, "procesarPeticion", peticion("otra").toString());
		assertEquals("00010", login.getCodigoRespuesta());
		assertEquals("Usuario o clave incorrectos", login.getMensajeRespuesta());

		// falta data: estado 400; el bean anterior no cambia
		JSONObject sinData = peticion("Simp.2026");
		sinData.remove("data");
		// The same util is reused, yet the earlier login bean still holds 00010 afterwards, which
		// shows each call builds a new bean.
		SIMPHubBean bean = util.procesarPeticion(proxy, "procesarPeticion", sinData.toString());
		assertEquals("00096", bean.getCodigoRespuesta());
		assertEquals("Falta data", bean.getMensajeRespuesta());
		assertEquals("00010", login.getCodigoRespuesta());

		// respuesta que no es JSON
		bean = new SIMPHubUtil().procesarPeticion(Servidor.base(servidor, "nada/"), "procesarPeticion", peticion("Simp.2026").toString());
		assertEquals("00997", bean.getCodigoRespuesta());
	}
}
