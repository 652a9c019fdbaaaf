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
		return "<SimuladorCab><TEA>41.748</TEA><Tipcuota>01</Tipcuota><Frecuencia>30</Frecuencia>"
				+ "<Cuotas>12</Cuotas><Monto>2000</Monto><Moneda>01</Moneda><Desgravamen>" + pc_desgravamen
				+ "</Desgravamen><Garantia>0</Garantia><CtaExtra>02</CtaExtra><Desembolso>10/08/2018</Desembolso>"
				+ "<Gracia>0</Gracia><DiaPago>12</DiaPago></SimuladorCab>";
	}

	private static double numero(String pc_texto) {
		return Double.parseDouble(pc_texto.trim().replace(',', '.'));
	}

	@Test
	public void cronogramaDelEjemplo() throws Exception {
		SimuladorUtil lo_sim = new SimuladorUtil(solicitud("000.01"), 60);
		String lc_xml = lo_sim.Procesar();
		Document lo_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(lc_xml)));
		NodeList lo_filas = lo_doc.getElementsByTagName("Movimiento");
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
			long ln_dias = (lo_sdf.parse(lo_fechas.item(i).getTextContent()).getTime()
					- lo_sdf.parse(lo_fechas.item(i - 1).getTextContent()).getTime()) / 86400000L;
			assertTrue(ln_dias >= 85 && ln_dias <= 95);
		}
	}

	@Test
	public void simulador2SoloDevuelveGuion() throws Exception {
		assertEquals("-", new SimuladorUtil2(solicitud("000.01"), 60).call());
	}
}
