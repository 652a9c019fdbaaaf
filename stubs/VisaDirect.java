/*
 * Stand-in for the VisaDirect service's validatePayout: checks username, password and keyid
 * against the seed and the recipient, sender and transaction details a payout needs, numbers each
 * payout it validates, and answers codigoRespuesta/mensajeRespuesta.
 */
package stubs;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class VisaDirect {

	private static final String[] REQUERIDOS = { "payoutMethod", "recipientDetail.firstName", "recipientDetail.lastName",
			"recipientDetail.bank.accountNumber", "recipientDetail.bank.bankCode", "recipientDetail.bank.countryCode",
			"recipientDetail.bank.currencyCode", "senderDetail.firstName", "senderDetail.lastName", "senderDetail.senderAccountNumber",
			"senderDetail.address.country", "transactionDetail.businessApplicationId", "transactionDetail.transactionAmount",
			"transactionDetail.transactionCurrencyCode" };

	private final JSONObject credenciales;
	private final AtomicLong validacion = new AtomicLong(700000);

	public VisaDirect(JSONObject credenciales) {
		this.credenciales = credenciales;
	}

	public void atender(HttpExchange ex) throws Exception {
		JSONObject pedido = ApisTarjeta.json(ex);
		JSONObject r = new JSONObject();
		if (!"validatePayout".equals(Http.metodo(ex))) {
			ApisTarjeta.responder(ex, 404, r.put("codigoRespuesta", "4").put("mensajeRespuesta", "Metodo no existe: " + Http.metodo(ex)));
			return;
		}
		if (pedido == null || !credenciales.getString("username").equals(pedido.optString("username"))
				|| !credenciales.getString("password").equals(pedido.optString("password"))
				|| !credenciales.getString("keyid").equals(pedido.optString("keyid"))) {
			ApisTarjeta.responder(ex, 401, r.put("codigoRespuesta", "1").put("mensajeRespuesta", "Credenciales invalidas"));
			return;
		}
		JSONObject pago = pedido.optJSONObject("validatePayoutIN");
		String campo = pago == null ? "validatePayoutIN" : ApisTarjeta.falta(pago, REQUERIDOS);
		if (campo != null) {
			ApisTarjeta.responder(ex, 400, r.put("codigoRespuesta", "2").put("mensajeRespuesta", "Falta " + campo));
			return;
		}
		JSONObject transaccion = pago.getJSONObject("transactionDetail");
		double monto = transaccion.optDouble("transactionAmount");
		if (!(monto > 0)) {
			ApisTarjeta.responder(ex, 400, r.put("codigoRespuesta", "3").put("mensajeRespuesta", "Monto invalido: " + transaccion.get("transactionAmount")));
			return;
		}
		JSONObject destino = pago.getJSONObject("recipientDetail");
		r.put("codigoRespuesta", "0").put("mensajeRespuesta", "Pago de " + transaccion.get("transactionAmount") + " "
				+ transaccion.getString("transactionCurrencyCode") + " a " + destino.getString("firstName") + " " + destino.getString("lastName") + " validado");
		ApisTarjeta.responder(ex, 200, r.put("validacion", String.valueOf(validacion.incrementAndGet())));
	}
}
