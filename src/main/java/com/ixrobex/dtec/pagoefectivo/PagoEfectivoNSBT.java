/*
 * Posts a map of string parameters as a URL-encoded form to a web-service method and returns the
 * JSON object found in the reply body. The target URL is the constructor's base, then the method
 * name, then "?wsdl". Each call builds its own HTTP client and shuts it down, so an instance holds
 * only that base and calls share nothing. Every map entry, pcTimeOut included, is sent as a form
 * field, and pcTimeOut also sets the connect and read limits. Inside the request, a connect
 * timeout is rethrown as ConnectTimeoutException, and other failures come back as RemoteException
 * or plain Exception carrying only the original message.
 */
package com.ixrobex.dtec.pagoefectivo;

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

public class PagoEfectivoNSBT {

	private static final long serialVersionUID = 1L;

	private String NSBT = "";
	/**
	 * This constructor leaves the base empty, so the URL becomes just the method name plus
	 * "?wsdl"; every caller shown here uses the one-argument form.
	 */
	public PagoEfectivoNSBT () {
		try{
			NSBT = "";
		}catch(Exception ex){
			System.out.println("Constructor Exception: " + ex.getMessage());
		}
	}
	/**
	 * The method name is appended directly to pc_NSBT, so the base needs a trailing slash: "base/"
	 * plus "mw_Ejecutar" gives "base/mw_Ejecutar?wsdl".
	 */
	public PagoEfectivoNSBT (String pc_NSBT) {
		NSBT = pc_NSBT;
	}



	public String mp_ejecutarNSBT(HashMap<String, String> ph_Parametros,String pc_Metodo) throws Exception {
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		int Timeout = 0;
		String url = "";
		String lc_xmlres = "";
		
		try {
			
			url = NSBT; 
			url = url + pc_Metodo + "?wsdl";
					
			ArrayList<NameValuePair> parametros= new ArrayList<NameValuePair>(ph_Parametros.size());
			
		    for(Map.Entry<String, String> entry : ph_Parametros.entrySet()){
            	parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
			
		    // pcTimeOut, in seconds, limits both the connect and each read ("0" or absent: no limit).
		    Timeout = Integer.parseInt(ph_Parametros.getOrDefault("pcTimeOut", "0"));
		    HttpParams httpParams = new BasicHttpParams();  
		    // Both limits are in milliseconds, hence the factor: pcTimeOut "30" gives 30000 ms. A
		    // null value stored under pcTimeOut makes parseInt throw, and the outer catch rethrows
		    // that unchanged.
		    HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000);
		    HttpConnectionParams.setSoTimeout(httpParams, Timeout*1000);
		    HttpClient httpclient = new DefaultHttpClient(httpParams);
			        
			HttpPost httppost = new HttpPost(url);
			       
			try {
					
				httppost.setEntity(new UrlEncodedFormEntity(parametros));	                
					
				HttpResponse response = httpclient.execute(httppost);
					
				lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
				// Keeps the text from the first "{" to the last "}", dropping any wrapper: a body
				// of <return>{"a":1}</return> becomes {"a":1}. A body with no braces makes
				// substring throw, and the generic catch rethrows it.
				lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"),lc_xmlres.lastIndexOf("}") + 1);
				System.out.println ("JAR XML Res : " + lc_xmlres);
					
				return 	lc_xmlres;
				
			} catch (ConnectTimeoutException ec) {
				System.out.println ("JAR ConnectTimeoutException: " + ec.getMessage());
				// The message is replaced with a fixed text, and the caller maps this type to its
				// timeout code. A read timeout is a different exception and falls to the generic
				// catch, which keeps only its message.
				throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
			} catch (RemoteException er) {
				System.out.println ("JAR RemoteException : " + er.getMessage());
				throw new RemoteException(er.getMessage());	
			} catch (Exception e){
				System.out.println ("JAR Exception: " + e.getMessage());
				throw new Exception(e.getMessage());
			} finally {
				// Runs after the return value is built as well as on failure, closing the
				// connections of this per-call client.
				httpclient.getConnectionManager().shutdown();
			}
			
		} catch (Exception ex){
			lc_msgres = ex.getMessage();
			throw ex;
		} 			
	}
	
	/**
	 * Detiene el hilo actual la cantidad de segundos indicada
	 * @param segundos Cantidad de segundos de espera
	 * 
	 * */
	private void esperarXsegundos(int segundos){
		try {
		    Thread.sleep(segundos * 1000);
		} catch (InterruptedException ex) {
		    Thread.currentThread().interrupt();
		}
	}
				    	
	
	/**
	 * Lines are joined with no separator, so line breaks are lost. Read errors are printed and
	 * rethrown.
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
	 * Sends a sample query ("C") through mw_Ejecutar and prints the extracted JSON; with no
	 * pcTimeOut entry, both limits default to zero.
	 */
	public static void main(String[] args) {
		 PagoEfectivoNSBT obj = new PagoEfectivoNSBT("http://localhost:8080/WSCajaArequipaPagoEfectivo/services/ClientePagoEfectivo/");
		 try {
			
			 
			HashMap<String, String> lh_Params = new HashMap<String, String>();  
		    			
		    JSONObject data = new JSONObject();
		    data.put("salePointCode", "904");
		    data.put("terminalNumber", "904");
		    data.put("operationNumber", "000001");
		    data.put("orderNumber", "10003209");
		    data.put("agreementCode", "000500");
		    data.put("channel", 1);
		    data.put("ubigeo", "080808");
		    data.put("secretKey", "SECRET_KEY_PLACEHOLDER");
		    
		    lh_Params.put("pcUrlWSPago", "https://pre.services.pagoefectivo.pe");
		    lh_Params.put("pcTipOpe", "C");
		    lh_Params.put("pcRequest", data.toString());
		    
			System.out.println ("Return Evalls : " + obj.mp_ejecutarNSBT(lh_Params,"mw_Ejecutar"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
