/*
 * Tests UcsmUtil's consulta, pago and extorno calls against one shared local server that keeps
 * document state across calls for customer 20000007. The service's own errors come back as
 * two-digit codes ("01", "02", "03"), while timeouts and unreadable replies come back as the
 * five-digit codes 00090 and 00092. The payment test relies on both documents still being unpaid
 * when it starts. Mudo servers cover replies that never arrive or arrive cut short.
 */
package com.ixrobex.dtec.ucsm;

import static org.junit.Assert.assertEquals;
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

public class UcsmUtilTest {

	private static final String URL_PAGO = "https://pagos.example/recaudacion/";
	private static final String FECHA = "2026-01-10 10:00:00";
	private static HttpServer servidor;
	private static String six;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "ucsm/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	private static UcsmBean consultar(String contrato) throws Exception {
		// Every consulta here uses the same date, operation number 354001, entity 803 and service
		// 1001. Only the customer varies.
		return new UcsmUtil().mp_Consulta(six, URL_PAGO, "30", FECHA, "354001", "803", "1001", contrato);
	}

	private static String pago(String documento) {
		// The total and the single document amount are both "115.45", sent as strings.
		return new JSONObject().put("amountTotal", "115.45").put("customerId", "20000007").put("serviceId", "1001")
				.put("operationDate", FECHA).put("operationNumber", "354004").put("financialEntity", "803")
				.put("documents", new JSONArray().put(new JSONObject().put("documentId", documento).put("amount", "115.45")))
				.toString();
	}

	private static String extorno(String operacion) {
		return new JSONObject().put("operationNumberAnnulment", operacion).put("customerId", "20000007")
				.put("operationDate", FECHA).put("operationNumber", "354005").put("financialEntity", "803").toString();
	}

	@Test
	public void consultaLlenaClienteYDocumentos() throws Exception {
		UcsmBean bean = consultar("20000007");
		assertEquals("00000", bean.getCodigoRespuesta());
		assertEquals("CARMEN DIAZ APAZA", bean.getCliente());
		assertEquals("354001", bean.getOpNum());
		assertEquals(2, bean.getDetalle().size());
		UcsmDetalle detalle = bean.getDetalle().get(1);
		assertEquals("000702", detalle.getNumeroDocumento());
		assertEquals("115.45", detalle.getMonto());
		// Only the date is compared, parsed to local midnight.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-02-28"), detalle.getFechaVencimiento());
	}

	@Test
	public void pagoSeRechazaDosVecesYElExtornoLoRevierte() throws Exception {
		UcsmUtil util = new UcsmUtil();
		// Pays 000702. The operation number returned is the one the extorno must name to undo the
		// payment.
		UcsmBean bean = util.mp_Pago(six, URL_PAGO, "30", FECHA, pago("000702"));
		assertEquals("00000", bean.getCodigoRespuesta());
		String operacion = bean.getNumeroOperacion();
		assertEquals(1, consultar("20000007").getDetalle().size());

		// Paying the same document again is rejected with 02 while the first payment stands.
		bean = util.mp_Pago(six, URL_PAGO, "30", FECHA, pago("000702"));
		assertEquals("02", bean.getCodigoRespuesta());
		assertEquals("Documento 000702 ya fue pagado", bean.getMensajeRespuesta());

		// Once the payment is reversed, the consulta lists both documents again.
		bean = util.mp_Extorno(six, URL_PAGO, "30", FECHA, extorno(operacion));
		assertEquals("00000", bean.getCodigoRespuesta());
		assertEquals(2, consultar("20000007").getDetalle().size());
	}

	@Test
	public void erroresDelServicio() throws Exception {
		UcsmBean bean = consultar("29999999");
		assertEquals("01", bean.getCodigoRespuesta());
		assertEquals("Cliente 29999999 no existe", bean.getMensajeRespuesta());

		// Operation 999999 was never issued, so the extorno gets 03.
		bean = new UcsmUtil().mp_Extorno(six, URL_PAGO, "30", FECHA, extorno("999999"));
		assertEquals("03", bean.getCodigoRespuesta());
		assertEquals("Operacion 999999 no existe", bean.getMensajeRespuesta());
	}

	@Test(timeout = 20000)
	public void sinRespuestaVenceElTiempo() throws Exception {
		try (Mudo lleno = new Mudo(true); Mudo mudo = new Mudo(false)) {
			// Mudo(true) gives 00090 and Mudo(false) gives 00092, the same codes as in the Linea
			// client.
			assertEquals("00090", new UcsmUtil().mp_Consulta(lleno.url(), URL_PAGO, "1", FECHA, "354001", "803", "1001", "20000007").getCodigoRespuesta());
			assertEquals("00092", new UcsmUtil().mp_Consulta(mudo.url(), URL_PAGO, "1", FECHA, "354001", "803", "1001", "20000007").getCodigoRespuesta());
		}
	}

	@Test(timeout = 20000)
	public void cierraLaConexionYNoTomaUnaRespuestaCortadaPorEntera() throws Exception {
		// The reply body carries resultCode CP0001, which the client maps to "01".
		String cuerpo = "{\"Request\":{},\"Response\":{\"TiempoEjecucion\":\"0\",\"TipOpe\":\"C\",\"operationDate\":\"\",\"resultCode\":\"CP0001\",\"resultDescription\":\"x\"}}\n";
		try (Mudo mudo = new Mudo(false)) {
			String url = mudo.url();
			FutureTask<Boolean> cerrada = mudo.responder(cuerpo, cuerpo.length());
			assertEquals("01", new UcsmUtil().mp_Consulta(url, URL_PAGO, "5", FECHA, "354001", "803", "1001", "1").getCodigoRespuesta());
			assertTrue(cerrada.get());
			// The declared length exceeds the body by ten. The client must report 00092 instead of
			// parsing what arrived.
			cerrada = mudo.responder(cuerpo, cuerpo.length() + 10);
			assertEquals("00092", new UcsmUtil().mp_Consulta(url, URL_PAGO, "5", FECHA, "354001", "803", "1001", "1").getCodigoRespuesta());
			assertTrue(cerrada.get());
		}
	}

	@Test
	public void cadaLlamadaDevuelveSuPropioBean() throws Exception {
		// One instance serves both calls. The later failing consulta must leave the first bean's
		// 00000 unchanged.
		UcsmUtil util = new UcsmUtil();
		UcsmBean bean = util.mp_Consulta(six, URL_PAGO, "30", FECHA, "354001", "803", "1001", "20000007");
		assertEquals("01", util.mp_Consulta(six, URL_PAGO, "30", FECHA, "354001", "803", "1001", "29999999").getCodigoRespuesta());
		assertEquals("00000", bean.getCodigoRespuesta());
	}
}
