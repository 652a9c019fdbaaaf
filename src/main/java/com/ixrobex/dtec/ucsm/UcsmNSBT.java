/*
 * Calls a remote service method by posting form fields built from a map, and returns the JSON
 * object text found in the response body. An instance holds a base URL, and `mp_ejecutarNSBT`
 * appends the method name and "?wsdl" to it. It applies the optional `pcTimeOut` limit to a new
 * Apache HttpClient, posts every map entry, then cuts the body from the first "{" to the last "}".
 * The client is shut down after each call, and failures reach the caller as exceptions. `main`
 * runs one sample query.
 */
package com.ixrobex.dtec.ucsm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class UcsmNSBT {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Base URL prefix. The method name is appended directly, so the base must end with whatever
	 * separator the service path needs, such as a trailing "/".
	 */
	private String NSBT = "";
	
  	public UcsmNSBT(){
  		try {
  			// With an empty base, the request URL is just `pc_Metodo` followed by "?wsdl".
  			NSBT = "";
		} catch (Exception e) {
			System.out.println("Constructor " + "Exception: " + e.getMessage());
		}
  	 }
  	
  	public UcsmNSBT(String pc_NSBT){
  		NSBT = pc_NSBT;
  	 }
  	
	public String mp_ejecutarNSBT(	HashMap<String,String> ph_Parametros,
									String pc_Metodo	) throws Exception{
  		
  		String lc_codres	= "00000";
		String lc_msgres	= "Proceso Exitoso";
		int  Timeout  		= 0;
		String  url 		= "";
		String lc_xmlres 	= "";
		try {
			// Parametros para Consumir el Servicio
			url = NSBT + pc_Metodo + "?wsdl";
			// The URL is base plus method, e.g. base "svc/" and method "mw_Consulta" give
			// "svc/mw_Consulta?wsdl". A null map fails here with NullPointerException.
			List<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
			// HashMap order is unspecified, so the form fields may go out in any order. Every
			// entry is sent, `pcTimeOut` included.
			for (Map.Entry<String, String> entry : ph_Parametros.entrySet()) {
			    parametros.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			}
    		//***********************************************
			//Respuesta del servicio externo
    		//***********************************************
    		
    		// pcTimeOut, in seconds, limits both the connect and each read ("0" or absent: no limit).
    		Timeout = Integer.parseInt(ph_Parametros.getOrDefault("pcTimeOut", "0"));
    		HttpParams			httpParams			= new BasicHttpParams();
    		// Seconds become milliseconds, e.g. "3" gives 3000. A non-numeric value throws
    		// NumberFormatException, and values above 2147483 overflow the int product.
    		HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000);
    		HttpConnectionParams.setSoTimeout(httpParams, Timeout*1000);
    		HttpClient httpclient = new DefaultHttpClient(httpParams);
    		HttpPost httppost = new HttpPost(url);
    		
				try {
					//*********************************************************************************************
					//Se configuran parametros de entrada
					//**********************************************************************************************
					httppost.setEntity(new UrlEncodedFormEntity(parametros));

					//**********************************************************************************************
					//Se toma inicio
					//**********************************************************************************************
					HttpResponse response = httpclient.execute(httppost);
					//**********************************************************************************************
					//Se toma fin
					//**********************************************************************************************

					//**********************************************************************************************
					//Se toma la respuesta
					//**********************************************************************************************
					lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
					 					
					// Keeps the text from the first "{" through the last "}", e.g. "x{\"a\":1}y"
					// gives "{\"a\":1}". A body with no "{" gives an index of -1, which makes
					// substring throw, and that exception is rethrown below.
					lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"),lc_xmlres.lastIndexOf("}")+1);
					
				} catch (ConnectTimeoutException e) {
					System.out.println("JAR " + "ConnectTimeoutException: " + e.getMessage());
					throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
				} catch (RemoteException e) {
					System.out.println("JAR " + "RemoteException : " + e.getMessage());
					throw new RemoteException(e.getMessage());
				} catch (Exception e) {
					System.out.println("JAR " + "Exception: " + e.getMessage());
					// Other exceptions are rewrapped as a plain Exception with the same message,
					// so callers can tell only connect timeouts and RemoteException apart by type.
					throw new Exception(e.getMessage());
				} finally {
					// The client is created per call, so its connection manager is shut down here
					// on success and failure alike.
					httpclient.getConnectionManager().shutdown();
				}
			
			return lc_xmlres;	
		}catch (Exception e) {
			lc_msgres 	= e.getMessage();
			throw e;
	
	
		}
	}
	
	 	/**
	 	 * Joins the lines without line breaks and uses the default charset; a read error is printed
	 	 * and rethrown.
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
	 	// Se invoca al servicio web.	
	public static void main(String[] args){
  		
  	
		UcsmNSBT obj = new UcsmNSBT ("http://localhost:8080/WSCajaArequipaUCSM/services/ClienteUcsm/");
  		
  		  
  				try {
					// No `pcTimeOut` entry is put, so this call runs without a time limit.
					HashMap<String, String> lh_Params = new HashMap<String,String>();
						
						lh_Params.put("pcServer", "jdbc:postgresql://10.0.98.203:5432/UCSM2");
						lh_Params.put("pcUsuario", "postgres");
						lh_Params.put("pcPassword", "<password>");
						lh_Params.put("pcContrato","2018973772");
						lh_Params.put("pcTerminal","0000TERM01");
				
						System.out.println("Return Evalls : "+obj.mp_ejecutarNSBT(
								 lh_Params,
								"mw_Consulta"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
  		
  	} 
}
