/*
 * Sends "validatePayout" requests through VisaDirectUtil.invoke to the local stub under
 * "visadirect/". The whole request travels as one JSON string, with credentials, key id, timeout
 * and a "validatePayoutIN" object that describes recipient, sender, payout method and transaction.
 * Each invoke returns a new VisaDirectBean, so results from earlier calls on the same util stay
 * unchanged.
 */
package com.ixrobex.darq.visadirect;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class VisaDirectUtilTest {

	private static HttpServer servidor;
	private static String url;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		url = Servidor.base(servidor, "visadirect/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * Builds a valid payout request in which only the password varies; tests remove fields from it
	 * to trigger errors.
	 */
	private static JSONObject peticion(String pc_password) {
		JSONObject destino = new JSONObject().put("firstName", "Jane Ann").put("lastName", "Sample").put("type", "I")
				.put("bank", new JSONObject().put("accountNumber", "1234567").put("bankCode", "021001088").put("countryCode", "USA").put("currencyCode", "USD"));
		JSONObject origen = new JSONObject().put("firstName", "JUAN").put("lastName", "EJEMPLO PRUEBA").put("senderAccountNumber", "00000000000000000000")
				.put("address", new JSONObject().put("city", "AREQUIPA").put("country", "PER"));
		// The amount is sent as the number 12, which the stub writes back as "12" in its message.
		JSONObject transaccion = new JSONObject().put("businessApplicationId", "PP").put("transactionAmount", 12).put("transactionCurrencyCode", "USD");
		return new JSONObject().put("username", "CAJAWEB").put("password", pc_password).put("keyid", "KEY-0001").put("timeout", "60")
				.put("validatePayoutIN", new JSONObject().put("recipientDetail", destino).put("senderDetail", origen).put("payoutMethod", "B")
						.put("transactionDetail", transaccion));
	}

	@Test
	public void validatePayoutValidaElPago() {
		VisaDirectBean bean = new VisaDirectUtil().invoke(url, "validatePayout", peticion("Visa.2026").toString());

		assertEquals("00000", bean.getCodigoRespuesta());
		// The message is built from the amount, the currency and the recipient's first and last
		// names.
		assertEquals("Pago de 12 USD a Jane Ann Sample validado", bean.getMensajeRespuesta());
	}

	@Test
	public void errores() {
		// credenciales erradas: estado 401
		VisaDirectUtil util = new VisaDirectUtil();
		// Wrong credentials get a 401 from the stub, and the bean carries its code 00001 and
		// message.
		VisaDirectBean credenciales = util.invoke(url, "validatePayout", peticion("otra").toString());
		assertEquals("00001", credenciales.getCodigoRespuesta());
		assertEquals("Credenciales invalidas", credenciales.getMensajeRespuesta());

		// falta la cuenta del destinatario
		JSONObject sinCuenta = peticion("Visa.2026");
		// Removes the nested account number, which the stub reports by its full path.
		sinCuenta.getJSONObject("validatePayoutIN").getJSONObject("recipientDetail").getJSONObject("bank").remove("accountNumber");
		VisaDirectBean bean = util.invoke(url, "validatePayout", sinCuenta.toString());
		assertEquals("00002", bean.getCodigoRespuesta());
		assertEquals("Falta recipientDetail.bank.accountNumber", bean.getMensajeRespuesta());
		// Shows that the second invoke on the same util did not change the first bean.
		assertEquals("00001", credenciales.getCodigoRespuesta());

		// respuesta que no es JSON
		bean = new VisaDirectUtil().invoke(Servidor.base(servidor, "nada/"), "validatePayout", peticion("Visa.2026").toString());
		assertEquals("00997", bean.getCodigoRespuesta());
	}
}
