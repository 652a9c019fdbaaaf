/*
 * Stand-in for the token Six services (WSCJToken: cards, TokenUtil; WSRSTToken: cash by phone,
 * EfectivoUtil). The form fields "a" (request XML) and "b" (tipo) come encrypted with the main
 * code's C_aes; the reply is {cipher text}, C_aes of a code. Tipo 001/005 issues a six-digit token
 * for the card (NUMTAR) or phone (NUMCEL) and operation (IDTRAC) and "sends" it to that customer,
 * whose last message GET PREFIX + "buzon?destino=..." shows; 002/003 validates it once: "000" when
 * it matches, "001" when not, "002" without card/phone or operation, "099" for another tipo.
 */
package stubs;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import com.ixrobex.dtec.token.C_aes;
import com.sun.net.httpserver.HttpServer;

public class Token {

	private final Map<String, String> vigentes = new HashMap<String, String>();
	private final Map<String, String> buzon = new HashMap<String, String>();
	private final SecureRandom azar = new SecureRandom();

	public static void registrar(HttpServer servidor, String prefijo, String servicio) {
		Token token = new Token();
		Http.contexto(servidor, prefijo + servicio, ex -> {
			Map<String, String> f = Http.formulario(ex);
			String codigo = token.procesar(C_aes.decrypt(f.get("a")), C_aes.decrypt(f.get("b")));
			Http.six(ex, "{" + C_aes.encrypt(codigo) + "}");
		});
		Http.contexto(servidor, prefijo + "buzon", ex -> {
			String texto = token.leer(Http.consulta(ex).get("destino"));
			Http.responder(ex, texto == null ? 404 : 200, "text/plain", texto == null ? "Sin mensajes" : texto);
		});
	}

	private synchronized String leer(String destino) {
		return buzon.get(destino);
	}

	private synchronized String procesar(String xml, String tipo) {
		String destino = campo(xml, "NUMTAR").isEmpty() ? campo(xml, "NUMCEL") : campo(xml, "NUMTAR");
		String operacion = campo(xml, "IDTRAC");
		if (destino.isEmpty() || operacion.isEmpty()) {
			return "002";
		}
		String clave = destino + "|" + operacion;
		if (tipo.equals("001") || tipo.equals("005")) {
			String nuevo = String.format("%06d", azar.nextInt(1000000));
			vigentes.put(clave, nuevo);
			buzon.put(destino, "Su token es " + nuevo);
			return "000";
		}
		if (tipo.equals("002") || tipo.equals("003")) {
			String vigente = vigentes.get(clave);
			if (vigente == null || !vigente.equals(campo(xml, "NTOKEN"))) {
				return "001";
			}
			vigentes.remove(clave);
			return "000";
		}
		return "099";
	}

	private static String campo(String xml, String etiqueta) {
		int inicio = xml.indexOf("<" + etiqueta + ">");
		int fin = xml.indexOf("</" + etiqueta + ">");
		return inicio < 0 || fin < inicio ? "" : xml.substring(inicio + etiqueta.length() + 2, fin).trim();
	}
}
