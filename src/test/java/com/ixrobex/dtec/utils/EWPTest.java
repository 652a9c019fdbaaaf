/*
 * Tests EWP's three file readers on a temporary two-line file in which each line holds both a
 * comma and a semicolon. This shows which separator each reader splits on: the comma for the
 * first, the semicolon for the second and none for the third. A missing file gives 00092 from all
 * three.
 */
package com.ixrobex.dtec.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EWPTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void leeElFicheroConSusTresLectores() throws Exception {
		File lf_csv = carpeta.newFile("CREP.txt");
		Files.write(lf_csv.toPath(), "01,ANA;100\n02,LUIS;250\n".getBytes(StandardCharsets.UTF_8));
		// The readers take the folder and the file name separately, and the folder is passed with
		// a trailing separator.
		String lc_ruta = carpeta.getRoot().getPath() + File.separator;
		EWP lo_ewp = new EWP();

		EWPBean lo_bean = lo_ewp.mp_LeerFicheroCsv(lc_ruta, "CREP.txt");
		assertEquals("00000", lo_bean.getCodErr());
		assertEquals(2, lo_bean.getColReg().size());
		// The first reader splits on the comma only, so "LUIS;250" stays one field.
		assertArrayEquals(new String[] {"02", "LUIS;250"}, lo_bean.getColReg().get(1));

		lo_bean = lo_ewp.mp_LeerFicheroCsv2(lc_ruta, "CREP.txt");
		assertEquals("00000", lo_bean.getCodErr());
		// The second reader splits on the semicolon only, so "01,ANA" stays whole.
		assertArrayEquals(new String[] {"01,ANA", "100"}, lo_bean.getColReg().get(0));

		lo_bean = lo_ewp.mp_LeerFicheroCsv3(lc_ruta, "CREP.txt");
		assertEquals("00000", lo_bean.getCodErr());
		// The third reader keeps each line unsplit.
		assertEquals(Arrays.asList("01,ANA;100", "02,LUIS;250"), lo_bean.getLisReg());
	}

	@Test
	public void ficheroInexistenteDa00092() throws Exception {
		String lc_ruta = carpeta.getRoot().getPath() + File.separator;
		EWP lo_ewp = new EWP();
		assertEquals("00092", lo_ewp.mp_LeerFicheroCsv(lc_ruta, "NOEXISTE.txt").getCodErr());
		assertEquals("00092", lo_ewp.mp_LeerFicheroCsv2(lc_ruta, "NOEXISTE.txt").getCodErr());
		assertEquals("00092", lo_ewp.mp_LeerFicheroCsv3(lc_ruta, "NOEXISTE.txt").getCodErr());
	}
}
