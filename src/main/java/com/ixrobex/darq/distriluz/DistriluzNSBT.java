/*
 * Sends one form-encoded HTTP POST to a service method and returns the JSON object embedded in the
 * reply text. The base URL is fixed per instance. mp_ejecutarNSBT appends the method name and
 * "?wsdl", sends every map entry as a form field and takes its connect and read timeouts from the
 * "pcTimeOut" entry. It reads the body through inputStreamToString and cuts it down to the
 * outermost braces. Each call builds and shuts down its own client, so no connection state is kept
 * between calls.
 */
package com.ixrobex.darq.distriluz;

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

public class DistriluzNSBT {
	private static final long serialVersionUID = 1L;
	// URL base del WebServices
	private String NSBT = "";
	
	public DistriluzNSBT(){
		try	{
			// Inicializando datos del WebServices
			NSBT = "";														
		} catch(Exception ex) {
			System.out.println("Constructor Exception: " + ex.getMessage());
		}
	}
	
	/**
	 * The base is concatenated directly with the method name, so it must end with "/": a base
	 * ending in "/ClienteRecaudo/" and the method "mw_Consulta" give
	 * ".../ClienteRecaudo/mw_Consulta?wsdl".
	 */
	public DistriluzNSBT(String pc_NSBT){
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
			url += pc_Metodo+"?wsdl";
			// Prepara los Parametros para el WebServices
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
			// Every entry, including pcTimeOut and pcUrlWSPago, becomes a form field; HashMap
			// iteration leaves the field order unspecified.
			for (Map.Entry<String, String> entry : ph_Parametros.entrySet()) {
				parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));  
			}
			// Prepara la Invocacion al WebServices
			HttpParams httpParams = new BasicHttpParams();
			// "pcTimeOut" (seconds) limits both the connect and the wait for the reply.
			Timeout = Integer.parseInt(ph_Parametros.getOrDefault("pcTimeOut", "0"));
			// A missing key yields 0, which HttpClient treats as no limit; "30" gives 30000 ms. A
			// null or non-numeric value throws NumberFormatException here, before any request is
			// sent.
			HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000);
			HttpConnectionParams.setSoTimeout(httpParams, Timeout*1000);
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpPost httppost = new HttpPost(url);
			
			try{
				// Establecer los parametros en la peticion
				httppost.setEntity(new UrlEncodedFormEntity(parametros));	
				// Invocacion al WebServices
				HttpResponse response = httpclient.execute(httppost);
				// Recupera los datos del xmlres
				lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
				// Keeps the text from the first "{" through the last "}", so a wrapper such as
				// <string>{...}</string> is stripped; with no "{" the substring call throws and
				// the generic branch rethrows it.
				lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"), lc_xmlres.lastIndexOf("}")+1);
				System.out.println("JAR XML Res : " + lc_xmlres);
				return lc_xmlres;
			} catch (ConnectTimeoutException ce){
				System.out.println("JAR ConnectTimeoutException: " + ce.getMessage());
				throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
			} catch (RemoteException re) {
				System.out.println("JAR RemoteException : " + re.getMessage());
				throw new RemoteException(re.getMessage());
			} catch (Exception e) {
				System.out.println("JAR Exception: " + e.getMessage());
				// Any other failure is rethrown as a plain Exception that carries only the
				// message, so callers cannot see its original type.
				throw new Exception(e.getMessage());
			} finally {
				// Runs after the body has been read, because the return value is computed before
				// finally executes.
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			lc_msgres = e.getMessage();
			throw e;
		}
	}	
	
	private void esperarXsegundos(int segundos) {
		try {
			Thread.sleep(segundos * 1000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
	
	private StringBuilder inputStreamToString(InputStream is) {
		String line = ""; 
		StringBuilder stringBuilder = new StringBuilder();
		// Uses the platform default charset and drops line breaks, so a multi-line body is joined
		// into one line; on IOException the text read so far is returned.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = rd.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder;
	}
	

	   /**
	     * Main para ejecutar localmente
	     */
	    public static void main(String[] args) {
	    	  }
}
