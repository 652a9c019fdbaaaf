/*
 * Stand-in for the queue (ticket) system: AccesoUser checks nameuser/password and returns a
 * token as a JSON string; Tickets/NewTicket needs "Authorization: Bearer" + that token, adds a
 * ticket of the operation ctick for the customer doccliente and returns that customer's tickets
 * (ctick, dtick, desope). A wrong login or token is 401, a missing field or unknown operation 400.
 */
package stubs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class Colas {

	public static void registrar(HttpServer servidor, final JSONObject semilla) {
		final Set<String> tokens = new HashSet<String>();
		final List<JSONObject> tickets = new ArrayList<JSONObject>();
		final JSONObject usuarios = semilla.getJSONObject("usuarios");
		final JSONObject operaciones = semilla.getJSONObject("operaciones");
		Http.contexto(servidor, "/colas/", ex -> {
			JSONObject req = new JSONObject(Http.cuerpo(ex));
			String ruta = ex.getRequestURI().getPath();
			if (ruta.endsWith("/cc/AccesoCCplus/AccesoUser")) {
				String usuario = req.optString("nameuser");
				if (!usuarios.has(usuario) || !usuarios.getString(usuario).equals(req.optString("password"))) {
					Http.responder(ex, 401, "application/json", "\"Usuario o clave incorrectos\"");
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				synchronized (tokens) {
					tokens.add(token);
				}
				Http.responder(ex, 200, "application/json", "\"" + token + "\"");
			} else if (ruta.endsWith("/cc/Tickets/NewTicket")) {
				String autorizacion = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
				synchronized (tokens) {
					if (!autorizacion.startsWith("Bearer ") || !tokens.contains(autorizacion.substring(7))) {
						Http.responder(ex, 401, "application/json", "{\"message\":\"Token invalido o vencido\"}");
						return;
					}
				}
				String falta = ApisJson.falta(req, "nombrecliente", "doccliente", "ctick", "ctienda");
				if (falta != null || !operaciones.has(req.optString("ctick"))) {
					Http.responder(ex, 400, "application/json", "{\"message\":\""
							+ (falta != null ? "Falta el campo " + falta : "Operacion desconocida " + req.optString("ctick")) + "\"}");
					return;
				}
				JSONArray lista = new JSONArray();
				synchronized (tickets) {
					String ctick = req.optString("ctick");
					String dtick = operaciones.getString(ctick).charAt(0) + String.format("%03d", tickets.size() + 1);
					tickets.add(new JSONObject().put("ctick", ctick).put("dtick", dtick).put("desope", operaciones.getString(ctick))
							.put("doccliente", req.optString("doccliente")).put("ctienda", req.optString("ctienda")));
					for (JSONObject t : tickets) {
						if (t.getString("doccliente").equals(req.optString("doccliente"))) {
							lista.put(t);
						}
					}
				}
				Http.responder(ex, 200, "application/json", lista.toString());
			} else {
				Http.responder(ex, 404, "application/json", "{\"message\":\"Ruta desconocida\"}");
			}
		});
	}
}
