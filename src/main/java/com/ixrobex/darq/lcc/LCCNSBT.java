/*
 * Posts a map of string parameters as a URL-encoded form to the base URL plus a method name plus
 * "?wsdl". It takes the reply body and keeps only the text from its first "{" to its last "}".
 * Connect and read timeouts come from the "pcTimeOut" entry, in seconds. Every failure is printed
 * to standard output and rethrown. A new HTTP client is built for each call and shut down
 * afterwards.
 */
package com.ixrobex.darq.lcc;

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

public class LCCNSBT {
	private static final long serialVersionUID = 1L;
	private String NSBT = "";
	//--------------------------------------------------------------------------
	public LCCNSBT() {
		super();
		try {
			NSBT = "";
		} catch (Exception e) {
			System.out.println("Constructor Exception: " + e.getMessage());
		}
	}
	
	public LCCNSBT(String pc_NSBT) {
		super();
		NSBT = pc_NSBT;
	}
	//--------------------------------------------------------------------------
	public String mp_ejecutarNSBT(HashMap<String, String> ph_Parametros, String pc_Metodo) throws Exception {
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		int Timeout	 = 0;
		String url	   = "";
		String lc_xmlres = "";
		try {
			url = NSBT;
			url = url + pc_Metodo + "?wsdl";
			//parameters
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
			for (Map.Entry<String, String> entry : ph_Parametros.entrySet()) {
				parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			//http request
			HttpParams httpParams = new BasicHttpParams();
			// Seconds, with "0" when absent; "30" gives 30000 ms, 0 gives no time limit, and
			// non-numeric text throws to the caller.
			Timeout = Integer.parseInt(ph_Parametros.getOrDefault("pcTimeOut", "0"));
			HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000);
			HttpConnectionParams.setSoTimeout(httpParams, Timeout*1000);
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpPost httppost = new HttpPost(url);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(parametros));
				HttpResponse response = httpclient.execute(httppost);
				lc_xmlres = this.inputStreamToString(response.getEntity().getContent()).toString();
				// A reply with no "{" makes indexOf return -1, so substring throws and the caller
				// gets a plain Exception.
				lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"), lc_xmlres.lastIndexOf("}")+1);
			} catch (ConnectTimeoutException e){
				System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
				// Only connect timeouts reach this catch, and their message is swapped for a fixed
				// text; a read timeout is a different exception and falls to the general catch
				// below.
				throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
			} catch (RemoteException e){
				System.out.println("JAR RemoteException : " + e.getMessage());
				throw new RemoteException(e.getMessage());
			} catch (Exception e){
				System.out.println("JAR Exception: " + e.getMessage());
				// Only the message is kept, so the caller sees a plain Exception whatever the
				// original type was.
				throw new Exception(e.getMessage());
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		}catch (Exception e) {
			lc_msgres  = e.getMessage();
			throw e;
		}
		//respuesta
		return lc_xmlres;
	}
	//--------------------------------------------------------------------------
	private StringBuilder inputStreamToString(InputStream is) {
		String line 			 = "";
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader rd 		 = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = rd.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder;
	}
	//--------------------------------------------------------------------------
}
