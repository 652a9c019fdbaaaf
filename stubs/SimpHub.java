/*
 * Stand-in for the SIMPHub card API and for the proxy in front of it. SIMPHub: auth/login checks
 * idCanal, idUsuario and password against the seed and opens a session token; the card methods
 * (credit/config-card/consulta-botonera) need that token in Authorization and answer RC, RC_DESC
 * and a new TRANSACCION number. The proxy takes url, metodo, idcanal, idusuario, password and data
 * in one body, does that login and call over HTTP, and answers codigoRespuesta/mensajeRespuesta.
 */
package stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class SimpHub {

	private final JSONArray usuarios;
	private final Map<String, JSONObject> tarjetas = new HashMap<String, JSONObject>();
	/** Open sessions: token -> user. */
	private final Map<String, String> sesiones = new ConcurrentHashMap<String, String>();
	private final AtomicLong transaccion = new AtomicLong(5000000);

	public SimpHub(JSONObject semilla) {
		usuarios = semilla.getJSONArray("usuarios");
		JSONArray lista = semilla.getJSONArray("tarjetas");
		for (int i = 0; i < lista.length(); i++) {
			tarjetas.put(lista.getJSONObject(i).getString("numero"), lista.getJSONObject(i));
		}
	}

	public void atender(HttpExchange ex) throws Exception {
		String ruta = ex.getRequestURI().getPath().substring("/simphub/".length());
		JSONObject pedido = ApisTarjeta.json(ex);
		if ("auth/login".equals(ruta)) {
			login(ex, pedido);
			return;
		}
		JSONObject r = new JSONObject();
		String usuario = sesion(ex.getRequestHeaders().getFirst("Authorization"));
		if (usuario == null) {
			ApisTarjeta.responder(ex, 401, r.put("RC", "11").put("RC_DESC", "Token invalido"));
			return;
		}
		r.put("TRANSACCION", String.valueOf(transaccion.incrementAndGet()));
		if (!"credit/config-card/consulta-botonera".equals(ruta)) {
			ApisTarjeta.responder(ex, 404, r.put("RC", "14").put("RC_DESC", "Metodo no existe: " + ruta));
			return;
		}
		if (pedido == null || ApisTarjeta.falta(pedido, "NUMERO_TARJETA") != null) {
			ApisTarjeta.responder(ex, 400, r.put("RC", "12").put("RC_DESC", "Falta NUMERO_TARJETA"));
			return;
		}
		String numero = pedido.getString("NUMERO_TARJETA");
		JSONObject tarjeta = tarjetas.get(numero);
		if (tarjeta == null) {
			ApisTarjeta.responder(ex, 404, r.put("RC", "13").put("RC_DESC", "Tarjeta " + numero + " no existe"));
			return;
		}
		r.put("RC", "0").put("RC_DESC", "Botonera de " + tarjeta.getString("titular") + " consultada por " + usuario);
		ApisTarjeta.responder(ex, 200, r.put("NUMERO_TARJETA", numero).put("BOTONERA", tarjeta.getJSONObject("botonera")));
	}

	private String sesion(String token) {
		return token == null ? null : sesiones.get(token);
	}

	private void login(HttpExchange ex, JSONObject pedido) throws Exception {
		JSONObject r = new JSONObject();
		String campo = pedido == null ? "cuerpo JSON" : ApisTarjeta.falta(pedido, "idCanal", "idUsuario", "password");
		if (campo != null) {
			ApisTarjeta.responder(ex, 400, r.put("RC", "12").put("DESC_RC", "Falta " + campo));
			return;
		}
		for (int i = 0; i < usuarios.length(); i++) {
			JSONObject u = usuarios.getJSONObject(i);
			if (u.getString("idCanal").equals(pedido.getString("idCanal")) && u.getString("idUsuario").equals(pedido.getString("idUsuario"))
					&& u.getString("password").equals(pedido.getString("password"))) {
				String token = UUID.randomUUID().toString();
				sesiones.put(token, u.getString("idUsuario"));
				ApisTarjeta.responder(ex, 200, r.put("TOKEN", token).put("RC", "0").put("DESC_RC", "Token generado para " + u.getString("idUsuario")));
				return;
			}
		}
		ApisTarjeta.responder(ex, 401, r.put("RC", "10").put("DESC_RC", "Usuario o clave incorrectos"));
	}

	/** The proxy: one body in, the SIMPHub login and call done over HTTP, one answer out. */
	public static void proxy(HttpExchange ex) throws Exception {
		JSONObject pedido = ApisTarjeta.json(ex);
		JSONObject r = new JSONObject();
		if (!"procesarPeticion".equals(Http.metodo(ex))) {
			ApisTarjeta.responder(ex, 404, r.put("codigoRespuesta", "95").put("mensajeRespuesta", "Metodo no existe: " + Http.metodo(ex)));
			return;
		}
		String campo = pedido == null ? "cuerpo JSON" : ApisTarjeta.falta(pedido, "url", "metodo", "idcanal", "idusuario", "password", "data");
		if (campo == null && pedido.optJSONObject("data") == null) {
			campo = "data";
		}
		if (campo != null) {
			ApisTarjeta.responder(ex, 400, r.put("codigoRespuesta", "96").put("mensajeRespuesta", "Falta " + campo));
			return;
		}
		String url = pedido.getString("url");
		try {
			JSONObject login = post(url + "auth/login", null, new JSONObject().put("idCanal", pedido.getString("idcanal"))
					.put("idUsuario", pedido.getString("idusuario")).put("password", pedido.getString("password")));
			if (!"0".equals(login.optString("RC"))) {
				r.put("codigoRespuesta", login.optString("RC", "98")).put("mensajeRespuesta", login.optString("DESC_RC"));
			} else {
				JSONObject salida = post(url + pedido.getString("metodo"), login.getString("TOKEN"), pedido.getJSONObject("data"));
				r.put("codigoRespuesta", salida.optString("RC", "98")).put("mensajeRespuesta", salida.optString("RC_DESC")).put("data", salida);
			}
		} catch (Exception e) {
			ApisTarjeta.responder(ex, 502, r.put("codigoRespuesta", "97").put("mensajeRespuesta", "SIMPHub no disponible: " + e));
			return;
		}
		ApisTarjeta.responder(ex, 200, r);
	}

	private static JSONObject post(String url, String token, JSONObject cuerpo) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		if (token != null) {
			c.setRequestProperty("Authorization", token);
		}
		try (OutputStream os = c.getOutputStream()) {
			os.write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		try (Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}
}
