/*
 * Tests EntelUtil's consulta, pago, anulacion and extorno calls, which send ISO 8583 text frames
 * to a local HTTP server through the base URL in six and return an EntelBean with a result code, a
 * message and the reply frame. A payment marks a receipt as paid, so paying it again is rejected
 * until an anulacion or extorno reverses the payment. Other tests check the codes for an unknown
 * service and for unresponsive endpoints, that a reply cut short is not taken as complete, and
 * that each call returns its own bean.
 */
package com.ixrobex.dtec.entel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class EntelUtilTest {

	/**
	 * Passed to every call as the remote service URL, while the requests themselves go to the base
	 * URL given as the first argument.
	 */
	private static final String URL_ENTEL = "https://entel.example/gateway/services/ESB_RS_BrokerAddWS_Service";
	// ISO 8583 frames: MTI, primary and secondary bitmaps, then the fields. Consulta carries fields
	// 3, 11 and 102 (the service account); pago 3, 4, 11, 102 and 103 (the receipt); anulacion and
	// extorno 3, 11, 38 (the operation) and 102.
	private static final String CONSULTA = "0200A0200000000000000000000004000000" + "310000" + "000001" + "08";
	/**
	 * The pago frame is sent as one complete frame, and the same frame is sent again in the
	 * reversal test to prove the receipt is blocked and then freed.
	 */
	private static final String PAGO = "0200B0200000000000000000000006000000" + "940000" + "000000013056" + "000002"
			+ "0820000009" + "06000901";
	/**
	 * This frame has no MTI, so callers put "0200" in front for anulacion or "0400" for extorno,
	 * and append the operation number and the service account.
	 */
	private static final String REVERSO = "A0200000040000000000000004000000" + "940000" + "000003";
	private static HttpServer servidor;
	private static String six;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "entel/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	@Test
	public void consultaRespondeLaTramaConClienteYRecibos() throws Exception {
		EntelBean bean = new EntelUtil().mp_Consulta(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE",
				"IIII", CONSULTA + "20000009");
		assertEquals("00000", bean.getCodRes());
		String trama = bean.getTramaISO();
		assertTrue(trama.startsWith("0210"));
		assertTrue(trama.contains("018ELENA CRUZ PAREDES"));
		assertTrue(trama.contains("000901    20260128604000000013056000902    20260228604000000013559"));
		assertTrue(trama.contains("000000026615"));
	}

	@Test
	public void pagoSeRechazaDosVecesYAnulacionYExtornoLoRevierten() throws Exception {
		EntelUtil util = new EntelUtil();
		EntelBean bean = util.mp_Pago(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", PAGO);
		assertEquals("00000", bean.getCodRes());
		// Reply fields 3, 4 and 11, then 38 (the operation number) and 39 (the response code).
		String operacion = bean.getTramaISO().substring(60, 66);
		assertEquals("00", bean.getTramaISO().substring(66, 68));

		// The identical frame is sent again and is rejected with 00094 because receipt 000901 is
		// already paid.
		bean = util.mp_Pago(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", PAGO);
		assertEquals("00094", bean.getCodRes());
		assertEquals("Documento 000901 ya fue pagado", bean.getMsjRes());

		bean = util.mp_Anulacion(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII",
				"0200" + REVERSO + operacion + "0820000009");
		assertEquals("00000", bean.getCodRes());
		assertTrue(bean.getTramaISO().startsWith("0210"));

		// The payment succeeds again only because the anulacion above freed the receipt.
		bean = util.mp_Pago(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", PAGO);
		assertEquals("00000", bean.getCodRes());
		operacion = bean.getTramaISO().substring(60, 66);
		bean = util.mp_Extorno(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII",
				"0400" + REVERSO + operacion + "0820000009");
		assertEquals("00000", bean.getCodRes());
		assertTrue(bean.getTramaISO().startsWith("0410"));
		// After the extorno, receipt 000901 is listed as pending again in a new consulta.
		assertTrue(util.mp_Consulta(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", CONSULTA + "20000009")
				.getTramaISO().contains("000901    20260128"));
	}

	@Test
	public void servicioDesconocido() throws Exception {
		EntelBean bean = new EntelUtil().mp_Consulta(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE",
				"IIII", CONSULTA + "29999999");
		assertEquals("00014", bean.getCodRes());
		assertEquals("Servicio 29999999 no existe", bean.getMsjRes());
	}

	@Test(timeout = 20000)
	public void sinRespuestaVenceElTiempo() throws Exception {
		try (Mudo lleno = new Mudo(true); Mudo mudo = new Mudo(false)) {
			// The timeout is passed as the string "1". The Mudo built with true is expected to
			// give 00090, and the one built with false 00092.
			assertEquals("00090", new EntelUtil().mp_Consulta(lleno.url(), URL_ENTEL, "1", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", CONSULTA + "20000009").getCodRes());
			assertEquals("00092", new EntelUtil().mp_Consulta(mudo.url(), URL_ENTEL, "1", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", CONSULTA + "20000009").getCodRes());
		}
	}

	@Test(timeout = 20000)
	public void cierraLaConexionYNoTomaUnaRespuestaCortadaPorEntera() throws Exception {
		// One JSON line whose Codigo "014" the client turns into result code 00014.
		String cuerpo = "{\"Request\":{},\"Response\":{\"TimeExecution\":\"0\",\"TipOpe\":\"C\",\"Codigo\":\"014\",\"Mensaje\":\"x\"}}\n";
		try (Mudo mudo = new Mudo(false)) {
			String url = mudo.url();
			// When the declared length equals the body length, the reply is read and mapped to
			// 00014. With ten more bytes declared than sent, the reply is incomplete and the call
			// returns 00092 instead. In both cases the FutureTask is expected to end with true.
			FutureTask<Boolean> cerrada = mudo.responder(cuerpo, cuerpo.length());
			assertEquals("00014", new EntelUtil().mp_Consulta(url, URL_ENTEL, "5", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", CONSULTA).getCodRes());
			assertTrue(cerrada.get());
			cerrada = mudo.responder(cuerpo, cuerpo.length() + 10);
			assertEquals("00092", new EntelUtil().mp_Consulta(url, URL_ENTEL, "5", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", CONSULTA).getCodRes());
			assertTrue(cerrada.get());
		}
	}

	@Test
	public void cadaLlamadaDevuelveSuPropioBean() throws Exception {
		// A single util is reused here: the first bean must still hold 00000 after the second call
		// returns 00014, so the calls must not share a result object.
		EntelUtil util = new EntelUtil();
		EntelBean bean = util.mp_Consulta(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", CONSULTA + "20000009");
		assertEquals("00014", util.mp_Consulta(six, URL_ENTEL, "60", "TOKEN", "CLAVE", "USUARIO", "CLAVE", "IIII", CONSULTA + "29999999").getCodRes());
		assertEquals("00000", bean.getCodRes());
	}
}
