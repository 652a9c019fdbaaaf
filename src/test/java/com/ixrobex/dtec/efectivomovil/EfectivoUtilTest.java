/*
 * Tests EfectivoUtil.mp_ProcesarToken against a local HTTP server that is started once for the
 * class and reached through the base URL in six. A token is first issued with operation "001" and
 * read back from the phone's inbox, then redeemed with operation "003". The tests check the
 * success code and message, and that the token stays out of captured console output. They also
 * cover the error codes for a wrong token, a closed port and a service that never connects.
 */
package com.ixrobex.dtec.efectivomovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Consola;
import stubs.Mudo;
import stubs.Servidor;

public class EfectivoUtilTest {

	/**
	 * Shared by every test in the class; it is started before the first test and stopped after the
	 * last.
	 */
	private static HttpServer servidor;
	private static String six;
	private final EfectivoUtil util = new EfectivoUtil();

	@BeforeClass
	public static void iniciar() throws Exception {
		// Port 0 lets the system choose a free port, so the base URL has to be read back from the
		// server.
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "efectivo/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/** Issues a withdrawal token for the phone and operation and reads it from the phone's inbox. */
	private String emitir(String celular, String operacion) throws Exception {
		// The account and amount fields carry leading spaces, and operacion is inserted exactly as
		// given, padding included.
		Efectivo r = util.mp_ProcesarToken(six, "<TokenRetiroST><NUMCTA>   1603986</NUMCTA><FECTRA>2016-11-15 10:47:18</FECTRA><IDTRAC>"
				+ operacion + "</IDTRAC><NUMCEL>" + celular + "</NUMCEL><NOMREM>MARIO QUISPE</NOMREM><MONTO>        40</MONTO></TokenRetiroST>", "001");
		assertEquals("00000", r.getCodErr());
		try (InputStream in = new URL(six + "buzon?destino=" + celular).openStream()) {
			String sms = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// The token is taken as the last six characters of the inbox reply, so that reply must
			// end with the token.
			return sms.substring(sms.length() - 6);
		}
	}

	private Efectivo retirar(String base, String celular, String operacion, String token) throws Exception {
		return util.mp_ProcesarToken(base, "<TokenRetiroST><IDTRAC>" + operacion + "</IDTRAC><NUMCEL>" + celular + "</NUMCEL><NTOKEN>"
				+ token + "</NTOKEN><FECTRA>2016-12-22 10:21:51</FECTRA></TokenRetiroST>", "003");
	}

	@Test
	public void retiroConTokenEmitido() throws Exception {
		// The token is issued for the space-padded operation "        110" but redeemed with
		// "110", and the test expects the two to match.
		String token = emitir("900000002", "        110");
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		Efectivo r = Consola.capturar(salida, () -> retirar(six, "900000002", "110", token));
		assertEquals("00000", r.getCodErr());
		assertEquals("Proceso Exitoso", r.getMsgErr());
		// The token must not appear as an element value, between > and <, anywhere in the console
		// output captured during the call.
		assertFalse(salida.toString().contains(">" + token + "<"));
	}

	/** config.properties sets the connect limit to 30 s. */
	@Test(timeout = 90000)
	public void servicioQueNoConectaDaTimeout() throws Exception {
		try (Mudo mudo = new Mudo(true)) {
			Efectivo r = retirar(mudo.url(), "900000003", "120", "123456");
			assertEquals("00091", r.getCodErr());
			assertEquals("TIMEOUT - Limite de Tiempo Excedido", r.getMsgErr());
		}
	}

	@Test
	public void tokenErradoOServicioCaido() throws Exception {
		// Adding one modulo 1000000 and padding to six digits always gives a different token, for
		// example 999999 becomes 000000.
		String otro = String.format("%06d", (Integer.parseInt(emitir("900000003", "120")) + 1) % 1000000);
		Efectivo r = retirar(six, "900000003", "120", otro);
		assertEquals("00092", r.getCodErr());
		assertEquals("Token Inválido", r.getMsgErr());
		String cerrado;
		// Binding port 0 and closing the socket leaves a port with nothing listening. The refused
		// connection is reported under the same 00092 code as a wrong token.
		try (ServerSocket libre = new ServerSocket(0)) {
			cerrado = "http://127.0.0.1:" + libre.getLocalPort() + "/efectivo/";
		}
		r = retirar(cerrado, "900000003", "120", otro);
		assertEquals("00092", r.getCodErr());
		assertTrue(r.getMsgErr(), r.getMsgErr().contains("refused"));
	}
}
