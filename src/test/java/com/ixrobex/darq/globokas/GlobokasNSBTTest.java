/*
 * Tests GlobokasNSBT.mp_ejecutarNSBT. The class is built with a base URL pointing at the server's
 * "globokas/" path, and the test passes it a map of "pc" parameters and the method name mw_Token.
 * A correct password returns Codigo 00000, the TipOpe echoed back, and distinct access and refresh
 * tokens. A wrong password returns "20". A port with no listener makes the call throw.
 */
package com.ixrobex.darq.globokas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class GlobokasNSBTTest {

	private static HttpServer servidor;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	private static JSONObject token(String base, String clave) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("pcUrlWSGlobokas", "https://globokas.test/autenticacion");
		p.put("pcTimeOut", "7");
		p.put("pcTipOpe", "TOK");
		// The request travels as a JSON string inside the map, not as separate map entries.
		p.put("pcRequest", new JSONObject().put("usuario", "usuarioDemo").put("clave", clave).toString());
		return new JSONObject(new GlobokasNSBT(base).mp_ejecutarNSBT(p, "mw_Token"));
	}

	@Test
	public void tokenDaAccesoYRefresco() throws Exception {
		JSONObject r = token(Servidor.base(servidor, "globokas/"), "clave-2026");
		assertEquals("00000", r.getString("Codigo"));
		assertEquals("TOK", r.getString("TipOpe"));
		JSONObject t = r.getJSONObject("Response");
		// The two tokens must differ, so a server that reused one value for both would fail here.
		assertNotEquals(t.getString("accessToken"), t.getString("refreshToken"));
	}

	@Test
	public void errores() throws Exception {
		assertEquals("20", token(Servidor.base(servidor, "globokas/"), "otra").getString("Codigo"));
		int puerto;
		// The socket is closed before use, so the port is free but almost surely has no listener
		// when the call connects.
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		try {
			token("http://127.0.0.1:" + puerto + "/globokas/", "clave-2026");
			fail("sin servidor no hay token");
		} catch (Exception e) {
			// Comparing exact classes means the failure must be wrapped or thrown as a plain
			// Exception, not as a networking subclass.
			assertEquals(Exception.class, e.getClass());
		}
	}
}
