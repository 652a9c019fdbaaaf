/*
 * Stand-in for the collection query of the Movistar (mw_Ejecutar, pcTipOpe "C") and AgenteCash
 * (mw_Consulta) services behind Six, called through MovistarNSBT and AgenteCashNSBT: answers the
 * pending documents of a contract read from this stand-in's own collection ledger.
 */
package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.PlinSms.Fallo;

public class MovistarAgenteCash {

	private final Libro libro = new Libro();

	public void registrar(HttpServer servidor) {
		Http.contexto(servidor, "/movistar/", this::movistar);
		Http.contexto(servidor, "/agentecash/", this::agenteCash);
	}

	private void movistar(HttpExchange ex) throws IOException {
		final Map<String, String> f = Http.formulario(ex);
		final String metodo = Http.metodo(ex);
		final JSONObject req = new JSONObject(f.containsKey("pcRequest") ? f.get("pcRequest") : "{}");
		PlinSms.responder(ex, req, f.get("pcTipOpe"), () -> {
			if (!metodo.equals("mw_Ejecutar") || !"C".equals(f.get("pcTipOpe"))) {
				throw new Fallo("01", "Operacion " + metodo + "/" + f.get("pcTipOpe") + " no soportada");
			}
			String orden = req.getString("orderNumber");
			JSONArray debts = new JSONArray();
			BigDecimal total = BigDecimal.ZERO;
			for (Libro.Documento d : pendientes(orden)) {
				debts.put(new JSONObject().put("documentId", d.id).put("description", d.descripcion).put("currency", d.moneda)
						.put("amount", d.monto).put("expirationDate", d.vencimiento));
				total = total.add(new BigDecimal(d.monto));
			}
			return new JSONObject().put("orderNumber", orden).put("customerName", libro.contrato(orden).cliente)
					.put("totalAmount", total.toPlainString()).put("debts", debts);
		});
	}

	private void agenteCash(HttpExchange ex) throws IOException {
		final Map<String, String> f = Http.formulario(ex);
		final String metodo = Http.metodo(ex);
		final String numero = f.get("pcNumConsulta");
		PlinSms.responder(ex, new JSONObject().put("NumConsulta", numero), f.get("pcTipOpe"), () -> {
			if (!metodo.equals("mw_Consulta")) {
				throw new Fallo("01", "Metodo " + metodo + " no existe");
			}
			if (numero == null || numero.isEmpty()) {
				throw new Fallo("01", "Falta pcNumConsulta");
			}
			JSONArray detalle = new JSONArray();
			BigDecimal total = BigDecimal.ZERO;
			for (Libro.Documento d : pendientes(numero)) {
				detalle.put(new JSONObject().put("comprobante", d.id).put("periodo", d.descripcion).put("montototal", d.monto)
						.put("montominimo", d.monto).put("emision", d.emision).put("vencimiento", d.vencimiento).put("flexible", "N"));
				total = total.add(new BigDecimal(d.monto));
			}
			return new JSONObject().put("NumConsulta", numero).put("Cliente", libro.contrato(numero).cliente)
					.put("MtoTotal", total.toPlainString()).put("Detalle", detalle);
		});
	}

	private List<Libro.Documento> pendientes(String contrato) {
		List<Libro.Documento> docs = libro.pendientes(contrato);
		if (docs == null) {
			throw new Fallo("10", "Contrato " + contrato + " no existe");
		}
		return docs;
	}
}
