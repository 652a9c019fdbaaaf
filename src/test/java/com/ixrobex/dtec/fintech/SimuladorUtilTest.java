/*
 * Tests SimuladorUtil, which turns a SimuladorCab XML request into a payment schedule XML. The
 * schedule has one Movimiento row per date, with Fecha and Deuda, plus a TCEA, and Procesar also
 * fills the sCuota and sTCEA fields. The tests cover a one-year monthly loan, a loan without
 * insurance, quarterly and weekly schedules, a large loan that must finish within the timeout, and
 * an extra payment that closes the debt. SimuladorUtil2.call is only expected to return "-".
 */
package com.ixrobex.dtec.fintech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SimuladorUtilTest {

	/** The request of SimuladorUtil.main with the given insurance rate. */
	private static String solicitud(String pc_desgravamen) {
		// Defaults are a 30-day frequency, 12 installments, an amount of 2000, payment day 12 and
		// no extra payment.
		return solicitud("30", "12", "2000", pc_desgravamen, "12", "");
	}

	/** A request at TEA 41.748 from 10/08/2018; pc_extra is "" or the mes1..mes12 and cuotaex tags. */
	private static String solicitud(String pc_frecuencia, String pc_cuotas, String pc_monto, String pc_desgravamen,
			String pc_diaPago, String pc_extra) {
		// CtaExtra becomes "01" only when the extra-payment tags are supplied, and "02" otherwise.
		return "<SimuladorCab><TEA>41.748</TEA><Tipcuota>01</Tipcuota><Frecuencia>" + pc_frecuencia + "</Frecuencia><Cuotas>"
				+ pc_cuotas + "</Cuotas><Monto>" + pc_monto + "</Monto><Moneda>01</Moneda><Desgravamen>" + pc_desgravamen
				+ "</Desgravamen><Garantia>0</Garantia><CtaExtra>" + (pc_extra.isEmpty() ? "02" : "01")
				+ "</CtaExtra><Desembolso>10/08/2018</Desembolso><Gracia>0</Gracia><DiaPago>" + pc_diaPago + "</DiaPago>"
				+ pc_extra + "</SimuladorCab>";
	}

	private static double numero(String pc_texto) {
		// Accepts a comma as the decimal separator and ignores surrounding spaces, so " 12,5"
		// reads as 12.5.
		return Double.parseDouble(pc_texto.trim().replace(',', '.'));
	}

	/** Deuda of row pn_fila (0 is the disbursement) of a SimuladorDet reply. */
	private static double deuda(String pc_xml, int pn_fila) throws Exception {
		// Row 0 is the disbursement, so row n holds the debt left after the n-th installment.
		return numero(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(pc_xml)))
				.getElementsByTagName("Deuda").item(pn_fila).getTextContent());
	}

	@Test
	public void cronogramaDelEjemplo() throws Exception {
		SimuladorUtil lo_sim = new SimuladorUtil(solicitud("000.01"), 60);
		String lc_xml = lo_sim.Procesar();
		Document lo_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(lc_xml)));
		NodeList lo_filas = lo_doc.getElementsByTagName("Movimiento");
		// Thirteen rows are the disbursement plus twelve installments. The last one falls on
		// 12/08/2019: one year after the 10/08/2018 disbursement, on payment day 12.
		assertEquals(13, lo_filas.getLength());
		Element lo_ultima = (Element) lo_filas.item(12);
		assertEquals(0.0, numero(lo_ultima.getElementsByTagName("Deuda").item(0).getTextContent()), 0.0);
		assertEquals("12/08/2019", lo_ultima.getElementsByTagName("Fecha").item(0).getTextContent());
		assertTrue(numero(lo_doc.getElementsByTagName("TCEA").item(0).getTextContent()) > 0);
		assertTrue(numero(lo_sim.sTCEA) > 0);
		assertTrue(numero(lo_sim.sCuota) > 0);
	}

	@Test
	public void sinSegurosLaCuotaNoEsCero() throws Exception {
		SimuladorUtil lo_sim = new SimuladorUtil(solicitud("0"), 60);
		lo_sim.Procesar();
		assertTrue(numero(lo_sim.sCuota) > 0);
		// With no insurance the TCEA equals the 41.748 TEA rounded to two decimals, 41.75.
		assertEquals(41.75, numero(lo_sim.sTCEA), 0.001);
	}

	@Test
	public void trimestralConDiaDePagoVenceCadaTresMeses() throws Exception {
		String lc_xml = new SimuladorUtil("<SimuladorCab><TEA>20</TEA><Tipcuota>01</Tipcuota><Frecuencia>90</Frecuencia>"
				+ "<Cuotas>4</Cuotas><Monto>4000</Monto><Moneda>01</Moneda><Desgravamen>0.05</Desgravamen>"
				+ "<Garantia>0</Garantia><CtaExtra>02</CtaExtra><Desembolso>15/01/2025</Desembolso>"
				+ "<Gracia>0</Gracia><DiaPago>15</DiaPago></SimuladorCab>", 60).Procesar();
		NodeList lo_fechas = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(lc_xml))).getElementsByTagName("Fecha");
		SimpleDateFormat lo_sdf = new SimpleDateFormat("dd/MM/yyyy");
		for (int i = 1; i < lo_fechas.getLength(); i++) {
			// Subtracting milliseconds and dividing by 86400000 gives whole days. The 85 to 95
			// range allows for month lengths and for a day cut short by a clock change.
			long ln_dias = (lo_sdf.parse(lo_fechas.item(i).getTextContent()).getTime()
					- lo_sdf.parse(lo_fechas.item(i - 1).getTextContent()).getTime()) / 86400000L;
			assertTrue(ln_dias >= 85 && ln_dias <= 95);
		}
	}

	@Test
	public void semanalAmortizaHastaLaUltimaCuota() throws Exception {
		String lc_xml = new SimuladorUtil(solicitud("7", "52", "1000", "0", "0", ""), 60).Procesar();
		// With 52 weekly installments the debt is still positive after the 51st and reaches zero
		// only after the 52nd.
		assertTrue(deuda(lc_xml, 51) > 0);
		assertEquals(0.0, deuda(lc_xml, 52), 0.0);
	}

	@Test(timeout = 60000)
	public void tceaDeUnPrestamoGrandeTermina() throws Exception {
		SimuladorUtil lo_sim = new SimuladorUtil(solicitud("30", "60", "1000000", "0.05", "12", ""), 60);
		lo_sim.Procesar();
		// The 0.05 insurance rate pushes the TCEA above the 41.748 TEA. The timeout makes sure the
		// rate search ends for an amount of 1000000.
		assertTrue(numero(lo_sim.sTCEA) > 41.748);
		assertEquals("-", new SimuladorUtil2(solicitud("30", "60", "1000000", "0.05", "12", ""), 60).call());
	}

	@Test(timeout = 30000)
	public void abonoExtraordinarioCierraLaDeuda() throws Exception {
		// mes1 to mes11 are 0 and mes12 is 5, with cuotaex 0, and the debt after the twelfth row
		// is expected to be exactly zero.
		String lc_meses = "<cuotaex>0</cuotaex><mes12>5</mes12>";
		for (int i = 1; i < 12; i++) {
			lc_meses += "<mes" + i + ">0</mes" + i + ">";
		}
		assertEquals(0.0, deuda(new SimuladorUtil(solicitud("30", "12", "2000", "0", "12", lc_meses), 60).Procesar(), 12), 0.0);
	}

	@Test
	public void simulador2SoloDevuelveGuion() throws Exception {
		assertEquals("-", new SimuladorUtil2(solicitud("000.01"), 60).call());
	}

	@Test
	public void simulador2ConImpuestoDeDosCifras() throws Exception {
		// an installment of about 246000 carries a tax of 12.30
		assertEquals("-", new SimuladorUtil2(solicitud("30", "12", "2456000", "0", "12", ""), 60).call());
	}
}
