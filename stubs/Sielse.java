/*
 * Stand-in for the SIELSE collection service behind its Six gateway (called by
 * darq.recaudacion.sielse.ClienteWSBantotalSIELSE), one Six method per operation:
 * mw_ConsultaDeudaSIELSE gives the first pending receipt of supply pc_datoConsulta,
 * mw_PagoDeudaSIELSE pays receipt pc_comprobante, mw_ConsultaPagoSIELSE tells whether it is paid and
 * by which payment, mw_ExtornoPagoSIELSE reverses payment pc_codigoIdentificadorPago. Each reply
 * is one local...Result object whose localCodigoMensajeRetorno... is "0" on success; dates are
 * {year, month, dayOfMonth}.
 */
package stubs;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class Sielse {

	public static void registrar(HttpServer servidor, Libro libro) {
		AtomicLong transacciones = new AtomicLong(500000);
		Http.contexto(servidor, "/sielse/", ex -> {
			Map<String, String> form = Http.formulario(ex);
			String metodo = Http.metodo(ex);
			String suministro = form.getOrDefault(metodo.equals("mw_ConsultaDeudaSIELSE") ? "pc_datoConsulta" : "pc_suministro", "");
			Libro.Contrato contrato = libro.contrato(suministro);
			JSONObject res = new JSONObject();
			String operacion = "";
			if (metodo.equals("mw_ConsultaDeudaSIELSE")) {
				operacion = "ConsultaDeuda";
				List<Libro.Documento> pendientes = contrato == null ? null : libro.pendientes(suministro);
				if (pendientes == null || pendientes.isEmpty()) {
					retorno(res, "RetornoConsulta", "1", contrato == null ? "Suministro " + suministro + " no existe" : "Suministro sin deuda pendiente");
				} else {
					Libro.Documento doc = pendientes.get(0);
					res.put("localIdentificadorTransaccion", String.valueOf(transacciones.incrementAndGet()))
							.put("localCodigoComprobante", doc.id).put("localCodigoSuministro", suministro)
							.put("localMontoAPagarConsulta", doc.monto).put("localNombreCliente", contrato.cliente)
							.put("localNumeroDocumento", doc.id).put("localFechaEmision", fecha(doc.emision))
							.put("localFechaVencimiento", fecha(doc.vencimiento))
							.put("localIdentificadorEntidadConsulta", form.getOrDefault("pc_entidad", ""));
					retorno(res, "RetornoConsulta", "0", "Consulta exitosa");
				}
			} else if (metodo.equals("mw_PagoDeudaSIELSE")) {
				operacion = "PagoDeuda";
				String comprobante = form.getOrDefault("pc_comprobante", "");
				try {
					String pago = libro.pagar(suministro, Collections.singletonList(comprobante));
					res.put("localCodigoComprobante", comprobante).put("localCodigoSuministro", suministro)
							.put("localMontoPago", libro.operacion(pago).get(0).monto)
							.put("localIdentificadorTransaccion", form.getOrDefault("pc_identificadorTransaccion", ""))
							.put("localCodigoIdentificadorPago", pago)
							.put("localIdentificadorEntidadPago", form.getOrDefault("pc_entidad", ""));
					retorno(res, "RetornoPago", "0", "Pago registrado");
				} catch (IllegalArgumentException e) {
					retorno(res, "RetornoPago", "1", e.getMessage());
				} catch (IllegalStateException e) {
					retorno(res, "RetornoPago", "2", e.getMessage());
				}
			} else if (metodo.equals("mw_ConsultaPagoSIELSE")) {
				operacion = "ConsultaPago";
				String comprobante = form.getOrDefault("pc_comprobante", "");
				String pago = "";
				for (int i = 0; contrato != null && i < contrato.documentos.size(); i++) {
					if (contrato.documentos.get(i).id.equals(comprobante) && contrato.documentos.get(i).operacion != null) {
						pago = contrato.documentos.get(i).operacion;
					}
				}
				res.put("localCodigoComprobante", comprobante).put("localCodigoIdentificadorPago", pago);
				retorno(res, "RetornoConsultaPago", pago.isEmpty() ? "3" : "0",
						pago.isEmpty() ? "Comprobante " + comprobante + " sin pago registrado" : "Pago registrado");
			} else if (metodo.equals("mw_ExtornoPagoSIELSE")) {
				operacion = "ExtornoPago";
				String pago = form.getOrDefault("pc_codigoIdentificadorPago", "");
				List<Libro.Documento> docs = libro.operacion(pago);
				if (docs == null || contrato == null || !contrato.documentos.containsAll(docs)) {
					retorno(res, "RetornoExtorno", "3", "Pago " + pago + " no existe para el suministro " + suministro);
				} else {
					libro.extornar(pago);
					res.put("localCodigoIdentificadorExtorno", "EX" + pago)
							.put("localIdentificadorEntidadExtorno", form.getOrDefault("pc_entidad", ""))
							.put("localIdentificadorTransaccion", form.getOrDefault("pc_identificadorTransaccion", ""));
					retorno(res, "RetornoExtorno", "0", "Extorno registrado");
				}
			} else {
				Http.responder(ex, 404, "text/plain", "Metodo " + metodo + " no existe");
				return;
			}
			Http.six(ex, new JSONObject().put("local" + operacion + "Result", res).toString());
		});
	}

	private static void retorno(JSONObject res, String sufijo, String codigo, String mensaje) {
		res.put("localCodigoMensaje" + sufijo, codigo).put("localMensaje" + sufijo, mensaje);
	}

	private static JSONObject fecha(String iso) {
		LocalDate d = LocalDate.parse(iso);
		return new JSONObject().put("year", d.getYear()).put("month", d.getMonthValue()).put("dayOfMonth", d.getDayOfMonth());
	}
}
