/*
 * Stand-in for the VDESDK service's decryptJWE: checks that encSharedSecret is given and that
 * encryptedPayload is a compact JWE (five base64url parts, a protected header with alg and enc)
 * and answers codigoRespuesta/mensajeRespuesta with the decoded header; without the shared key
 * it decrypts nothing.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class Vdesdk {

	public static void atender(HttpExchange ex) throws Exception {
		JSONObject pedido = ApisTarjeta.json(ex);
		JSONObject r = new JSONObject();
		if (!"decryptJWE".equals(Http.metodo(ex))) {
			ApisTarjeta.responder(ex, 404, r.put("codigoRespuesta", "3").put("mensajeRespuesta", "Metodo no existe: " + Http.metodo(ex)));
			return;
		}
		String campo = pedido == null ? "cuerpo JSON" : ApisTarjeta.falta(pedido, "encSharedSecret", "encryptedPayload");
		if (campo != null) {
			ApisTarjeta.responder(ex, 400, r.put("codigoRespuesta", "2").put("mensajeRespuesta", "Falta " + campo));
			return;
		}
		String[] partes = pedido.getString("encryptedPayload").split("\\.", -1);
		JSONObject cabecera = null;
		try {
			for (String parte : partes) {
				Base64.getUrlDecoder().decode(parte);
			}
			cabecera = new JSONObject(new String(Base64.getUrlDecoder().decode(partes[0]), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			// a part that is not base64url, or a header that is not JSON: cabecera stays null
		}
		if (partes.length != 5 || cabecera == null || ApisTarjeta.falta(cabecera, "alg", "enc") != null || partes[3].isEmpty()) {
			ApisTarjeta.responder(ex, 400, r.put("codigoRespuesta", "1").put("mensajeRespuesta",
					"encryptedPayload no es un JWE compacto valido (" + partes.length + " partes)"));
			return;
		}
		r.put("codigoRespuesta", "0").put("mensajeRespuesta", "JWE " + cabecera.getString("alg") + "/" + cabecera.getString("enc"));
		ApisTarjeta.responder(ex, 200, r.put("cabecera", cabecera));
	}
}
