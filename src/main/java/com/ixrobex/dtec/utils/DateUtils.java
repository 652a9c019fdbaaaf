/*
 * Static helpers that format the current time in fixed patterns and parse strings into
 * java.util.Date or java.sql.Date. Every method creates its own SimpleDateFormat. Most catch their
 * failures, print them and return null or a partial string instead of throwing. Parsing uses the
 * formatter's default lenient mode, so out-of-range fields roll over instead of being rejected.
 */
package com.ixrobex.dtec.utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils {
	/**
	 * Inserts dashes into an eight-character yyyyMMdd string, e.g. "20240131" becomes
	 * "2024-01-31"; characters past the eighth are dropped. On shorter input it returns what was
	 * built before substring failed, e.g. "2024" gives "2024-", and null gives "".
	 */
	private static String toFormatDate(String pc_strdat){
		String SEPARADOR = "-";
		String lc_newfmt = "";
		
		try {
			lc_newfmt = pc_strdat.substring(0,4).concat(SEPARADOR);				
			lc_newfmt += pc_strdat.substring(4,6).concat(SEPARADOR);
			lc_newfmt += pc_strdat.substring(6,8);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		
		return lc_newfmt;
	}

	/**
	 * Date.valueOf needs yyyy-m-d with dashes, so anything toFormatDate could not reshape throws
	 * IllegalArgumentException, which is printed, and null is returned.
	 */
	public static java.sql.Date toSQLDate(String pc_strdat){
		
		pc_strdat = toFormatDate(pc_strdat);
		
		Date ld_fecval = null;
		try {
			java.util.Date date = new java.util.Date();
			date = Date.valueOf(pc_strdat);

			long dateLong = date.getTime();

			ld_fecval = new Date(dateLong);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		return ld_fecval;
	}		
	
	public static String getPeriodo()
	{	java.util.Date FechaActual=new java.util.Date();
	SimpleDateFormat Formato= new SimpleDateFormat("yyyyMM");
	String CadenaFecha = Formato.format(FechaActual);	
	return CadenaFecha ;}

	public static String mp_getHora()
	{	java.util.Date FechaActual=new java.util.Date();
	SimpleDateFormat Formato= new SimpleDateFormat("HH:mm:ss");
	String CadenaFecha = Formato.format(FechaActual);	
	return CadenaFecha ;}

	public static String mp_getLocalHour()
	{	java.util.Date FechaActual=new java.util.Date();
	SimpleDateFormat Formato= new SimpleDateFormat("HHmmss");
	String CadenaFecha = Formato.format(FechaActual);	
	return CadenaFecha ;}	
	
	/**
	 * Returns the current moment as a java.sql.Date; the milliseconds are not truncated to
	 * midnight.
	 */
	public static java.sql.Date toSQLDate()
	{Date ld_fecval = null;

	try {
		java.util.Date date = new java.util.Date();

		long dateLong = date.getTime();

		ld_fecval = new Date(dateLong);
	} catch (Exception e) {
		System.out.println(e.getMessage());
	}return ld_fecval;}

	/**
	 * Day comes first, e.g. 31 January 2024 gives "31012024".
	 */
	public static String getDate()
	{java.util.Date ld_fecact=new java.util.Date();
	SimpleDateFormat Formato= new SimpleDateFormat("ddMMyyyy");
	String lc_fmtdat =Formato.format(ld_fecact);
	return lc_fmtdat;}		

	/**
	 * The pattern has no year, e.g. "0131142530". A null value throws inside the try, so the
	 * method prints the stack trace and returns null.
	 */
	public static String mp_getDateAndHour(java.util.Date value) {
			
		String lc_dathor =null;
			
		try {
		lc_dathor = new SimpleDateFormat("MMddHHmmss").format(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
			return lc_dathor;
		}	

	
	/**
	 * Two-digit year, e.g. "240131".
	 */
	public static String getPeriodoSEAL(){
		java.util.Date FechaActual = new java.util.Date();
		SimpleDateFormat Formato = new SimpleDateFormat("yyMMdd");
		String CadenaFecha = Formato.format(FechaActual);
		return CadenaFecha;
	}
	
	/**
	 * Expects "yyyy-MM-dd HH:mm:ss". A ParseException is printed and null returned, but a null
	 * argument throws out of parse uncaught.
	 */
	public static java.util.Date mp_getDateTime(String ps_dattim) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateInString = ps_dattim;
		java.util.Date date = null;
        try {
              date = formatter.parse(dateInString);

        } catch (ParseException e) {
              e.printStackTrace();
        }
        
		return date;

	}

	//OBTIENE FECHA PERSONALIZADO
	public static String mp_formatoPersonalizado(String pf_format)
	{java.util.Date ld_fecact=new java.util.Date();
	// An invalid pattern throws IllegalArgumentException here with no catch, unlike the
	// two-argument overload below.
	SimpleDateFormat Formato= new SimpleDateFormat(pf_format);
	String lc_fmtdat =Formato.format(ld_fecact);
	return lc_fmtdat;}
	

	/**
	 * Any failure, such as a null date or a bad pattern, is printed and gives null.
	 */
	public static String mp_formatoPersonalizado(java.util.Date value, String ps_format) {
		
		String lc_dathor =null;
			
		try {
		lc_dathor = new SimpleDateFormat(ps_format).format(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
			return lc_dathor;
		}
	

	/**
	 * Used by UcsmUtil for document dates. Only ParseException is caught, which gives null, and
	 * parsing stops at the end of the pattern without checking for leftover text.
	 */
	public static java.util.Date mp_formatoPersonalizadoFecha(String value, String ps_format) {
		
		SimpleDateFormat formatter = new SimpleDateFormat(ps_format);
		String dateInString = value;
		java.util.Date date = null;
        try {
              date = formatter.parse(dateInString);

        } catch (ParseException e) {
              e.printStackTrace();
        }
        
		return date;
		}

	public static void main(String[] args) {

		System.out.println(mp_formatoPersonalizadoFecha("2018.01.25", "yyyy.MM.dd"));
		
		System.out.println("hola");
	}
		
}
