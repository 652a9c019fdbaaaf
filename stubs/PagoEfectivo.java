/*
 * Stand-in for the Six service of PagoEfectivo (/pagoefectivo/): mw_Ejecutar with pcTipOpe C
 * (consulta of an order, orderNumber = a ledger contract, its pending documents in
 * documentsDetail), P (pago of the whole order, a new operationNumber in data) or E (extorno by
 * that operationNumber). Numeric code, 100 = success; a refusal carries its text in data[0].message.
 */
package stubs;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class PagoEfectivo {

	public static void registrar(HttpServer servidor, Libro libro) {
		Http.contexto(servidor, "/pagoefectivo/", ex -> {
			long inicio = System.currentTimeMillis();
			Map<String, String> form = Http.formulario(ex);
			String tipOpe = String.valueOf(form.get("pcTipOpe"));
			JSONObject req = Recaudadoras.objeto(form.get("pcRequest"));
			JSONObject res = new JSONObject();
			String error = Http.metodo(ex).equals("mw_Ejecutar") ? ejecutar(libro, tipOpe, req, res) : "104 Metodo no valido";
			if (error == null) {
				res.put("code", 100).put("message", "Se ejecuto correctamente");
				res.getJSONObject("data").put("responseDate", LocalDateTime.now().withNano(0).toString());
			} else {
				res.put("code", Integer.parseInt(error.substring(0, 3))).put("message", "Error en la operacion");
				res.put("data", new JSONArray().put(new JSONObject().put("valeState", "E").put("message", error.substring(4))));
			}
			res.put("TipOpe", tipOpe);
			res.put("TimeExecution", String.valueOf((System.currentTimeMillis() - inicio) / 1000.0));
			Http.six(ex, new JSONObject().put("Request", req).put("Response", res).toString());
		});
	}

	/** Applies the operation to the ledger, putting "data" in res; returns null, or "CODE message" of the refusal. */
	private static String ejecutar(Libro libro, String tipOpe, JSONObject req, JSONObject res) {
		String orden = req.optString("orderNumber");
		JSONObject data = new JSONObject().put("orderNumber", orden);
		if (tipOpe.equals("E")) {
			String operacion = req.optString("operationNumber");
			if (libro.extornar(operacion) == null) {
				return "103 No existe la operacion " + operacion + " o ya fue extornada";
			}
			res.put("data", data.put("operationNumber", operacion));
			return null;
		}
		if (!tipOpe.equals("C") && !tipOpe.equals("P")) {
			return "104 Tipo de operacion " + tipOpe + " no valido";
		}
		if (libro.contrato(orden) == null) {
			return "101 No existe codigo de venta, Ordernumber " + orden;
		}
		List<Libro.Documento> pendientes = libro.pendientes(orden);
		if (pendientes.isEmpty()) {
			return "102 La orden " + orden + " ya fue pagada";
		}
		if (tipOpe.equals("P")) {
			res.put("data", data.put("operationNumber", libro.pagar(orden, null)));
			return null;
		}
		JSONArray detalle = new JSONArray();
		for (Libro.Documento doc : pendientes) {
			detalle.put(new JSONObject()
					.put("description", doc.descripcion)
					.put("currency", doc.moneda)
					.put("amount", new BigDecimal(doc.monto))
					.put("latePaymentFee", BigDecimal.ZERO)
					.put("total", new BigDecimal(doc.monto))
					.put("issueDate", doc.emision + "T00:00:00")
					.put("expirationDate", doc.vencimiento + "T23:59:59"));
		}
		res.put("data", data.put("user", libro.contrato(orden).cliente).put("documentsDetail", detalle));
		return null;
	}
}
