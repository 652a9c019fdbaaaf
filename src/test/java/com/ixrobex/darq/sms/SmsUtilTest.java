/*
 * Sends SMS through SmsUtil.mp_envioSMS to the local stub under "sms/", and reads the outcome from
 * the SmsBean it returns. Success gives "00000" with the stub's JSON reply in getResponse. Checks
 * on the phone number and the text give their own codes, and a failed connection gives 00092 with
 * no response.
 */
package com.ixrobex.darq.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class SmsUtilTest {

	/**
	 * Passed next to six in every call; six is the base of the local stub.
	 */
	private static final String SERV = "https://sms.test/server.php";
	private static HttpServer servidor;
	private static String six;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "sms/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	@Test
	public void envioSMSGuardaCadaMensajeConIdNuevo() throws Exception {
		SmsBean b = new SmsUtil().mp_envioSMS(six, SERV, "10", "llave", "1", "912345678", "Su clave es 1234");
		assertEquals("00000", b.getCodigoRespuesta());
		JSONObject r = new JSONObject(b.getResponse());
		assertEquals("912345678", r.getString("celular"));
		// The stub gives each message its own id, so the second send below must get a different
		// one.
		String id = r.getString("id");
		b = new SmsUtil().mp_envioSMS(six, SERV, "10", "llave", "1", "912345678", "Otro mensaje");
		assertNotEquals(id, new JSONObject(b.getResponse()).getString("id"));
	}

	@Test
	public void errores() throws Exception {
		SmsUtil u = new SmsUtil();
		// A five-digit number is rejected with 00101, and the message quotes the number.
		SmsBean b = u.mp_envioSMS(six, SERV, "10", "llave", "1", "12345", "Hola");
		assertEquals("00101", b.getCodigoRespuesta());
		assertEquals("Numero de celular invalido: 12345", b.getMensajeRespuesta());
		// A message of a single space counts as empty and gives 00102.
		assertEquals("00102", u.mp_envioSMS(six, SERV, "10", "llave", "1", "912345678", " ").getCodigoRespuesta());
		int puerto;
		// Binding port 0 and closing the socket gives a port that is very probably free, so the
		// send below meets a refused connection.
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		b = u.mp_envioSMS("http://127.0.0.1:" + puerto + "/sms/", SERV, "10", "llave", "1", "912345678", "Hola");
		assertEquals("00092", b.getCodigoRespuesta());
		// When the connection fails there is no body, so getResponse stays null.
		assertNull(b.getResponse());
	}
}
