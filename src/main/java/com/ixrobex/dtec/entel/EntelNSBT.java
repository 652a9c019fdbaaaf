/*
 * Posts every entry of a parameter map as form fields to a URL built from the base address, a
 * method name and "?wsdl", then returns the JSON object cut out of the response body. The same map
 * supplies the timeout through pcTimeOut, which is also sent as a field. Each call creates its own
 * HTTP client and shuts it down in finally. Failures are printed and rethrown: a connect timeout
 * as a ConnectTimeoutException with a fixed message, other errors as a plain Exception holding
 * only the message.
 */
package com.ixrobex.dtec.entel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EntelNSBT {

	private static final long serialVersionUID = 1L;
	private String NSBT = "";

	public EntelNSBT() {
		try {
			NSBT = "";
		} catch (Exception e) {
			System.out.println("Constructor Exception: " + e.getMessage());
		}
	}

	/**
	 * Method names are appended directly, so the base address should end with "/".
	 */
	public EntelNSBT(String pc_NSBT) {
		NSBT = pc_NSBT;
	}

	public String mp_ejecutarNSBT(HashMap<String, String> ph_Parametros, String pc_Metodo) throws Exception {
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		int Timeout = 0;
		String url = "";
		String lc_xmlres = "";
		try {
			url = NSBT;
			// For example, a base ending in "/" and the method "mw_Ejecutar" give
			// ".../mw_Ejecutar?wsdl".
			url = url + pc_Metodo + "?wsdl";
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
			
			// Every entry is posted, pcTimeOut included; HashMap has no fixed order, so the field
			// order may vary between calls.
			for (Map.Entry<String, String> entry : ph_Parametros.entrySet()) {
				parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			
			// pcTimeOut, in seconds, limits both the connect and each read ("0" or absent: no limit).
			Timeout = Integer.parseInt(ph_Parametros.getOrDefault("pcTimeOut", "0"));
			// A non-numeric pcTimeOut throws NumberFormatException before any client exists, and
			// the outer catch rethrows it unchanged.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000);
			HttpConnectionParams.setSoTimeout(httpParams, Timeout*1000);

			HttpClient httpclient = new DefaultHttpClient(httpParams);

			HttpPost httppost = new HttpPost(url);
			try {

				// Add your data
				httppost.setEntity(new UrlEncodedFormEntity(parametros));

				// Ejecuta metodoRest
				HttpResponse response = httpclient.execute(httppost);

				// Convertir InputStream a String
				lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
				// Conserva solo el objeto JSON de la respuesta
				lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"), lc_xmlres.lastIndexOf("}")+1);
				
				// The slice runs from the first "{" to the last "}" inclusive, e.g.
				// 'x{"a":{"b":1}}y' gives '{"a":{"b":1}}'. A body without braces makes substring
				// throw, which reaches the caller as a plain Exception.
				System.out.println("JAR XML Res : "+lc_xmlres);

			} catch (ConnectTimeoutException e) {
				System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
				// A read timeout is not a ConnectTimeoutException, so it falls through to the
				// generic branch and reaches the caller as a plain Exception.
				throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
			} catch (RemoteException e) {
				System.out.println("JAR RemoteException : " + e.getMessage());
				throw new RemoteException (e.getMessage());
			} catch (Exception e) {
				System.out.println("JAR Exception: " + e.getMessage());
				throw new Exception(e.getMessage());
			} finally {
				// Runs on every path, so no connection outlives the call.
				httpclient.getConnectionManager().shutdown();
			}
			return lc_xmlres;
		} catch (Exception e) {
			// The same exception is rethrown, so the type set by the inner catches is kept.
			lc_msgres = e.getMessage();
			throw e;
		}
	}

	/**
	 * Sleeps the given number of seconds and restores the interrupt flag if interrupted.
	 */
	private void esperarXsegundos(int segundos) {
		try {
			Thread.sleep(segundos * 1000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Line breaks are dropped as lines are joined. A read error is printed and rethrown, and the
	 * stream is not closed here.
	 */
	private StringBuilder inputStreamToString(InputStream is) throws IOException {
		String line = "";
		StringBuilder stringBuilder = new StringBuilder();

		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = rd.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return stringBuilder;
	}

	
	/**
	 * Calls mw_Ejecutar with three fields, one of them the JSON text built below. No pcTimeOut is
	 * set, so neither the connect nor the reads are limited.
	 */
	public static  void main(String[] args) {
		EntelNSBT obj = new EntelNSBT("http://localhost:8080/WSPagoServicio/services/ClientePagoEfectivo/");

		try {
			HashMap<String, String> lh_Params = new HashMap<String, String>();
			
			JSONObject data= new JSONObject();
             
            data.put("salePointCode", "904");
            data.put("terminalNumber", "904");
            data.put("operationNumber", "000001");
            data.put("orderNumber", "10003209");
            data.put("agreementCode", "000500");
           	data.put("channel", 1);
            data.put("ubigeo", "080808");
            data.put("secretKey", "YOUR_SECRET_KEY");

			lh_Params.put("pcUrlWSPago", "https://pre.services.pagoefectivo.pe");
			lh_Params.put("pcTipOpe", "C");
			lh_Params.put("pcRequest", data.toString());
			System.out.println("Return Evalls : " + obj.mp_ejecutarNSBT(lh_Params,"mw_Ejecutar"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
