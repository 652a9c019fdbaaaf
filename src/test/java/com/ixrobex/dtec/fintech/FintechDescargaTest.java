/*
 * Tests FintechUtil.mp_DescargaArchivo, which fetches a file through a local HTTP server and
 * writes it under a chosen name into a destination folder. The result comes back as a message
 * string rather than an exception. On success the saved bytes must equal the source. On a missing
 * file or a closed port the message reports the failure and no output file is left behind.
 */
package com.ixrobex.dtec.fintech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class FintechDescargaTest {

	private static HttpServer servidor;
	private static String six;

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "fintech/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/** The stand-in serves the files of the temporary folder under archivos/. */
	private String url(String nombre) {
		// The temporary folder's own name forms part of the path, so each test reaches only the
		// files it created.
		return six + "archivos/" + carpeta.getRoot().getName() + "/" + nombre;
	}

	@Test
	public void descargaGuardaElArchivo() throws Exception {
		byte[] datos = "imagen de prueba".getBytes("UTF-8");
		Files.write(carpeta.newFile("img.jpg").toPath(), datos);
		File destino = carpeta.newFolder("destino");
		// The destination is passed with a trailing separator, and the bytes are written under the
		// name given as the third argument, copia.jpg.
		String r = new FintechUtil().mp_DescargaArchivo(six, url("img.jpg"), "copia.jpg", "/six",
				destino.getPath() + File.separator, "usu", "clave", "127.0.0.1");
		assertTrue(r, r.startsWith("Archivo guardado en "));
		assertArrayEquals(datos, Files.readAllBytes(new File(destino, "copia.jpg").toPath()));
	}

	@Test
	public void descargaFallida() throws Exception {
		File destino = carpeta.newFolder("destino");
		FintechUtil util = new FintechUtil();
		// A file missing on the server gives a message beginning "Error al descargar", and no
		// copia.jpg is created.
		String r = util.mp_DescargaArchivo(six, url("falta.jpg"), "copia.jpg", "/six", destino.getPath(), "usu", "clave", "127.0.0.1");
		assertTrue(r, r.startsWith("Error al descargar"));
		assertFalse(new File(destino, "copia.jpg").exists());
		String cerrado;
		// Closing the socket right after binding port 0 leaves a port with nothing listening, so
		// the message is expected to mention "refused".
		try (ServerSocket libre = new ServerSocket(0)) {
			cerrado = "http://127.0.0.1:" + libre.getLocalPort() + "/fintech/";
		}
		r = util.mp_DescargaArchivo(cerrado, url("img.jpg"), "copia.jpg", "/six", destino.getPath(), "usu", "clave", "127.0.0.1");
		assertTrue(r, r.contains("refused"));
	}
}
