/*
 * Tests WSClienteFormik's JSON-to-XML and XML-to-JSON converters on a one-order document, and
 * checks that bad input gives back the parser's error message as a string instead of throwing.
 */
package com.ixrobex.dtec.formik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class WSClienteFormikConvertirTest {

	@Test
	public void jsonAXml() {
		String lc_xml = new WSClienteFormik().ConvertirJSON_to_XML("{\"Orden\":{\"Id\":\"A1\",\"Monto\":250}}");
		assertTrue(lc_xml, lc_xml.startsWith("<Orden>") && lc_xml.endsWith("</Orden>"));
		assertTrue(lc_xml, lc_xml.contains("<Id>A1</Id>") && lc_xml.contains("<Monto>250</Monto>"));
	}

	@Test
	public void xmlAJson() {
		String lc_json = new WSClienteFormik().ConvertirXML_to_JSON("<Orden><Id>A1</Id><Monto>250</Monto></Orden>");
		JSONObject lo_orden = new JSONObject(lc_json).getJSONObject("Orden");
		assertEquals("A1", lo_orden.getString("Id"));
		assertEquals(250, lo_orden.getInt("Monto"));
	}

	@Test
	public void entradasMalFormadasDevuelvenElMensaje() {
		WSClienteFormik lo_cliente = new WSClienteFormik();
		// The JSON parser's message is returned when the text does not start with a brace, and an
		// XML tag mismatch gives a message containing "Mismatched".
		assertTrue(lo_cliente.ConvertirJSON_to_XML("<Orden/>").startsWith("A JSONObject text must begin with '{'"));
		assertTrue(lo_cliente.ConvertirXML_to_JSON("<Orden><Id>A1</Orden>").contains("Mismatched"));
	}
}
