/*
 * Runs one token check through TokenNSBT and turns the outcome into an error code and message on a
 * TokenBean. A reply of exactly "000" keeps the success code. Any other reply and any exception
 * other than a timeout give "00092", and a timeout gives "00091". All exceptions are caught, so
 * callers read the outcome from the bean instead of catching.
 */
package com.ixrobex.dtec.token;

import java.rmi.RemoteException;

public class TokenUtil {
	
	/**
	 * One bean per TokenUtil instance: each call overwrites both fields and returns this same
	 * object, so a bean returned earlier changes on the next call.
	 */
	private TokenBean objTokenBean = new TokenBean();
	
	public TokenBean mp_ProcesarToken(String pc_xmlreq, String pc_tipo, String pc_URLSixBase) throws Exception {
		
		String lc_codres = "00000";
	    String lc_msgres = "Proceso Exitoso";
	    String  lc_result = "";
	    
	    try{
	    	
	    	TokenNSBT objClienteNSBT = new TokenNSBT();
	    	
	    	// La tarjeta y el token no se muestran en el log
	    	System.out.println("WSTOKEN pc_xmlreq: "+pc_xmlreq.replaceAll("<(NUMTAR|NTOKEN)>.*?</\\1>", "<$1>****</$1>"));
	    	System.out.println("WSTOKEN pc_tipo: "+pc_tipo);
	    	
            lc_result = objClienteNSBT.mp_ejecutarNSBT(pc_xmlreq,pc_tipo, pc_URLSixBase);
            
            System.out.println("WSTOKEN Resultado: "+lc_result);
            //Procesar resultados...                
            if(!lc_result.equals("000")){
            	lc_codres = "00092";
                lc_msgres = "Token Inválido";
            }
	    	        
	    }catch(RemoteException e){
	    	lc_codres = "00091";
	        lc_msgres = "TIMEOUT - Limite de Tiempo Excedido";
	    }catch(Exception e){	    	
	    	lc_codres = "00092";
	        lc_msgres = e.getMessage();
	        
	    }  finally {
	    	// Runs on every path, so the bean always reflects this call's outcome.
	    	objTokenBean.setCodErr(lc_codres);
		    objTokenBean.setMsgErr(lc_msgres);
	    }
	    
	    return objTokenBean;
	}
	
	public static void main(String args[]) {			

		TokenUtil oTokenUtil = new TokenUtil();
		TokenBean objRes = new TokenBean();
		
		String lc_tipo = "005";
		
		String xmlreq = "<TokenCajaMovil><NUMTAR>%9868</NUMTAR><FECTRA>2018-10-02 02:45:36</FECTRA>"
		+"<IDTRAC>426153903611986820181002024536</IDTRAC><MEDIO>1</MEDIO><TIPO>hola a todos</TIPO></TokenCajaMovil>";
		
		// Replaces the first sample request; only this one is sent.
		xmlreq = "<TokenCajaMovil><NUMTAR>%9868</NUMTAR><FECTRA>2018-10-02 09:45:36</FECTRA>"
		+"<IDTRAC>426153903611986820181002094536</IDTRAC><MEDIO>1</MEDIO><TIPO>Soat Digital</TIPO></TokenCajaMovil>";
		
		String UrlSixBase = "http://10.0.98.7:8080/   ";
		
		try {
						
			objRes = oTokenUtil.mp_ProcesarToken(xmlreq, lc_tipo, UrlSixBase);
			System.out.println("Codigo: " + objRes.getCodErr());
			System.out.println("Mensaje: " + objRes.getMsgErr());				
		} catch (Exception e) {
			e.printStackTrace();
		}		

	}
	
	
}
