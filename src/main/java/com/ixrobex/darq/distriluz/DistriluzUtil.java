/*
 * Wraps three remote operations (query, payment and reversal) behind methods that turn exceptions
 * into result codes. Each method packs its arguments into a parameter map and calls a
 * DistriluzNSBT built on the first URL, using a fixed method name. It parses the returned text as
 * JSON, copies selected keys into the bean, and then maps the reply's "Codigo" to a five-digit
 * code. One DistriluzBean is created per DistriluzUtil and reused by every call, so values left by
 * one call stay visible after the next unless they are overwritten.
 */
package com.ixrobex.darq.distriluz;

import java.rmi.RemoteException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class DistriluzUtil {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every method returns this same reference, so a caller holding an earlier result sees it
	 * change on the next call.
	 */
	private DistriluzBean objPago;
	
	public DistriluzUtil(){
		objPago = new DistriluzBean();
	}
		
	/*-----------------------------------------------------------------------
	// INICIO - Opcion PAGO
	//----------------------------------------------------------------------*/
	public DistriluzBean mp_Consulta(String pc_UrlWSSix,  
			 			         String pcUrlWSDistriluz,
			 			         String pcTimeOut,	
			 			         String pcCodEmp,
			 			         String pcCodAge,
			 			         String pcNomAge,
			 			         String pcTipCon,
			 			         String pcNroCon,
			 			         String pcTipVis)
			 			         throws RemoteException{
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
		String lc_VarAux = "";
		try{
			System.out.println("JAR Inicio Distriluz mp_Consulta");
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			// The downstream URL and timeout travel as ordinary form fields; DistriluzNSBT also
			// reads pcTimeOut for its own connect and read limits.
			lh_Parametros.put("pcUrlWSPago", pcUrlWSDistriluz);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcCodEmp", pcCodEmp);
			lh_Parametros.put("pcCodAge", pcCodAge);
			lh_Parametros.put("pcNomAge", pcNomAge);
			lh_Parametros.put("pcTipCon", pcTipCon);
			lh_Parametros.put("pcNroCon", pcNroCon);
			lh_Parametros.put("pcTipVis", pcTipVis);

			DistriluzNSBT objClienteNSBT = new DistriluzNSBT(pc_UrlWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Consulta");
			
			JSONObject ljsObj = new JSONObject(lc_result);
			
			// Each get throws JSONException if its key is absent, but only after the earlier
			// setters have run, so the bean can hold partial data with code 00092; a JSON null is
			// stored as the string "null".
			objPago.setTipOpe(ljsObj.get("TipoOperacion").toString());
			objPago.setNomCli(ljsObj.get("NombreCliente").toString());			
			objPago.setDireccion(ljsObj.get("Direccion").toString());			
			objPago.setRequest(ljsObj.get("Request").toString());			
			// Stores the whole reply re-serialized, not only its "Request" or "Response" parts.
			objPago.setResponse(ljsObj.toString());
			objPago.setIdUnidNeg(ljsObj.get("IdUnidadNegocio").toString());
			objPago.setIdNroServ(ljsObj.get("IdNroServicio").toString());
			objPago.setTiempoEjecucion(ljsObj.get("TiempoEjecucion").toString());
			// A JSON array or object here is stored as its JSON text.
			objPago.setLista(ljsObj.get("Lista").toString());
			objPago.setNroContrato(pcNroCon);
			objPago.setFlag(ljsObj.get("Flag").toString());
			
			// Captura Descripcion
			lc_VarAux = ljsObj.toString();
			System.out.println("JAR Distriluz RESPONSE: "+lc_VarAux);
			// These two keys are read after all the setters, so a reply lacking them still leaves
			// the copied fields in the bean.
			lc_ErrorNumber = ljsObj.getString("Codigo");
			lc_Description = ljsObj.getString("Mensaje");
			
			// Both branches give the same result for "00", since padding "00" also yields "00000";
			// the reply's message is kept either way.
			if (lc_ErrorNumber.equals("00")){
				lc_codres = "00000";
				lc_msgres = lc_Description;
			}else{
				lc_codres = "00000";
				// Left-pads the remote code to five digits: "12" gives "000" + "12" = "00012", and
				// "5" gives "00005". A code longer than five characters makes substring throw,
				// which ends in 00092.
				lc_codres = lc_codres.substring(lc_ErrorNumber.length())+lc_ErrorNumber;				
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin Distriluz mp_Consulta - lc_msgres: " + lc_msgres);
		} catch (ConnectTimeoutException ce){
			// Only DistriluzNSBT's connect timeout lands here, with its fixed message; 00091 and
			// 00092 cover remote and all other exceptions, including JSON and number parsing
			// errors.
			lc_codres = "00090";
			lc_msgres = ce.getMessage();
		} catch (RemoteException re) {
			lc_codres = "00091";
			lc_msgres = re.getMessage();
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally {
			// Runs on every path, so the code and message always reflect this call even when some
			// data fields come from an earlier one.
			objPago.setCodRes(lc_codres);
			objPago.setMsjRes(lc_msgres);
		}
		return objPago;
	}
	
	/**
	 * Payment call following the mp_Consulta flow with the method mw_Pago. It reads a different
	 * set of keys, and its log line needs a "Response" key whose absence sets 00092 after the
	 * fields have been copied.
	 */
	public DistriluzBean mp_Pago(String pc_UrlWSSix,  
									String pcUrlWSDistriluz,
									String pcTimeOut,	
									String pcCodEmp,
									String pcNroCon,
									String pcMonPag,
									String pcFecha,
									String pcHora,
									String pcNroOpeDep,
									String pcNroCtaDep,
									String pcCodAge,
									String pcNomAge,
									String pcNroOpeEnt,
									String pcLista
									)
 			         throws RemoteException{
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
		String lc_VarAux = "";
		try{
			System.out.println("JAR Inicio Distriluz mp_Pago");
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pcUrlWSPago", pcUrlWSDistriluz);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcCodEmp", pcCodEmp);
			lh_Parametros.put("pcNroCon", pcNroCon);
			lh_Parametros.put("pcMonPag", pcMonPag);
			lh_Parametros.put("pcFecha", pcFecha);
			lh_Parametros.put("pcHora", pcHora);
			lh_Parametros.put("pcNroOpeDep", pcNroOpeDep);
			lh_Parametros.put("pcNroCtaDep", pcNroCtaDep);
			lh_Parametros.put("pcCodAge", pcCodAge);
			lh_Parametros.put("pcNomAge", pcNomAge);
			lh_Parametros.put("pcNroOpeEnt", pcNroOpeEnt);
			lh_Parametros.put("pcLista", pcLista);
			

			DistriluzNSBT objClienteNSBT = new DistriluzNSBT(pc_UrlWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Pago");
			
			JSONObject ljsObj = new JSONObject(lc_result);
			
			objPago.setTipOpe(ljsObj.get("TipoOperacion").toString());
			objPago.setNroOperacion(ljsObj.get("NumeroOperacion").toString());			
			objPago.setRequest(ljsObj.get("Request").toString());			
			objPago.setResponse(ljsObj.toString());
			objPago.setTiempoEjecucion(ljsObj.get("TiempoEjecucion").toString());
			objPago.setNroContrato(pcNroCon);
			
			
			// Captura Descripcion
			lc_VarAux = ljsObj.get("Response").toString();
			System.out.println("JAR Distriluz RESPONSE: "+lc_VarAux);
			lc_ErrorNumber = ljsObj.getString("Codigo");
			lc_Description = ljsObj.getString("Mensaje");
			
			if (lc_ErrorNumber.equals("00")){
				lc_codres = "00000";
				lc_msgres = lc_Description;
			}else{
				lc_codres = "00000";
				lc_codres = lc_codres.substring(lc_ErrorNumber.length())+lc_ErrorNumber;				
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin Distriluz mp_Pago - lc_msgres: " + lc_msgres);
		} catch (ConnectTimeoutException ce){
			lc_codres = "00090";
			lc_msgres = ce.getMessage();
		} catch (RemoteException re) {
			lc_codres = "00091";
			lc_msgres = re.getMessage();
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally {
			objPago.setCodRes(lc_codres);
			objPago.setMsjRes(lc_msgres);
		}
		return objPago;
	}
	
	/**
	 * Reversal call to mw_Extorno. Unlike the other two methods, it takes the client name from the
	 * "Nombre" key and the amount from "Monto", and like mp_Pago it needs a "Response" key.
	 */
	public DistriluzBean mp_Extorno(String pc_UrlWSSix,  
			String pcUrlWSDistriluz, 
			String pcTimeOut,	
			String pcCodEmp,
			String pcCodAge,
			String pcNomAge,
			String pcNroOpe,
			String pcNroCon,
			String pcFecha,
			String pcMonPag)
			throws RemoteException{
    	String lc_codres = "00000";
    	String lc_msgres = "Proceso Exitoso";
    	String lc_result = "";
    	String lc_ErrorNumber = "";
    	String lc_Description = "";
    	String lc_VarAux = "";
    	try{
    		  System.out.println("JAR Inicio Distriluz mp_Extorno");
    	      HashMap<String, String> lh_Parametros = new HashMap<String, String>();
    	     	lh_Parametros.put("pcUrlWSPago", pcUrlWSDistriluz);
    			lh_Parametros.put("pcTimeOut", pcTimeOut);
    			lh_Parametros.put("pcCodEmp", pcCodEmp);
    			lh_Parametros.put("pcCodAge", pcCodAge);
    			lh_Parametros.put("pcNomAge", pcNomAge);
    			lh_Parametros.put("pcNroOpe", pcNroOpe);    	        
    			lh_Parametros.put("pcNroCon", pcNroCon);
    			lh_Parametros.put("pcFecha", pcFecha);
    			lh_Parametros.put("pcMonPag", pcMonPag);            

    	      DistriluzNSBT objClienteNSBT = new DistriluzNSBT(pc_UrlWSSix);
    	      lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Extorno");
    	      
    	      JSONObject ljsObj = new JSONObject(lc_result);
    	      
    	      objPago.setTipOpe(ljsObj.get("TipoOperacion").toString());
    	      objPago.setNomCli(ljsObj.get("Nombre").toString());			
    	      objPago.setNroOperacion(ljsObj.get("NumeroOperacion").toString());			
    	      objPago.setRequest(ljsObj.get("Request").toString());			
    	      objPago.setResponse(ljsObj.toString());
    	      objPago.setMonto(ljsObj.get("Monto").toString());
    	      objPago.setTiempoEjecucion(ljsObj.get("TiempoEjecucion").toString());
    	      objPago.setNroContrato(pcNroCon);

    	      // Captura Descripcion
    		  lc_VarAux = ljsObj.get("Response").toString();
    		  System.out.println("JAR Distriluz RESPONSE: "+lc_VarAux);
    		lc_ErrorNumber = ljsObj.getString("Codigo");
    		lc_Description = ljsObj.getString("Mensaje");
    		  
    		  if (lc_ErrorNumber.equals("00")){
    			  lc_codres = "00000";
    			  lc_msgres = lc_Description;
    		  }else{
    			  lc_codres = "00000";
    			  lc_codres = lc_codres.substring(lc_ErrorNumber.length())+lc_ErrorNumber;				
    			  lc_msgres = lc_Description;
    		  }
    		  System.out.println("JAR Fin Distriluz mp_Extorno - lc_msgres: " + lc_msgres);
    	} catch (ConnectTimeoutException ce){
    		lc_codres = "00090";
    		lc_msgres = ce.getMessage();
    	} catch (RemoteException re) {
    		lc_codres = "00091";
    		lc_msgres = re.getMessage();
    	} catch (Exception e) {
    		lc_codres = "00092";
    		lc_msgres = e.getMessage();
    	} finally {
    		objPago.setCodRes(lc_codres);
    		objPago.setMsjRes(lc_msgres);
    	}
    	  return objPago;
      }
	
	/*-----------------------------------------------------------------------
	// FINAL - Opcion PAGO
	//----------------------------------------------------------------------*/
	
	 /**
     * Main para ejecutar localmente
     */
    public static void main(String[] args) {
    	// Runs one query with a 30-second timeout and prints the stored reply text; mp_Consulta
    	// reports failures as codes in the bean, so this catch sees only errors outside it.
    	DistriluzUtil obj = new DistriluzUtil();
    	// This empty bean is replaced by the one mp_Consulta returns.
    	DistriluzBean loRes = new DistriluzBean();
    	try {
            String url="http://203.0.113.10:60001/qa/wsrecaudo/serviciorecaudacion.asmx";
            String lista="<enteParamDatosCobrarDetalle><NroComprobante>S896-04158094</NroComprobante><PeriodoFacturado>202104</PeriodoFacturado><MontoPagado>5980</MontoPagado><IdTipoDocumento>0</IdTipoDocumento></enteParamDatosCobrarDetalle><enteParamDatosCobrarDetalle><NroComprobante>S896-04183304</NroComprobante><PeriodoFacturado>202105</PeriodoFacturado><MontoPagado>7270</MontoPagado><IdTipoDocumento>0</IdTipoDocumento></enteParamDatosCobrarDetalle>";
    		loRes = obj.mp_Consulta("http://203.0.113.20:8080/WSRecaudo/services/ClienteRecaudo/", url,"30","8156","3","MIRAFLORES","NS","6636676","ag");
    		
    		// Prints null when the call failed before the reply was parsed, since only the code
    		// and message are set then.
    		System.out.println("Return Respuesta : " + loRes.getResponse());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
	}

}
