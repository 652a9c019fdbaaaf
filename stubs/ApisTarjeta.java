/*
 * Stand-in for the card services reached with JSON over HTTP: the SIMPHub card API (/simphub/),
 * the proxy in front of it (/simphub-proxy/), the VDESDK decryption service (/vdesdk/) and the
 * VisaDirect payout service (/visadirect/). Their accepted credentials and cards sit under
 * "tarjeta" in semilla.json.
 */
package stubs;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApisTarjeta {

	public static void registrar(HttpServer servidor) {
		JSONObject semilla = Libro.semilla().getJSONObject("tarjeta");
		SimpHub hub = new SimpHub(semilla.getJSONObject("simphub"));
		VisaDirect visa = new VisaDirect(semilla.getJSONObject("visadirect"));
		Http.contexto(servidor, "/simphub/", hub::atender);
		Http.contexto(servidor, "/simphub-proxy/", SimpHub::proxy);
		Http.contexto(servidor, "/vdesdk/", Vdesdk::atender);
		Http.contexto(servidor, "/visadirect/", visa::atender);
	}

	/** The request body as a JSON object, or null when it is not one. */
	static JSONObject json(HttpExchange ex) throws Exception {
		String cuerpo = Http.cuerpo(ex);
		try {
			return new JSONObject(cuerpo);
		} catch (Exception e) {
			return null;
		}
	}

	/** The first of the dotted paths (e.g. "bank.accountNumber") missing or blank in o, or null. */
	static String falta(JSONObject o, String... rutas) {
		for (String ruta : rutas) {
			Object valor = o;
			for (String parte : ruta.split("\\.")) {
				valor = valor instanceof JSONObject ? ((JSONObject) valor).opt(parte) : null;
			}
			if (valor == null || valor == JSONObject.NULL || valor.toString().trim().isEmpty()) {
				return ruta;
			}
		}
		return null;
	}

	static void responder(HttpExchange ex, int estado, JSONObject respuesta) throws Exception {
		Http.responder(ex, estado, "application/json", respuesta.toString());
	}
}
