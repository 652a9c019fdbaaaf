/*
 * Signs on with the no-argument BiometriaReniec client and then signs off twice with the session
 * id it returned. Each request is a map of strings whose "codigoTransaccion" selects the
 * operation: 101000 to sign on and 102000 to sign off.
 */
package com.ixrobex.dtec.biometria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class BiometriaReniecTest {

	private static HttpServer servidor;

	@BeforeClass
	public static void iniciar() throws Exception {
		// The no-argument client reads its URL from config.properties: port 8090.
		servidor = Servidor.iniciar(8090);
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	@Test
	public void signOnYSignOff() throws Exception {
		BiometriaReniec reniec = new BiometriaReniec();
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("codigoTransaccion", "101000");
		p.put("usuario", "CAJA01");
		p.put("password", "Reniec#2026");
		// A successful sign-on returns a non-empty session id, which the sign-off needs.
		BiometriaBean on = reniec.mp_SignOn(p);
		assertEquals("00000", on.getCodRes());
		assertTrue(on.getIdSesion().length() > 0);

		HashMap<String, String> off = new HashMap<String, String>();
		off.put("codigoTransaccion", "102000");
		off.put("idSesion", on.getIdSesion());
		assertEquals("00000", reniec.mp_SignOff(off).getCodRes());
		// The first sign-off ends the session, so the same id used again gives 20002.
		BiometriaBean cerrada = reniec.mp_SignOff(off);
		assertEquals("20002", cerrada.getCodRes());
	}
}
