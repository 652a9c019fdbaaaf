/*
 * Stand-in for the Six collection services of school fees (Colegios, /colegios/), LCC (/lcc/) and
 * online services (Linea, /linea/): mw_Ejecutar with pcTipOpe C (consulta of a contract's pending
 * documents), P (pago, new operation number) or E (extorno of an operation) on the shared ledger,
 * answering {Request, Response} in the Six wrapper. Colegios names its reply fields in lower camel
 * case (codigo, mensaje, datos...), LCC and Linea capitalize them (Codigo, Mensaje, Datos...).
 * Also registers the PagoEfectivo stand-in.
 */
package stubs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Recaudadoras {

	public static void registrar(HttpServer servidor, Libro libro) {
		Http.contexto(servidor, "/colegios/", ex -> atender(ex, libro, false));
		Http.contexto(servidor, "/lcc/", ex -> atender(ex, libro, true));
		Http.contexto(servidor, "/linea/", ex -> atender(ex, libro, true));
		PagoEfectivo.registrar(servidor, libro);
	}

	/** The request JSON of a form field, or an empty object when it is missing or not JSON. */
	static JSONObject objeto(String texto) {
		try {
			return new JSONObject(texto);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static String clave(String nombre, boolean mayus) {
		return mayus ? Character.toUpperCase(nombre.charAt(0)) + nombre.substring(1) : nombre;
	}

	private static void atender(HttpExchange ex, Libro libro, boolean mayus) throws Exception {
		long inicio = System.currentTimeMillis();
		if (!Http.metodo(ex).equals("mw_Ejecutar")) {
			Http.responder(ex, 404, "text/plain", "Metodo " + Http.metodo(ex) + " no existe");
			return;
		}
		Map<String, String> form = Http.formulario(ex);
		String tipOpe = String.valueOf(form.get("pcTipOpe"));
		JSONObject req = objeto(form.get("pcRequest"));
		JSONObject res = new JSONObject();
		String error = ejecutar(libro, tipOpe, req, res, mayus);
		res.put(clave("codigo", mayus), error == null ? "00000" : error.substring(0, 2));
		res.put(clave("mensaje", mayus), error == null ? "Proceso Exitoso" : error.substring(3));
		res.put("TipOpe", tipOpe);
		res.put("TiempoEjecucion", String.valueOf((System.currentTimeMillis() - inicio) / 1000.0));
		Http.six(ex, new JSONObject().put("Request", req).put("Response", res).toString());
	}

	/** Applies the operation to the ledger, filling res; returns null, or "CODE message" of the refusal. */
	private static String ejecutar(Libro libro, String tipOpe, JSONObject req, JSONObject res, boolean mayus) {
		String contrato = req.optString("CodigoContrato");
		if (tipOpe.equals("E")) {
			String operacion = req.optString("NumeroOperacion");
			if (libro.extornar(operacion) == null) {
				return "03 Operacion " + operacion + " no existe o ya fue extornada";
			}
			res.put(clave("numeroOperacion", mayus), operacion);
			return null;
		}
		if (!tipOpe.equals("C") && !tipOpe.equals("P")) {
			return "04 Tipo de operacion " + tipOpe + " no valido";
		}
		if (libro.contrato(contrato) == null) {
			return "01 Contrato " + contrato + " no existe";
		}
		if (tipOpe.equals("P")) {
			// Datos: one object or an array of them; the documents named, or all pending ones
			Object datos = req.opt("Datos");
			JSONArray lista = datos instanceof JSONArray ? (JSONArray) datos : new JSONArray().put(datos);
			List<String> docs = new ArrayList<String>();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject dato = lista.optJSONObject(i);
				String doc = dato == null ? "" : dato.optString("NumeroDocumento").trim();
				if (!doc.isEmpty()) {
					docs.add(doc);
				}
			}
			try {
				res.put(clave("numeroOperacion", mayus), libro.pagar(contrato, docs));
				return null;
			} catch (IllegalStateException e) {
				return "02 " + e.getMessage();
			} catch (IllegalArgumentException e) {
				return "04 " + e.getMessage();
			}
		}
		List<Libro.Documento> pendientes = libro.pendientes(contrato);
		if (pendientes.isEmpty()) {
			return "02 Contrato " + contrato + " sin deuda pendiente";
		}
		JSONArray datos = new JSONArray();
		for (Libro.Documento doc : pendientes) {
			datos.put(new JSONObject()
					.put(clave("numeroDocumento", mayus), doc.id)
					.put(clave("periodo", mayus), doc.emision.substring(0, 7).replace("-", ""))
					.put(clave("moneda", mayus), doc.moneda)
					.put(clave("monto", mayus), new BigDecimal(doc.monto))
					.put(clave("fechaCreacion", mayus), doc.emision)
					.put(clave("fechaVencimiento", mayus), doc.vencimiento));
		}
		res.put(clave("cliente", mayus), libro.contrato(contrato).cliente);
		res.put(clave("datos", mayus), datos);
		return null;
	}
}
