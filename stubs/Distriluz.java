/*
 * Stand-in for the Distriluz collection service behind its Six gateway (called by
 * darq.distriluz.DistriluzUtil): mw_Consulta lists the pending receipts of supply pcNroCon as the
 * Lista that mw_Pago takes back in pcLista, mw_Pago pays the receipts named there, mw_Extorno
 * reverses operation pcNroOpe. Replies carry Codigo ("00" = success) and Mensaje.
 */
package stubs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class Distriluz {

	private static final Pattern COMPROBANTE = Pattern.compile("<NroComprobante>(.*?)</NroComprobante>");

	public static void registrar(HttpServer servidor, Libro libro) {
		Http.contexto(servidor, "/distriluz/", ex -> {
			long inicio = System.nanoTime();
			Map<String, String> form = Http.formulario(ex);
			String metodo = Http.metodo(ex);
			JSONObject res = new JSONObject().put("TipoOperacion", metodo.replace("mw_", "").substring(0, 1))
					.put("Request", new JSONObject(form));
			String campos = metodo.equals("mw_Consulta") ? "NombreCliente Direccion IdUnidadNegocio IdNroServicio Lista Flag"
					: metodo.equals("mw_Pago") ? "NumeroOperacion Response" : "Nombre NumeroOperacion Monto Response";
			for (String campo : campos.split(" ")) {
				res.put(campo, "");
			}
			atender(libro, metodo, form, res);
			if (res.has("Response")) {
				res.put("Response", new JSONObject().put("Codigo", res.get("Codigo")).put("Mensaje", res.get("Mensaje")));
			}
			res.put("TiempoEjecucion", String.valueOf((System.nanoTime() - inicio) / 1e9));
			Http.six(ex, res.toString());
		});
	}

	private static void atender(Libro libro, String metodo, Map<String, String> form, JSONObject res) {
		String suministro = String.valueOf(form.get("pcNroCon"));
		Libro.Contrato contrato = libro.contrato(suministro);
		if (contrato == null) {
			resultado(res, "01", "Suministro " + suministro + " no existe");
		} else if (metodo.equals("mw_Consulta")) {
			StringBuilder lista = new StringBuilder();
			for (Libro.Documento doc : libro.pendientes(suministro)) {
				lista.append("<enteParamDatosCobrarDetalle><NroComprobante>").append(doc.id)
						.append("</NroComprobante><PeriodoFacturado>").append(doc.emision.substring(0, 7).replace("-", ""))
						.append("</PeriodoFacturado><MontoPagado>").append(doc.monto)
						.append("</MontoPagado><IdTipoDocumento>0</IdTipoDocumento></enteParamDatosCobrarDetalle>");
			}
			res.put("NombreCliente", contrato.cliente).put("IdUnidadNegocio", form.getOrDefault("pcCodEmp", ""))
					.put("IdNroServicio", suministro).put("Lista", lista.toString()).put("Flag", lista.length() > 0 ? "1" : "0");
			resultado(res, "00", "Consulta exitosa");
		} else if (metodo.equals("mw_Pago")) {
			List<String> ids = new ArrayList<String>();
			Matcher m = COMPROBANTE.matcher(String.valueOf(form.get("pcLista")));
			while (m.find()) {
				ids.add(m.group(1));
			}
			try {
				if (ids.isEmpty()) {
					resultado(res, "04", "Lista sin comprobantes");
				} else {
					res.put("NumeroOperacion", libro.pagar(suministro, ids));
					resultado(res, "00", "Pago registrado");
				}
			} catch (IllegalArgumentException e) {
				resultado(res, "01", e.getMessage());
			} catch (IllegalStateException e) {
				resultado(res, "02", e.getMessage());
			}
		} else if (metodo.equals("mw_Extorno")) {
			String operacion = String.valueOf(form.get("pcNroOpe"));
			List<Libro.Documento> docs = libro.operacion(operacion);
			if (docs == null || !contrato.documentos.containsAll(docs)) {
				resultado(res, "03", "Operacion " + operacion + " no existe para el suministro " + suministro);
				return;
			}
			BigDecimal monto = BigDecimal.ZERO;
			for (Libro.Documento doc : libro.extornar(operacion)) {
				monto = monto.add(new BigDecimal(doc.monto));
			}
			res.put("Nombre", contrato.cliente).put("NumeroOperacion", operacion).put("Monto", monto.toPlainString());
			resultado(res, "00", "Extorno registrado");
		} else {
			resultado(res, "04", "Metodo " + metodo + " no existe");
		}
	}

	private static void resultado(JSONObject res, String codigo, String mensaje) {
		res.put("Codigo", codigo).put("Mensaje", mensaje);
	}
}
