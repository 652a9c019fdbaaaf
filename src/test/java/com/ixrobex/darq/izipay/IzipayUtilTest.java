/*
 * Tests IzipayUtil.mp_pagoIzipayQR, which sends an order as JSON to the server path
 * mw_pagoIzipayQR. On success the bean keeps both the request and the response. The response holds
 * a transaction id and a Base64 QR payload. The server remembers order numbers, so a repeated
 * order is refused with 00409. A wrong key, a missing amount, an unmapped path, bad JSON and a
 * server that does not answer each map to their own code.
 */
package com.ixrobex.darq.izipay;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class IzipayUtilTest {

	private static HttpServer servidor;
	private static String url;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		url = Servidor.base(servidor, "izipay/") + "mw_pagoIzipayQR";
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	private static IzipayBean pagar(String url, String clave, String request) {
		// The key is the fourth argument, and the timeout is "5000" milliseconds.
		return new IzipayUtil().mp_pagoIzipayQR(url, "https://izipay.test/qr", "5000", clave, "izi-apikey-01", "U-1",
				"aes", request);
	}

	private static String orden(String numero, String monto) {
		// The JSON is built by concatenation, so the number and amount must not contain quotes.
		return "{\"orderNumber\":\"" + numero + "\",\"amount\":\"" + monto + "\",\"currency\":\"PEN\"}";
	}

	@Test
	public void generaElQr() throws Exception {
		// replace targets the single closing brace to append a description field, and the accented
		// and non-Latin text must come back unchanged in getRequest.
		IzipayBean bean = pagar(url, "izi-clave-01", orden("ORD-1", "25.50").replace("}", ",\"description\":\"Matrícula Año 2026 Łódź\"}"));
		assertEquals("00000", bean.getCodigoRespuesta());
		assertEquals("ORD-1", new JSONObject(bean.getRequest()).getString("orderNumber"));
		assertEquals("Matrícula Año 2026 Łódź", new JSONObject(bean.getRequest()).getString("description"));
		JSONObject res = new JSONObject(bean.getResponse());
		// The qr field is Base64 of UTF-8 text with pipe-separated fields; for ORD-1 at 25.50 it
		// decodes to the prefix, the transaction id, ORD-1, PEN and 25.50.
		String qr = new String(Base64.getDecoder().decode(res.getString("qr")), "UTF-8");
		assertEquals("IZIPAY|" + res.getString("idTransaccion") + "|ORD-1|PEN|25.50", qr);
		// ORD-1 was just accepted, so sending it again returns 00409.
		assertEquals("00409", pagar(url, "izi-clave-01", orden("ORD-1", "25.50")).getCodigoRespuesta());
	}

	@Test
	public void errores() throws Exception {
		// Even when the key is rejected with 00401, the request is still recorded on the bean.
		IzipayBean bean = pagar(url, "otra", orden("ORD-2", "10.00"));
		assertEquals("00401", bean.getCodigoRespuesta());
		assertEquals("ORD-2", new JSONObject(bean.getRequest()).getString("orderNumber"));
		assertEquals("00400", pagar(url, "izi-clave-01", "{\"orderNumber\":\"ORD-3\",\"currency\":\"PEN\"}").getCodigoRespuesta());
		// An unmapped path gives 00093 here, whereas FacePhiUtil reports 99999 for the same case.
		assertEquals("00093", pagar(Servidor.base(servidor, "nada/"), "izi-clave-01", orden("ORD-4", "10.00")).getCodigoRespuesta());
		assertEquals("00092", pagar(url, "izi-clave-01", "no es json").getCodigoRespuesta());
		// el bean devuelto no cambia con la llamada siguiente
		IzipayUtil util = new IzipayUtil();
		bean = util.mp_pagoIzipayQR(url, "https://izipay.test/qr", "5000", "otra", "izi-apikey-01", "U-1", "aes", orden("ORD-5", "10.00"));
		util.mp_pagoIzipayQR(url, "https://izipay.test/qr", "5000", "izi-clave-01", "izi-apikey-01", "U-1", "aes", "no es json");
		assertEquals("00401", bean.getCodigoRespuesta());
	}

	@Test(timeout = 20000)
	public void tiempoExcedido() throws Exception {
		// Both Mudo variants yield 00090 with a 1000 ms timeout.
		try (Mudo lleno = new Mudo(true); Mudo mudo = new Mudo(false)) {
			for (String destino : new String[] { lleno.url(), mudo.url() }) {
				assertEquals("00090", new IzipayUtil().mp_pagoIzipayQR(destino, "https://izipay.test/qr", "1000", "izi-clave-01",
						"izi-apikey-01", "U-1", "aes", orden("ORD-6", "10.00")).getCodigoRespuesta());
			}
		}
	}
}
