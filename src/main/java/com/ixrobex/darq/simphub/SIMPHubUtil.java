/*
 * Sends one JSON POST without login to a URL built from a base and a method name and returns the
 * outcome as a SIMPHubBean. Transport, parsing and missing-key failures are turned into fixed
 * codes, and every code is padded to five digits before it is stored.
 */
package com.ixrobex.darq.simphub;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONObject;

public class SIMPHubUtil {

	/**
	 * The bean of the last call; each call fills a new one, so a result already returned stays as
	 * it was.
	 */
	private SIMPHubBean sIMPHubBean = new SIMPHubBean();

	/**
	 * Unlike ClienteSIMPHub, the reply must carry the keys codigoRespuesta and mensajeRespuesta;
	 * getString throws when either is missing, which lands in the 997 branch.
	 */
	public SIMPHubBean procesarPeticion(String pc_url, String pc_metodo, String pc_request) {

		String lc_codigoError = "";
		String lc_mensajeError = "";
		String lc_request = pc_request;
		String lc_response = "";
		String lc_urlApi = pc_url + pc_metodo;			
		
		JSONObject lo_jsonResponse=new JSONObject();
		sIMPHubBean = new SIMPHubBean();
		try {

			URL lo_url = new URL(lc_urlApi);
			
			// Stored only after the URL parses, so a malformed URL leaves the bean's request
			// unset.
			sIMPHubBean.setRequest(lc_request);

			HttpURLConnection httpConnection = (HttpURLConnection) lo_url.openConnection();
			
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Accept", "application/json");
			httpConnection.setRequestProperty("Content-Type", "application/json");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(10000);
			httpConnection.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
			
			wr.write(lc_request.getBytes("UTF-8"));

			Integer responseCode = httpConnection.getResponseCode();

			BufferedReader rd;

			// Statuses 200 to 399 use the normal stream and others the error stream, so an error
			// reply's body is still read and parsed.
			if (responseCode > 199 && responseCode < 400) {
				rd = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(),"UTF8"));      
			}
			else {
				rd = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream(),"UTF8"));
			}

			String line;
			StringBuilder content = new StringBuilder();
			
			try {
				while ((line = rd.readLine()) != null) {
					content.append(line);
					content.append('\n');
				}
			} finally {
				rd.close();
			}
			
            // Kept before parsing, so a reply that is not valid JSON still reaches the bean as raw
            // text alongside code 00997.
            lc_response=content.toString();
            lo_jsonResponse = new JSONObject(lc_response);
			lc_codigoError = lo_jsonResponse.getString("codigoRespuesta");
			lc_mensajeError = lo_jsonResponse.getString("mensajeRespuesta");
		}
		catch (SocketTimeoutException e) {
			System.out.println("JAR SIMPHub Excepcion 1");
			lc_mensajeError = "JAR SIMPHub - Tiempo excedido de solicitud";
			lc_codigoError = "999";
		}
		catch (RemoteException e) {
			System.out.println("JAR SIMPHub Excepcion 2");
			lc_mensajeError = "JAR SIMPHub - " + e.getMessage();
			lc_codigoError = "998";
		}
		catch (Exception e) {
			System.out.println("JAR SIMPHub Excepcion 3");
			lc_mensajeError = "JAR SIMPHub - " + e.getMessage();
			lc_codigoError = "997";
		}
		finally {
			// Left-pad the response code with zeros to five digits
			lc_codigoError = "00000".substring(lc_codigoError.length()) + lc_codigoError;

			// The padded code, message and response are stored here whether or not the call
			// failed; for example "997" becomes "00" + "997" = "00997".
			sIMPHubBean.setCodigoRespuesta(lc_codigoError);
			sIMPHubBean.setMensajeRespuesta(lc_mensajeError);
		    sIMPHubBean.setResponse(lc_response);
		}
	
		return sIMPHubBean;		
	}
	
	public static void main(String args[]) throws Exception {
		
		// The body carries url, metodo, idcanal, idusuario, password and data, mirroring the
		// inputs ClienteSIMPHub.procesarPeticion takes as parameters.
		String pc_urlwspxy = "http://proxy.example:8080/WSProxyTC/api/";
		String pc_metwspxy = "procesarPeticion";
		String pc_reqwspxy = "{\"url\":\"http://simphub.example:8080/SIMPHub/\",\"metodo\":\"credit/config-card/consulta-botonera\",\"idcanal\":\"ID_CANAL\",\"idusuario\":\"ADMIN\",\"password\":\"PASSWORD\",\"data\":{\"NUMERO_TARJETA\":\"0000000000000000\"}}";		
		
		SIMPHubBean sIMPHubBean = new SIMPHubBean();
		SIMPHubUtil sIMPHubUtil = new SIMPHubUtil();
		
		sIMPHubBean = sIMPHubUtil.procesarPeticion(pc_urlwspxy, pc_metwspxy, pc_reqwspxy);		
		
		System.out.println("C\u00f3digo de respuesta: " + sIMPHubBean.getCodigoRespuesta());
		System.out.println("Mensaje de respuesta: " + sIMPHubBean.getMensajeRespuesta());		
	}	
	
}
