/*
 * Reads a text file through LeerCSV in one of three ways and reports the outcome on one EWPBean
 * that the instance keeps for its lifetime. Each method times the read, stores the rows on that
 * bean and sets a code and message in a finally block. A RemoteException becomes "00091" with a
 * fixed timeout text, and any other exception becomes "00092" with its message. Because the bean
 * is shared, data stored by an earlier call stays on it and is returned again by later calls.
 */
package com.ixrobex.dtec.utils;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EWP implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * One bean per EWP instance, returned by every method, so a result held by a caller changes
	 * when the same instance reads again.
	 */
	private EWPBean objEwpBean = new EWPBean();
	
	/**
	 * Rows come back as string arrays from LeerCSV.mp_LeerFicheroCsv and go into ColReg.
	 */
	public EWPBean mp_LeerFicheroCsv(String path, String file) throws Exception{
		
		String lc_codres = "00000";// 00000
		String lc_msgres = "Proceso Exitoso";
		
		try{
			long tiempo1 = System.currentTimeMillis();
			LeerCSV objLeerCsv = new LeerCSV();
			System.out.println(path);
			System.out.println(file);
			ArrayList<String[]> objArrLst = objLeerCsv.mp_LeerFicheroCsv(path, file);
			
			objEwpBean.setColReg(objArrLst);
			long tiempo2 = System.currentTimeMillis();
			// Milliseconds to seconds, e.g. 1250 ms prints 1.25.
			double tiempo3=(tiempo2-tiempo1)/1000.0;
			System.out.println(tiempo3+" Rpta EWP Desa");
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = "TIMEOUT - Limite de Tiempo Excedido";
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally{
			// A failed read leaves the previous ColReg or LisReg in place, so callers must check
			// the code before the rows.
			objEwpBean.setCodErr(lc_codres);
			objEwpBean.setMsgErr(lc_msgres);
		}
		return objEwpBean;
	}
	
	/**
	 * Same flow as mp_LeerFicheroCsv but delegates to LeerCSV.mp_LeerFicheroCsv2.
	 */
	public EWPBean mp_LeerFicheroCsv2(String path, String file) throws Exception{
		
		String lc_codres = "00000";// 00000
		String lc_msgres = "Proceso Exitoso";
		
		try{
			long tiempo1 = System.currentTimeMillis();
			LeerCSV objLeerCsv = new LeerCSV();
			System.out.println(path);
			System.out.println(file);
			ArrayList<String[]> objArrLst = objLeerCsv.mp_LeerFicheroCsv2(path, file);
			
			objEwpBean.setColReg(objArrLst);
			long tiempo2 = System.currentTimeMillis();
			double tiempo3=(tiempo2-tiempo1)/1000.0;
			System.out.println(tiempo3+" Rpta EWP Desa");
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = "TIMEOUT - Limite de Tiempo Excedido";
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally{
			objEwpBean.setCodErr(lc_codres);
			objEwpBean.setMsgErr(lc_msgres);
		}
		return objEwpBean;
	}
	
	/**
	 * Stores one string per entry in LisReg; ColReg from an earlier call is left untouched.
	 */
	public EWPBean mp_LeerFicheroCsv3(String path, String file) throws Exception{
		
		String lc_codres = "00000";// 00000
		String lc_msgres = "Proceso Exitoso";
		
		try{
			long tiempo1 = System.currentTimeMillis();
			LeerCSV objLeerCsv = new LeerCSV();
			System.out.println(path);
			System.out.println(file);
			List<String> objArrLst = objLeerCsv.mp_LeerFicheroCsv3(path, file);
			
			objEwpBean.setLisReg(objArrLst);
			long tiempo2 = System.currentTimeMillis();
			double tiempo3=(tiempo2-tiempo1)/1000.0;
			System.out.println(tiempo3+" Rpta EWP Desa");
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = "TIMEOUT - Limite de Tiempo Excedido";
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally{
			objEwpBean.setCodErr(lc_codres);
			objEwpBean.setMsgErr(lc_msgres);
		}
		return objEwpBean;
	}
	
	/**
	 * get(1) is the second entry, so a file with fewer than two entries throws, and the catch
	 * below prints the trace.
	 */
	public static void main(String... args){
		EWP objEwp = new EWP();
		String ls_path = "E:\\";
		String ls_file = "CREP6473.txt";
		EWPBean listHeader02 = null;
		try {
			listHeader02 = objEwp.mp_LeerFicheroCsv3(ls_path, ls_file);
			List lista = new ArrayList();
			String array= listHeader02.getLisReg().get(1);
			Integer cantidad = listHeader02.getLisReg().size();
			lista = Arrays.asList(array);
			System.out.println("Cantidad de Registgros : "+cantidad);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
