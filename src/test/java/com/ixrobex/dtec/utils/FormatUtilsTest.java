/*
 * Checks that FormatUtils.mp_formatoFecha answers "S" for a dd/MM/yyyy string and "N" for a
 * year-first string or null.
 */
package com.ixrobex.dtec.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {

	@Test
	public void formatoFechaSoloAceptaDdMmAaaa() {
		assertEquals("S", FormatUtils.mp_formatoFecha("25/01/2018"));
		assertEquals("N", FormatUtils.mp_formatoFecha("2018/01/25"));
		assertEquals("N", FormatUtils.mp_formatoFecha(null));
	}
}
