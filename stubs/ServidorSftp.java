/*
 * Stand-in for the SFTP server sftpUtil uploads to (port 22 is fixed by the client): Apache MINA
 * SSHD on loopback with the password user of semilla.json ("biometria", "sftp"), a root folder that
 * is the whole remote file system, and an EC host key made at start; the client checks that key
 * against ${user.home}/.ssh/known_hosts, whose line lineaKnownHosts gives.
 */
package stubs;

import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.json.JSONObject;

public class ServidorSftp {

	public static SshServer iniciar(int puerto, Path raiz) throws Exception {
		JSONObject cuenta = Libro.semilla().getJSONObject("biometria").getJSONObject("sftp");
		String usuario = cuenta.getString("usuario");
		String clave = cuenta.getString("password");
		KeyPairGenerator generador = KeyPairGenerator.getInstance("EC");
		generador.initialize(256);
		SshServer servidor = SshServer.setUpDefaultServer();
		servidor.setHost("127.0.0.1");
		servidor.setPort(puerto);
		servidor.setKeyPairProvider(KeyPairProvider.wrap(generador.generateKeyPair()));
		servidor.setPasswordAuthenticator((u, p, sesion) -> usuario.equals(u) && clave.equals(p));
		servidor.setFileSystemFactory(new VirtualFileSystemFactory(raiz));
		servidor.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		servidor.start();
		return servidor;
	}

	/** The known_hosts line of the server's host key for the given host name. */
	public static String lineaKnownHosts(SshServer servidor, String host) throws Exception {
		return host + " " + PublicKeyEntry.toString(servidor.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
	}

	public static void detener(SshServer servidor) throws Exception {
		servidor.stop(true);
	}
}
