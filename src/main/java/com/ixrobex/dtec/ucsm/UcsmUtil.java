/*
 * Runs inquiry, payment and reversal calls against a collection service and turns each reply into
 * a UcsmBean. Each method fills a string map tagged with an operation type ("C", "P" or "E"). It
 * passes that map with an operation name to UcsmNSBT.mp_ejecutarNSBT, then parses the returned
 * text as JSON holding "Request" and "Response" objects. Response fields are copied onto the bean,
 * and resultCode "CP0000" becomes local code "00000". Connect timeouts, remote errors and other
 * exceptions become "00090", "00091" and "00092", set in a finally block. The methods keep no
 * state between calls; each works only on its own locals.
 */
package com.ixrobex.dtec.ucsm;

import com.ixrobex.dtec.utils.DateUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the remote collection service: each public call sends one operation through UcsmNSBT and
 * returns a new UcsmBean with a result code and message always set.
 */
public class UcsmUtil {

	private static final long serialVersionUID = 1L;	
	
	/**
	 * Sends an inquiry for one contract. The date, operation number, financial entity, service id
	 * and contract number go out as separate map entries. On success it also fills the customer
	 * name, the company operation number and one UcsmDetalle per element of "documents".
	 */
	public UcsmBean mp_Consulta(String pc_UrlWSSix,
			String pc_UrlWSPago,
			String pcTimeOut,
			String pcDate,
			String pcOperNum,
			String pcEntFin,
			String pcServId,
			String pcNumCon) throws RemoteException {
				
		// Created before the try so the finally block can stamp a code and message on it on every
		// handled path, including a failed parse.
		UcsmBean objPago = new UcsmBean();
		String lc_codres = "00000";// 00000
		String lc_msgres = "Proceso Exitoso";

		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
		
		String lc_Cliente   = "";
        String lc_OpNum = "";
        
        JSONObject loJSONObjRes = new JSONObject();
        JSONObject loJSONObjReq = new JSONObject();
        JSONObject loJSONObj    = new JSONObject();
        
        JSONArray loaDocumentos = new JSONArray();
        JSONObject loDetalle    = new JSONObject();

		try {
			System.out.println("JAR Inicio Recaudacion mp_Consulta");

			// The map is the whole request sent to mp_ejecutarNSBT; "pcTipOpe" is "C" here, "P" in
			// mp_Pago and "E" in mp_Extorno.
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			
			lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcTipOpe", "C");
			lh_Parametros.put("pcDate", pcDate);
			lh_Parametros.put("pcOperNum", pcOperNum);
			lh_Parametros.put("pcEntFin", pcEntFin);
			lh_Parametros.put("pcServId", pcServId);
			lh_Parametros.put("pcNumCon", pcNumCon);
		
			//Ejecutar WS NSBT
			UcsmNSBT objClienteNSBT = new UcsmNSBT(pc_UrlWSSix);
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Consulta");
            
            // A malformed reply or a missing "Response" or "Request" member throws from the JSON
            // library and ends in the generic "00092" branch.
            loJSONObj = new JSONObject(lc_result);
            loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            // Request and response text are stored before any required field is read, so they stay
            // on the bean even if a later getString throws.
            objPago.setRequest(loJSONObjReq.toString());
            objPago.setResponse(loJSONObjRes.toString());
            objPago.setTiempoEjecucion(loJSONObjRes.getString("TiempoEjecucion"));
        	objPago.setTipOpe(loJSONObjRes.getString("TipOpe"));
        	objPago.setOpDate(loJSONObjRes.getString("operationDate"));
        	
			lc_ErrorNumber = loJSONObjRes.getString("resultCode");
			lc_Description = loJSONObjRes.getString("resultDescription");
	        
			// Only an exact "CP0000" counts as success. In the else branch a code shorter than six
			// characters makes substring throw, which lands in the "00092" handler with that
			// exception's message.
			if (lc_ErrorNumber.equals("CP0000")) {
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
				
				lc_Cliente = loJSONObjRes.getString("customerName");
				lc_OpNum  = loJSONObjRes.getString("operationNumberCompany");
				
				// getJSONArray throws if "documents" is absent or not an array, so a success code
				// with no document list still ends as "00092".
				loaDocumentos = loJSONObjRes.getJSONArray("documents");
				
				List<UcsmDetalle> lloDetalle = new ArrayList<>();

				// An empty array yields an empty detail list and the call still reports "00000".
				for (int i = 0; i < loaDocumentos.length(); i++) {
					
					loDetalle = loaDocumentos.getJSONObject(i);
					
					 UcsmDetalle loPago = new UcsmDetalle();
					// DETALLE
					 loPago.setFechaCreacion(DateUtils.mp_formatoPersonalizadoFecha(loDetalle.getString("expirationDate"),"yyyy-MM-dd"));
					 // The date helper prints and returns null on a string it cannot parse, so an
					 // odd date leaves a null field instead of failing the call. Text after the
					 // yyyy-MM-dd part is ignored, so "2008-09-10T00:00" still parses.
					 loPago.setFechaVencimiento(DateUtils.mp_formatoPersonalizadoFecha(loDetalle.getString("expirationDate"),"yyyy-MM-dd"));//fecha
					 // Amount and document id are copied as strings with no numeric check.
					 loPago.setMonto(loDetalle.getString("amount"));
					 loPago.setNumeroDocumento(loDetalle.getString("documentId"));
					 
					 lloDetalle.add(loPago);
					
				}
				
				// Customer, detail list and operation number are set only after the loop ends, so
				// a throw inside the loop leaves all three unset.
				objPago.setCliente(lc_Cliente);
				
				objPago.setDetalle(lloDetalle);
				
				//PARA PAGO
				objPago.setOpNum(lc_OpNum);
			} else {
				// Keeps the two-character code at positions 4 and 5, e.g. "CP0012" gives "12".
				lc_codres = lc_ErrorNumber.substring(4, 6);
				// The service's own description becomes the message on any non-success code.
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin Recaudacion mp_Consulta - lc_msgres: "
					+ lc_msgres);

		}	catch (ConnectTimeoutException e) {
			// getMessage() may be null, in which case the bean's message is null.
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		}finally {
			// Runs on success and after each handled exception, so the caller receives a code
			// without any exception escaping for Exception subclasses.
			objPago.setCodigoRespuesta(lc_codres);
			objPago.setMensajeRespuesta(lc_msgres);
		}
		
		return objPago;
	}
	
	/**
	 * Sends a payment whose body the caller has already built as text in pcRequest. On success it
	 * records operationNumberCompany on the bean.
	 */
	public UcsmBean mp_Pago(String pc_UrlWSSix,
			String pc_UrlWSPago,
			String pcTimeOut,
			String pcDate,
			String pcRequest) throws RemoteException {
				
		UcsmBean objPago = new UcsmBean();
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";

		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
			
		JSONObject xmlJSONObj = new JSONObject();
		JSONObject xmlJSONObjRes = new JSONObject();
		JSONObject xmlJSONObjReq = new JSONObject();

		try {
			System.out.println("JAR Inicio Recaudacion mp_Consulta");

			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			
			lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcTipOpe", "P");
			lh_Parametros.put("pcDate", pcDate);
			// pcRequest is put into the map as given; main shows it built as JSON with
			// JSONObject.toString().
			lh_Parametros.put("pcRequest", pcRequest);
		
			//Ejecutar WS NSBT
			UcsmNSBT objClienteNSBT = new UcsmNSBT(pc_UrlWSSix);
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Pago");
            
            xmlJSONObj = new JSONObject(lc_result);
            xmlJSONObjRes = new JSONObject(xmlJSONObj.get("Response").toString());
            xmlJSONObjReq = new JSONObject(xmlJSONObj.get("Request").toString());
            objPago.setRequest(xmlJSONObjReq.toString());
            objPago.setResponse(xmlJSONObjRes.toString());
        	objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
        	objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
        	objPago.setOpDate(xmlJSONObjRes.getString("operationDate"));
        	
			lc_ErrorNumber = xmlJSONObjRes.getString("resultCode");
			lc_Description = xmlJSONObjRes.getString("resultDescription");

			// Same success rule as inquiry; other codes keep their two-character code.
			if (lc_ErrorNumber.equals("CP0000")) {
				
				// Read before the codes are set, so a "CP0000" reply without
				// operationNumberCompany is reported as "00092".
				objPago.setNumeroOperacion(xmlJSONObjRes.getString("operationNumberCompany"));
				
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
			} else {
				lc_codres = lc_ErrorNumber.substring(4, 6);
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin Recaudacion mp_Consulta - lc_msgres: "
					+ lc_msgres);

		}	catch (ConnectTimeoutException e) {
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		}finally {
			objPago.setCodigoRespuesta(lc_codres);
			objPago.setMensajeRespuesta(lc_msgres);
		}	
		
		return objPago;
	}

	/**
	 * Sends a reversal request built by the caller. On success nothing beyond the common fields is
	 * copied.
	 */
	public UcsmBean mp_Extorno(String pc_UrlWSSix,
			String pc_UrlWSPago,
			String pcTimeOut,
			String pcDate,
			String pcRequest) throws RemoteException {
				
		UcsmBean objPago = new UcsmBean();
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";

		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
		
		JSONObject xmlJSONObj = new JSONObject();
		JSONObject xmlJSONObjRes = new JSONObject();
		JSONObject xmlJSONObjReq = new JSONObject();

		try {
			System.out.println("JAR Inicio Recaudacion mp_Consulta");

			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			
			lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
			lh_Parametros.put("pcTimeOut", pcTimeOut);
			lh_Parametros.put("pcTipOpe", "E");
			lh_Parametros.put("pcDate", pcDate);
			lh_Parametros.put("pcRequest", pcRequest);
		
			//Ejecutar WS NSBT
			UcsmNSBT objClienteNSBT = new UcsmNSBT(pc_UrlWSSix);
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Extorno");
            
            xmlJSONObj = new JSONObject(lc_result);
            xmlJSONObjRes = new JSONObject(xmlJSONObj.get("Response").toString());
            xmlJSONObjReq = new JSONObject(xmlJSONObj.get("Request").toString());
            objPago.setRequest(xmlJSONObjReq.toString());
            objPago.setResponse(xmlJSONObjRes.toString());
        	objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
        	objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
        	objPago.setOpDate(xmlJSONObjRes.getString("operationDate"));
        	
			lc_ErrorNumber = xmlJSONObjRes.getString("resultCode");
			lc_Description = xmlJSONObjRes.getString("resultDescription");

			// Unlike the other two methods, success here adds no fields beyond the shared ones.
			if (lc_ErrorNumber.equals("CP0000")) {
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
			} else {
				lc_codres = lc_ErrorNumber.substring(4, 6);
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin Recaudacion mp_Consulta - lc_msgres: "+ lc_msgres);

		}	catch (ConnectTimeoutException e) {
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		}finally {
			objPago.setCodigoRespuesta(lc_codres);
			objPago.setMensajeRespuesta(lc_msgres);
		}	
		
		return objPago;
	}
	
	/**
	 * Manual check: builds sample payloads, runs one reversal against the given endpoints and
	 * prints the raw response text.
	 */
	public static void main(String[] args) {
		
		UcsmUtil obj = new UcsmUtil();
		UcsmBean loRes = new UcsmBean();
		
		JSONObject primero  = new JSONObject();
		JSONObject jr1    = new JSONObject();
		JSONArray jrArray = new JSONArray();
		JSONObject segundo    = new JSONObject();
		
		try {
			
  	primero.put("amountTotal", "408.50");
  	primero.put("customerId", "1985176198");
  	primero.put("serviceId", "1001");
  	primero.put("operationDate", "2024-10-28 12:33:44");
  	primero.put("operationNumber", "354004");
  	primero.put("financialEntity", "803");

       jr1.put("amount", "408.50");
       jr1.put("expirationDate", "2008-09-10");
       jr1.put("documentId", "2011");
       jrArray.put(jr1);
		    
		    primero.put("documents", jrArray);
		    
		    segundo.put("operationNumberAnnulment", "354024");
		    segundo.put("customerId", "1985176198");
		    segundo.put("operationDate", "2024-10-28 16:57:49");
		    segundo.put("operationNumber", "100024");
		    segundo.put("financialEntity", "803");

			//prueba del EXTORNO
			loRes = obj.mp_Extorno("http://ws-gateway.example:8081/WSRecaudacion/services/Cliente/", "https://pagos.example/recaudacion/", "30", "2024-10-28 12:33:44", segundo.toString());
		    System.out.println("Return Respuesta : "+loRes.getResponse());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
