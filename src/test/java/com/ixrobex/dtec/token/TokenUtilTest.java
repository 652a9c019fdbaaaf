/*
 * Tests TokenUtil.mp_ProcesarToken with XML frames against a shared local server: type "005"
 * issues a token and type "002" validates one. The issued token is read from the server's buzon
 * endpoint as the last six characters of the message sent to the card. The tests also check that
 * validation output leaks neither the card nor the token, and they check the error codes for a
 * timeout, a wrong token and a closed port.
 */
package com.ixrobex.dtec.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Consola;
import stubs.Mudo;
import stubs.Servidor;

public class TokenUtilTest {

	private static HttpServer servidor;
	private static String six;
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own TokenUtil.
	 */
	private final TokenUtil util = new TokenUtil();

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "token/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/** Issues a token for the card and operation and reads it from the customer's inbox. */
	private String emitir(String tarjeta, String operacion) throws Exception {
		// FECTRA is fixed. IDTRAC must match the one later sent in the validation frame.
		TokenBean r = util.mp_ProcesarToken("<TokenCajaMovil><NUMTAR>" + tarjeta + "</NUMTAR><FECTRA>2019-12-17 17:12:00</FECTRA><IDTRAC>"
				+ operacion + "</IDTRAC><MEDIO>2</MEDIO><TIPO>Operacion</TIPO></TokenCajaMovil>", "005", six);
		assertEquals("00000", r.getCodErr());
		try (InputStream in = new URL(six + "buzon?destino=" + URLEncoder.encode(tarjeta, "UTF-8")).openStream()) {
			// The delimiter \A makes next() return the whole stream in one piece.
			String sms = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return sms.substring(sms.length() - 6);
		}
	}

	private TokenBean validar(String tarjeta, String operacion, String token, String base) throws Exception {
		return util.mp_ProcesarToken("<TokenCajaMovil><NUMTAR>" + tarjeta + "</NUMTAR><IDTRAC>" + operacion + "</IDTRAC><NTOKEN>"
				+ token + "</NTOKEN></TokenCajaMovil>", "002", base);
	}

	@Test
	public void tokenEmitidoSeValida() throws Exception {
		String token = emitir("4213550000009868", "20191217171200");
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// Output printed during validation is collected into salida so the assertions below can
		// search it.
		TokenBean r = Consola.capturar(salida, () -> validar("4213550000009868", "20191217171200", token, six));
		assertEquals("00000", r.getCodErr());
		assertEquals("Proceso Exitoso", r.getMsgErr());
		assertFalse(salida.toString().contains("4213550000009868"));
		assertFalse(salida.toString().contains(">" + token + "<"));
	}

	/** The client's connect limit is fixed at 60 s. */
	@Test(timeout = 120000)
	public void servicioQueNoConectaDaTimeout() throws Exception {
		try (Mudo mudo = new Mudo(true)) {
			// Mudo(true) takes the connection without completing it, so only the client's 60 s
			// connect limit ends the call. That is why the timeout is 120 s.
			TokenBean r = validar("%1111", "20200416103151", "123456", mudo.url());
			assertEquals("00091", r.getCodErr());
			assertEquals("TIMEOUT - Limite de Tiempo Excedido", r.getMsgErr());
		}
	}

	@Test
	public void tokenErradoOServicioCaido() throws Exception {
		// Adds one to the issued token and keeps six digits, so it always differs from the real
		// one. For example, 004517 gives 004518 and 999999 wraps to 000000.
		String otro = String.format("%06d", (Integer.parseInt(emitir("%1111", "20200416103151")) + 1) % 1000000);
		TokenBean r = validar("%1111", "20200416103151", otro, six);
		assertEquals("00092", r.getCodErr());
		assertEquals("Token Inválido", r.getMsgErr());
		String cerrado;
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
		// so the connect is refused.
		try (ServerSocket libre = new ServerSocket(0)) {
			cerrado = "http://127.0.0.1:" + libre.getLocalPort() + "/token/";
		}
		r = validar("%1111", "20200416103151", otro, cerrado);
		assertEquals("00092", r.getCodErr());
		// Service failures share code 00092. Here the message carries the JDK's "Connection
		// refused" text, and it is passed as the assertion message.
		assertTrue(r.getMsgErr(), r.getMsgErr().contains("refused"));
	}
}
