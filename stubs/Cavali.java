/*
 * Stand-in for the Cavali gateway that registers electronic promissory notes: takes the SOAP
 * envelope with the note (MENSAJEREQ) inside CDATA, registers it by its unique code and answers a
 * SOAP reply with the annotation number; a second note with the same code, an unknown participant
 * or consumer application or a missing field is a SOAP Fault with HTTP 500.
 */
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class Cavali {

	private static final String SOAP = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>";

	public static void registrar(HttpServer servidor, final JSONObject semilla) {
		final Map<String, Integer> pagares = new LinkedHashMap<String, Integer>();
		Http.contexto(servidor, "/cavali/", ex -> {
			String cuerpo = Http.cuerpo(ex);
			int i = cuerpo.indexOf("<![CDATA[");
			int j = cuerpo.indexOf("]]>");
			String nota = i < 0 || j < i ? "" : cuerpo.substring(i + 9, j);
			String falla = null;
			for (String campo : new String[] { "COD_SERVICIO", "APP_CONSUMIDORA", "participantCode", "uniqueCode",
					"creditNumber", "clientName", "numberDocument", "expirationDate", "amount", "currency" }) {
				if (falla == null && valor(nota, campo).isEmpty()) {
					falla = "Falta el campo " + campo;
				}
			}
			if (falla == null && !semilla.getJSONArray("aplicaciones").toList().contains(valor(nota, "APP_CONSUMIDORA"))) {
				falla = "Aplicacion no autorizada " + valor(nota, "APP_CONSUMIDORA");
			} else if (falla == null && !semilla.getJSONArray("participantes").toList().contains(valor(nota, "participantCode"))) {
				falla = "Participante desconocido " + valor(nota, "participantCode");
			}
			String codigo = valor(nota, "uniqueCode");
			int anotacion = 0;
			synchronized (pagares) {
				if (falla == null && pagares.containsKey(codigo)) {
					falla = "Pagare " + codigo + " ya registrado con anotacion " + pagares.get(codigo);
				} else if (falla == null) {
					anotacion = 900000 + pagares.size() + 1;
					pagares.put(codigo, anotacion);
				}
			}
			if (falla != null) {
				Http.responder(ex, 500, "text/xml", SOAP + "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
						+ falla + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>");
				return;
			}
			String metodo = Http.metodo(ex);
			Http.responder(ex, 200, "text/xml", SOAP + "<ns2:" + metodo + "Response xmlns:ns2=\"http://cavali.stubs/\"><return><![CDATA["
					+ "<MENSAJERES><INTEGRES><CABECERA><COD_SERVICIO>" + valor(nota, "COD_SERVICIO") + "</COD_SERVICIO><APP_CONSUMIDORA>"
					+ valor(nota, "APP_CONSUMIDORA") + "</APP_CONSUMIDORA></CABECERA><DETALLE><DATOS><annotationAccountResponse>"
					+ "<uniqueCode>" + codigo + "</uniqueCode><annotationNumber>" + anotacion + "</annotationNumber><creditNumber>"
					+ valor(nota, "creditNumber") + "</creditNumber><numberDocument>" + valor(nota, "numberDocument")
					+ "</numberDocument><amount>" + valor(nota, "amount") + "</amount><state>REGISTRADO</state>"
					+ "</annotationAccountResponse></DATOS></DETALLE></INTEGRES></MENSAJERES>]]></return></ns2:" + metodo
					+ "Response></soapenv:Body></soapenv:Envelope>");
		});
	}

	/** The text of the first element of that name, or "". */
	static String valor(String xml, String etiqueta) {
		Matcher m = Pattern.compile("<" + etiqueta + ">([^<]*)</" + etiqueta + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}
}
