/*
 * Drives ColasUtil against a stub server: it gets a token, then creates tickets with it. The stub
 * keeps issued tickets across calls, so later replies list earlier tickets. ResponseCode carries
 * the HTTP status, and CodigoRespuesta carries the util's own five-digit code.
 */
package com.ixrobex.darq.colas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class ColasUtilTest {

	private static HttpServer servidor;
	private static String url;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		url = Servidor.base(servidor, "colas/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * Only doccliente changes. An empty value drives the 400 case.
	 */
	private static String pedido(String doc) {
		return "{\"nombrecliente\":\"ROJAS LEON MARCO\",\"ntelefono\":\"999000111\",\"doccliente\":\"" + doc
				+ "\",\"aliascliente\":\"MARCO\",\"ctick\":\"53\",\"ctienda\":\"2\"}";
	}

	@Test
	public void sacaTicketConToken() throws Exception {
		ColasUtil util = new ColasUtil();
		String token = util.generartoken(url, "admin", "colas-2026");
		// The same request is sent twice. The first reply lists one ticket, the second lists two,
		// which shows the stub accumulates tickets per customer.
		ColasBean primero = util.mp_procesarpeticion(url, token, "cc/Tickets/NewTicket", pedido("87654321"));
		ColasBean bean = util.mp_procesarpeticion(url, token, "cc/Tickets/NewTicket", pedido("87654321"));
		assertEquals(1, new JSONArray(primero.getResponse()).length());
		assertEquals("00000", bean.getCodigoRespuesta());
		assertEquals("200", bean.getResponseCode());
		JSONArray tickets = new JSONArray(bean.getResponse());
		assertEquals(2, tickets.length());
		JSONObject ultimo = tickets.getJSONObject(1);
		assertEquals("53", ultimo.getString("ctick"));
		assertEquals("VENTANILLA", ultimo.getString("desope"));
		// Each ticket gets its own dtick of V plus three digits, so the two entries must differ.
		assertTrue(ultimo.getString("dtick").matches("V\\d{3}"));
		assertTrue(!ultimo.getString("dtick").equals(tickets.getJSONObject(0).getString("dtick")));
	}

	@Test
	public void errores() throws Exception {
		ColasUtil util = new ColasUtil();
		// A wrong password returns the error text in place of a token. Sending that text as the
		// token then gets 401 "Token invalido".
		String malo = util.generartoken(url, "admin", "otra");
		assertEquals("Usuario o clave incorrectos", malo);
		ColasBean bean = util.mp_procesarpeticion(url, malo, "cc/Tickets/NewTicket", pedido("11112222"));
		assertEquals("401", bean.getResponseCode());
		assertTrue(bean.getResponse().contains("Token invalido"));
		String token = util.generartoken(url, "admin", "colas-2026");
		// An empty doccliente gets 400, and the body names the field.
		bean = util.mp_procesarpeticion(url, token, "cc/Tickets/NewTicket", pedido(""));
		assertEquals("400", bean.getResponseCode());
		assertTrue(bean.getResponse().contains("doccliente"));
		// Nothing listens on loopback port 1, so the connection fails and the util reports 90008.
		bean = util.mp_procesarpeticion("http://127.0.0.1:1/", token, "cc/Tickets/NewTicket", pedido("11112222"));
		assertEquals("90008", bean.getCodigoRespuesta());
	}

	@Test(timeout = 20000)
	public void tiempoExcedido() throws Exception {
		try (Mudo mudo = new Mudo(false)) {
			// A peer that never answers yields 90006. The 20-second timeout stops the test if the
			// util waits forever.
			assertEquals("90006", new ColasUtil().mp_procesarpeticion(mudo.url(), "token", "cc/Tickets/NewTicket", pedido("11113333"))
					.getCodigoRespuesta());
		}
	}
}
