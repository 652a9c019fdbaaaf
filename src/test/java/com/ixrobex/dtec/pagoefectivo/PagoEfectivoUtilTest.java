/*
 * Tests PagoEfectivoUtil's consulta, pago and extorno calls, which send JSON orders to a local
 * HTTP server and return a PagoEfectivoBean with a code, a message and the parsed fields. Paying
 * an order blocks later consultas and payments with 00102 until an extorno with the payment's
 * operation number reverses it, and a second extorno fails with 00103. Server state lasts through
 * the whole class, so each test uses its own order numbers. Other tests cover unknown orders,
 * malformed JSON, timeouts, replies cut short and fresh beans per call.
 */
package com.ixrobex.dtec.pagoefectivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class PagoEfectivoUtilTest {

	/**
	 * Passed as the remote service base, while requests go to the base URL given first.
	 */
	private static final String PAGO = "https://pre1a.services.pagoefectivo.example";
	private static HttpServer servidor;
	private static String six;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "pagoefectivo/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	private static String pedido(String orden, String operacion) {
		// Only orderNumber and operationNumber vary between calls; the other fields are fixed.
		return new JSONObject().put("salePointCode", "904").put("terminalNumber", "904").put("operationNumber", operacion)
				.put("orderNumber", orden).put("agreementCode", "000543").put("channel", 1).toString();
	}

	@Test
	public void consultaLlenaClienteYDocumento() throws Exception {
		PagoEfectivoBean bean = new PagoEfectivoUtil().mp_Consulta(six, PAGO, pedido("20000004", "000001"));
		assertEquals("00000", bean.getCodRes());
		assertEquals("C", bean.getTipOpe());
		assertEquals("LUIS CHAVEZ ROJAS", bean.getCliente());
		assertEquals("CUOTA 01/2026", bean.getDescripcion());
		assertEquals("PEN", bean.getMoneda());
		// Amounts come back as strings, and the total here equals monto plus a mora of "0".
		assertEquals("80.21", bean.getMonto());
		assertEquals("0", bean.getMora());
		assertEquals("80.21", bean.getTotal());
		assertEquals("2026-01-28T23:59:59", bean.getFechaVencimiento());
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		// The Date forms drop the time: a due date of 2026-01-28T23:59:59 is expected to equal
		// midnight of 2026-01-28.
		assertEquals(fmt.parse("2026-01-01"), bean.getFechaPedidoD());
		assertEquals(fmt.parse("2026-01-28"), bean.getFechaVencimientoD());
		assertNotNull(bean.getFechaRespuesta());
	}

	@Test
	public void pagoDaOperacionQueElExtornoRevierte() throws Exception {
		PagoEfectivoBean bean = new PagoEfectivoUtil().mp_Pago(six, PAGO, "30", pedido("20000003", "000002"));
		assertEquals("00000", bean.getCodRes());
		// The extorno needs the operation number that the payment itself returned, read from
		// data.operationNumber in the raw response.
		String operacion = new JSONObject(bean.getResponse()).getJSONObject("data").getString("operationNumber");
		// A consulta on an order already paid is refused with 00102.
		assertEquals("00102", new PagoEfectivoUtil().mp_Consulta(six, PAGO, pedido("20000003", "000003")).getCodRes());

		bean = new PagoEfectivoUtil().mp_Extorno(six, PAGO, pedido("20000003", operacion));
		assertEquals("00000", bean.getCodRes());
		// After the extorno the order can be consulted again with 00000.
		assertEquals("00000", new PagoEfectivoUtil().mp_Consulta(six, PAGO, pedido("20000003", "000004")).getCodRes());

		bean = new PagoEfectivoUtil().mp_Extorno(six, PAGO, pedido("20000003", operacion));
		assertEquals("00103", bean.getCodRes());
		assertEquals("No existe la operacion " + operacion + " o ya fue extornada", bean.getMsjRes());
	}

	@Test
	public void erroresDelServicioYSolicitudMalFormada() throws Exception {
		assertEquals("00000", new PagoEfectivoUtil().mp_Pago(six, PAGO, "30", pedido("20000002", "000005")).getCodRes());
		PagoEfectivoBean bean = new PagoEfectivoUtil().mp_Pago(six, PAGO, "30", pedido("20000002", "000006"));
		assertEquals("00102", bean.getCodRes());
		assertEquals("La orden 20000002 ya fue pagada", bean.getMsjRes());

		bean = new PagoEfectivoUtil().mp_Consulta(six, PAGO, pedido("29999999", "000007"));
		assertEquals("00101", bean.getCodRes());
		assertEquals("No existe codigo de venta, Ordernumber 29999999", bean.getMsjRes());
		assertNull(bean.getCliente());

		// Truncated JSON gives 00092, and no request is stored in the bean.
		bean = new PagoEfectivoUtil().mp_Consulta(six, PAGO, "{\"orderNumber\": ");
		assertEquals("00092", bean.getCodRes());
		assertNull(bean.getRequest());
	}

	@Test(timeout = 20000)
	public void sinRespuestaVenceElTiempo() throws Exception {
		try (Mudo lleno = new Mudo(true); Mudo mudo = new Mudo(false)) {
			// With a timeout of "1", the Mudo built with true is expected to give 00090 and the
			// one built with false 00092.
			assertEquals("00090", new PagoEfectivoUtil().mp_Pago(lleno.url(), PAGO, "1", pedido("20000002", "000008")).getCodRes());
			assertEquals("00092", new PagoEfectivoUtil().mp_Pago(mudo.url(), PAGO, "1", pedido("20000002", "000008")).getCodRes());
		}
	}

	@Test(timeout = 20000)
	public void cierraLaConexionYNoTomaUnaRespuestaCortadaPorEntera() throws Exception {
		String cuerpo = "{\"Request\":{},\"Response\":{\"TimeExecution\":\"0\",\"TipOpe\":\"C\",\"code\":101,\"message\":\"x\"}}\n";
		try (Mudo mudo = new Mudo(false)) {
			String url = mudo.url();
			// The code 101 in the body maps to 00101 when the whole declared length arrives. With
			// ten more bytes declared than sent, the call gives 00092, and the FutureTask is
			// expected to end with true both times.
			FutureTask<Boolean> cerrada = mudo.responder(cuerpo, cuerpo.length());
			assertEquals("00101", new PagoEfectivoUtil().mp_Consulta(url, PAGO, pedido("1", "000009")).getCodRes());
			assertTrue(cerrada.get());
			cerrada = mudo.responder(cuerpo, cuerpo.length() + 10);
			assertEquals("00092", new PagoEfectivoUtil().mp_Consulta(url, PAGO, pedido("1", "000009")).getCodRes());
			assertTrue(cerrada.get());
		}
	}

	@Test
	public void cadaLlamadaDevuelveSuPropioBean() throws Exception {
		PagoEfectivoUtil util = new PagoEfectivoUtil();
		// The first bean must still hold 00000 after the second call on the same util returns
		// 00101.
		PagoEfectivoBean bean = util.mp_Consulta(six, PAGO, pedido("20000004", "000010"));
		assertEquals("00101", util.mp_Consulta(six, PAGO, pedido("29999999", "000011")).getCodRes());
		assertEquals("00000", bean.getCodRes());
	}
}
