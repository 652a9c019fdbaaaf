/*
 * Starts one stub HTTP server per class and sends AgenteCashNSBT a consulta through
 * mp_ejecutarNSBT. The tests check the JSON reply fields, the code for an unknown number, and the
 * exception thrown when nothing listens.
 */
package com.ixrobex.darq.agentecash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class AgenteCashNSBTTest {

	private static HttpServer servidor;

	@BeforeClass
	public static void iniciar() throws Exception {
		// Port 0 lets the system pick a free port, so runs do not clash.
		servidor = Servidor.iniciar(0);
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * The reply text is parsed as JSON. The debt data sits under "Response", and the result code
	 * sits under "Codigo".
	 */
	private static JSONObject consulta(String base, String numero) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("pcUrlWSPago", "https://agentecash.test");
		p.put("pcTipOpe", "C");
		p.put("pcNumConsulta", numero);
		return new JSONObject(new AgenteCashNSBT(base).mp_ejecutarNSBT(p, "mw_Consulta"));
	}

	@Test
	public void consultaDaElDetalleDeLaDeuda() throws Exception {
		JSONObject r = consulta(Servidor.base(servidor, "agentecash/"), "20000003");
		assertEquals("00000", r.getString("Codigo"));
		JSONObject d = r.getJSONObject("Response");
		assertEquals("MARIA TORRES VERA", d.getString("Cliente"));
		assertEquals("145.31", d.getString("MtoTotal"));
		assertEquals("000301", d.getJSONArray("Detalle").getJSONObject(0).getString("comprobante"));
	}

	@Test
	public void errores() throws Exception {
		// A number the stub does not know yields code "10", not an exception.
		assertEquals("10", consulta(Servidor.base(servidor, "agentecash/"), "99999999").getString("Codigo"));
		int puerto;
		// Binding port 0 and closing the socket at once leaves a port with no listener, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		try {
			consulta("http://127.0.0.1:" + puerto + "/agentecash/", "20000003");
			fail("sin servidor no hay consulta");
		} catch (Exception e) {
			// The check is on the exact class, so a subclass such as IOException would fail it.
			assertEquals(Exception.class, e.getClass());
		}
	}
}
