/*
 * Tests LineaUtil's consulta, pago and extorno calls against one local HTTP server that is started
 * before the tests, shared through static fields and stopped after the last test. Three helpers
 * build each JSON request. The assertions read the response code, the message, the operation
 * number and the detail list of the returned LineaBean. The server keeps state across calls, so a
 * payment changes what the next consulta lists for that contract, and an extorno restores it.
 * Timeouts and cut-short replies are tested against Mudo servers instead of the shared one.
 */
package com.ixrobex.dtec.servicioslinea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class LineaUtilTest {

	/**
	 * Passed unchanged as the second argument of every LineaUtil call in this class.
	 */
	private static final String PAGO = "https://pagos.example/api/Banking/servicio/99/";
	private static HttpServer servidor;
	private static String six;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		// Base URL under the "linea/" path of the shared server, passed as the first argument of
		// the calls.
		six = Servidor.base(servidor, "linea/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	private static String consulta(String contrato) {
		// Canal goes out as the string "1" here, while the pago body sends it as the number 1.
		return new JSONObject().put("CodigoContrato", contrato).put("Moneda", "PEN").put("Canal", "1").toString();
	}

	private static String pago(String contrato, String documento) {
		// Monto is a double, so the JSON carries 50.0 and not the text "50.00".
		JSONObject dato = new JSONObject().put("Moneda", "PEN").put("Monto", 50.00).put("NumeroDocumento", documento);
		return new JSONObject().put("CodigoContrato", contrato).put("NumeroTrace", "000001").put("Canal", 1)
				.put("Datos", new JSONArray().put(dato)).toString();
	}

	private static String extorno(String contrato, String operacion) {
		return new JSONObject().put("CodigoContrato", contrato).put("NumeroOperacion", operacion).toString();
	}

	@Test
	public void consultaLlenaClienteYDocumentos() throws Exception {
		// The request asks for currency PEN, yet the document checked below reports Moneda "0".
		LineaBean bean = new LineaUtil().mp_Consulta(six, PAGO, consulta("20000001"));
		assertEquals("00000", bean.getCodigoRespuesta());
		assertEquals("C", bean.getTipOpe());
		assertEquals("ROSA QUISPE MAMANI", bean.getCliente());
		assertEquals(2, bean.getDetalle().size());
		// Index 1 is the second of the two documents the contract returns.
		LineaDetalle det = bean.getDetalle().get(1);
		assertEquals("000102", det.getNumeroDocumento());
		assertEquals("202602", det.getPeriodo());
		assertEquals("0", det.getMoneda());
		assertEquals("55.03", det.getMonto());
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are parsed in the local time zone to midnight, so the bean's dates must carry
		// no time part.
		assertEquals(fmt.parse("2026-02-01"), det.getFechaCreacion());
		assertEquals(fmt.parse("2026-02-28"), det.getFechaVencimiento());
	}

	@Test
	public void pagoDaOperacionQueElExtornoRevierte() throws Exception {
		// Pays document 000301 of contract 20000003. The returned operation number is the key the
		// extorno below must send back.
		LineaBean bean = new LineaUtil().mp_Pago(six, PAGO, "30", pago("20000003", "000301"));
		assertEquals("00000", bean.getCodigoRespuesta());
		String operacion = bean.getNumeroOperacion();
		assertNotNull(operacion);
		// After the payment, the paid document drops out of the consulta and one of two documents
		// is left.
		assertEquals(1, new LineaUtil().mp_Consulta(six, PAGO, consulta("20000003")).getDetalle().size());

		bean = new LineaUtil().mp_Extorno(six, PAGO, extorno("20000003", operacion));
		assertEquals("00000", bean.getCodigoRespuesta());
		assertEquals(operacion, bean.getNumeroOperacion());
		// The extorno puts the document back, so the consulta lists two again.
		assertEquals(2, new LineaUtil().mp_Consulta(six, PAGO, consulta("20000003")).getDetalle().size());

		// Reversing the same operation a second time is refused with 00003.
		bean = new LineaUtil().mp_Extorno(six, PAGO, extorno("20000003", operacion));
		assertEquals("00003", bean.getCodigoRespuesta());
		assertEquals("Operacion " + operacion + " no existe o ya fue extornada", bean.getMensajeRespuesta());
	}

	@Test
	public void erroresDelServicioYSolicitudMalFormada() throws Exception {
		// The server keeps 000201 paid for the rest of the class run, so this first payment
		// succeeds only once per server start.
		assertEquals("00000", new LineaUtil().mp_Pago(six, PAGO, "30", pago("20000002", "000201")).getCodigoRespuesta());
		LineaBean bean = new LineaUtil().mp_Pago(six, PAGO, "30", pago("20000002", "000201"));
		assertEquals("00002", bean.getCodigoRespuesta());
		assertEquals("Documento 000201 ya fue pagado", bean.getMensajeRespuesta());

		bean = new LineaUtil().mp_Consulta(six, PAGO, consulta("29999999"));
		assertEquals("00001", bean.getCodigoRespuesta());
		assertEquals("Contrato 29999999 no existe", bean.getMensajeRespuesta());
		assertNull(bean.getCliente());

		// A request body cut off mid-JSON gives the local error 00092, and no request is recorded
		// in the bean.
		bean = new LineaUtil().mp_Consulta(six, PAGO, "{\"CodigoContrato\": ");
		assertEquals("00092", bean.getCodigoRespuesta());
		assertNull(bean.getRequest());
	}

	@Test(timeout = 20000)
	public void sinRespuestaVenceElTiempo() throws Exception {
		// Both Mudo instances are closed when the block ends. The 20 s test timeout bounds the
		// wait if the client never gives up.
		try (Mudo lleno = new Mudo(true); Mudo mudo = new Mudo(false)) {
			// Mudo(true) makes the call end with 00090, while Mudo(false) makes it end with 00092.
			assertEquals("00090", new LineaUtil().mp_Pago(lleno.url(), PAGO, "1", pago("20000002", "000202")).getCodigoRespuesta());
			assertEquals("00092", new LineaUtil().mp_Pago(mudo.url(), PAGO, "1", pago("20000002", "000202")).getCodigoRespuesta());
		}
	}

	@Test(timeout = 20000)
	public void cierraLaConexionYNoTomaUnaRespuestaCortadaPorEntera() throws Exception {
		String cuerpo = "{\"Request\":{},\"Response\":{\"TiempoEjecucion\":\"0\",\"TipOpe\":\"C\",\"Codigo\":\"00001\",\"Mensaje\":\"x\"}}\n";
		try (Mudo mudo = new Mudo(false)) {
			String url = mudo.url();
			// The second argument to responder is the reply length, here equal to the body, so the
			// client parses the answer and maps it to 00001.
			FutureTask<Boolean> cerrada = mudo.responder(cuerpo, cuerpo.length());
			assertEquals("00001", new LineaUtil().mp_Consulta(url, PAGO, consulta("1")).getCodigoRespuesta());
			// The future reports true once the connection is closed after the reply.
			assertTrue(cerrada.get());
			// The length is now ten beyond the body sent. The call must report 00092 rather than
			// parse the partial text as a full answer.
			cerrada = mudo.responder(cuerpo, cuerpo.length() + 10);
			assertEquals("00092", new LineaUtil().mp_Consulta(url, PAGO, consulta("1")).getCodigoRespuesta());
			assertTrue(cerrada.get());
		}
	}

	@Test
	public void cadaLlamadaDevuelveSuPropioBean() throws Exception {
		// One LineaUtil instance is reused so that the test can check that a later failing call
		// does not alter the bean an earlier call returned.
		LineaUtil util = new LineaUtil();
		LineaBean bean = util.mp_Consulta(six, PAGO, consulta("20000001"));
		assertEquals("00001", util.mp_Consulta(six, PAGO, consulta("29999999")).getCodigoRespuesta());
		assertEquals("00000", bean.getCodigoRespuesta());
	}
}
