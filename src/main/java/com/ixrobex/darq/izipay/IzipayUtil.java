/*
 * Posts a payment request to an intermediary HTTP service and turns the reply into an IzipayBean.
 * The request wraps the target URL, the timeout, the key fields and the caller's JSON. A 200 reply
 * must be JSON with codErr, msgErr and an echoed request object. Any other status gives code
 * "00093", a socket timeout gives "00090", a RemoteException "00091" and any other exception
 * "00092". Each call puts a new bean in objBean and returns it.
 */
package com.ixrobex.darq.izipay;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONObject;

public class IzipayUtil {
	private static final long serialVersionUID = 1L;
	/**
	 * Replaced at the start of every call, so it holds the result of the latest call on this
	 * instance.
	 */
	private IzipayBean objBean = new IzipayBean();

	public static void main(String[] args) {}
	
	/**
	 * Sends the payment request through the intermediary service at pc_UrlWSSix and returns a new
	 * objBean, filled in the finally block whether the call succeeds or fails.
	 */
	public IzipayBean mp_pagoIzipayQR(String pc_UrlWSSix, String pc_UrlWSAPu, String pc_timeOut, String pc_Clave, String pc_ApiKey,
									  String pc_IdUnico, String pc_KeyAES, String pc_request) {
		// "99999" survives only if an Error escapes the catches; the finally block then records
		// it, but the method throws instead of returning.
		String lc_codres 		= "99999";
		String lc_msgres 		= "Error general al ejecutar proceso";
		String lc_request		= pc_request;
		String lc_response  	= "";
		long tiempo1 			= System.currentTimeMillis();
		// tiempo2 moves forward only after a complete exchange, so a failed call records an
		// elapsed time of about 0.
		long tiempo2 			= System.currentTimeMillis();
		HttpURLConnection conn 	= null;
		StringBuffer strResponse= new StringBuffer();
		objBean = new IzipayBean();
		try {
			URL url 		= new URL(pc_UrlWSSix);
			conn 			= (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-type", "application/json; charset=UTF-8");
			// A non-numeric pc_timeOut throws here and ends as code "00092"; it bounds both the
			// connect and the read of the response.
			int timeOut 	= Integer.parseInt(pc_timeOut);
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);

			JSONObject objReq = new JSONObject();
			objReq.put("pcUrlWSAPu", pc_UrlWSAPu);
			objReq.put("pcTimeOut", pc_timeOut);
			objReq.put("pcClave", pc_Clave);
			objReq.put("pcApiKey", pc_ApiKey);
			objReq.put("pcIdUnico", pc_IdUnico);
			objReq.put("pcKeyAES", pc_KeyAES);
			// pc_request must be JSON object text and is nested as an object, not a string; bad
			// text fails here with "00092" before anything is written.
			objReq.put("pcRequest", new JSONObject(pc_request));
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(objReq.toString().getBytes("UTF-8"));
			wr.flush();
			wr.close();
			// Get Response
			int statusCode = conn.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String output;
				strResponse = new StringBuffer();
				while ((output = in.readLine()) != null) {
					strResponse.append(output);
				}
				in.close();
				// The raw body is stored before parsing, so if codErr, msgErr or request is
				// missing the bean keeps it under code "00092".
				lc_response = strResponse.toString();
				JSONObject objRes = new JSONObject(strResponse.toString());
				lc_codres = objRes.getString("codErr");
				lc_msgres = objRes.getString("msgErr");
				// The echoed request replaces the caller's text and is then dropped from the
				// stored response; {"codErr":"00000","msgErr":"OK","request":{..}} is stored as
				// {"codErr":"00000","msgErr":"OK"}.
				lc_request = objRes.getJSONObject("request").toString();
				objRes.remove("request");
				lc_response = objRes.toString();
			} else {
				strResponse = new StringBuffer();
				lc_codres = "00093";
				// For example, a 500 reply gives the message "status 500 - " followed by
				// pc_UrlWSSix.
				lc_msgres = "status " + statusCode + " - " + pc_UrlWSSix;
				strResponse.append("{\"codErr\":\""+lc_codres+"\",\"msgErr\":\""+lc_msgres+"\"}");
			}
			tiempo2 	= System.currentTimeMillis();
		} catch (SocketTimeoutException e) {
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally {
			if (conn != null) conn.disconnect();
			// Milliseconds to seconds, e.g. 1250 ms gives "1.25".
			double tiempo3 = (tiempo2 - tiempo1) / 1000.0;
			objBean.setCodigoRespuesta(lc_codres);
			objBean.setMensajeRespuesta(lc_msgres);
			objBean.setRequest(lc_request);
			objBean.setResponse(lc_response);
			objBean.setTiempoEjecucion(String.valueOf(tiempo3));
		}
		
		return objBean;
	}
}
