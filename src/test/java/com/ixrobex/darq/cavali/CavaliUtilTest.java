/*
 * Runs CavaliUtil.mp_registrarPagareE against a stub server for a normal registration, a repeated
 * one, a non-numeric third argument and a peer that never answers. Each test uses its own
 * uniqueCode, because the stub remembers codes it has already registered.
 */
package com.ixrobex.darq.cavali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class CavaliUtilTest {

	private static HttpServer servidor;
	private static String url;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		// The URL ends in the SOAP method name mw_registrarPE.
		url = Servidor.base(servidor, "cavali/") + "mw_registrarPE";
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * The inner request travels as CDATA inside pcRequest, so it reaches the server as text, not
	 * as child elements. Only uniqueCode changes between calls.
	 */
	private static String sobre(String codigo) {
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><cav:mw_registrarPE"
				+ " xmlns:cav=\"http://cavali.cliente.darq.ixrobex.com/\"><pcRequest><![CDATA[<ns6:MENSAJEREQ xmlns:ns6=\"http://cavali.com.pe/ib/esb/srv10001\">"
				+ "<INTEGREQ><CABECERA><COD_SERVICIO>10001</COD_SERVICIO><APP_CONSUMIDORA>TESTER</APP_CONSUMIDORA></CABECERA><DETALLE><DATOS>"
				+ "<annotationAccountRequest><annotationAccountRequestDetail><consumer><type>P</type><participantCode>435</participantCode></consumer>"
				+ "<promissoryNote><uniqueCode>" + codigo + "</uniqueCode><creditNumber>02660000000000000001</creditNumber>"
				+ "<clientName>PEREZ GOMEZ, JUAN</clientName><numberDocument>12345678</numberDocument><expirationDate>2027-09-10</expirationDate>"
				+ "<amount>11119.05</amount><currency>1</currency></promissoryNote></annotationAccountRequestDetail></annotationAccountRequest>"
				+ "</DATOS></DETALLE></INTEGREQ></ns6:MENSAJEREQ>]]></pcRequest></cav:mw_registrarPE></soapenv:Body></soapenv:Envelope>";
	}

	@Test
	public void registraElPagare() throws Exception {
		CavaliBean bean = new CavaliUtil().mp_registrarPagareE(url, "", "5000", sobre("60421000000000001"));
		assertEquals("00000", bean.getCodigoRespuesta());
		assertEquals("Proceso Exitoso", bean.getMensajeRespuesta());
		// The full response is the assertion message, so a failure shows what came back. The
		// stub's annotationNumber starts with 9.
		assertTrue(bean.getResponse(), bean.getResponse().contains("<uniqueCode>60421000000000001</uniqueCode><annotationNumber>9"));
	}

	@Test
	public void errores() throws Exception {
		CavaliUtil util = new CavaliUtil();
		CavaliBean primero = util.mp_registrarPagareE(url, "", "5000", sobre("60421000000000002"));
		// The second call with the same code gets status 500 from the stub. The util maps that to
		// 00093, with a message of "status 500 - " plus the URL.
		CavaliBean repetido = util.mp_registrarPagareE(url, "", "5000", sobre("60421000000000002"));
		assertEquals("00000", primero.getCodigoRespuesta());
		assertEquals("00093", repetido.getCodigoRespuesta());
		assertEquals("status 500 - " + url, repetido.getMensajeRespuesta());
		// "cinco" as the third argument yields 00092 rather than an exception.
		assertEquals("00092", util.mp_registrarPagareE(url, "", "cinco", sobre("60421000000000003")).getCodigoRespuesta());
	}

	/**
	 * The 20-second limit fails the test instead of letting it hang if the util never times out.
	 */
	@Test(timeout = 20000)
	public void tiempoExcedido() throws Exception {
		// With Mudo and the value 1000, the result is 00090. Try-with-resources closes Mudo even
		// when the assertion fails.
		try (Mudo mudo = new Mudo(false)) {
			assertEquals("00090", new CavaliUtil().mp_registrarPagareE(mudo.url(), "", "1000", sobre("60421000000000004")).getCodigoRespuesta());
		}
	}
}
