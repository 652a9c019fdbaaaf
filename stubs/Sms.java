/*
 * Stand-in for the SMS gateway behind the Six service (mw_enviarSMS, called by SmsUtil): checks the
 * phone number and the text and keeps each message sent, with a new id, in memory.
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.PlinSms.Fallo;

public class Sms {

	private final List<JSONObject> enviados = new ArrayList<JSONObject>();

	public void registrar(HttpServer servidor) {
		Http.contexto(servidor, "/sms/", this::atender);
	}

	private synchronized void atender(HttpExchange ex) throws IOException {
		final Map<String, String> f = Http.formulario(ex);
		final String metodo = Http.metodo(ex);
		JSONObject req = new JSONObject().put("celular", f.get("pcCelular")).put("mensaje", f.get("pcMensaje"))
				.put("entidad", f.get("pcEntidad"));
		PlinSms.responder(ex, req, "SMS", () -> {
			String celular = f.get("pcCelular");
			String texto = f.get("pcMensaje");
			if (!metodo.equals("mw_enviarSMS")) {
				throw new Fallo("100", "Metodo " + metodo + " no existe");
			}
			if (celular == null || !celular.matches("9\\d{8}")) {
				throw new Fallo("101", "Numero de celular invalido: " + celular);
			}
			if (texto == null || texto.trim().isEmpty() || texto.length() > 160) {
				throw new Fallo("102", "El mensaje debe tener de 1 a 160 caracteres");
			}
			JSONObject m = new JSONObject().put("id", String.valueOf(enviados.size() + 1)).put("celular", celular)
					.put("mensaje", texto).put("estado", "ENVIADO");
			enviados.add(m);
			return m;
		});
	}
}
