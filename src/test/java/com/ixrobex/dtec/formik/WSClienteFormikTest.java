/*
 * Tests WSClienteFormik's order, message and file calls against a local HTTP server, with each
 * call returning a Formik that holds a code and a message. Orders keep server-side state across
 * calls, so sending, updating and cancelling must happen in that order, and an order cannot be
 * updated once it is cancelled. Other tests check the error codes for duplicates, unknown orders,
 * bad XML, a missing client, a closed port and a timeout, and the copying of image files between
 * temporary folders.
 */
package com.ixrobex.dtec.formik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.Mudo;
import stubs.Servidor;

public class WSClienteFormikTest {

	/**
	 * Passed as the remote service URL, while requests go to the base URL given first.
	 */
	private static final String FORMIK = "http://formik.invalid/BackEnd.svc";
	private static HttpServer servidor;
	private static String six;

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	private final WSClienteFormik cliente = new WSClienteFormik();

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "formik/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	private static String orden(String id, String cliente) {
		return "<Orden><IdOrden>" + id + "</IdOrden><Cliente>" + cliente + "</Cliente></Orden>";
	}

	@Test
	public void ordenesSeEnvianActualizanYCancelan() throws Exception {
		Formik r = cliente.wsEnviarOrdenes(six, "30", FORMIK, "CLI", "PRD",
				"<Ordenes>" + orden("1001", "ANA") + orden("1002", "LUIS") + "</Ordenes>");
		assertEquals("00000", r.getCodErr());
		// Registered IDs are listed comma-separated, in the order they appear in the request.
		assertEquals("Ordenes registradas: 1001,1002", r.getMsgErr());
		String una = "<Ordenes>" + orden("1002", "LUIS PEREZ") + "</Ordenes>";
		assertEquals("Ordenes actualizadas: 1002", cliente.wsActualizaOrdenes(six, "30", FORMIK, "CLI", "PRD", una).getMsgErr());
		assertEquals("Ordenes canceladas: 1002", cliente.wsCancelaOrdenes(six, "30", FORMIK, "CLI", "PRD", una).getMsgErr());
		// Once cancelled, order 1002 no longer exists, so updating it fails with 00013.
		r = cliente.wsActualizaOrdenes(six, "30", FORMIK, "CLI", "PRD", una);
		assertEquals("00013", r.getCodErr());
		assertEquals("No existe la orden: 1002", r.getMsgErr());
	}

	@Test(timeout = 20000)
	public void ordenesErroneas() throws Exception {
		String xml = "<Ordenes>" + orden("2001", "ANA") + "</Ordenes>";
		assertEquals("00000", cliente.wsEnviarOrdenes(six, "30", FORMIK, "CLI", "PRD", xml).getCodErr());
		// Sending the same order twice gives 00012, and the tests use distinct IDs because server
		// state lasts through the whole class.
		assertEquals("00012", cliente.wsEnviarOrdenes(six, "30", FORMIK, "CLI", "PRD", xml).getCodErr());
		assertEquals("00013", cliente.wsCancelaOrdenes(six, "30", FORMIK, "CLI", "PRD",
				"<Ordenes>" + orden("2999", "ANA") + "</Ordenes>").getCodErr());
		// Malformed XML gives 00011, and an empty client argument gives 00010 on the next line.
		assertEquals("00011", cliente.wsEnviarOrdenes(six, "30", FORMIK, "CLI", "PRD", "<Ordenes><Orden>").getCodErr());
		assertEquals("00010", cliente.wsActualizaOrdenes(six, "30", FORMIK, "", "PRD", xml).getCodErr());
		String cerrado;
		try (ServerSocket libre = new ServerSocket(0)) {
			cerrado = "http://127.0.0.1:" + libre.getLocalPort() + "/formik/";
		}
		assertEquals("00092", cliente.wsEnviarOrdenes(cerrado, "30", FORMIK, "CLI", "PRD", xml).getCodErr());
		try (Mudo mudo = new Mudo(true)) {
			// With a timeout of "1", the Mudo built with true is expected to give 00090.
			assertEquals("00090", cliente.wsEnviarOrdenes(mudo.url(), "1", FORMIK, "CLI", "PRD", xml).getCodErr());
		}
	}

	@Test
	public void mensajesAUnoYAVariosUsuarios() throws Exception {
		Formik r = cliente.wsMensajeUsuario(six, "30", FORMIK, "CLI", "PRD", "ana", "Bantotal", "Hola", "S");
		assertEquals("00000", r.getCodErr());
		// The leading "Mensaje <number> " part varies between runs, so it is removed before
		// comparing.
		assertEquals("enviado a ana", r.getMsgErr().replaceFirst("^Mensaje \\d+ ", ""));
		// User names are separated by underscores, the trailing one adds no user, and the reply
		// lists the names with commas. A lone "_" names no user and gives 00010.
		r = cliente.wsMensajesUsuarios(six, "30", FORMIK, "CLI", "PRD", "usuario1_usuario2_", "Bantotal", "Aviso", "N");
		assertEquals("00000", r.getCodErr());
		assertEquals("enviado a usuario1,usuario2", r.getMsgErr().replaceFirst("^Mensaje \\d+ ", ""));
		assertEquals("00010", cliente.wsMensajesUsuarios(six, "30", FORMIK, "CLI", "PRD", "_", "Bantotal", "Aviso", "N").getCodErr());
	}

	@Test
	public void imagenYTransferenciaCopianArchivos() throws Exception {
		byte[] datos = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		File origen = carpeta.newFolder("origen");
		File dmz = carpeta.newFolder("dmz");
		Files.write(new File(origen, "foto.png").toPath(), datos);
		// The source is given as a file: URI, and the copy is saved in the target folder as the
		// order ID, an underscore and the original name.
		Formik r = cliente.wsDescargarImg(six, "30", new File(origen, "foto.png").toURI().toString(), "1001", dmz.getPath());
		assertEquals("00000", r.getCodErr());
		assertArrayEquals(datos, Files.readAllBytes(new File(dmz, "1001_foto.png").toPath()));
		// Copies the named file from the first folder into the second, and the host, port, user
		// and password arguments are given local values.
		r = cliente.wsTransferir_SIX_to_DMZ(six, "30", "1001_foto.png", dmz.getPath(), origen.getPath(), "127.0.0.1", "22", "usu", "clave");
		assertEquals("00000", r.getCodErr());
		assertArrayEquals(datos, Files.readAllBytes(new File(origen, "1001_foto.png").toPath()));
	}

	@Test
	public void archivosInexistentes() throws Exception {
		File dmz = carpeta.newFolder("dmz");
		String falta = new File(carpeta.getRoot(), "falta.png").toURI().toString();
		// A missing source gives 00020 for both calls, and no file is created in the target
		// folder.
		assertEquals("00020", cliente.wsDescargarImg(six, "30", falta, "1001", dmz.getPath()).getCodErr());
		assertEquals("00020", cliente.wsTransferir_SIX_to_DMZ(six, "30", "falta.txt", carpeta.getRoot().getPath(),
				dmz.getPath(), "127.0.0.1", "22", "usu", "clave").getCodErr());
		assertFalse(new File(dmz, "falta.txt").exists());
	}
}
