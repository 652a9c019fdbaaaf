/*
 * Stand-in support: small helpers the stand-ins of the remote services share to read a request
 * and write a reply on the JDK's HTTP server.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Http {

	/** Answers one request; any exception becomes an HTTP 500 with its message. */
	public interface Manejador {
		void atender(HttpExchange ex) throws Exception;
	}

	public static void contexto(HttpServer servidor, String ruta, Manejador manejador) {
		servidor.createContext(ruta, ex -> {
			try {
				manejador.atender(ex);
			} catch (Exception e) {
				responder(ex, 500, "text/plain", String.valueOf(e.getMessage()));
			} finally {
				ex.close();
			}
		});
	}

	public static String cuerpo(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The fields of an application/x-www-form-urlencoded text (a body or a query string). */
	public static Map<String, String> campos(String texto) throws IOException {
		Map<String, String> campos = new HashMap<String, String>();
		if (texto == null || texto.isEmpty()) {
			return campos;
		}
		for (String par : texto.split("&")) {
			int i = par.indexOf('=');
			String clave = i < 0 ? par : par.substring(0, i);
			String valor = i < 0 ? "" : par.substring(i + 1);
			campos.put(URLDecoder.decode(clave, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
		}
		return campos;
	}

	/** The form fields of the request body. */
	public static Map<String, String> formulario(HttpExchange ex) throws IOException {
		return campos(cuerpo(ex));
	}

	/** The query fields of the request URL. */
	public static Map<String, String> consulta(HttpExchange ex) throws IOException {
		return campos(ex.getRequestURI().getRawQuery());
	}

	/** The last segment of the request path: the method name of a Six service. */
	public static String metodo(HttpExchange ex) {
		String ruta = ex.getRequestURI().getPath();
		return ruta.substring(ruta.lastIndexOf('/') + 1);
	}

	public static void responder(HttpExchange ex, int estado, String tipo, String texto) throws IOException {
		byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		ex.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
		}
	}

	/** A Six service's reply: the payload inside ns:return of the method's response element. */
	public static void six(HttpExchange ex, String payload) throws IOException {
		String metodo = metodo(ex);
		responder(ex, 200, "text/xml", "<ns:" + metodo + "Response xmlns:ns=\"http://six.stubs\"><ns:return>"
				+ payload + "</ns:return></ns:" + metodo + "Response>");
	}
}
