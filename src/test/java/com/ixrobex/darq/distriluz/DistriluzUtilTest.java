/*
 * Tests DistriluzUtil's consult, pay and reverse calls against the local server under
 * "distriluz/", passing every field as a positional string. The server keeps state. Paying
 * comprobante 000801 removes it from the consulted list, and a second identical payment is
 * refused. Reversing the payment puts the item back at the head of the list. The test methods use
 * different supply numbers, or they only read.
 */
package com.ixrobex.darq.distriluz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class DistriluzUtilTest {

	private static final String URL_DISTRILUZ = "https://distriluz.example/wsrecaudo/serviciorecaudacion.asmx";
	/**
	 * LISTA is the exact XML the consult returns first for this supply, and the same XML is sent
	 * as the payment detail. Changing any tag or value breaks both the prefix checks and the
	 * payment.
	 */
	private static final String LISTA = "<enteParamDatosCobrarDetalle><NroComprobante>000801</NroComprobante>"
			+ "<PeriodoFacturado>202601</PeriodoFacturado><MontoPagado>120.49</MontoPagado>"
			+ "<IdTipoDocumento>0</IdTipoDocumento></enteParamDatosCobrarDetalle>";
	private static HttpServer servidor;
	private static String six;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "distriluz/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	private static DistriluzBean consultar(String suministro) throws Exception {
		return new DistriluzUtil().mp_Consulta(six, URL_DISTRILUZ, "30", "8156", "3", "MIRAFLORES", "NS", suministro, "ag");
	}

	private static DistriluzBean pagar(DistriluzUtil util) throws Exception {
		// The amount "120.49" matches MontoPagado in LISTA, and the reversal later repeats the
		// same amount and the date string "20260110".
		return util.mp_Pago(six, URL_DISTRILUZ, "30", "8156", "20000008", "120.49", "20260110", "100000", "354001",
				"0011223344", "3", "MIRAFLORES", "900001", LISTA);
	}

	@Test
	public void consultaLlenaClienteYLista() throws Exception {
		DistriluzBean bean = consultar("20000008");
		assertEquals("00000", bean.getCodRes());
		assertEquals("JORGE HUAMAN NINA", bean.getNomCli());
		assertEquals("20000008", bean.getIdNroServ());
		assertEquals("1", bean.getFlag());
		// startsWith requires 000801 to be the first item, and the contains check proves that at
		// least a second item, 000802, follows it.
		assertTrue(bean.getLista().startsWith(LISTA));
		assertTrue(bean.getLista().contains("<NroComprobante>000802</NroComprobante>"));
	}

	@Test
	public void pagoSeRechazaDosVecesYElExtornoLoRevierte() throws Exception {
		DistriluzUtil util = new DistriluzUtil();
		DistriluzBean bean = pagar(util);
		assertEquals("00000", bean.getCodRes());
		String operacion = bean.getNroOperacion();
		// Once paid, 000801 no longer appears anywhere in the list.
		assertFalse(consultar("20000008").getLista().contains("000801"));

		// The same util instance is reused, and the repeated payment returns 00002 with a message
		// that names the document.
		bean = pagar(util);
		assertEquals("00002", bean.getCodRes());
		assertEquals("Documento 000801 ya fue pagado", bean.getMsjRes());

		// The reversal uses the operation number from the first payment, and the bean echoes back
		// the client name and the amount.
		bean = util.mp_Extorno(six, URL_DISTRILUZ, "30", "8156", "3", "MIRAFLORES", operacion, "20000008", "20260110", "120.49");
		assertEquals("00000", bean.getCodRes());
		assertEquals("JORGE HUAMAN NINA", bean.getNomCli());
		assertEquals("120.49", bean.getMonto());
		assertTrue(consultar("20000008").getLista().startsWith(LISTA));
	}

	@Test
	public void suministroDesconocido() throws Exception {
		DistriluzBean bean = consultar("29999999");
		assertEquals("00001", bean.getCodRes());
		assertEquals("Suministro 29999999 no existe", bean.getMsjRes());
	}

	@Test(timeout = 20000)
	public void servicioQueNoResponde() throws Exception {
		try (Mudo lleno = new Mudo(true); Mudo mudo = new Mudo(false)) {
			// The consult path behaves like the payment path in the other util tests: Mudo(true)
			// yields 00090 and Mudo(false) yields 00092.
			assertEquals("00090", new DistriluzUtil().mp_Consulta(lleno.url(), URL_DISTRILUZ, "1", "8156", "3", "MIRAFLORES", "NS", "20000008", "ag").getCodRes());
			assertEquals("00092", new DistriluzUtil().mp_Consulta(mudo.url(), URL_DISTRILUZ, "1", "8156", "3", "MIRAFLORES", "NS", "20000008", "ag").getCodRes());
		}
	}
}
