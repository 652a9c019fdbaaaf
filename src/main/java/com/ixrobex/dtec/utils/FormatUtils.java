/*
 * Checks whether a string has the dd/MM/yyyy shape and answers "S" or "N"; main prints the answer
 * for a few samples.
 */
package com.ixrobex.dtec.utils;

public class FormatUtils {
	
	//VALIDA FORMATO DE FECHA dd/MM/yyyy (S/N)
	public static String mp_formatoFecha(String value) {	
		String lsRpta = "N";		
	 
		try {
			// matches tests the whole string but only digit counts, so "00/00/0000" gives "S". A
			// null value throws inside the try, is printed and gives "N".
			if (value.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")) {
				lsRpta = "S";
			} else {
				lsRpta = "N";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
		return lsRpta;
	}
	
	public static void main(String[] args) {
	
		System.out.println(mp_formatoFecha("2018.01.25"));
		System.out.println(mp_formatoFecha("2018/01/25"));
		System.out.println(mp_formatoFecha("25/01/2018"));
		System.out.println(mp_formatoFecha("00/00/0000"));
		System.out.println("hola");
		
	}

}
