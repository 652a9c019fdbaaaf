/*
 * Stand-in for the ACF channel monitor Six service (/acf/mp_consumirServicio01): checks the frame
 * of the form field "plot" ("ByteIN" ... "ByteF") and answers, inside ns:return, a frame built from
 * it: "ByteOUT", an ISO response code ("00"; "30", format error, for a frame without those marks or
 * a non-numeric port), the frame's content, "ByteF".
 */
package stubs;

import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class Acf {

	public static void registrar(HttpServer servidor) {
		Http.contexto(servidor, "/acf/", ex -> {
			if (!Http.metodo(ex).equals("mp_consumirServicio01")) {
				Http.responder(ex, 404, "text/plain", "No existe el metodo " + Http.metodo(ex));
				return;
			}
			Map<String, String> f = Http.formulario(ex);
			String trama = f.getOrDefault("plot", "").trim();
			boolean valida = trama.startsWith("ByteIN") && trama.endsWith("ByteF") && trama.length() >= 11
					&& f.getOrDefault("port", "").matches("\\d+");
			Http.six(ex, "ByteOUT" + (valida ? "00" + trama.substring(6, trama.length() - 5).trim() : "30") + "ByteF");
		});
	}
}
