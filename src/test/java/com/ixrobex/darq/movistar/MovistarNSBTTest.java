/*
 * Tests MovistarNSBT.mp_ejecutarNSBT for a consult, with pcTipOpe "C" and the method name
 * mw_Ejecutar. The class is built with the server's "movistar/" base URL. A known order number
 * returns Codigo 00000 with the customer name, a list of debts and a total. An unknown order
 * returns "10". A port with no listener makes the call throw a plain Exception.
 */
package com.ixrobex.darq.movistar;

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

public class MovistarNSBTTest {

	private static HttpServer servidor;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	private static JSONObject consulta(String base, String orden) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("pcUrlWSPago", "https://movistar.test");
		p.put("pcTipOpe", "C");
		// The request is a JSON string inside the map, with channel sent as a number and the order
		// number as text.
		p.put("pcRequest", new JSONObject().put("salePointCode", "904").put("operationNumber", "000001")
				.put("orderNumber", orden).put("agreementCode", "000500").put("channel", 1).toString());
		return new JSONObject(new MovistarNSBT(base).mp_ejecutarNSBT(p, "mw_Ejecutar"));
	}

	@Test
	public void consultaDaLaDeudaPendiente() throws Exception {
		JSONObject r = consulta(Servidor.base(servidor, "movistar/"), "20000002");
		assertEquals("00000", r.getString("Codigo"));
		JSONObject d = r.getJSONObject("Response");
		assertEquals("JUAN PEREZ LOPEZ", d.getString("customerName"));
		assertEquals(2, d.getJSONArray("debts").length());
		// totalAmount is compared as the string "125.17", so it must stay formatted with two
		// decimals rather than being a number.
		assertEquals("125.17", d.getString("totalAmount"));
	}

	@Test
	public void errores() throws Exception {
		assertEquals("10", consulta(Servidor.base(servidor, "movistar/"), "99999999").getString("Codigo"));
		int puerto;
		// The socket is bound to port 0 and closed at once, which leaves a port that almost surely
		// has nothing listening when the call connects.
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		try {
			consulta("http://127.0.0.1:" + puerto + "/movistar/", "20000002");
			fail("sin servidor no hay consulta");
		} catch (Exception e) {
			// Comparing exact classes means the connection failure must arrive as a plain
			// Exception, not as a networking subclass.
			assertEquals(Exception.class, e.getClass());
		}
	}
}
