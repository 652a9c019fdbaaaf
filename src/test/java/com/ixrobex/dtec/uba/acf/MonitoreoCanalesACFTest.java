/*
 * Tests MonitoreoCanalesACF.wsConsumirServicio01ACFUnibanca against the acf endpoint of a shared
 * local server. The endpoint answers a frame of "ByteOUT", a two-digit code, the trimmed content
 * of the input frame and "ByteF". The cases cover a valid frame, a frame without its marks and a
 * port where nothing listens.
 */
package com.ixrobex.dtec.uba.acf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class MonitoreoCanalesACFTest {

	private static HttpServer servidor;
	private static String url;
	private final MonitoreoCanalesACF monitor = new MonitoreoCanalesACF();

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		// The client gets the method URL with a ?wsdl query. The server routes on the method name
		// in the path.
		url = Servidor.base(servidor, "acf/") + "mp_consumirServicio01?wsdl";
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	@Test
	public void tramaSeResponde() throws Exception {
		String trama = "ByteIN10012019113900745426153    794342615390207597 ROSALINDA    ByteF";
		// The content between "ByteIN" and "ByteF" is trimmed and prefixed with 00. The spaces
		// before ByteF in the input are therefore gone in the output.
		assertEquals("ByteOUT0010012019113900745426153    794342615390207597 ROSALINDAByteF",
				monitor.wsConsumirServicio01ACFUnibanca(url, "127.0.0.1", "5572", trama, "3"));
	}

	@Test
	public void tramaSinMarcasOServicioCaido() throws Exception {
		// A frame lacking the ByteIN/ByteF marks gets code 30 with no content.
		assertEquals("ByteOUT30ByteF", monitor.wsConsumirServicio01ACFUnibanca(url, "127.0.0.1", "5572", "1001 ROSALINDA", "3"));
		String cerrado;
		try (ServerSocket libre = new ServerSocket(0)) {
			cerrado = "http://127.0.0.1:" + libre.getLocalPort() + "/acf/mp_consumirServicio01?wsdl";
		}
		// With no server on the port, the call returns null rather than throwing.
		assertNull(monitor.wsConsumirServicio01ACFUnibanca(cerrado, "127.0.0.1", "5572", "ByteIN1001ByteF", "3"));
	}
}
