/*
 * Tests DateUtils: the methods that format the current time are checked against SimpleDateFormat
 * with the matching pattern, given dates are converted and reformatted, and input that is
 * malformed or null gives null.
 */
package com.ixrobex.dtec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;

public class DateUtilsTest {

	/** The call gives the current time in the pattern, read before or after it (a tick may pass). */
	private static void assertAhora(String pc_formato, Callable<String> po_llamada) throws Exception {
		SimpleDateFormat lo_fmt = new SimpleDateFormat(pc_formato);
		String lc_antes = lo_fmt.format(new Date());
		String lc_valor = po_llamada.call();
		String lc_despues = lo_fmt.format(new Date());
		assertTrue(pc_formato + ": " + lc_valor, lc_valor.equals(lc_antes) || lc_valor.equals(lc_despues));
	}

	@Test
	public void fechasDeHoy() throws Exception {
		assertAhora("yyyyMM", DateUtils::getPeriodo);
		assertAhora("HH:mm:ss", DateUtils::mp_getHora);
		assertAhora("HHmmss", DateUtils::mp_getLocalHour);
		assertAhora("ddMMyyyy", DateUtils::getDate);
		assertAhora("yyMMdd", DateUtils::getPeriodoSEAL);
		assertAhora("yyyy-MM-dd", () -> DateUtils.mp_formatoPersonalizado("yyyy-MM-dd"));
		// java.sql.Date.toString prints yyyy-MM-dd, so the comparison uses that pattern.
		assertAhora("yyyy-MM-dd", () -> DateUtils.toSQLDate().toString());
	}

	@Test
	public void conviertenFechasDadas() throws Exception {
		// The input is read as yyyyMMdd.
		assertEquals("2024-10-28", DateUtils.toSQLDate("20241028").toString());
		Date ld_fecha = DateUtils.mp_getDateTime("2024-10-28 12:33:44");
		Calendar lo_cal = Calendar.getInstance();
		lo_cal.setTime(ld_fecha);
		assertEquals(2024, lo_cal.get(Calendar.YEAR));
		assertEquals(44, lo_cal.get(Calendar.SECOND));
		// 28 October 12:33:44 gives 1028123344, that is month, day, hour, minute and second, with
		// no year.
		assertEquals("1028123344", DateUtils.mp_getDateAndHour(ld_fecha));
		assertEquals("28/10/2024 12:33", DateUtils.mp_formatoPersonalizado(ld_fecha, "dd/MM/yyyy HH:mm"));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").parse("2018.01.25"),
				DateUtils.mp_formatoPersonalizadoFecha("2018.01.25", "yyyy.MM.dd"));
	}

	@Test
	public void entradasInvalidasDanNull() {
		// A string too short for a full date gives null rather than a partial date.
		assertNull(DateUtils.toSQLDate("2024"));
		assertNull(DateUtils.mp_getDateTime("28/10/2024"));
		assertNull(DateUtils.mp_getDateAndHour(null));
		assertNull(DateUtils.mp_formatoPersonalizado(null, "yyyy"));
		assertNull(DateUtils.mp_formatoPersonalizadoFecha("25-01-2018", "yyyy.MM.dd"));
	}
}
