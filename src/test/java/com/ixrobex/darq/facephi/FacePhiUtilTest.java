/*
 * Tests FacePhiUtil.mp_servicioFacePhi, which sends a JSON request for a given stage ("registro"
 * or "autenticacion") to the server path mw_servicioFacePhi. Results are read at two levels. The
 * bean's response code reports transport and format failures. The codErr field inside the returned
 * JSON reports the server's own verdict. Registering a document stores its image, and a later
 * authentication with the same image reports coincide true, while a different image reports false.
 * Unknown paths, bad JSON and a server that does not answer each map to their own bean code.
 */
package com.ixrobex.darq.facephi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class FacePhiUtilTest {

	private static HttpServer servidor;
	private static String url;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		url = Servidor.base(servidor, "facephi/") + "mw_servicioFacePhi";
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * The first argument is the URL actually called, so the tests can aim it at the server, at an
	 * unmapped path or at a Mudo; the timeout is "5000" and the API key is the eighth argument.
	 */
	private static FacePhiBean llamar(String url, String etapa, String request, String apiKey) {
		return new FacePhiUtil().mp_servicioFacePhi(url, "https://facephi.test/api", "5000", request, etapa,
				"cli-facephi-01", "tok-facephi-01", apiKey, "app");
	}

	private static String rostro(String dni, String imagen) {
		// The JSON is built by string concatenation with no escaping, so dni and imagen must not
		// contain quotes or backslashes.
		return "{\"documentNumber\":\"" + dni + "\",\"image\":\"" + imagen + "\"}";
	}

	@Test
	public void registraYAutentica() throws Exception {
		// Registration must run before authentication for the same document, because
		// authentication of an unregistered document returns 00404.
		assertEquals("00000", new JSONObject(llamar(url, "registro", rostro("40000001", "AQIDBA=="), "key-facephi-01")
				.getResponse()).getString("codErr"));
		FacePhiBean bean = llamar(url, "autenticacion", rostro("40000001", "AQIDBA=="), "key-facephi-01");
		assertEquals("00000", bean.getCodigoRespuesta());
		JSONObject res = new JSONObject(bean.getResponse());
		assertEquals("00000", res.getString("codErr"));
		assertEquals(true, res.getBoolean("coincide"));
		res = new JSONObject(llamar(url, "autenticacion", rostro("40000001", "BQYHCA=="), "key-facephi-01").getResponse());
		assertEquals(false, res.getBoolean("coincide"));
		// A document number with a non-ASCII character comes back unchanged, which checks that the
		// text survives encoding in both directions.
		assertEquals("CE-Ł4000001", new JSONObject(llamar(url, "registro", rostro("CE-Ł4000001", "AQIDBA=="), "key-facephi-01")
				.getResponse()).getString("documentNumber"));
	}

	@Test
	public void errores() throws Exception {
		// A wrong API key gives codErr 00401, a request without an image gives 00400, and
		// authenticating a document that was never registered gives 00404.
		assertEquals("00401", new JSONObject(llamar(url, "registro", rostro("40000002", "AQIDBA=="), "otra").getResponse())
				.getString("codErr"));
		assertEquals("00400", new JSONObject(llamar(url, "registro", "{\"documentNumber\":\"40000002\"}", "key-facephi-01")
				.getResponse()).getString("codErr"));
		assertEquals("00404", new JSONObject(llamar(url, "autenticacion", rostro("40000003", "AQIDBA=="), "key-facephi-01")
				.getResponse()).getString("codErr"));
		// An unmapped path gives bean code 99999 and leaves the response null.
		FacePhiBean bean = llamar(Servidor.base(servidor, "nada/"), "registro", rostro("40000002", "AQIDBA=="), "key-facephi-01");
		assertEquals("99999", bean.getCodigoRespuesta());
		assertNull(bean.getResponse());
		assertEquals("00092", llamar(url, "registro", "no es json", "key-facephi-01").getCodigoRespuesta());
		// el bean devuelto no cambia con la llamada siguiente
		FacePhiUtil util = new FacePhiUtil();
		bean = util.mp_servicioFacePhi(url, "https://facephi.test/api", "5000", "no es json", "registro", "c", "t", "k", "app");
		util.mp_servicioFacePhi(url, "https://facephi.test/api", "5000", rostro("40000004", "AQIDBA=="), "registro", "c", "t", "k", "app");
		assertEquals("00092", bean.getCodigoRespuesta());
	}

	@Test(timeout = 20000)
	public void tiempoExcedido() throws Exception {
		// Both Mudo variants yield 00090 here with a 1000 ms timeout, unlike ColegiosUtil, where
		// Mudo(false) yields 00092.
		try (Mudo lleno = new Mudo(true); Mudo mudo = new Mudo(false)) {
			for (String destino : new String[] { lleno.url(), mudo.url() }) {
				assertEquals("00090", new FacePhiUtil().mp_servicioFacePhi(destino, "https://facephi.test/api", "1000",
						rostro("40000005", "AQIDBA=="), "registro", "cli-facephi-01", "tok-facephi-01", "key-facephi-01", "app").getCodigoRespuesta());
			}
		}
	}
}
