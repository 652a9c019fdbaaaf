package com.ixrobex.darq.facephi;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONObject;

public class FacePhiUtil {
	/**
	 * The bean of the last call; each call fills a new one, so a result already returned stays as
	 * it was.
	 */
	private FacePhiBean objBean = new FacePhiBean();
	/**
	 * Posts a JSON envelope to pc_UrlWSSix carrying the target URL, stage, timeout, credentials
	 * and the nested request; pc_appName is not sent. Never throws: every outcome is reported
	 * through the returned bean.
	 */
	public FacePhiBean mp_servicioFacePhi(String pc_UrlWSSix, String pc_UrlWS, String pc_timeOut, String pc_Request,
			String pc_stage, String pc_clientId, String pc_tokenApp, String pc_xApiKey, String pc_appName) {
		
		// Default result: it survives when the status is not 200, since only that branch
		// overwrites it.
		String lc_codres = "99999";
		String lc_msgres = "Error general al ejecutar proceso";
		StringBuffer strResponse = null;
		HttpURLConnection conn = null;
		objBean = new FacePhiBean();
		try {
			URL url = new URL(pc_UrlWSSix);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Configurando la cabecera 'Content-Type'
			conn.setRequestProperty("Content-type", "application/json; charset=UTF-8");

			// Configurar de tiempo de espera para la conexión
			int timeOut = Integer.parseInt(pc_timeOut);
			// Bounds the connect and the read; a non-numeric pc_timeOut throws
			// NumberFormatException here and is reported as "00092".
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);

			JSONObject objReq = new JSONObject();
			objReq.put("UrlWS", pc_UrlWS);
			objReq.put("Stage", pc_stage);
			objReq.put("TimeOut", pc_timeOut);
			// pc_Request must be valid JSON text; it is nested as an object, not as a string, so
			// malformed input ends in the generic catch.
			JSONObject objRequest = new JSONObject(pc_Request);
			objReq.put("Request", objRequest);
			objReq.put("ClientId", pc_clientId);
			objReq.put("TokenApp", pc_tokenApp);
			objReq.put("XApiKey", pc_xApiKey);
			            

			// Enviar la petición utilizando el objeto DataOutputStream.
		    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
		    wr.write(objReq.toString().getBytes("UTF-8"));
		    wr.flush();
		    wr.close();
		        

			// Consiguiendo el código de respuesta a la petición
			int statusCode = conn.getResponseCode();

			// Solo se lee la respuesta si el estado es 200 (OK).
			if (statusCode == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				strResponse = new StringBuffer();		
				String output;
				// Leer el mensaje línea por línea.
				while ((output = in.readLine()) != null) {
					strResponse.append(output);
				}
				// cerrar el BufferedReader
				in.close();
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
			} 

		} catch (SocketTimeoutException e) {
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		}finally {
			// Desconectar la conexión para destruir la instancia del objeto 
			// HttpURLConnection.  
			if (conn != null) conn.disconnect();
			// Runs on every path, so the bean always reflects this call's outcome.
			objBean.setCodigoRespuesta(lc_codres);
			objBean.setMensajeRespuesta(lc_msgres);
			// The response body is set only on HTTP 200; any other status, or any exception,
			// leaves it null while the code stays "99999" or an error code.
			objBean.setResponse(strResponse == null ? null : strResponse.toString());
		}
		return objBean;
	}

	public static void main(String[] args) {

	}
}
