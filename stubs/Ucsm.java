/*
 * Stand-in for the UCSM collection service behind its Six gateway (called by dtec.ucsm.UcsmUtil):
 * mw_Consulta lists the pending documents of customer pcNumCon, mw_Pago pays the documents named in
 * the JSON pcRequest, mw_Extorno reverses the payment named by its operationNumberAnnulment. The
 * reply's Response carries resultCode ("CP0000" = success) and resultDescription.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class Ucsm {

	public static void registrar(HttpServer servidor, Libro libro) {
		Http.contexto(servidor, "/ucsm/", ex -> {
			long inicio = System.nanoTime();
			Map<String, String> form = Http.formulario(ex);
			JSONObject res = new JSONObject();
			res.put("TipOpe", form.getOrDefault("pcTipOpe", ""));
			res.put("operationDate", form.getOrDefault("pcDate", ""));
			atender(libro, Http.metodo(ex), form, res);
			res.put("TiempoEjecucion", String.valueOf((System.nanoTime() - inicio) / 1e9));
			Http.six(ex, new JSONObject().put("Request", new JSONObject(form)).put("Response", res).toString());
		});
	}

	private static void atender(Libro libro, String metodo, Map<String, String> form, JSONObject res) {
		if (metodo.equals("mw_Consulta")) {
			String cliente = String.valueOf(form.get("pcNumCon"));
			List<Libro.Documento> pendientes = libro.pendientes(cliente);
			if (pendientes == null) {
				resultado(res, "CP0001", "Cliente " + cliente + " no existe");
			} else if (pendientes.isEmpty()) {
				resultado(res, "CP0002", "Cliente " + cliente + " sin deuda pendiente");
			} else {
				JSONArray documentos = new JSONArray();
				for (Libro.Documento doc : pendientes) {
					documentos.put(new JSONObject().put("documentId", doc.id).put("amount", doc.monto)
							.put("expirationDate", doc.vencimiento));
				}
				res.put("customerName", libro.contrato(cliente).cliente);
				res.put("operationNumberCompany", form.getOrDefault("pcOperNum", ""));
				res.put("documents", documentos);
				resultado(res, "CP0000", "Consulta exitosa");
			}
			return;
		}
		JSONObject pedido;
		try {
			pedido = new JSONObject(form.get("pcRequest"));
		} catch (RuntimeException e) {
			resultado(res, "CP0004", "Trama de solicitud invalida");
			return;
		}
		if (metodo.equals("mw_Pago")) {
			List<String> ids = new ArrayList<String>();
			JSONArray documentos = pedido.optJSONArray("documents");
			for (int i = 0; documentos != null && i < documentos.length(); i++) {
				ids.add(documentos.getJSONObject(i).optString("documentId"));
			}
			try {
				res.put("operationNumberCompany", libro.pagar(pedido.optString("customerId"), ids));
				resultado(res, "CP0000", "Pago registrado");
			} catch (IllegalArgumentException e) {
				resultado(res, "CP0001", e.getMessage());
			} catch (IllegalStateException e) {
				resultado(res, "CP0002", e.getMessage());
			}
		} else if (metodo.equals("mw_Extorno")) {
			String operacion = pedido.optString("operationNumberAnnulment");
			if (libro.extornar(operacion) == null) {
				resultado(res, "CP0003", "Operacion " + operacion + " no existe");
			} else {
				res.put("operationNumberCompany", operacion);
				resultado(res, "CP0000", "Extorno registrado");
			}
		} else {
			resultado(res, "CP0004", "Metodo " + metodo + " no existe");
		}
	}

	private static void resultado(JSONObject res, String codigo, String descripcion) {
		res.put("resultCode", codigo).put("resultDescription", descripcion);
	}
}
