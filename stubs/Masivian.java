/*
 * Stand-in for the Masivian gateway (SMS, e-mail and bot messages): mw_enviarSMS, mw_enviarMail and
 * mw_masivBot take the JSON envelope (pcUsername, pcPassword, pcRequest), check the credentials,
 * the phone number or address and the text, keep each message with a new id and answer
 * codErr / msgErr with that id.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class Masivian {

	public static void registrar(HttpServer servidor, final JSONObject semilla) {
		final List<JSONObject> mensajes = new ArrayList<JSONObject>();
		final JSONObject usuarios = semilla.getJSONObject("usuarios");
		Http.contexto(servidor, "/masivian/", ex -> {
			String metodo = Http.metodo(ex);
			String destino, texto, patron;
			if (metodo.equals("mw_enviarSMS")) {
				destino = "recipient"; texto = "messagedata"; patron = "519\\d{8}";
			} else if (metodo.equals("mw_enviarMail")) {
				destino = "to"; texto = "message"; patron = "[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}";
			} else if (metodo.equals("mw_masivBot")) {
				destino = "recipient"; texto = "message"; patron = "519\\d{8}";
			} else {
				Http.responder(ex, 404, "text/plain", "Metodo desconocido " + metodo);
				return;
			}
			JSONObject req = new JSONObject(Http.cuerpo(ex, StandardCharsets.ISO_8859_1));
			JSONObject datos = req.optJSONObject("pcRequest");
			String usuario = req.optString("pcUsername");
			String falta = datos == null ? "pcRequest" : ApisJson.falta(datos, destino, texto);
			if (!usuarios.has(usuario) || !usuarios.getString(usuario).equals(req.optString("pcPassword"))) {
				ApisJson.json(ex, ApisJson.error("00401", "Usuario o clave incorrectos"));
			} else if (falta != null) {
				ApisJson.json(ex, ApisJson.error("00400", "Falta el campo " + falta));
			} else if (!datos.optString(destino).matches(patron)) {
				ApisJson.json(ex, ApisJson.error("00422", "Destino invalido " + datos.optString(destino)));
			} else {
				JSONObject mensaje = new JSONObject().put("canal", metodo).put("destino", datos.optString(destino))
						.put("texto", datos.optString(texto));
				synchronized (mensajes) {
					mensajes.add(mensaje.put("id", String.valueOf(mensajes.size() + 1)));
				}
				ApisJson.json(ex, ApisJson.error("00000", "Mensaje enviado").put("id", mensaje.getString("id"))
						.put("destino", mensaje.getString("destino")));
			}
		});
	}
}
