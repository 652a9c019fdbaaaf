/*
 * Reads a UTF-8 text file whole and returns its lines, either raw or split on a separator. Both
 * splitting readers go through mp_Separar, which reads the lines with mp_LeerFicheroCsv3.
 */
package com.ixrobex.dtec.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the text file path + file: split on "," (mp_LeerFicheroCsv), on ";" (mp_LeerFicheroCsv2)
 * or as whole lines (mp_LeerFicheroCsv3). A missing file throws.
 */
public class LeerCSV {

	public ArrayList<String[]> mp_LeerFicheroCsv(String path, String file) throws IOException {
		return mp_Separar(path, file, ",");
	}

	public ArrayList<String[]> mp_LeerFicheroCsv2(String path, String file) throws IOException {
		return mp_Separar(path, file, ";");
	}

	public List<String> mp_LeerFicheroCsv3(String path, String file) throws IOException {
		// The path is joined by plain concatenation, so path must end with a separator. Bytes that
		// are not valid UTF-8 make readAllLines throw.
		return Files.readAllLines(Paths.get(path + file), StandardCharsets.UTF_8);
	}

	private ArrayList<String[]> mp_Separar(String path, String file, String pc_separador) throws IOException {
		ArrayList<String[]> lo_filas = new ArrayList<String[]>();
		for (String lc_linea : mp_LeerFicheroCsv3(path, file)) {
			// The separator is a regex, and "," and ";" match literally. Limit -1 keeps trailing
			// empty fields: "a,b," gives ["a","b",""].
			lo_filas.add(lc_linea.split(pc_separador, -1));
		}
		return lo_filas;
	}
}
