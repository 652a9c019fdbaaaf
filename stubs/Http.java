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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** The body in the charset its Content-Type names, else in UTF-8 (JSON's own). */
	public static String cuerpo(HttpExchange ex) throws IOException {
		return cuerpo(ex, StandardCharsets.UTF_8);
	}

	/** The body in the charset its Content-Type names, else in porDefecto. */
	public static String cuerpo(HttpExchange ex, Charset porDefecto) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), juego(ex, porDefecto));
	}

	/** The charset named in the request's Content-Type, or porDefecto. */
	static Charset juego(HttpExchange ex, Charset porDefecto) {
		String tipo = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("(?i)charset=\"?([^\";\\s]+)").matcher(tipo == null ? "" : tipo);
		return m.find() ? Charset.forName(m.group(1)) : porDefecto;
	}

	/** The fields of an application/x-www-form-urlencoded text (a body or a query string). */
	public static Map<String, String> campos(String texto) throws IOException {
		return campos(texto, StandardCharsets.UTF_8);
	}

	/** The fields of a form text whose escapes stand for bytes in the given charset. */
	public static Map<String, String> campos(String texto, Charset juego) throws IOException {
		Map<String, String> campos = new HashMap<String, String>();
		if (texto == null || texto.isEmpty()) {
			return campos;
		}
		for (String par : texto.split("&")) {
			int i = par.indexOf('=');
			String clave = i < 0 ? par : par.substring(0, i);
			String valor = i < 0 ? "" : par.substring(i + 1);
			campos.put(URLDecoder.decode(clave, juego.name()), URLDecoder.decode(valor, juego.name()));
		}
		return campos;
	}

	/**
	 * The form fields of the request body. A form with no charset in its Content-Type is read as
	 * ISO-8859-1, as a servlet container reads it (and as HttpClient's UrlEncodedFormEntity writes it).
	 */
	public static Map<String, String> formulario(HttpExchange ex) throws IOException {
		Charset juego = juego(ex, StandardCharsets.ISO_8859_1);
		return campos(cuerpo(ex, juego), juego);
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
