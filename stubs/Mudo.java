/*
 * Test support, not a stand-in: a loopback port that takes connections and never answers, or
 * whose accept queue is full so that a new connection waits, to show a client's time limits; it
 * can also answer one request with a given Content-Length, to show a cut reply and its close.
 */
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

public class Mudo implements Closeable {

	private final ServerSocket servidor;
	private final List<Socket> cola = new ArrayList<Socket>();

	/** lleno: fills the accept queue first, so a connect waits until its own limit. */
	public Mudo(boolean lleno) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		servidor = new ServerSocket(0, lleno ? 1 : 50, local);
		while (lleno) {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(local, servidor.getLocalPort()), 500);
				cola.add(s);
			} catch (SocketTimeoutException e) {
				s.close();
				lleno = false;
			}
		}
	}

	/** "http://127.0.0.1:port/" */
	public String url() {
		return "http://127.0.0.1:" + servidor.getLocalPort() + "/";
	}

	/** Answers one request with the body under the given Content-Length; true once the client closes. */
	public FutureTask<Boolean> responder(final String cuerpo, final int largo) {
		FutureTask<Boolean> cerrada = new FutureTask<Boolean>(() -> {
			try (Socket s = servidor.accept()) {
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + largo + "\r\n\r\n" + cuerpo).getBytes("UTF-8"));
				s.shutdownOutput();
				s.setSoTimeout(3000);
				while (s.getInputStream().read() != -1) {
				}
				return true;
			}
		});
		new Thread(cerrada).start();
		return cerrada;
	}

	public void close() throws IOException {
		for (Socket s : cola) {
			s.close();
		}
		servidor.close();
	}
}
