/*
 * Checks a token by posting the request through ClienteNSBT. It turns the reply, or any exception,
 * into a code and message on an Efectivo, so failures come back as data rather than being thrown.
 */
package com.ixrobex.dtec.efectivomovil;

import java.rmi.RemoteException;

public class EfectivoUtil {

	/**
	 * One instance is reused: each call overwrites both fields and returns it, so a result
	 * returned earlier changes on the next call.
	 */
	private Efectivo objEfectivo;

	public EfectivoUtil() {
		objEfectivo = new Efectivo();
	}

	/**
	 * Procesa el token enviando la trama al servicio de token.
	 */
	public Efectivo mp_ProcesarToken(String pc_urlsix, String pc_xmlreq, String pc_tipo) throws Exception{
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = "";
		try {			
			 long tiempo1 = System.currentTimeMillis();
			 // The service path is appended directly, so pc_urlsix must end with "/".
			 ClienteNSBT objClienteNSBT = new ClienteNSBT(pc_urlsix + "WSRSTToken/services/ClsListenToken/consultaToken?wsdl");
			 lc_result = objClienteNSBT.mp_ejecutarNSBT(pc_xmlreq, pc_tipo);
			 // Only a reply of exactly "000" keeps code 00000; any other reply becomes 00092.
			 if(!lc_result.equals("000")){
				lc_codres ="00092";
				lc_msgres ="Token Inválido";
			}
			long tiempo2 = System.currentTimeMillis();
            double tiempo3=(tiempo2-tiempo1)/1000.0;
            System.out.println(tiempo3+" Rpta EM Desa");
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = "TIMEOUT - Limite de Tiempo Excedido";
		} catch (Exception e) {
			lc_codres ="00092";
			lc_msgres =e.getMessage();
		} finally {
			objEfectivo.setCodErr(lc_codres);
			objEfectivo.setMsgErr(lc_msgres);
		}
		return objEfectivo;
	}	
	
	
    public static void main(String[] args) {
        EfectivoUtil oEfectivoUtil = new EfectivoUtil();
    	Efectivo objRes = new Efectivo();
        // Retiro con Token
        String lc_tipo = "003";
        String lc_xmlreq = "<TokenRetiroST><IDTRAC>     70167</IDTRAC><NUMCEL>900000004</NUMCEL><NTOKEN>219824</NTOKEN><FECTRA>2023-09-05 12:05:00</FECTRA></TokenRetiroST>";
        try {
			objRes = oEfectivoUtil.mp_ProcesarToken("http://10.0.212.109:8081/", lc_xmlreq, lc_tipo);
			System.out.println("Codigo: "+objRes.getCodErr());
			System.out.println("Mensaje: "+objRes.getMsgErr());
		} catch (Exception e) {
			e.printStackTrace();
		}
    
    }

}
