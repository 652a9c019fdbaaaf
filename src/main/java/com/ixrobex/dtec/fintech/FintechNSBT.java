/*
 * Posts form parameters to a remote service method and returns the part of its reply between the
 * outermost braces. A FintechNSBT keeps only the base address given at construction. Each call to
 * mp_ejecutarNSBT adds the method name and "?wsdl" to that base, sends the map as a URL-encoded
 * POST with a fresh HttpClient, reads the body through inputStreamToString and trims it. Any
 * failure reaches the caller as a plain Exception carrying only the message.
 */
package com.ixrobex.dtec.fintech;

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
import org.apache.http.params.HttpParams;

public class FintechNSBT {
	
	private static final long serialVersionUID = 1L;
	private String NSBT = "";
	
	/**
	 * Leaves the base address empty, so mp_ejecutarNSBT would post to a URL made only of the
	 * method name and "?wsdl".
	 */
	public FintechNSBT() {
		try {
			NSBT = "";
		} catch (Exception e) {
			System.out.println("Constructor Exception: " + e.getMessage());
		}
	
	}


	public FintechNSBT(String pc_NSBT) {
		NSBT = pc_NSBT;
	}
	
	public String mp_ejecutarNSBT(HashMap<String, String> ph_Parametros ,String pc_Metodo) throws Exception  {
		int Timeout = 0;
		String url = "";
		String lc_xmlres = "";
		try {
			url = NSBT;
			// The base is joined with no separator, so it must end with whatever the service
			// expects: base "B/" and method "m" give "B/m?wsdl".
			url = url + pc_Metodo + "?wsdl";
			 ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
			 for (Map.Entry<String, String> entry : ph_Parametros.entrySet()) {
				 parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		        
		        }
			 HttpParams httpParams = new BasicHttpParams(); 
			 HttpClient httpclient = new DefaultHttpClient(httpParams);
			 HttpPost httppost = new HttpPost(url);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(parametros));
				HttpResponse response = httpclient.execute(httppost);
				// Body lines are joined without line breaks, so the brace search below sees one
				// string; a reply lacking "{" or "}" makes substring throw, which lands in the
				// generic catch.
				lc_xmlres =  inputStreamToString(response.getEntity().getContent()).toString();
				// keep only the content between the outermost braces
				lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{") + 1, lc_xmlres.lastIndexOf("}"));
				return lc_xmlres;
			} catch (ConnectTimeoutException e) {
				System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
				throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
			} 
			catch (RemoteException e) {
				System.out.println("JAR RemoteException : " + e.getMessage());
				throw new RemoteException(e.getMessage());
			}
			catch (Exception e) {
				System.out.println("JAR Exception: " + e.getMessage());
				throw new Exception(e.getMessage());
			}
			finally { httpclient.getConnectionManager().shutdown(); }
			
		} catch (Exception e) {
			lc_xmlres = e.getMessage();
			// Also catches the rethrows above, so even a timeout reaches the caller as a plain
			// Exception whose message is the inner one's.
			throw new Exception(e.getMessage());
		}
	}
	
	private StringBuilder inputStreamToString(InputStream is) {
	    String line = "";
	    StringBuilder stringBuilder = new StringBuilder();

	    // Decodes with the platform default charset; an IOException mid-read is printed and the
	    // text read so far is returned.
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

}
