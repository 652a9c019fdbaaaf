/*
 * Stand-in for the Entel collection service behind its Six gateway (called by
 * dtec.entel.EntelUtil). pcIso is an ISO 8583 frame in text (MTI, hex bitmaps, fields): field 102
 * names the service account, 103 one receipt to pay (all pending when absent) and 38 the operation
 * that mw_Anulacion / mw_Extorno reverse. The reply's TramaISO is that frame answered: MTI + 10,
 * 38 the operation, 39 the ISO response code and, for mw_Consulta, 4 the total due, 48 the
 * customer and 120 the pending receipts (id, due date yyyyMMdd, ISO currency, amount in cents).
 * Codigo is "0" + the ISO response code ("000" = success); a frame that cannot be read is "030".
 */
package stubs;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class Entel {

	/** Field formats: the length of a fixed field, or -2 / -3 for an LLVAR / LLLVAR field. */
	private static final Map<Integer, Integer> FORMATO = new HashMap<Integer, Integer>();
	static {
		String formatos = "2:-2 3:6 4:12 7:10 11:6 12:6 13:4 17:4 22:3 25:2 32:-2 33:-2 35:-2 37:12 38:6 39:2 41:8 42:15"
				+ " 43:40 48:-3 49:3 58:-3 98:25 102:-2 103:-2 120:-3 122:-3 123:-3 125:-3 126:-3 127:-3 128:16";
		for (String f : formatos.split(" ")) {
			String[] par = f.split(":");
			FORMATO.put(Integer.valueOf(par[0]), Integer.valueOf(par[1]));
		}
	}

	public static void registrar(HttpServer servidor, Libro libro) {
		Http.contexto(servidor, "/entel/", ex -> {
			long inicio = System.nanoTime();
			Map<String, String> form = Http.formulario(ex);
			String metodo = Http.metodo(ex);
			JSONObject res = new JSONObject().put("TipOpe", metodo.replace("mw_", "").substring(0, 1));
			try {
				atender(libro, metodo, leer(form.get("pcIso")), res);
			} catch (RuntimeException e) {
				res.put("Codigo", "030").put("Mensaje", "Trama ISO invalida: " + e.getMessage());
			}
			res.put("TimeExecution", String.valueOf((System.nanoTime() - inicio) / 1e9));
			form.keySet().removeIf(k -> k.contains("Password"));
			Http.six(ex, new JSONObject().put("Request", new JSONObject(form)).put("Response", res).toString());
		});
	}

	private static void atender(Libro libro, String metodo, TreeMap<Integer, String> iso, JSONObject res) {
		String cuenta = iso.getOrDefault(102, "");
		Libro.Contrato contrato = libro.contrato(cuenta);
		if (contrato == null) {
			responder(iso, res, "14", "Servicio " + cuenta + " no existe");
		} else if (metodo.equals("mw_Consulta")) {
			List<Libro.Documento> pendientes = libro.pendientes(cuenta);
			StringBuilder recibos = new StringBuilder();
			long total = 0;
			for (Libro.Documento doc : pendientes) {
				long centimos = new BigDecimal(doc.monto).movePointRight(2).longValueExact();
				recibos.append(String.format("%-10s%s%s%012d", doc.id, doc.vencimiento.replace("-", ""),
						doc.moneda.equals("PEN") ? "604" : "840", centimos));
				total += centimos;
			}
			iso.put(4, String.format("%012d", total));
			iso.put(48, contrato.cliente);
			iso.put(120, recibos.toString());
			responder(iso, res, pendientes.isEmpty() ? "25" : "00", pendientes.isEmpty() ? "Servicio sin deuda pendiente" : "Consulta exitosa");
		} else if (metodo.equals("mw_Pago")) {
			try {
				iso.put(38, libro.pagar(cuenta, iso.containsKey(103) ? Collections.singletonList(iso.get(103)) : null));
				responder(iso, res, "00", "Pago registrado");
			} catch (IllegalArgumentException e) {
				responder(iso, res, "25", e.getMessage());
			} catch (IllegalStateException e) {
				responder(iso, res, "94", e.getMessage());
			}
		} else if (metodo.equals("mw_Anulacion") || metodo.equals("mw_Extorno")) {
			String operacion = iso.getOrDefault(38, "");
			List<Libro.Documento> docs = libro.operacion(operacion);
			if (docs == null || !contrato.documentos.containsAll(docs)) {
				responder(iso, res, "25", "Operacion " + operacion + " no existe para el servicio " + cuenta);
			} else {
				libro.extornar(operacion);
				responder(iso, res, "00", metodo.equals("mw_Extorno") ? "Extorno registrado" : "Anulacion registrada");
			}
		} else {
			responder(iso, res, "12", "Metodo " + metodo + " no existe");
		}
	}

	private static void responder(TreeMap<Integer, String> iso, JSONObject res, String codigo, String mensaje) {
		String mti = iso.get(0);
		iso.put(0, mti.substring(0, 2) + (char) (mti.charAt(2) + 1) + mti.substring(3));
		iso.put(39, codigo);
		res.put("Codigo", "0" + codigo).put("Mensaje", mensaje).put("TramaISO", armar(iso));
	}

	/** The fields of a frame by number (0 = MTI); throws when the frame does not follow FORMATO. */
	static TreeMap<Integer, String> leer(String trama) {
		TreeMap<Integer, String> campos = new TreeMap<Integer, String>();
		campos.put(0, trama.substring(0, 4));
		int hex = Character.digit(trama.charAt(4), 16) >= 8 ? 32 : 16;
		StringBuilder bits = new StringBuilder();
		for (int i = 4; i < 4 + hex; i++) {
			int d = Character.digit(trama.charAt(i), 16);
			if (d < 0) {
				throw new IllegalArgumentException("bitmap no hexadecimal");
			}
			bits.append(Integer.toBinaryString(16 + d).substring(1));
		}
		int pos = 4 + hex;
		for (int campo = 2; campo <= bits.length(); campo++) {
			if (bits.charAt(campo - 1) == '1') {
				Integer formato = FORMATO.get(campo);
				if (formato == null) {
					throw new IllegalArgumentException("campo " + campo + " no soportado");
				}
				int largo = formato;
				if (formato < 0) {
					largo = Integer.parseInt(trama.substring(pos, pos - formato));
					pos -= formato;
				}
				campos.put(campo, trama.substring(pos, pos + largo));
				pos += largo;
			}
		}
		if (pos != trama.length()) {
			throw new IllegalArgumentException("longitud " + trama.length() + ", se esperaba " + pos);
		}
		return campos;
	}

	/** The frame of these fields (fixed ones already at their length), with its bitmaps. */
	static String armar(TreeMap<Integer, String> campos) {
		boolean[] bits = new boolean[campos.lastKey() > 64 ? 128 : 64];
		bits[0] = bits.length == 128;
		StringBuilder datos = new StringBuilder();
		for (Map.Entry<Integer, String> e : campos.tailMap(2).entrySet()) {
			bits[e.getKey() - 1] = true;
			int formato = FORMATO.get(e.getKey());
			datos.append(formato < 0 ? String.format("%0" + -formato + "d", e.getValue().length()) : "").append(e.getValue());
		}
		StringBuilder mapa = new StringBuilder();
		for (int i = 0; i < bits.length; i += 4) {
			mapa.append(Integer.toHexString((bits[i] ? 8 : 0) + (bits[i + 1] ? 4 : 0) + (bits[i + 2] ? 2 : 0) + (bits[i + 3] ? 1 : 0)));
		}
		return campos.get(0) + mapa.toString().toUpperCase() + datos;
	}
}
