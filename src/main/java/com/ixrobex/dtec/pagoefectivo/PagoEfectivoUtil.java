/*
 * Runs three operations against a payment service: a query (type "C"), a payment ("P") and
 * mp_Extorno ("E"). Each one goes through the web service reached by PagoEfectivoNSBT, passing the
 * payment service URL as pcUrlWSPago. Each method builds a parameter map with that URL, a timeout,
 * the operation type and the caller's JSON request, and calls mw_Ejecutar. It then unpacks the
 * returned envelope, whose "Response" and "Request" parts are copied onto a new PagoEfectivoBean.
 * Response code 100 gives result "00000", any other code becomes the result zero-padded to five
 * characters, and exceptions map to "00090", "00091" or "00092".
 */
package com.ixrobex.dtec.pagoefectivo;

import com.ixrobex.dtec.utils.DateUtils;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class PagoEfectivoUtil {

	private static final long serialVersionUID = 1L;

	
	//Consulta de Deuda
	public PagoEfectivoBean mp_Consulta(String pc_UrlWSSix,String pc_UrlWSPago, String pc_Request) throws RemoteException  {
	    		// Respuesta Estandar
	        PagoEfectivoBean objPago = new PagoEfectivoBean();
	        // These start as success and the finally block writes them to the bean whatever
	        // happens, so each path must leave them set. Only the code-100 branch, the other-code
	        // branch and the three catches change them.
	        String lc_codres = "00000";
			String lc_msgres = "Proceso Exitoso";
			String lc_result = ("");
			String lc_ErrorNumber = "";
			String lc_Description = "";
			String lc_VarAux = "";
	        		        	
	        
			try{
				System.out.println("JAR Inicio PagoEfectivo mp_Consulta");
				JSONObject lj_Data = new JSONObject();
				JSONArray lja_Documents = new JSONArray();
				JSONObject lj_Detalle = new JSONObject();
				// pc_Request is parsed first, so malformed JSON fails here with "00092" before any
				// network call is made.
				JSONObject lj_Request = new JSONObject(pc_Request);
				
				PagoEfectivoNSBT objClienteNSBT;
				HashMap<String, String> lh_Parametros = new HashMap<String, String>();  
			    			
				
			    lh_Parametros.put("pcUrlWSPago",pc_UrlWSPago);
			    // A timeout of "0" removes the connect and read limits for the query.
			    lh_Parametros.put("pcTimeOut","0");
			    lh_Parametros.put("pcTipOpe","C");
			    lh_Parametros.put("pcRequest",lj_Request.toString());
			    objClienteNSBT = new PagoEfectivoNSBT (pc_UrlWSSix);
			    
				lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros,"mw_Ejecutar"); 
				
				//lc_result : {Response : xxxx, Request : xxxxx}
				JSONObject xmlJSONObj = new JSONObject(lc_result);
				
				//Obtenemos Datos PagoeFectivo
				JSONObject xmlJSONObjRes = new JSONObject(xmlJSONObj.get("Response").toString());
				// Calling toString and parsing again accepts either form of these members: a
				// nested object prints as JSON, and a string holding JSON text parses the same
				// way.
				JSONObject xmlJSONObjReq = new JSONObject(xmlJSONObj.get("Request").toString());
				objPago.setRequest(xmlJSONObjReq.toString());
				objPago.setResponse(xmlJSONObjRes.toString());
				// getString throws when the field is missing, which ends as "00092" with Request
				// and Response already stored on the bean.
				objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TimeExecution"));
				objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
				
				//Campos de Respuesta JSON PagoEfectivo
				//"code":100,"data":"SUCCES","message":"Se ejecuto correctamente"
				lc_ErrorNumber = Integer.toString(xmlJSONObjRes.getInt("code"));
				lc_Description = xmlJSONObjRes.getString("message");
				
				
					if (lc_ErrorNumber.equals("100")){
						lc_codres = "00000";
						lc_msgres = "Proceso Exitoso";
						
						lj_Data =xmlJSONObjRes.getJSONObject("data");
						lja_Documents =lj_Data.getJSONArray("documentsDetail");
						// Only the first document is read; an empty documentsDetail array throws
						// and gives "00092".
						lj_Detalle=lja_Documents.getJSONObject(0);
						
						objPago.setCliente(lj_Data.getString("user"));
						objPago.setFechaRespuesta(lj_Data.getString("responseDate").toString());
						objPago.setTotal(lj_Detalle.get("total").toString());
						objPago.setMonto(lj_Detalle.get("amount").toString());
						objPago.setMora(lj_Detalle.get("latePaymentFee").toString());
						objPago.setMoneda(lj_Detalle.getString("currency"));
						objPago.setDescripcion(lj_Detalle.getString("description"));
						//Se considerara solo fechas sin horas
						lc_VarAux = lj_Detalle.get("issueDate").toString();
						objPago.setFechaPedido(lc_VarAux);
						// The full text is already kept in FechaPedido; only the first ten
						// characters, the yyyy-MM-dd part, are parsed, so any time part is
						// dropped. A value shorter than ten characters makes substring throw,
						// giving "00092".
						lc_VarAux = lc_VarAux.substring(0,10);						
						Date ld_DatAux = DateUtils.mp_formatoPersonalizadoFecha(lc_VarAux,"yyyy-MM-dd");
						objPago.setFechaPedidoD(ld_DatAux);
						
						lc_VarAux = lj_Detalle.get("expirationDate").toString();
						objPago.setFechaVencimiento(lc_VarAux);
						lc_VarAux = lc_VarAux.substring(0,10);						
						ld_DatAux = DateUtils.mp_formatoPersonalizadoFecha(lc_VarAux,"yyyy-MM-dd");
						objPago.setFechaVencimientoD(ld_DatAux);
						
							
					}else{
						
						// On failure, "data" may be an array whose first object carries a more
						// specific message. If it is missing, not an array or empty, the exception
						// is swallowed and the top-level message stays.
						try {
							//"data":[{"valeState":"S","message":"No existe codigo de venta, Ordernumber  PAF90D163A38"}],...
							lja_Documents =xmlJSONObjRes.getJSONArray("data");
							lj_Detalle=lja_Documents.getJSONObject(0);
							lc_Description = lj_Detalle.get("message").toString();
						} catch (Exception e) {
							// se mantiene el mensaje general de la respuesta
						}
						
						lc_codres = "00000";
						// Left-pads the code to five characters by cutting as many zeros as it has
						// characters: code 204 gives "00" + "204" = "00204", and code 5 gives
						// "00005". A code longer than five characters makes substring throw,
						// giving "00092".
						lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber; 
						lc_msgres = lc_Description;
					}
					System.out.println("JAR Fin PagoEfectivo mp_Consulta - lc_msgres: " + lc_msgres);
			}
			catch (ConnectTimeoutException ec) {
				// Only a connect timeout from the mw_Ejecutar call lands here; a read timeout
				// arrives as a plain Exception and gives "00092".
				lc_codres = "00090";
				lc_msgres = ec.getMessage();
		    } 
			catch (RemoteException er) {
		    	lc_codres = "00091";
				lc_msgres = er.getMessage();
		    } 
		    catch (Exception e){
		    	lc_codres = "00092";
				lc_msgres = e.getMessage();
		    }
			finally {
		    		objPago.setCodRes(lc_codres);
		    		objPago.setMsjRes(lc_msgres);
		    }
			
			return objPago; 
		
	}
	
	
	/**
	 * Same flow as the query, but it forwards the caller's timeout and on success records only
	 * "responseDate".
	 */
	public PagoEfectivoBean mp_Pago(String pc_UrlWSSix,String pc_UrlWSPago,String pc_TimeOut,String pc_Request) throws RemoteException  {
    // Respuesta Estandar
        PagoEfectivoBean objPago = new PagoEfectivoBean();
        String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = ("");
		String lc_ErrorNumber = "";
		String lc_Description = "";
        		        	
        
		try{
			System.out.println("JAR Inicio PagoEfectivo mp_Pago");
			JSONObject lj_Data = new JSONObject();
			JSONArray lja_Documents = new JSONArray();
			JSONObject lj_Detalle = new JSONObject();
			JSONObject lj_Request = new JSONObject(pc_Request);
			
			PagoEfectivoNSBT objClienteNSBT;
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();  
		    			
			
		    lh_Parametros.put("pcUrlWSPago",pc_UrlWSPago);
		    // The caller's timeout is forwarded as text. A null or non-numeric value makes
		    // parseInt throw inside mp_ejecutarNSBT, giving "00092".
		    lh_Parametros.put("pcTimeOut",pc_TimeOut);
		    lh_Parametros.put("pcTipOpe","P");
		    lh_Parametros.put("pcRequest",lj_Request.toString());
		    objClienteNSBT = new PagoEfectivoNSBT (pc_UrlWSSix);
		    
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros,"mw_Ejecutar"); 
			
			//lc_result : {Response : xxxx, Request : xxxxx}
			JSONObject xmlJSONObj = new JSONObject(lc_result);
			
			//Obtenemos Datos PagoeFectivo
			JSONObject xmlJSONObjRes = new JSONObject(xmlJSONObj.get("Response").toString());
			JSONObject xmlJSONObjReq = new JSONObject(xmlJSONObj.get("Request").toString());
			objPago.setRequest(xmlJSONObjReq.toString());
			objPago.setResponse(xmlJSONObjRes.toString());
			objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TimeExecution"));
			objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
			
			//Campos de Respuesta JSON PagoEfectivo
			//"code":100,"data":"SUCCES","message":"Se ejecuto correctamente"
			lc_ErrorNumber = Integer.toString(xmlJSONObjRes.getInt("code"));
			lc_Description = xmlJSONObjRes.getString("message");
			
			
				if (lc_ErrorNumber.equals("100")){
					lc_codres = "00000";
					lc_msgres = "Proceso Exitoso";
										
					lj_Data =xmlJSONObjRes.getJSONObject("data");
					// Unlike the query, no document detail is read. "data" must be an object
					// holding responseDate, or the throw gives "00092".
					objPago.setFechaRespuesta(lj_Data.getString("responseDate"));
															
				}else{
					
					try {
						//"data":[{"valeState":"S","message":"No existe codigo de venta, Ordernumber  PAF90D163A38"}],...
						lja_Documents =xmlJSONObjRes.getJSONArray("data");
						lj_Detalle=lja_Documents.getJSONObject(0);
						lc_Description = lj_Detalle.get("message").toString();
					} catch (Exception e) {
						// se mantiene el mensaje general de la respuesta
					}
					
					lc_codres = "00000";
					// Same five-character padding as the query: code 35 gives "00035".
					lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber; 
					lc_msgres = lc_Description;
				}
				System.out.println("JAR Fin PagoEfectivo mp_Pago - lc_msgres: " + lc_msgres);
		}
		catch (ConnectTimeoutException ec) {
			lc_codres = "00090";
			lc_msgres = ec.getMessage();
	    } 
		catch (RemoteException er) {
	    	lc_codres = "00091";
			lc_msgres = er.getMessage();
	    } 
	    catch (Exception e){
	    	lc_codres = "00092";
			lc_msgres = e.getMessage();
	    }
		finally {
	    		objPago.setCodRes(lc_codres);
	    		objPago.setMsjRes(lc_msgres);
	    }
		
		return objPago;  
	}

	
	/**
	 * Same steps as mp_Pago, with operation type "E" and no timeout limit; on success only
	 * responseDate is recorded.
	 */
	public PagoEfectivoBean mp_Extorno(String pc_UrlWSSix,String pc_UrlWSPago,String pc_Request) throws RemoteException  {
	    // Respuesta Estandar
		PagoEfectivoBean objPago = new PagoEfectivoBean();
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_result = ("");
		String lc_ErrorNumber = "";
		String lc_Description = "";
		    		        	
		    
		try{
			System.out.println("JAR Inicio PagoEfectivo mp_Extorno");
			JSONObject lj_Data = new JSONObject();
			JSONArray lja_Documents = new JSONArray();
			JSONObject lj_Detalle = new JSONObject();
			JSONObject lj_Request = new JSONObject(pc_Request);
			
			PagoEfectivoNSBT objClienteNSBT;
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();  
				    			
			
			lh_Parametros.put("pcUrlWSPago",pc_UrlWSPago);
			lh_Parametros.put("pcTimeOut","0");
			lh_Parametros.put("pcTipOpe","E");
			lh_Parametros.put("pcRequest",lj_Request.toString());
			objClienteNSBT = new PagoEfectivoNSBT (pc_UrlWSSix);
			    
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros,"mw_Ejecutar"); 
			
			//lc_result : {Response : xxxx, Request : xxxxx}
			JSONObject xmlJSONObj = new JSONObject(lc_result);
				
			//Obtenemos Datos PagoeFectivo
			JSONObject xmlJSONObjRes = new JSONObject(xmlJSONObj.get("Response").toString());
			JSONObject xmlJSONObjReq = new JSONObject(xmlJSONObj.get("Request").toString());
			objPago.setRequest(xmlJSONObjReq.toString());
			objPago.setResponse(xmlJSONObjRes.toString());
			objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TimeExecution"));
			objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
				
			//Campos de Respuesta JSON PagoEfectivo
			//"code":100,"data":"SUCCES","message":"Se ejecuto correctamente"
			lc_ErrorNumber = Integer.toString(xmlJSONObjRes.getInt("code"));
			lc_Description = xmlJSONObjRes.getString("message");
				
				
			if (lc_ErrorNumber.equals("100")){
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
									
				lj_Data =xmlJSONObjRes.getJSONObject("data");
				objPago.setFechaRespuesta(lj_Data.getString("responseDate"));
														
			}else{
					
				try {
					//"data":[{"valeState":"S","message":"No existe codigo de venta, Ordernumber  PAF90D163A38"}],...
					lja_Documents =xmlJSONObjRes.getJSONArray("data");
					lj_Detalle=lja_Documents.getJSONObject(0);
					lc_Description = lj_Detalle.get("message").toString();
				} catch (Exception e) {
					// se mantiene el mensaje general de la respuesta
				}
					
				lc_codres = "00000";
				lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber; 
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin PagoEfectivo mp_Extorno - lc_msgres: " + lc_msgres);
		}
		catch (ConnectTimeoutException ec) {
			lc_codres = "00090";
			lc_msgres = ec.getMessage();
		} 
		catch (RemoteException er) {
		    lc_codres = "00091";
			lc_msgres = er.getMessage();
		} 
		catch (Exception e){
		    lc_codres = "00092";
			lc_msgres = e.getMessage();
		}
		finally {
		    objPago.setCodRes(lc_codres);
		    objPago.setMsjRes(lc_msgres);
		}
			
		return objPago; 
	}
	
	/**
	 * Runs a sample query and prints only the result code. mp_Consulta turns its failures into
	 * codes, so request errors show as "00090" to "00092" rather than a stack trace.
	 */
	public static void main(String[] args) {
			
		PagoEfectivoUtil obj = new PagoEfectivoUtil ();
		PagoEfectivoBean loRes = new PagoEfectivoBean();
		 
		 try {	    			
		    HashMap<String, String> lh_Params = new HashMap<String, String>();  
			
		    //prueba Consulta
		    JSONObject data = new JSONObject();
			data.put("salePointCode", "904");
			data.put("terminalNumber", "904");
			data.put("operationNumber", "000001");
			data.put("orderNumber", "1335751");
			data.put("agreementCode", "000543");
			data.put("channel", 1);
			data.put("ubigeo", "080808");
			data.put("secretKey", "SECRET_KEY_PLACEHOLDER");
		    			    			    
		    loRes = obj.mp_Consulta("http://ws-pagos.example:8081/WSCajaArequipaPagoEfectivo/services/ClientePagoEfectivo/","https://pre1a.services.pagoefectivo.pe",data.toString());
		    
			System.out.println ("Return Respuesta : " + loRes.getCodRes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
