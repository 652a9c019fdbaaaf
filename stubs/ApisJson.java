/*
 * Stand-in for the JSON gateways of FacePhi (face biometrics) and Izipay (QR payments), which the
 * clients reach through one JSON envelope each; it also registers the Cavali, Colas and Masivian
 * stand-ins. Credentials come from the "apis" block of semilla.json.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApisJson {

	public static void registrar(HttpServer servidor) {
		JSONObject apis = Libro.semilla().getJSONObject("apis");
		Cavali.registrar(servidor, apis.getJSONObject("cavali"));
		Colas.registrar(servidor, apis.getJSONObject("colas"));
		Masivian.registrar(servidor, apis.getJSONObject("masivian"));
		facephi(servidor, apis.getJSONObject("facephi"));
		izipay(servidor, apis.getJSONObject("izipay"));
	}

	/** FacePhi: "registro" keeps the face image of a document number, "autenticacion" compares with it. */
	static void facephi(HttpServer servidor, final JSONObject semilla) {
		final Map<String, String> rostros = new HashMap<String, String>();
		final int[] ultimo = { 0 };
		Http.contexto(servidor, "/facephi/", ex -> {
			JSONObject req = new JSONObject(Http.cuerpo(ex, StandardCharsets.ISO_8859_1));
			if (!semilla.getString("clientId").equals(req.optString("ClientId"))
					|| !semilla.getString("tokenApp").equals(req.optString("TokenApp"))
					|| !semilla.getString("xApiKey").equals(req.optString("XApiKey"))) {
				json(ex, error("00401", "Credenciales invalidas"));
				return;
			}
			String etapa = req.optString("Stage");
			JSONObject datos = req.optJSONObject("Request");
			String falta = datos == null ? "Request" : falta(datos, "documentNumber", "image");
			if (falta != null || !semilla.getJSONArray("etapas").toList().contains(etapa)) {
				json(ex, error("00400", falta != null ? "Falta el campo " + falta : "Etapa desconocida " + etapa));
				return;
			}
			String dni = datos.optString("documentNumber");
			String huella = resumen(Base64.getDecoder().decode(datos.optString("image")));
			JSONObject res = error("00000", "Proceso Exitoso");
			synchronized (rostros) {
				if (etapa.equals("registro")) {
					rostros.put(dni, huella);
				} else if (!rostros.containsKey(dni)) {
					json(ex, error("00404", "Documento sin registro " + dni));
					return;
				} else {
					res.put("coincide", rostros.get(dni).equals(huella));
				}
				res.put("idOperacion", String.valueOf(++ultimo[0]));
			}
			json(ex, res.put("stage", etapa).put("documentNumber", dni));
		});
	}

	/** Izipay: issues a QR for an order; an order number is paid once. Always echoes "request". */
	static void izipay(HttpServer servidor, final JSONObject semilla) {
		final Map<String, String> ordenes = new HashMap<String, String>();
		Http.contexto(servidor, "/izipay/", ex -> {
			JSONObject req = new JSONObject(Http.cuerpo(ex, StandardCharsets.ISO_8859_1));
			JSONObject datos = req.optJSONObject("pcRequest");
			JSONObject res;
			String falta = datos == null ? "pcRequest" : falta(datos, "orderNumber", "amount", "currency");
			if (!semilla.getString("clave").equals(req.optString("pcClave"))
					|| !semilla.getString("apiKey").equals(req.optString("pcApiKey"))) {
				res = error("00401", "Credenciales invalidas");
			} else if (falta != null || (falta = falta(req, "pcIdUnico")) != null) {
				res = error("00400", "Falta el campo " + falta);
			} else if (!semilla.getJSONArray("monedas").toList().contains(datos.optString("currency"))
					|| !datos.optString("amount").matches("\\d+(\\.\\d{1,2})?")
					|| Double.parseDouble(datos.optString("amount")) <= 0) {
				res = error("00400", "Monto o moneda invalidos");
			} else {
				String orden = datos.optString("orderNumber");
				synchronized (ordenes) {
					if (ordenes.containsKey(orden)) {
						res = error("00409", "Orden ya registrada " + orden);
					} else {
						String id = String.valueOf(700000 + ordenes.size() + 1);
						ordenes.put(orden, id);
						String qr = "IZIPAY|" + id + "|" + orden + "|" + datos.optString("currency") + "|" + datos.optString("amount");
						res = error("00000", "Proceso Exitoso").put("idTransaccion", id)
								.put("qr", Base64.getEncoder().encodeToString(qr.getBytes("UTF-8")));
					}
				}
			}
			json(ex, res.put("request", datos == null ? new JSONObject() : datos));
		});
	}

	static JSONObject error(String codigo, String mensaje) {
		return new JSONObject().put("codErr", codigo).put("msgErr", mensaje);
	}

	/** The first of the fields that is missing or empty, or null. */
	static String falta(JSONObject objeto, String... campos) {
		for (String campo : campos) {
			if (objeto.optString(campo).trim().isEmpty()) {
				return campo;
			}
		}
		return null;
	}

	static void json(HttpExchange ex, JSONObject respuesta) throws Exception {
		Http.responder(ex, 200, "application/json", respuesta.toString());
	}

	static String resumen(byte[] bytes) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
	}
}
