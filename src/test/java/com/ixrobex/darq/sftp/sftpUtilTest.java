/*
 * Tests sftpUtil.transferirArchivos against an embedded SSH server whose root is a temporary
 * folder. Before each test, two source files are written and the server's host-key line is saved
 * as known_hosts under a fake home folder. user.home is pointed at that folder, so the host-key
 * check reads that file, and it is restored after the test. The transfer reports its outcome as a
 * string: "1" on success, otherwise the error message.
 */
package com.ixrobex.darq.sftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ServidorSftp;

public class sftpUtilTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private SshServer servidor;
	private String home;
	private File raiz, origen, knownHosts;

	@Before
	public void iniciar() throws Exception {
		// TemporaryFolder is recreated for each test, so the remote "entrada" folder starts empty
		// every time.
		raiz = carpeta.newFolder("raiz");
		new File(raiz, "entrada").mkdir();
		origen = carpeta.newFolder("origen");
		Files.write(new File(origen, "V3933_F060.pdf").toPath(), "%PDF-1.4 kiosco".getBytes("UTF-8"));
		Files.write(new File(origen, "V3933_F061.txt").toPath(), "linea 1\nlinea 2\n".getBytes("UTF-8"));
		// The port is fixed at 22 because transferirArchivos takes only a host, with no port.
		servidor = ServidorSftp.iniciar(22, raiz.toPath());
		knownHosts = new File(carpeta.newFolder("home", ".ssh"), "known_hosts");
		Files.write(knownHosts.toPath(), (ServidorSftp.lineaKnownHosts(servidor, "127.0.0.1") + "\n").getBytes("UTF-8"));
		home = System.getProperty("user.home");
		// getParentFile is the .ssh folder and getParent is the home folder that contains it,
		// which is the layout the client looks for.
		System.setProperty("user.home", knownHosts.getParentFile().getParent());
	}

	@After
	public void detener() throws Exception {
		// Restores the real home folder so later tests in the same JVM are not affected.
		System.setProperty("user.home", home);
		ServidorSftp.detener(servidor);
	}

	@Test
	public void transfiereArchivos() throws Exception {
		String r = new sftpUtil().transferirArchivos("127.0.0.1", "spool", "Sftp#2026", "/entrada", origen.getPath(),
				Arrays.asList("V3933_F060.pdf", "V3933_F061.txt"));
		assertEquals("1", r);
		// Compares the bytes, so the binary PDF and the text file must both arrive unchanged.
		for (String nombre : new String[] { "V3933_F060.pdf", "V3933_F061.txt" }) {
			assertTrue(Arrays.equals(Files.readAllBytes(new File(origen, nombre).toPath()),
					Files.readAllBytes(new File(raiz, "entrada/" + nombre).toPath())));
		}
	}

	@Test
	public void transfiereArchivosErrores() throws Exception {
		sftpUtil util = new sftpUtil();
		// A wrong password makes the result start with "Auth fail".
		String r = util.transferirArchivos("127.0.0.1", "spool", "otra", "/entrada", origen.getPath(), Arrays.asList("V3933_F060.pdf"));
		assertTrue(r, r.startsWith("Auth fail"));
		// carpeta remota inexistente: la sesion se cierra igual
		r = util.transferirArchivos("127.0.0.1", "spool", "Sftp#2026", "/nada", origen.getPath(), Arrays.asList("V3933_F060.pdf"));
		assertTrue(r, r.startsWith("No such file"));
		// Server-side sessions close asynchronously, so this polls up to 50 times at 100 ms, about
		// 5 seconds, before checking that none is left.
		for (int i = 0; i < 50 && !servidor.getActiveSessions().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(0, servidor.getActiveSessions().size());
		// Without known_hosts the host key cannot be checked, so the client refuses the host, and
		// the empty "entrada" folder shows nothing was uploaded.
		knownHosts.delete();
		r = util.transferirArchivos("127.0.0.1", "spool", "Sftp#2026", "/entrada", origen.getPath(), Arrays.asList("V3933_F060.pdf"));
		assertTrue(r, r.equals("reject HostKey: 127.0.0.1"));
		assertEquals(0, new File(raiz, "entrada").list().length);
	}
}
