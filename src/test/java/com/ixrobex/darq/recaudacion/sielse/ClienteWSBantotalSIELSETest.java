/*
 * Runs the SIELSE client against a local HTTP stub that is started once per class on a free port.
 * Each call gets a WSDL address under the stub's "sielse/" base, plus the fixed WSS endpoint, date
 * and credentials. The tests share the stub's state: a payment moves the operation number that the
 * debt query reports from 001001 to 001002, and a reversal moves it back. pagoConsultaPagoYExtorno
 * and llamadasQueDevuelvenElJson therefore reverse their own payments, so the other tests can run
 * in any order. The bean methods report failures through getCodigoRespuesta, while the methods
 * ending in "1" return the raw JSON text, or null.
 */
package com.ixrobex.darq.recaudacion.sielse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class ClienteWSBantotalSIELSETest {

	/**
	 * Sent as the second argument of every call, next to a WSDL address built from six.
	 */
	private static final String WSS = "https://sielse.example/WSCobranzaSIELSE/SCobranza.svc";
	private static final String FECHA = "2026-01-10 10:00:00";
	/**
	 * Static, so the stub and its payment state outlive each test method and are shared by all of
	 * them.
	 */
	private static HttpServer servidor;
	private static String six;
	/**
	 * JUnit creates a new test instance per method, so each test gets a fresh client; only the
	 * stub's state carries over between tests.
	 */
	private final ClienteWSBantotalSIELSE cliente = new ClienteWSBantotalSIELSE();

	@BeforeClass
	public static void iniciar() throws Exception {
		// Port 0 lets the system choose a free port, which is why six is read from the running
		// server instead of being a constant.
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "sielse/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * Only the supply number varies; everything else matches the values the other helpers send.
	 */
	private SielseBean consultar(String suministro) {
		return cliente.wsClienteConsultaSIELSE(six + "mw_ConsultaDeudaSIELSE?wsdl", WSS, "30", "ENTIDAD", "VENTANILLA",
				FECHA, "usuario", "clave", "1", suministro);
	}

	/**
	 * Pays document 001001 of supply 20000010 for 140.63, the same document and amount that
	 * consultar reports for that supply before any payment.
	 */
	private SielseBean pagar() {
		return cliente.wsClientePagoSIELSE(six + "mw_PagoDeudaSIELSE?wsdl", WSS, "30", "500001", "ENTIDAD", "VENTANILLA",
				FECHA, "usuario", "clave", "001001", "20000010", "140.63");
	}

	/**
	 * Looks up the same payment that pagar makes, so its result depends on whether that payment is
	 * currently in force.
	 */
	private SielseBean consultarPago() {
		return cliente.wsClienteConsultaPagoSIELSE(six + "mw_ConsultaPagoSIELSE?wsdl", WSS, "30", "500001", "ENTIDAD",
				"ENTIDAD", "VENTANILLA", FECHA, "usuario", "clave", "001001", "20000010", "140.63");
	}

	@Test
	public void consultaLlenaClienteComprobanteYFechas() {
		SielseBean bean = consultar("20000010");
		assertEquals("0", bean.getCodigoRespuesta());
		assertEquals("RAUL VARGAS SOTO", bean.getCliente());
		assertEquals("001001", bean.getNumeroOperacion());
		assertEquals("20000010", bean.getNumeroSuministro());
		assertEquals("140.63", bean.getMontoCobrar());
		// The stub's dates come back as day/month/year without zero padding, and the client passes
		// them through unchanged.
		assertEquals("1/1/2026", bean.getFechaCreacion());
		assertEquals("28/1/2026", bean.getFechaVencimiento());
	}

	@Test
	public void pagoConsultaPagoYExtorno() {
		SielseBean bean = pagar();
		assertEquals("0", bean.getCodigoRespuesta());
		// This identifier is needed later, because the reversal and the payment query both refer
		// to it.
		String pago = bean.getCodigoIdentificadorPago();
		// After a payment the query offers the next document, so the operation number moves from
		// 001001 to 001002.
		assertEquals("001002", consultar("20000010").getNumeroOperacion());
		bean = consultarPago();
		assertEquals("0", bean.getCodigoRespuesta());
		assertEquals(pago, bean.getCodigoIdentificadorPago());

		// A second payment of the same document is refused with code 2 and a message, not an
		// exception.
		bean = pagar();
		assertEquals("2", bean.getCodigoRespuesta());
		assertEquals("Documento 001001 ya fue pagado", bean.getMensajeRespuesta());

		// Reverses the first payment by its identifier; without this the supply stays paid and
		// consultaLlenaClienteComprobanteYFechas would see 001002.
		bean = cliente.wsClienteExtornoPagoSIELSE(six + "mw_ExtornoPagoSIELSE?wsdl", WSS, "30", "500001", pago, "01",
				"ENTIDAD", "VENTANILLA", FECHA, "usuario", "clave", "001001", "20000010", "140.63");
		assertEquals("0", bean.getCodigoRespuesta());
		// The reversal identifier is the payment identifier with "EX" in front.
		assertEquals("EX" + pago, bean.getCodigoIdentificadorExtorno());
		// Code 3 from the payment query shows the payment is no longer in force after the
		// reversal.
		assertEquals("3", consultarPago().getCodigoRespuesta());
		assertEquals("001001", consultar("20000010").getNumeroOperacion());
	}

	@Test
	public void llamadasQueDevuelvenElJson() throws Exception {
		// Uses supply 20000011, which no other test touches, so this chain cannot clash with the
		// 20000010 payments; the "1" variant returns the JSON text with each result under a
		// "local...Result" key.
		JSONObject consulta = new JSONObject(cliente.wsClienteConsultaSIELSE1(six + "mw_ConsultaDeudaSIELSE?wsdl", WSS,
				"30", "ENTIDAD", "VENTANILLA", FECHA, "usuario", "clave", "1", "20000011"))
				.getJSONObject("localConsultaDeudaResult");
		assertEquals("SARA MEDINA LAZO", consulta.getString("localNombreCliente"));
		String comprobante = consulta.getString("localCodigoComprobante");

		// The transaction id and the voucher from the query feed this payment, and the voucher is
		// reused by every later call in this test.
		JSONObject pago = new JSONObject(cliente.wsClientePagoSIELSE1(six + "mw_PagoDeudaSIELSE?wsdl", WSS, "30",
				consulta.getString("localIdentificadorTransaccion"), "ENTIDAD", "VENTANILLA", FECHA, "usuario", "clave",
				comprobante, "20000011", "150.70")).getJSONObject("localPagoDeudaResult");
		assertEquals("0", pago.getString("localCodigoMensajeRetornoPago"));
		String operacion = pago.getString("localCodigoIdentificadorPago");

		JSONObject consultaPago = new JSONObject(cliente.wsClienteConsultaPagoSIELSE1(six + "mw_ConsultaPagoSIELSE?wsdl",
				WSS, "30", "500001", "ENTIDAD", "ENTIDAD", "VENTANILLA", FECHA, "usuario", "clave", comprobante, "20000011",
				"150.70")).getJSONObject("localConsultaPagoResult");
		assertEquals(operacion, consultaPago.getString("localCodigoIdentificadorPago"));

		// The reversal leaves supply 20000011 unpaid again, so a repeated run of this test still
		// succeeds.
		JSONObject extorno = new JSONObject(cliente.wsClienteExtornoPagoSIELSE1(six + "mw_ExtornoPagoSIELSE?wsdl", WSS,
				"30", "500001", operacion, "01", "ENTIDAD", "VENTANILLA", FECHA, "usuario", "clave", comprobante,
				"20000011", "150.70")).getJSONObject("localExtornoPagoResult");
		assertEquals("0", extorno.getString("localCodigoMensajeRetornoExtorno"));
	}

	@Test
	public void suministroDesconocido() {
		// An unknown supply is reported in the bean as code 1 with a message naming it.
		SielseBean bean = consultar("29999999");
		assertEquals("1", bean.getCodigoRespuesta());
		assertEquals("Suministro 29999999 no existe", bean.getMensajeRespuesta());
	}

	/**
	 * The time limit bounds the Mudo call at the end, so a call that never returns fails the test
	 * instead of hanging the build.
	 */
	@Test(timeout = 20000)
	public void fallosDejanCodigoEnElBean() throws Exception {
		// The stub serves nothing at this path, so each bean method reports 99200, and the JSON
		// variant below returns null.
		String nada = six + "mw_Nada?wsdl";
		assertEquals("99200", cliente.wsClienteConsultaSIELSE(nada, WSS, "30", "ENTIDAD", "VENTANILLA", FECHA, "usuario", "clave", "1",
				"20000010").getCodigoRespuesta());
		assertEquals("99200", cliente.wsClientePagoSIELSE(nada, WSS, "30", "500001", "ENTIDAD", "VENTANILLA", FECHA, "usuario",
				"clave", "001001", "20000010", "140.63").getCodigoRespuesta());
		assertEquals("99200", cliente.wsClienteConsultaPagoSIELSE(nada, WSS, "30", "500001", "ENTIDAD", "ENTIDAD", "VENTANILLA",
				FECHA, "usuario", "clave", "001001", "20000010", "140.63").getCodigoRespuesta());
		assertEquals("99200", cliente.wsClienteExtornoPagoSIELSE(nada, WSS, "30", "500001", "1", "01", "ENTIDAD", "VENTANILLA",
				FECHA, "usuario", "clave", "001001", "20000010", "140.63").getCodigoRespuesta());
		assertNull(cliente.wsClientePagoSIELSE1(nada, WSS, "30", "500001", "ENTIDAD", "VENTANILLA", FECHA, "usuario", "clave",
				"001001", "20000010", "140.63"));
		// try-with-resources closes Mudo even when the assertion fails.
		try (Mudo mudo = new Mudo(false)) {
			assertEquals("99200", cliente.wsClienteConsultaSIELSE(mudo.url(), WSS, "1", "ENTIDAD", "VENTANILLA", FECHA, "usuario",
					"clave", "1", "20000010").getCodigoRespuesta());
		}
	}
}
