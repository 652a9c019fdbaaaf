/*
 * Runs three operations against a collection service: query ("C"), payment ("P") and reversal
 * ("E"). Each one parses the caller's JSON and sends it with the target URL, the timeout, the
 * operation type and the entity and service codes. LCCNSBT carries the call to "mw_Ejecutar". The
 * reply must hold "Request" and "Response"; Response gives Codigo, Mensaje, TiempoEjecucion and
 * TipOpe. All three methods write into the one objPago field and return it, so values an earlier
 * call set stay unless overwritten.
 */
package com.ixrobex.darq.lcc;

import com.ixrobex.dtec.utils.DateUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class LCCUtil{
	private static final long serialVersionUID = 1L;
	/**
	 * Never replaced, so every call on this instance returns the same bean.
	 */
	private LCCBean objPago = new LCCBean();
	
	/**
	 * Sample driver that runs one query against example URLs and prints the stored response.
	 */
	public static void main(String[] args) {
		LCCUtil obj= new LCCUtil();
		LCCBean loRes = new LCCBean();
		try {
			String url5 ="https://recaudos.service.example/services/api/v1/Recaudo/";

			JSONObject data = new JSONObject();
			data.put("CodigoContrato", "20000000001");
			data.put("Moneda", "PEN");
			data.put("Canal", "1");
			
			JSONObject primero = new JSONObject();
			JSONObject jr1 = new JSONObject();
			JSONArray jrArray = new JSONArray();
			
			primero.put("CodigoContrato", "10000000001");
			primero.put("NumeroTrace", "000001");
			primero.put("Fecha", "2022-04-08");
			primero.put("Canal", 1);
			

			jr1.put("Moneda", "PEN");
			jr1.put("Monto", 947.84);
			jr1.put("NumeroDocumento", "F050-84947");
			jr1.put("Periodo", "202101");
			jrArray.put(jr1);
			primero.put("Datos", jrArray);
			
			// Entity code "1" and service code "2".
			loRes = obj.mp_Consulta("http://203.0.113.10:8080/WSService/services/Cliente/",url5,data.toString(),"1","2");
			System.out.println("Return Respuesta : " + loRes.getResponse()); 
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public LCCBean mp_Consulta(String pc_UrlWSSix, String pc_UrlWSPago, String pc_Request,String pc_Codent,String pc_Codser) throws RemoteException {
		String lc_codres 		= "00000";
		String lc_msgres 		= "Proceso Exitoso";
		String lc_result 		= "";
		String lc_ErrorNumber 	= "";
		String lc_Description 	= "";

		String lc_Cliente 			= "";

		JSONObject xmlJSONObj;
		JSONArray loaDocumentos = new JSONArray();
		JSONObject loDetalle = new JSONObject();
		
		try {
			System.out.println("JAR Inicio Recaudacion LCC mp_Consulta");
			System.out.println("JAR PC_Codent: "+pc_Codent);
			System.out.println("JAR pc_Codser: "+pc_Codser);
			// Parsed first, so text that is not JSON fails with "00092" before any request is
			// sent.
			JSONObject	lj_Request = new JSONObject(pc_Request);
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
			// Queries send "0", which LCCNSBT turns into 0 ms, meaning no time limit.
			lh_Parametros.put("pcTimeOut", "0");
			lh_Parametros.put("pcTipOpe", "C");
			lh_Parametros.put("pcRequest", lj_Request.toString());
			lh_Parametros.put("pcCodent", pc_Codent);
			lh_Parametros.put("pcCodser", pc_Codser);
			
			LCCNSBT objClienteNSBT = new LCCNSBT(pc_UrlWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros,"mw_Ejecutar");
			
			xmlJSONObj 	= new JSONObject(lc_result);
			
			System.out.println("JAR trama mp_Consulta: " + xmlJSONObj.toString());
			
			// convierto a String
			JSONObject xmlJSONObjRes 	= new JSONObject(xmlJSONObj.get("Response").toString());
			JSONObject xmlJSONObjReq 	= new JSONObject(xmlJSONObj.get("Request").toString());
			// Stored before Codigo is checked, so they stay on the bean even when the reply
			// reports an error or a later field is missing.
			objPago.setRequest(xmlJSONObjReq.toString());
			objPago.setResponse(xmlJSONObjRes.toString());

			objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
			objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
			
			lc_ErrorNumber 	= xmlJSONObjRes.getString("Codigo");
			lc_Description 	= xmlJSONObjRes.getString("Mensaje");

			// Only the exact text "00000" counts as success.
			if (lc_ErrorNumber.equals("00000")) {
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
				lc_Cliente = xmlJSONObjRes.getString("Cliente");
				loaDocumentos = xmlJSONObjRes.getJSONArray("Datos");
				List<LCCDetalle> lloDetalle = new ArrayList<LCCDetalle>();

				// Each entry in Datos needs FechaCreacion, FechaVencimiento, Periodo, Moneda,
				// Monto and NumeroDocumento, or the query ends as "00092".
				for(int i=0;i<loaDocumentos.length();i++)
				{
					loDetalle=loaDocumentos.getJSONObject(i);

					LCCDetalle	loPago = new LCCDetalle();

					// The date text is passed to DateUtils with the pattern yyyy-MM-dd, e.g.
					// "2022-04-08".
					loPago.setFechaCreacion(DateUtils.mp_formatoPersonalizadoFecha(loDetalle.getString("FechaCreacion"), "yyyy-MM-dd"));
					loPago.setFechaVencimiento(DateUtils.mp_formatoPersonalizadoFecha(loDetalle.getString("FechaVencimiento"), "yyyy-MM-dd"));
					loPago.setPeriodo(loDetalle.getString("Periodo"));
					//Convirtiendo PEN a 0, cualquier otra moneda a 101
					loPago.setMoneda( loDetalle.getString("Moneda").trim().equals("PEN") ? "0" : "101");
					//Metiendo el monto..
					loPago.setMonto(loDetalle.get("Monto").toString());
					
					loPago.setNumeroDocumento(loDetalle.getString("NumeroDocumento"));
					lloDetalle.add(loPago);
				}

				// Set only on success, so after an error the bean still carries the client and
				// list from an earlier query.
				objPago.setCliente(lc_Cliente);
				objPago.setDetalle(lloDetalle);
				
			} else {
				lc_codres = "00000";
				
				// Left-pads the service code to five characters: "12" gives "000" + "12" =
				// "00012". An empty code gives "00000", and a code longer than five throws, ending
				// as "00092".
				lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin Recaudacion mp_Consulta - lc_msgres: " + lc_msgres);
		} catch (ConnectTimeoutException e) {
			// LCCNSBT rethrows only connect timeouts with this type; read timeouts arrive as plain
			// exceptions and get "00092".
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		}catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally {
			// Runs on every path, so the bean always leaves with a code and a message.
			objPago.setCodigoRespuesta(lc_codres);
			objPago.setMensajeRespuesta(lc_msgres);
		}
		return objPago;
	}
	
	/**
	 * Matches mp_Consulta, but it passes the caller's timeout in seconds and keeps NumeroOperacion
	 * instead of a document list.
	 */
	public LCCBean mp_Pago(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, String pc_Request,String pc_Codent,String pc_Codser) throws RemoteException {
		String lc_codres 		= "00000";
		String lc_msgres 		= "Proceso Exitoso";
		String lc_result 		= "";
		String lc_ErrorNumber 	= "";
		String lc_Description 	= "";
		JSONObject xmlJSONObj;
		try {
			System.out.println("JAR Inicio Recaudacion mp_Pago");
			JSONObject	lj_Request = new JSONObject(pc_Request);
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
			// pc_TimeOut is in seconds; "30" allows 30 seconds each for connecting and reading.
			lh_Parametros.put("pcTimeOut", pc_TimeOut);
			lh_Parametros.put("pcTipOpe", "P");
			lh_Parametros.put("pcRequest", lj_Request.toString());
			lh_Parametros.put("pcCodent", pc_Codent);
			lh_Parametros.put("pcCodser", pc_Codser);
			
			LCCNSBT objClienteNSBT = new LCCNSBT(pc_UrlWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros,"mw_Ejecutar");
			
			// Parsea la trama, separando la informacion
			xmlJSONObj 	= new JSONObject(lc_result);
			// convierto a String
			JSONObject xmlJSONObjRes 	= new JSONObject(xmlJSONObj.get("Response").toString());
			JSONObject xmlJSONObjReq 	= new JSONObject(xmlJSONObj.get("Request").toString());
			objPago.setRequest(xmlJSONObjReq.toString());
			objPago.setResponse(xmlJSONObjRes.toString());

			objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
			objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
			
			lc_ErrorNumber 	= xmlJSONObjRes.getString("Codigo");
			lc_Description 	= xmlJSONObjRes.getString("Mensaje");
			
			if (lc_ErrorNumber.equals("00000")) {
				// Set only on success, so after a failed payment the bean may still hold the
				// number from an earlier call.
				objPago.setNumeroOperacion(xmlJSONObjRes.getString("NumeroOperacion"));
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
			} else {
				lc_codres = "00000";

				// Same padding as in mp_Consulta, e.g. "7" gives "00007".
				lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin Recaudacion mp_Pago - lc_msgres: " + lc_msgres);
		} catch (ConnectTimeoutException e) {
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		}catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally {
			objPago.setCodigoRespuesta(lc_codres);
			objPago.setMensajeRespuesta(lc_msgres);
		}
		return objPago;
	}
	
	/**
	 * Follows mp_Pago step by step, with operation type "E" and a fixed timeout of "0", so there
	 * is no time limit.
	 */
	public LCCBean mp_Extorno(String pc_UrlWSSix, String pc_UrlWSPago, String pc_Request,String pc_Codent,String pc_Codser) throws RemoteException {
		String lc_codres 		= "00000";
		String lc_msgres 		= "Proceso Exitoso";
		String lc_result 		= "";
		String lc_ErrorNumber 	= "";
		String lc_Description 	= "";
		JSONObject xmlJSONObj;
		try {
			System.out.println("JAR Inicio Recaudacion mp_Extorno");
			
			JSONObject	lj_Request = new JSONObject(pc_Request);
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
			lh_Parametros.put("pcTimeOut", "0");
			lh_Parametros.put("pcTipOpe", "E");
			lh_Parametros.put("pcRequest", lj_Request.toString());
			lh_Parametros.put("pcCodent", pc_Codent);
			lh_Parametros.put("pcCodser", pc_Codser);
			
			LCCNSBT objClienteNSBT = new LCCNSBT(pc_UrlWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros,"mw_Ejecutar");
			
			xmlJSONObj 	= new JSONObject(lc_result);
			
			JSONObject xmlJSONObjRes 	= new JSONObject(xmlJSONObj.get("Response").toString());
			JSONObject xmlJSONObjReq 	= new JSONObject(xmlJSONObj.get("Request").toString());
			objPago.setRequest(xmlJSONObjReq.toString());
			objPago.setResponse(xmlJSONObjRes.toString());
			
			objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
			objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
			
			lc_ErrorNumber 	= xmlJSONObjRes.getString("Codigo");
			lc_Description 	= xmlJSONObjRes.getString("Mensaje");
			
			if (lc_ErrorNumber.equals("00000")) {
				// The reply to a successful reversal must carry NumeroOperacion, or the call ends
				// as "00092".
				objPago.setNumeroOperacion(xmlJSONObjRes.getString("NumeroOperacion"));
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
			} else {
				lc_codres = "00000";
				
				// Same five-character left padding, e.g. "123" gives "00123".
				lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
				lc_msgres = lc_Description;
			}
			System.out.println("JAR Fin Recaudacion mp_Extorno - lc_msgres: " + lc_msgres);
		} catch (ConnectTimeoutException e) {
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		}catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally {
			objPago.setCodigoRespuesta(lc_codres);
			objPago.setMensajeRespuesta(lc_msgres);
		}
		return objPago;
	}
	
}
