/*
 * Four public methods send the same eight string parameters to a remote service under different
 * operation names ("mw_Consulta", "mw_Pago", "mw_Anulacion", "mw_Extorno") and turn its JSON reply
 * into an EntelBean. Each one builds a parameter map and creates an EntelNSBT client on the first
 * URL argument. It then parses the returned text into Request and Response objects, copies
 * selected Response fields into the bean, and maps the reply's Codigo to a five-character result
 * code. The methods share no instance state and create their own client and bean, so they can be
 * called in any order or repeatedly.
 */
package com.ixrobex.dtec.entel;

import java.rmi.RemoteException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class EntelUtil {
	
	private static final long serialVersionUID = 1L;

	// Constructor	
	
	public EntelUtil() {
	}
	
	/**
	 * Asks the intermediary service at pc_UrlWSSix to run "mw_Consulta" with the given parameters.
	 * The result goes into a new EntelBean. CodRes is "00000" for "000", the padded service
	 * code otherwise, or "00090"/"00091"/"00092" when an exception is caught. Every exception is
	 * caught here, so the declared RemoteException is never thrown out of this method.
	 */
	public EntelBean mp_Consulta(String pc_UrlWSSix, String pcUrlWSEntel, String pcTimeOut, String pcUsernameToken, String pcPasswordToken, String pcUser, String pcPassword, 
															String pcInstitucion, String pcIso) throws RemoteException{
		EntelBean objPago = new EntelBean();
		// Default result; the try block overwrites it on every path that reaches the Codigo check,
		// and the catch blocks overwrite it on failure.
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
        
		try {
			
			System.out.println("JAR Inicio ENTEL mp_Consulta");
			
			// Only eight of the nine arguments go into the map, keyed by their parameter names;
			// pc_UrlWSSix is used as the client's endpoint instead. HashMap accepts null values,
			// so a null argument goes into the map as a null entry and is not rejected here.
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pcUrlWSEntel", pcUrlWSEntel);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcUsernameToken", pcUsernameToken);
			lh_Parametros.put("pcPasswordToken", pcPasswordToken);
			lh_Parametros.put("pcUser", pcUser);
			lh_Parametros.put("pcPassword", pcPassword);
			lh_Parametros.put("pcInstitucion", pcInstitucion);
			lh_Parametros.put("pcIso", pcIso);
			
			// A new client is built for every call, so no connection state carries over between
			// operations.
			EntelNSBT objClienteNSBT = new EntelNSBT(pc_UrlWSSix);		
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Consulta");
			// Text from the service that is not JSON makes this constructor throw, which lands in
			// the generic catch as "00092".
			JSONObject ljsObj = new JSONObject(lc_result);
			 
			// Converting with toString and parsing again accepts Response either as a nested JSON
			// object or as a string holding JSON text. A missing "Response" or "Request" key
			// throws JSONException, which is also reported as "00092".
			JSONObject ljsObjRes = new JSONObject(ljsObj.get("Response").toString());
			JSONObject ljsObjReq = new JSONObject(ljsObj.get("Request").toString());
			objPago.setRequest(ljsObjReq.toString());
			objPago.setResponse(ljsObjRes.toString());
			// getString throws when the key is absent. The bean then keeps Request and Response
			// but not TipOpe or TramaISO, while CodRes still becomes "00092" in finally.
			objPago.setTiempoEjecucion(ljsObjRes.getString("TimeExecution"));
			objPago.setTipOpe(ljsObjRes.getString("TipOpe"));
				
			lc_ErrorNumber = ljsObjRes.getString("Codigo");
			lc_Description = ljsObjRes.getString("Mensaje");
			
			// Codigo "000" is the only branch that copies TramaISO. Any other code leaves TramaISO
			// unset.
			if(lc_ErrorNumber.equals("000")) {  // Estado Pagado
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
				objPago.setTramaISO(ljsObjRes.getString("TramaISO"));
			}else {
				// Estado por Validar
				lc_codres = "00000";
	            // Left-pads the service code to five characters: for Codigo "12",
	            // "00000".substring(2) is "000", giving "00012"; "1234" gives "01234"; an empty
	            // Codigo gives "00000", the same value as the "000" branch. A code longer than
	            // five characters makes substring throw StringIndexOutOfBoundsException, which
	            // ends as "00092".
	            lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
				lc_msgres = lc_Description;
			}
						
			System.out.println("JAR Fin ENTEL mp_Consulta - lc_msgres: " + lc_msgres);
						
		}catch (ConnectTimeoutException t){
			lc_codres = "00090";
			lc_msgres = t.getMessage();
							
		}catch(RemoteException e){
			lc_codres = "00091";
			lc_msgres = e.getMessage();
	    }catch(Exception ex){
			lc_codres = "00092";
			lc_msgres = ex.getMessage();
		}finally{
			// Runs on every path, so the returned bean carries CodRes and MsjRes even when parsing
			// stopped part way through.
			objPago.setCodRes(lc_codres);
			objPago.setMsjRes(lc_msgres);
		}
		return objPago;
	}
	
	/**
	 * Same flow as mp_Consulta with operation "mw_Pago". The result codes are identical.
	 */
	public EntelBean mp_Pago(String pc_UrlWSSix, String pcUrlWSEntel, String pcTimeOut, String pcUsernameToken, String pcPasswordToken, String pcUser, String pcPassword, 
			String pcInstitucion, String pcIso) throws RemoteException{
		EntelBean objPago = new EntelBean();
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
        
		try {
			
			System.out.println("JAR Inicio ENTEL mp_Pago");
			
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pcUrlWSEntel", pcUrlWSEntel);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcUsernameToken", pcUsernameToken);
			lh_Parametros.put("pcPasswordToken", pcPasswordToken);
			lh_Parametros.put("pcUser", pcUser);
			lh_Parametros.put("pcPassword", pcPassword);
			lh_Parametros.put("pcInstitucion", pcInstitucion);
			lh_Parametros.put("pcIso", pcIso);
			
			EntelNSBT objClienteNSBT = new EntelNSBT(pc_UrlWSSix);		
			// Only the operation name differs from mp_Consulta; the request map, the parsing and
			// the code mapping are the same.
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Pago");
			JSONObject ljsObj = new JSONObject(lc_result);
			 
			JSONObject ljsObjRes = new JSONObject(ljsObj.get("Response").toString());
			JSONObject ljsObjReq = new JSONObject(ljsObj.get("Request").toString());
			objPago.setRequest(ljsObjReq.toString());
			objPago.setResponse(ljsObjRes.toString());
			objPago.setTiempoEjecucion(ljsObjRes.getString("TimeExecution"));
			objPago.setTipOpe(ljsObjRes.getString("TipOpe"));
				
			lc_ErrorNumber = ljsObjRes.getString("Codigo");
			lc_Description = ljsObjRes.getString("Mensaje");
			
			// As in mp_Consulta, only Codigo "000" copies TramaISO into the bean.
			if(lc_ErrorNumber.equals("000")) {  // Estado Pagado
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
				objPago.setTramaISO(ljsObjRes.getString("TramaISO"));
			}else {
				// Estado por Validar
				lc_codres = "00000";
	            // Same padding as mp_Consulta: Codigo "5" becomes "00005", and "000" never reaches
	            // here because the branch above takes it.
	            lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
				lc_msgres = lc_Description;
			}
						
			System.out.println("JAR Fin ENTEL mp_Pago - lc_msgres: " + lc_msgres);
						
		}catch (ConnectTimeoutException t){
			lc_codres = "00090";
			lc_msgres = t.getMessage();
							
		}catch(RemoteException e){
			lc_codres = "00091";
			lc_msgres = e.getMessage();
	    }catch(Exception ex){
			lc_codres = "00092";
			lc_msgres = ex.getMessage();
		}finally{
			// Sets the codes whether the call succeeded, returned a service code, or threw.
			objPago.setCodRes(lc_codres);
			objPago.setMsjRes(lc_msgres);
		}
		return objPago;
	}
	
	/**
	 * Same flow as mp_Consulta with operation "mw_Anulacion"; the result codes and the bean fields
	 * filled in are identical.
	 */
	public EntelBean mp_Anulacion(String pc_UrlWSSix, String pcUrlWSEntel, String pcTimeOut, String pcUsernameToken, String pcPasswordToken, String pcUser, String pcPassword, 
			String pcInstitucion, String pcIso) throws RemoteException{
		EntelBean objPago = new EntelBean();
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
        
		try {
			
			System.out.println("JAR Inicio ENTEL mp_Anulacion");
			
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pcUrlWSEntel", pcUrlWSEntel);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcUsernameToken", pcUsernameToken);
			lh_Parametros.put("pcPasswordToken", pcPasswordToken);
			lh_Parametros.put("pcUser", pcUser);
			lh_Parametros.put("pcPassword", pcPassword);
			lh_Parametros.put("pcInstitucion", pcInstitucion);
			lh_Parametros.put("pcIso", pcIso);
			
			EntelNSBT objClienteNSBT = new EntelNSBT(pc_UrlWSSix);		
			// The operation name is the only value that sets this call apart from the other three
			// methods.
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Anulacion");
			JSONObject ljsObj = new JSONObject(lc_result);
			 
			JSONObject ljsObjRes = new JSONObject(ljsObj.get("Response").toString());
			JSONObject ljsObjReq = new JSONObject(ljsObj.get("Request").toString());
			objPago.setRequest(ljsObjReq.toString());
			objPago.setResponse(ljsObjRes.toString());
			objPago.setTiempoEjecucion(ljsObjRes.getString("TimeExecution"));
			objPago.setTipOpe(ljsObjRes.getString("TipOpe"));
				
			lc_ErrorNumber = ljsObjRes.getString("Codigo");
			lc_Description = ljsObjRes.getString("Mensaje");
			
			if(lc_ErrorNumber.equals("000")) {  // Estado Pagado
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
				objPago.setTramaISO(ljsObjRes.getString("TramaISO"));
			}else {
				// Estado por Validar
				lc_codres = "00000";
	            // Codigo "091" pads to "00091", the same code this method gives a caught
	            // RemoteException. CodRes alone does not separate the two cases, but Response is
	            // set only in the first.
	            lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
				lc_msgres = lc_Description;
			}
						
			System.out.println("JAR Fin ENTEL mp_Anulacion - lc_msgres: " + lc_msgres);
						
		}catch (ConnectTimeoutException t){
			lc_codres = "00090";
			lc_msgres = t.getMessage();
							
		}catch(RemoteException e){
			lc_codres = "00091";
			lc_msgres = e.getMessage();
	    }catch(Exception ex){
			lc_codres = "00092";
			lc_msgres = ex.getMessage();
		}finally{
			// Runs on every path, so callers can always read CodRes and MsjRes from the returned
			// bean.
			objPago.setCodRes(lc_codres);
			objPago.setMsjRes(lc_msgres);
		}
		return objPago;
	}
	
	/**
	 * Same flow as mp_Consulta with operation "mw_Extorno"; the result codes and the bean fields
	 * filled in are identical.
	 */
	public EntelBean mp_Extorno(String pc_UrlWSSix, String pcUrlWSEntel, String pcTimeOut, String pcUsernameToken, String pcPasswordToken, String pcUser, String pcPassword, 
			String pcInstitucion, String pcIso) throws RemoteException{
		EntelBean objPago = new EntelBean();
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
        
		try {
			
			System.out.println("JAR Inicio ENTEL mp_Extorno");
			
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pcUrlWSEntel", pcUrlWSEntel);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcUsernameToken", pcUsernameToken);
			lh_Parametros.put("pcPasswordToken", pcPasswordToken);
			lh_Parametros.put("pcUser", pcUser);
			lh_Parametros.put("pcPassword", pcPassword);
			lh_Parametros.put("pcInstitucion", pcInstitucion);
			lh_Parametros.put("pcIso", pcIso);
			
			EntelNSBT objClienteNSBT = new EntelNSBT(pc_UrlWSSix);		
			// A ConnectTimeoutException raised inside this call becomes "00090" below.
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Extorno");
			JSONObject ljsObj = new JSONObject(lc_result);
			 
			JSONObject ljsObjRes = new JSONObject(ljsObj.get("Response").toString());
			JSONObject ljsObjReq = new JSONObject(ljsObj.get("Request").toString());
			objPago.setRequest(ljsObjReq.toString());
			objPago.setResponse(ljsObjRes.toString());
			objPago.setTiempoEjecucion(ljsObjRes.getString("TimeExecution"));
			objPago.setTipOpe(ljsObjRes.getString("TipOpe"));
				
			lc_ErrorNumber = ljsObjRes.getString("Codigo");
			lc_Description = ljsObjRes.getString("Mensaje");
			
			if(lc_ErrorNumber.equals("000")) {  // Estado Pagado
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
				objPago.setTramaISO(ljsObjRes.getString("TramaISO"));
			}else {
				// Estado por Validar
				lc_codres = "00000";
	            // Same padding rule: Codigo "123" becomes "00123", and a six-character code throws
	            // and ends as "00092".
	            lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
				lc_msgres = lc_Description;
			}
						
			System.out.println("JAR Fin ENTEL mp_Extorno - lc_msgres: " + lc_msgres);
						
		}catch (ConnectTimeoutException t){
			lc_codres = "00090";
			lc_msgres = t.getMessage();
							
		}catch(RemoteException e){
			lc_codres = "00091";
			lc_msgres = e.getMessage();
	    }catch(Exception ex){
			lc_codres = "00092";
			lc_msgres = ex.getMessage();
		}finally{
			// Runs on every path, so the returned bean always holds a result code and message.
			objPago.setCodRes(lc_codres);
			objPago.setMsjRes(lc_msgres);
		}
		return objPago;
	}
	
	/**
	 * Runs a single mp_Pago call with sample endpoints, a timeout value of "60" and a fixed ISO
	 * text. mp_Pago catches its own exceptions, so the only output of a run is the lines that
	 * method prints.
	 */
	public static void main(String args[]){	
		
		try{
			
			EntelUtil obj =  new EntelUtil();
			EntelBean loRes =  new EntelBean();
			// mp_Pago returns a bean of its own, so the instance created just before it is
			// discarded.
			loRes = obj.mp_Pago("http://localhost:8080/WSBancoEjemploEntel/services/ClienteEntel/", "http://203.0.113.61:7788/gateway/services/ESB_RS_BrokerAddWS_Service", "60", "<USERNAME_TOKEN>", 
					"<PASSWORD_TOKEN>", "<USER>", "<PASSWORD>", "IIII", "0200F2388481A8E08040000000004600016F009400000000000010860227170806000049170806022702270019006001002060010020200000000000049JPLA020106001002       Banco Ejemplo                           6040020006001002                 000052103                              01110111                          01001                                                 010000000108600000000000                  00000000000                   00000000000                   00000000000 60400000100000000000010860099                    0020000000108601000000000000000000000000000000001          001        59391010201309201309222013100701       59391010000000010860000000108601000000010860100000000000010000000000001000000000000100000000000                                  033001492150     610001     005     02302981400944            0000000000000000000000000");
				
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
