/*
 * Tests MasivianUtil's three senders, for SMS, mail and bot. Each sender posts JSON to its own
 * server path and passes a user and a password as its last two arguments. A success carries
 * response code 00000 and a JSON response with an "id" that changes on every call, and for SMS and
 * mail a "destino" that echoes the recipient. The errors test walks through the server's rejection
 * codes. The timeout test shows that both Mudo variants end as 00090.
 */
package com.ixrobex.darq.masivian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class MasivianUtilTest {

	private static HttpServer servidor;
	private static String base;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		base = Servidor.base(servidor, "masivian/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * The recipient has 11 digits, and cutting it down to 7 makes the server answer 00422.
	 */
	private static final String SMS = "{\"action\":\"sendmessage\",\"recipient\":\"51900000001\",\"messagedata\":\"Su clave es 1234\"}";

	private static String id(MasivianBean bean) {
		// The response text is used as the assertion message, so a failing call shows what the
		// server returned.
		assertEquals(bean.getResponse(), "00000", bean.getCodigoRespuesta());
		return new JSONObject(bean.getResponse()).getString("id");
	}

	@Test
	public void enviaSms() throws Exception {
		MasivianUtil util = new MasivianUtil();
		MasivianBean primero = util.mp_enviarSMS(base + "mw_enviarSMS", "https://sms.test", "5000", SMS, "masiv-caja", "masiv-2026");
		MasivianBean bean = util.mp_enviarSMS(base + "mw_enviarSMS", "https://sms.test", "5000", SMS, "masiv-caja", "masiv-2026");
		// Two identical sends must still get different ids.
		assertNotEquals(id(primero), id(bean));
		assertEquals("51900000001", new JSONObject(bean.getResponse()).getString("destino"));
	}

	@Test
	public void enviaMail() throws Exception {
		String req = "{\"to\":\"cliente@correo.pe\",\"subject\":\"Aviso\",\"message\":\"Su cuota vence hoy\"}";
		id(new MasivianUtil().mp_enviarMail(base + "mw_enviarMail", "https://mail.test", "5000", req, "masiv-caja", "masiv-2026"));
		MasivianBean bean = new MasivianUtil().mp_enviarMail(base + "mw_enviarMail", "https://mail.test", "5000",
				req.replace("cliente@", "łukasz@"), "masiv-caja", "masiv-2026");
		assertEquals("łukasz@correo.pe", new JSONObject(bean.getResponse()).getString("destino"));
		// Removing the "@" makes the address invalid, which the server rejects with 00422.
		req = req.replace("cliente@correo.pe", "cliente.correo.pe");
		assertEquals("00422", new MasivianUtil().mp_enviarMail(base + "mw_enviarMail", "https://mail.test", "5000", req,
				"masiv-caja", "masiv-2026").getCodigoRespuesta());
	}

	@Test
	public void enviaBot() throws Exception {
		String req = "{\"recipient\":\"51900000002\",\"message\":\"Hola, soy tu asistente\"}";
		id(new MasivianUtil().mp_masivBot(base + "mw_masivBot", "https://bot.test", "5000", req, "masiv-caja", "masiv-2026"));
	}

	@Test
	public void errores() throws Exception {
		MasivianUtil util = new MasivianUtil();
		String url = base + "mw_enviarSMS";
		// A wrong password gives 00401, a request missing its other fields gives 00400, a short
		// recipient gives 00422 and non-JSON gives 00092.
		assertEquals("00401", util.mp_enviarSMS(url, "https://sms.test", "5000", SMS, "masiv-caja", "otra").getCodigoRespuesta());
		assertEquals("00400", util.mp_enviarSMS(url, "https://sms.test", "5000", "{\"recipient\":\"51900000001\"}",
				"masiv-caja", "masiv-2026").getCodigoRespuesta());
		assertEquals("00422", util.mp_enviarSMS(url, "https://sms.test", "5000", SMS.replace("51900000001", "5190000"),
				"masiv-caja", "masiv-2026").getCodigoRespuesta());
		assertEquals("00092", util.mp_enviarSMS(url, "https://sms.test", "5000", "no es json", "masiv-caja", "masiv-2026")
				.getCodigoRespuesta());
		// An unknown path yields bean code 99999, yet the response still holds the server's error
		// body starting with codErr 00093, unlike FacePhiUtil, which leaves the response null.
		MasivianBean bean = util.mp_enviarSMS(base + "mw_otro", "https://sms.test", "5000", SMS, "masiv-caja", "masiv-2026");
		assertEquals("99999", bean.getCodigoRespuesta());
		assertTrue(bean.getResponse().startsWith("{\"codErr\":\"00093\""));
	}

	@Test(timeout = 20000)
	public void tiempoExcedido() throws Exception {
		try (Mudo lleno = new Mudo(true); Mudo mudo = new Mudo(false)) {
			for (String destino : new String[] { lleno.url(), mudo.url() }) {
				// The timeout is "1000" milliseconds, well below the test's 20000 ms limit.
				assertEquals("00090", new MasivianUtil().mp_enviarSMS(destino, "https://sms.test", "1000", SMS, "masiv-caja", "masiv-2026")
						.getCodigoRespuesta());
			}
		}
	}
}
