/*
 * Tests BiometriaUtil against two stubs: Servidor on a free port for the "reniec/" service, and
 * Huellero on a fixed port for the reader. A capture writes a JPEG into the given folder and
 * returns the ISO template and NIST quality that mp_ValidaHuella then takes. Consola.capturar
 * records the console output, so the tests can check that the template and the ID number are never
 * printed. The service calls take a map of string parameters built by parametros, together with
 * the "reniec/" base URL.
 */
package com.ixrobex.dtec.biometria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.Consola;
import stubs.Huellero;
import stubs.Servidor;

public class BiometriaUtilTest {

	/**
	 * Both servers are static, so the reader and the service are shared by every test in the
	 * class.
	 */
	private static HttpServer servidor;
	private static HttpServer huellero;
	private static String url;

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		// The reader runs on fixed port 8085 because the capture and validation calls are given
		// only the host address.
		huellero = Huellero.iniciar(8085);
		url = Servidor.base(servidor, "reniec/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
		Huellero.detener(huellero);
	}

	/**
	 * Builds the parameters that each service call needs; only the user, password and ID number
	 * vary between tests.
	 */
	private static HashMap<String, String> parametros(String usuario, String password, String dni) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("usuario", usuario);
		p.put("password", password);
		p.put("numeroDocumentoPersona", dni);
		p.put("tipoDocumentoPersona", "01");
		p.put("numeroTransaccion", "1234567890123456");
		return p;
	}

	@Test
	public void capturaYValidaHuella() throws Exception {
		BiometriaUtil util = new BiometriaUtil();
		// The folder is passed with its trailing slash, and the capture file is created inside it.
		BiometriaBean captura = util.mp_CapturaHuella(carpeta.getRoot().getPath() + "/", "127.0.0.1", "40112233");
		assertEquals(captura.getMsjRes(), "00000", captura.getCodRes());
		assertEquals("CAPTURA REALIZADA (FG_ZF1)", captura.getMsjRes());
		File jpg = new File(captura.getHuellaFile());
		// The file is named after the ID number plus a suffix, with the ".jpg" extension, and
		// stays in the given folder; 120 is the image width that the reader stub produces.
		assertTrue(jpg.getName().startsWith("40112233_") && jpg.getName().endsWith(".jpg"));
		assertEquals(carpeta.getRoot(), jpg.getParentFile());
		assertEquals(120, ImageIO.read(jpg).getWidth());

		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// Validates the captured template and quality of the same ID number, while collecting
		// everything printed during the call.
		BiometriaBean valida = Consola.capturar(salida, () -> util.mp_ValidaHuella("127.0.0.1", "40112233", "02", captura.getHuellaISO(), captura.getCalidadNIST()));
		assertEquals("00000", valida.getCodRes());
		assertEquals("SI CORRESPONDE LA HUELLA CON EL USUARIO A VERIFICAR", valida.getMsjRes());
		// Neither the URL-encoded template nor the ID number after "=" may appear in the collected
		// output.
		assertFalse(salida.toString().contains(BiometriaHuella.encodeURIComponent(captura.getHuellaISO())));
		assertFalse(salida.toString().contains("=40112233"));
	}

	@Test
	public void capturaFallidaLiberaElLector() throws Exception {
		// The missing "falta/" subfolder makes the capture fail with 00091; a new BiometriaHuella
		// then gets 80002 from mp_Liberar, which the test takes as the reader having been released
		// already.
		BiometriaBean b = new BiometriaUtil().mp_CapturaHuella(carpeta.getRoot().getPath() + "/falta/", "127.0.0.1", "40112233");
		assertEquals("00091", b.getCodRes());
		assertEquals("80002", new BiometriaHuella().mp_Liberar("127.0.0.1").getCodRes());
	}

	@Test
	public void validaHuellaErrores() throws Exception {
		BiometriaUtil util = new BiometriaUtil();
		String plantilla = util.mp_CapturaHuella(carpeta.getRoot().getPath() + "/", "127.0.0.1", "40112233").getHuellaISO();
		// A template captured for 40112233, checked against 41223344, gives 30906 as a mismatch.
		BiometriaBean otra = util.mp_ValidaHuella("127.0.0.1", "41223344", "02", plantilla, "1");
		assertEquals("30906", otra.getCodRes());
		assertEquals("NO CORRESPONDE LA HUELLA CON EL USUARIO A VERIFICAR", otra.getMsjRes());
		// A template of a single space counts as missing and gives 80001.
		BiometriaBean vacia = util.mp_ValidaHuella("127.0.0.1", "40112233", "02", " ", "1");
		assertEquals("80001", vacia.getCodRes());
		assertEquals("FALTA EL DNI O LA PLANTILLA DE LA HUELLA", vacia.getMsjRes());
	}

	@Test
	public void consultarMejorHuella() throws Exception {
		// For 41223344 the stub names one best finger for each hand, and each is read from the
		// bean's map.
		BiometriaBean b = new BiometriaUtil().mp_ConsultarMejorHuella(parametros("CAJA01", "Reniec#2026", "41223344"), url);
		assertEquals("00000", b.getCodRes());
		assertEquals("01", b.getMapReniecValor("codigoHuellaDerecha"));
		assertEquals("PULGAR DERECHO", b.getMapReniecValor("descripcionHuellaDerecha"));
		assertEquals("06", b.getMapReniecValor("codigoHuellaIzquierda"));
		assertEquals("PULGAR IZQUIERDO", b.getMapReniecValor("descripcionHuellaIzquierda"));
	}

	@Test
	public void verificacionBiometrica() throws Exception {
		List<HashMap<String, String>> huellas = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> huella = new HashMap<String, String>();
		huella.put("codigoHuella", "02");
		// This template text only has to be absent from the console output checked below.
		huella.put("huellaTemplate", "Rk1SACAyMAAMA1fX5Hix3suurAlRkyYxM/0=");
		huellas.add(huella);
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		BiometriaBean b = Consola.capturar(salida, () -> new BiometriaUtil().mp_VerificacionBiometrica(parametros("CAJA01", "Reniec#2026", "40112233"), huellas, url));
		assertFalse(salida.toString().contains("Rk1SACAyMAAMA1fX5Hix3suurAlRkyYxM/0="));
		assertEquals(b.getMsjRes(), "00000", b.getCodRes());
		assertEquals("HIT", b.getMapReniecValor("resultadoVerificacion"));
		// A successful verification also returns a session id in the map.
		assertNotNull(b.getMapReniecValor("idSesion"));
	}

	@Test
	public void reniecErrores() throws Exception {
		// A wrong password gives 20001 and leaves the map without fingerprint entries.
		BiometriaBean b = new BiometriaUtil().mp_ConsultarMejorHuella(parametros("CAJA01", "otra", "41223344"), url);
		assertEquals("20001", b.getCodRes());
		assertEquals("USUARIO O CLAVE INCORRECTOS", b.getMsjRes());
		assertNull(b.getMapReniecValor("codigoHuellaDerecha"));
		// The ID number 99999999 is unknown to the stub and gives 20003.
		b = new BiometriaUtil().mp_ConsultarMejorHuella(parametros("CAJA01", "Reniec#2026", "99999999"), url);
		assertEquals("20003", b.getCodRes());
	}
}
