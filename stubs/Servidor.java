/*
 * Stand-in program: starts, on this machine, the small working stand-ins of the remote services
 * the library's clients call (the real ones cannot be had here). HTTP stand-ins share one
 * loopback port, given as the first argument (8090 by default, the port the formik and biometria
 * config.properties name); the fingerprint reader agent listens on 8085 and the SFTP server on 22,
 * the ports the client code fixes, where they can bind. Tests start the same classes in-process.
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.apache.sshd.server.SshServer;

import com.sun.net.httpserver.HttpServer;

public class Servidor {

	/** Starts every HTTP stand-in on a loopback port (0 picks a free one). */
	public static HttpServer iniciar(int puerto) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		Libro libro = new Libro();
		Recaudadoras.registrar(servidor, libro);
		Empresas.registrar(servidor, libro);
		PlinSms.registrar(servidor);
		FormikToken.registrar(servidor);
		ApisJson.registrar(servidor);
		ApisTarjeta.registrar(servidor);
		Reniec.registrar(servidor);
		servidor.setExecutor(Executors.newCachedThreadPool());
		servidor.start();
		return servidor;
	}

	/** The base URL of a stand-in's path on a started server, e.g. base(s, "colegios/"). */
	public static String base(HttpServer servidor, String ruta) {
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/" + ruta;
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		iniciar(puerto);
		System.out.println("Stand-ins HTTP en http://127.0.0.1:" + puerto + "/");
		try {
			Huellero.iniciar(8085);
			System.out.println("Agente de huellas en http://127.0.0.1:8085/biometria/1.0/");
		} catch (IOException e) {
			System.out.println("Agente de huellas no iniciado (8085): " + e.getMessage());
		}
		try {
			SshServer sftp = ServidorSftp.iniciar(22, Files.createTempDirectory("sftp"));
			System.out.println("SFTP en 127.0.0.1:22; known_hosts: " + ServidorSftp.lineaKnownHosts(sftp, "127.0.0.1"));
		} catch (Exception e) {
			System.out.println("SFTP no iniciado (22): " + e.getMessage());
		}
	}
}
