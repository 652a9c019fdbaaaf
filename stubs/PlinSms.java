/*
 * Stand-in for the Six intermediate services of the Plin / SMS family: starts the Plin, SMS,
 * Globokas and FacePhi token, Movistar and AgenteCash stand-ins, and holds the reply shape they
 * share, {Request, Response, TiempoEjecucion, TipOpe, Codigo, Mensaje}, "00000" on success.
 */
package stubs;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PlinSms {

	/** A refused request: the service's own error code and message. */
	public static class Fallo extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String codigo;

		public Fallo(String codigo, String mensaje) {
			super(mensaje);
			this.codigo = codigo;
		}
	}

	/** One operation of a service: the Response object, or a Fallo. */
	public interface Operacion {
		JSONObject ejecutar();
	}

	public static void registrar(HttpServer servidor) {
		new Plin().registrar(servidor);
		new Sms().registrar(servidor);
		new GlobokasFacephi().registrar(servidor, "/globokas/");
		new GlobokasFacephi().registrar(servidor, "/facephi-six/");
		new MovistarAgenteCash().registrar(servidor);
	}

	/** Runs the operation and answers its outcome inside the Six wrapper. */
	static void responder(HttpExchange ex, JSONObject request, String tipOpe, Operacion operacion) throws IOException {
		long inicio = System.currentTimeMillis();
		JSONObject response;
		String codigo = "00000";
		String mensaje = "Proceso Exitoso";
		try {
			response = operacion.ejecutar();
		} catch (Fallo e) {
			response = new JSONObject();
			codigo = e.codigo;
			mensaje = e.getMessage();
		} catch (JSONException | NumberFormatException e) {
			response = new JSONObject();
			codigo = "01";
			mensaje = "Solicitud incompleta: " + e.getMessage();
		}
		JSONObject respuesta = new JSONObject();
		respuesta.put("Request", request);
		respuesta.put("Response", response);
		respuesta.put("TiempoEjecucion", String.valueOf((System.currentTimeMillis() - inicio) / 1000.0));
		respuesta.put("TipOpe", tipOpe);
		respuesta.put("Codigo", codigo);
		respuesta.put("Mensaje", mensaje);
		Http.six(ex, respuesta.toString());
	}
}
