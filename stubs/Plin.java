/*
 * Stand-in for the Plin intermediate service (the mw_*Plin and mw_*Interoperabilidad methods
 * PlinUtil calls through PlinHttp). Affiliations by phone live in memory, seeded from the "plin"
 * block of semilla.json; the caja's id and passwords are checked on every call.
 */
package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.PlinSms.Fallo;

public class Plin {

	private final JSONObject semilla = Libro.semilla().getJSONObject("plin");
	/** Affiliations by phone: id, phone, account, name, document, nickname, bank. */
	private final Map<String, JSONObject> afiliados = new LinkedHashMap<String, JSONObject>();
	private int ultimaOperacion = 500000;

	public Plin() {
		JSONArray lista = semilla.getJSONArray("afiliaciones");
		for (int i = 0; i < lista.length(); i++) {
			JSONObject a = lista.getJSONObject(i);
			a.put("id", UUID.randomUUID().toString());
			afiliados.put(a.getString("phone"), a);
		}
	}

	public void registrar(HttpServer servidor) {
		Http.contexto(servidor, "/plin/", this::atender);
	}

	private synchronized void atender(HttpExchange ex) throws IOException {
		final Map<String, String> f = Http.formulario(ex);
		final String metodo = Http.metodo(ex);
		final JSONObject req = new JSONObject(f.containsKey("pcRequest") ? f.get("pcRequest") : "{}");
		PlinSms.responder(ex, req, metodo.replace("mw_", ""), () -> {
			if (!credenciales(f)) {
				throw new Fallo("20", "Credenciales de la caja incorrectas");
			}
			return operar(metodo, req);
		});
	}

	/** The caja's id, and each password the method sends, match the seed. */
	private boolean credenciales(Map<String, String> f) {
		String cde = f.get("pcPassCDE");
		String nonCde = f.get("pcPassNonCDE");
		return semilla.getString("idCaja").equals(f.get("pcIdCaja")) && (cde != null || nonCde != null)
				&& (cde == null || cde.equals(semilla.getString("passCde")))
				&& (nonCde == null || nonCde.equals(semilla.getString("passNonCde")));
	}

	private JSONObject operar(String metodo, JSONObject req) {
		switch (metodo) {
		case "mw_afiliarPlin": {
			String phone = req.getString("phone");
			if (afiliados.containsKey(phone)) {
				throw new Fallo("11", "El celular " + phone + " ya esta afiliado");
			}
			JSONObject a = new JSONObject();
			a.put("id", UUID.randomUUID().toString());
			a.put("phone", phone);
			a.put("account", req.getString("account"));
			a.put("name", req.getString("name"));
			a.put("document", req.getString("document"));
			a.put("nickname", req.optString("nickname", phone));
			a.put("bank", semilla.getString("banco"));
			afiliados.put(phone, a);
			return a;
		}
		case "mw_desafiliarPlin":
			return afiliados.remove(afiliado(req.getString("phone")).getString("phone"));
		case "mw_envioDineroPlin":
		case "mw_recibirCajaArequipaPlin": {
			JSONObject origen = afiliado(req.getString("originPhone"));
			JSONObject destino = afiliado(req.getString("destinationPhone"));
			JSONObject cliente = metodo.equals("mw_envioDineroPlin") ? origen : destino;
			if (!cliente.getString("bank").equals(semilla.getString("banco"))) {
				throw new Fallo("12", "El celular " + cliente.getString("phone") + " no es cliente de la caja");
			}
			BigDecimal monto = new BigDecimal(req.get("amount").toString());
			if (monto.signum() <= 0) {
				throw new Fallo("01", "Monto invalido");
			}
			JSONObject r = new JSONObject();
			r.put("transactionId", String.valueOf(++ultimaOperacion));
			r.put("originName", origen.getString("name"));
			r.put("destinationName", destino.getString("name"));
			r.put("destinationBank", destino.getString("bank"));
			r.put("account", cliente.getString("account"));
			r.put("amount", monto.toPlainString());
			r.put("currency", req.optString("currency", "PEN"));
			return r;
		}
		case "mw_agendaContactosPlin":
		case "mw_agendaInteroperabilidad": {
			boolean directorio = metodo.equals("mw_agendaInteroperabilidad");
			JSONArray phones = req.getJSONArray("phones");
			JSONArray lista = new JSONArray();
			for (int i = 0; i < phones.length(); i++) {
				JSONObject a = afiliados.get(phones.getString(i));
				if (a != null) {
					JSONObject c = new JSONObject().put("name", a.getString("name")).put("bank", a.getString("bank"));
					if (directorio) {
						c.put("aliasValue", "51" + a.getString("phone")).put("aliasType", "PHONE").put("directoryName", "PLIN");
					} else {
						c.put("phone", a.getString("phone"));
					}
					lista.put(c);
				}
			}
			return new JSONObject().put(directorio ? "directory" : "contacts", lista);
		}
		case "mw_obtenerBancosAfiliadosPlin":
			return new JSONObject().put("banks", semilla.getJSONArray("bancos"));
		case "mw_cambiarCuentaCargoPlin": {
			JSONObject a = afiliado(req.getString("phone"));
			JSONObject r = new JSONObject().put("phone", a.getString("phone")).put("previousAccount", a.getString("account"));
			a.put("account", req.getString("account"));
			return r.put("account", a.getString("account"));
		}
		case "mw_aliasPorNicknamePlin": {
			String nickname = req.getString("nickname");
			for (JSONObject a : afiliados.values()) {
				if (a.getString("nickname").equalsIgnoreCase(nickname)) {
					return new JSONObject().put("aliasValue", a.getString("phone")).put("aliasType", "PHONE").put("name", a.getString("name"));
				}
			}
			throw new Fallo("10", "No hay afiliado con el apodo " + nickname);
		}
		case "mw_obtenerIdentidadPlin": {
			String id = req.getJSONObject("Identity").getString("id");
			for (JSONObject a : afiliados.values()) {
				if (a.getString("id").equals(id)) {
					return new JSONObject().put("id", id).put("name", a.getString("name")).put("document", a.getString("document")).put("bank", a.getString("bank"));
				}
			}
			throw new Fallo("10", "Identidad " + id + " no existe");
		}
		case "mw_resolverInteroperabilidad": {
			String alias = req.getJSONObject("AliasResolve").getString("aliasValue");
			JSONObject a = afiliado(alias.length() == 11 && alias.startsWith("51") ? alias.substring(2) : alias);
			return new JSONObject().put("id", a.getString("id")).put("name", a.getString("name")).put("bank", a.getString("bank")).put("directoryName", "PLIN");
		}
		default:
			throw new Fallo("01", "Metodo " + metodo + " no existe");
		}
	}

	private JSONObject afiliado(String phone) {
		JSONObject a = afiliados.get(phone);
		if (a == null) {
			throw new Fallo("10", "El celular " + phone + " no esta afiliado");
		}
		return a;
	}
}
