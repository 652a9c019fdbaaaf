/*
 * Tests each PlinUtil operation against the local server under "plin/". The operations are
 * affiliation, unaffiliation, sending and receiving money, contact lookup, the bank list, changing
 * the charged account, alias and identity lookup, and the interoperability directory and
 * resolution. Each call takes the server URL, the endpoint, the timeout "10000", a JSON request,
 * the CAJA code and one key. The interoperability calls use CDE, the rest use NON_CDE, and
 * affiliation takes both keys. The server keeps state, so tests that write use their own phone
 * numbers, such as 900000101, 102, 107 and 109. Read-only tests rely on data already on the
 * server.
 */
package com.ixrobex.darq.plin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.Servidor;

public class PlinUtilTest {

	private static final String PLIN = "https://plin.test/api";
	private static final String CAJA = "CAJA-AQP-01";
	private static final String CDE = "cde-2026";
	private static final String NON_CDE = "noncde-2026";
	private static HttpServer servidor;
	private static String six;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0);
		six = Servidor.base(servidor, "plin/");
	}

	@AfterClass
	public static void detener() {
		servidor.stop(0);
	}

	/**
	 * Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException and
	 * a non-String key throws ClassCastException.
	 */
	private static String json(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o.toString();
	}

	private static PlinBean afiliar(String phone, String account) throws Exception {
		// The fields are derived from the phone: for 900000109 the document is "4" plus the phone
		// from index 2, giving "40000109", and the name ends with the phone so that each
		// affiliation can be told apart.
		return new PlinUtil().mp_afiliarPlin(six, PLIN, PLIN, "10000",
				json("phone", phone, "account", account, "name", "CARLOS NUÑEZ PEÑA " + phone, "document", "4" + phone.substring(2), "nickname", "n" + phone),
				CAJA, CDE, NON_CDE, "pub", "priv");
	}

	private static JSONObject respuesta(PlinBean b, String codigo) {
		// The bean's message is the assertion text, so a wrong code shows the server's
		// explanation.
		assertEquals(b.getMensajeRespuesta(), codigo, b.getCodigoRespuesta());
		return new JSONObject(b.getResponse());
	}

	@Test
	public void afiliarRegistraYNoRepite() throws Exception {
		JSONObject r = respuesta(afiliar("900000101", "00100000101"), "00000");
		assertEquals("0801", r.getString("bank"));
		assertEquals("CARLOS NUÑEZ PEÑA 900000101", r.getString("name"));
		// A second affiliation of the same phone is refused with 00011.
		assertEquals("00011", afiliar("900000101", "00100000101").getCodigoRespuesta());
	}

	@Test
	public void desafiliarQuitaLaAfiliacion() throws Exception {
		afiliar("900000102", "00100000102");
		PlinUtil p = new PlinUtil();
		respuesta(p.mp_desafiliarPlin(six, PLIN, "10000", json("phone", "900000102"), CAJA, NON_CDE), "00000");
		// Once removed, the phone is no longer affiliated, so a repeated unaffiliation gives
		// 00010.
		assertEquals("00010", p.mp_desafiliarPlin(six, PLIN, "10000", json("phone", "900000102"), CAJA, NON_CDE).getCodigoRespuesta());
	}

	@Test
	public void envioDineroNecesitaAmbosExtremos() throws Exception {
		PlinUtil p = new PlinUtil();
		JSONObject r = respuesta(p.mp_envioDineroPlin(six, PLIN, "10000",
				json("originPhone", "900000001", "destinationPhone", "900000002", "amount", "25.50"), CAJA, NON_CDE), "00000");
		assertEquals("JUAN PEREZ LOPEZ", r.getString("destinationName"));
		assertEquals("0002", r.getString("destinationBank"));
		PlinBean b = p.mp_envioDineroPlin(six, PLIN, "10000",
				json("originPhone", "900000001", "destinationPhone", "999999999", "amount", "25.50"), CAJA, NON_CDE);
		assertEquals("00010", b.getCodigoRespuesta());
		assertEquals("El celular 999999999 no esta afiliado", b.getMensajeRespuesta());
	}

	@Test
	public void recibirAbonaALaCuentaDelCliente() throws Exception {
		JSONObject r = respuesta(new PlinUtil().mp_recibirCajaArequipaPlin(six, PLIN, "10000",
				json("originPhone", "900000003", "destinationPhone", "900000001", "amount", "10"), CAJA, NON_CDE), "00000");
		// The credit lands in the account tied to the destination phone, not the origin.
		assertEquals("00100000001", r.getString("account"));
		assertEquals("MARIA TORRES VERA", r.getString("originName"));
	}

	@Test
	public void agendaContactosDaSoloLosAfiliados() throws Exception {
		JSONArray c = respuesta(new PlinUtil().mp_agendaContactosPlin(six, PLIN, "10000",
				json("phones", new JSONArray().put("900000001").put("999999998").put("900000002")), CAJA, NON_CDE), "00000")
				.getJSONArray("contacts");
		// Of three phones, the unknown middle one is dropped and the others keep their request
		// order, so index 1 is the third phone.
		assertEquals(2, c.length());
		assertEquals("900000002", c.getJSONObject(1).getString("phone"));
	}

	@Test
	public void obtenerBancosListaLosDeLaSemilla() throws Exception {
		JSONArray b = respuesta(new PlinUtil().mp_obtenerBancosAfiliadosPlin(six, PLIN, "10000", "{}", CAJA, NON_CDE), "00000")
				.getJSONArray("banks");
		// The bank list has exactly five entries, and the first one's name is checked.
		assertEquals(5, b.length());
		assertEquals("CAJA AREQUIPA", b.getJSONObject(0).getString("nombre"));
	}

	@Test
	public void cambiarCuentaCargoCambiaLaCuentaAbonada() throws Exception {
		afiliar("900000107", "00100000107");
		PlinUtil p = new PlinUtil();
		JSONObject r = respuesta(p.mp_cambiarCuentaCargoPlin(six, PLIN, "10000",
				json("phone", "900000107", "account", "00100000777"), CAJA, NON_CDE), "00000");
		// The change reports the old account, and the receive call that follows proves that later
		// credits go to the new one.
		assertEquals("00100000107", r.getString("previousAccount"));
		r = respuesta(p.mp_recibirCajaArequipaPlin(six, PLIN, "10000",
				json("originPhone", "900000002", "destinationPhone", "900000107", "amount", "5"), CAJA, NON_CDE), "00000");
		assertEquals("00100000777", r.getString("account"));
	}

	@Test
	public void aliasPorNicknameDaElCelular() throws Exception {
		JSONObject r = respuesta(new PlinUtil().mp_aliasPorNicknamePlin(six, PLIN, "10000", json("nickname", "RosaQ"), CAJA, NON_CDE), "00000");
		assertEquals("900000001", r.getString("aliasValue"));
	}

	@Test
	public void obtenerIdentidadDeUnaAfiliacion() throws Exception {
		// The id comes from the affiliation response and is sent nested under "Identity" to fetch
		// the stored name and document.
		String id = respuesta(afiliar("900000109", "00100000109"), "00000").getString("id");
		JSONObject r = respuesta(new PlinUtil().mp_obtenerIdentidadPlin(six, PLIN, "10000",
				json("Identity", new JSONObject().put("id", id)), CAJA, NON_CDE), "00000");
		assertEquals("CARLOS NUÑEZ PEÑA 900000109", r.getString("name"));
		assertEquals("40000109", r.getString("document"));
	}

	@Test
	public void agendaInteroperabilidadDaElDirectorio() throws Exception {
		JSONArray d = respuesta(new PlinUtil().mp_agendaInteroperabilidad(six, PLIN, "10000",
				json("phones", new JSONArray().put("900000003").put("999999997")), CAJA, CDE), "00000").getJSONArray("directory");
		// Only the phone that is already on the server is returned, and its alias has "51"
		// prefixed to the nine-digit phone.
		assertEquals(1, d.length());
		assertEquals("51900000003", d.getJSONObject(0).getString("aliasValue"));
	}

	@Test
	public void resolverInteroperabilidadHallaElAlias() throws Exception {
		JSONObject r = respuesta(new PlinUtil().mp_resolverInteroperabilidad(six, PLIN, "10000",
				"{\"AliasResolve\":{\"aliasValue\":\"51900000002\",\"aliasType\":\"PHONE\"}}", CAJA, CDE), "00000");
		assertEquals("JUAN PEREZ LOPEZ", r.getString("name"));
		assertEquals("0002", r.getString("bank"));
	}

	@Test
	public void errores() throws Exception {
		PlinUtil p = new PlinUtil();
		// A wrong key gives 00020, an unknown nickname gives 00010, and changing the account
		// without an "account" field gives 00001.
		assertEquals("00020", p.mp_aliasPorNicknamePlin(six, PLIN, "10000", json("nickname", "rosaq"), CAJA, "otra").getCodigoRespuesta());
		assertEquals("00010", p.mp_aliasPorNicknamePlin(six, PLIN, "10000", json("nickname", "nadie"), CAJA, NON_CDE).getCodigoRespuesta());
		assertEquals("00001", p.mp_cambiarCuentaCargoPlin(six, PLIN, "10000", json("phone", "900000001"), CAJA, NON_CDE).getCodigoRespuesta());
		PlinBean b = p.mp_obtenerBancosAfiliadosPlin(six, PLIN, "10000", "no es json", CAJA, NON_CDE);
		// Non-JSON input gives 00092 with no response kept.
		assertEquals("00092", b.getCodigoRespuesta());
		assertNull(b.getResponse());
		int puerto;
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		// Unlike the NSBT tests, an unreachable port does not throw here; PlinUtil reports it as
		// 00092.
		b = p.mp_obtenerBancosAfiliadosPlin("http://127.0.0.1:" + puerto + "/plin/", PLIN, "10000", "{}", CAJA, NON_CDE);
		assertEquals("00092", b.getCodigoRespuesta());
	}
}
