/*
 * Stand-in for the token method (mw_Token) of the Globokas and FacePhi services behind Six, called
 * through GlobokasNSBT and FacephiNSBT: checks usuario/clave of pcRequest against the users of the
 * seed and answers a new access token and refresh token.
 */
package stubs;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.PlinSms.Fallo;

public class GlobokasFacephi {

	private final JSONObject usuarios = Libro.semilla().getJSONObject("plin").getJSONObject("usuariosToken");

	public void registrar(HttpServer servidor, String ruta) {
		Http.contexto(servidor, ruta, this::atender);
	}

	private void atender(HttpExchange ex) throws IOException {
		final Map<String, String> f = Http.formulario(ex);
		final String metodo = Http.metodo(ex);
		final JSONObject req = new JSONObject(f.containsKey("pcRequest") ? f.get("pcRequest") : "{}");
		PlinSms.responder(ex, new JSONObject().put("usuario", req.opt("usuario")), f.get("pcTipOpe"), () -> {
			if (!metodo.equals("mw_Token")) {
				throw new Fallo("01", "Metodo " + metodo + " no existe");
			}
			String usuario = req.getString("usuario");
			if (!req.getString("clave").equals(usuarios.optString(usuario, null))) {
				throw new Fallo("20", "Usuario o clave incorrectos");
			}
			return new JSONObject().put("accessToken", UUID.randomUUID().toString()).put("refreshToken", UUID.randomUUID().toString())
					.put("tokenType", "Bearer").put("expiresIn", 3600);
		});
	}
}
