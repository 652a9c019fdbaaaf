/*
 * Stand-in for the identity SOAP service (biometric identity checks by DNI) that BiometriaReniec
 * calls: POST of a SOAP envelope to /reniec/OPERATION?wsdl. signon checks usuario / password of
 * semilla.json ("biometria") and opens a session; consultarMejorHuella (best right and left finger)
 * and verificacionBiometrica (hit when every fingerprint sent is an enrolled template of that DNI)
 * need an open session; signoff closes it. Each reply is a <return> element with codigoRespuesta,
 * mensajeRespuesta, idSesion and the operation's fields.
 */
package stubs;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Reniec {

	private static final String[] DEDOS = { "", "PULGAR DERECHO", "INDICE DERECHO", "MEDIO DERECHO",
			"ANULAR DERECHO", "MENIQUE DERECHO", "PULGAR IZQUIERDO", "INDICE IZQUIERDO", "MEDIO IZQUIERDO",
			"ANULAR IZQUIERDO", "MENIQUE IZQUIERDO" };

	private static final List<String> OPERACIONES = Arrays.asList("signon", "consultarMejorHuella",
			"verificacionBiometrica", "signoff");

	private final JSONObject datos = Libro.semilla().getJSONObject("biometria");
	private final Set<String> sesiones = Collections.synchronizedSet(new HashSet<String>());

	public static void registrar(HttpServer servidor) {
		Http.contexto(servidor, "/reniec/", new Reniec()::atender);
	}

	private void atender(HttpExchange ex) throws Exception {
		String operacion = Http.metodo(ex);
		if (!OPERACIONES.contains(operacion)) {
			Http.responder(ex, 404, "text/plain", "Operacion no soportada: " + operacion);
			return;
		}
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		Element sobre = fabrica.newDocumentBuilder().parse(new InputSource(new StringReader(Http.cuerpo(ex))))
				.getDocumentElement();
		Node req = sobre.getElementsByTagNameNS("*", "requerimiento" + operacion.substring(0, 1).toUpperCase()
				+ operacion.substring(1)).item(0);
		if (req == null) {
			Http.responder(ex, 400, "text/plain", "Falta el elemento requerimiento de " + operacion);
			return;
		}
		Map<String, String> campos = new LinkedHashMap<String, String>();
		List<Map<String, String>> huellas = new ArrayList<Map<String, String>>();
		for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if (n.getLocalName().equals("huellasBiometricas")) {
				Map<String, String> huella = new LinkedHashMap<String, String>();
				for (Node h = n.getFirstChild(); h != null; h = h.getNextSibling()) {
					if (h.getNodeType() == Node.ELEMENT_NODE) {
						huella.put(h.getLocalName(), h.getTextContent());
					}
				}
				huellas.add(huella);
			} else {
				campos.put(n.getLocalName(), n.getTextContent());
			}
		}
		Map<String, String> r = responder(operacion, campos, huellas);
		StringBuilder xml = new StringBuilder("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><ns2:")
				.append(operacion).append("Response xmlns:ns2=\"").append(req.getParentNode().getNamespaceURI())
				.append("\"><return>");
		for (Map.Entry<String, String> e : r.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(e.getValue().replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(e.getKey()).append('>');
		}
		xml.append("</return></ns2:").append(operacion).append("Response></S:Body></S:Envelope>");
		Http.responder(ex, 200, "text/xml", xml.toString());
	}

	private Map<String, String> responder(String operacion, Map<String, String> campos, List<Map<String, String>> huellas) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		String sesion = campos.get("idSesion");
		if (operacion.equals("signon")) {
			if (!datos.getString("usuario").equals(campos.get("usuario"))
					|| !datos.getString("password").equals(campos.get("password"))) {
				return codigo(r, "20001", "USUARIO O CLAVE INCORRECTOS");
			}
			sesion = UUID.randomUUID().toString().replace("-", "");
			sesiones.add(sesion);
			r.put("idSesion", sesion);
			return codigo(r, "00000", "SESION INICIADA PARA " + campos.get("usuario"));
		}
		if (sesion == null || !sesiones.contains(sesion)) {
			return codigo(r, "20002", "SESION NO VALIDA: " + sesion);
		}
		r.put("idSesion", sesion);
		if (operacion.equals("signoff")) {
			sesiones.remove(sesion);
			return codigo(r, "00000", "SESION CERRADA");
		}
		String dni = campos.get("numeroDocumentoPersona");
		JSONObject persona = null;
		JSONArray personas = datos.getJSONArray("personas");
		for (int i = 0; i < personas.length(); i++) {
			if (personas.getJSONObject(i).getString("dni").equals(dni)) {
				persona = personas.getJSONObject(i);
			}
		}
		if (persona == null) {
			return codigo(r, "20003", "DNI NO REGISTRADO: " + dni);
		}
		r.put("numeroDocumentoPersona", dni);
		if (operacion.equals("consultarMejorHuella")) {
			String derecha = persona.getString("derecha");
			String izquierda = persona.getString("izquierda");
			r.put("codigoHuellaDerecha", derecha);
			r.put("descripcionHuellaDerecha", DEDOS[Integer.parseInt(derecha)]);
			r.put("codigoHuellaIzquierda", izquierda);
			r.put("descripcionHuellaIzquierda", DEDOS[Integer.parseInt(izquierda)]);
			return codigo(r, "00000", "CONSULTA REALIZADA");
		}
		if (huellas.isEmpty()) {
			return codigo(r, "20004", "NO SE ENVIARON HUELLAS");
		}
		JSONObject plantillas = persona.getJSONObject("plantillas");
		boolean hit = true;
		for (Map<String, String> huella : huellas) {
			hit &= plantillas.optString(String.valueOf(huella.get("codigoHuella")), "-").equals(huella.get("huellaTemplate"));
		}
		r.put("resultadoVerificacion", hit ? "HIT" : "NO HIT");
		return hit ? codigo(r, "00000", "HIT: LAS HUELLAS CORRESPONDEN AL DNI " + dni)
				: codigo(r, "70006", "NO HIT: LAS HUELLAS NO CORRESPONDEN AL DNI " + dni);
	}

	private static Map<String, String> codigo(Map<String, String> r, String codigo, String mensaje) {
		r.put("codigoRespuesta", codigo);
		r.put("mensajeRespuesta", mensaje);
		return r;
	}
}
