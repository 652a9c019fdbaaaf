/*
 * Posts a map of form fields to an HTTP endpoint built from a base address and a method name, and
 * returns the JSON object cut out of the response body. The constructor fixes the base in NSBT.
 * mp_ejecutarNSBT appends the method name and "?wsdl", encodes each map entry as a form pair, and
 * sends one POST. It then passes the body stream to inputStreamToString and trims the text. Any
 * failure reaches the caller as a plain Exception carrying only a message.
 */
package com.ixrobex.darq.facephi;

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
import org.json.JSONObject;

public class FacephiNSBT
{
	private static final long serialVersionUID = 1L;
	/**
	 * Prefix of every request URL. It is joined to the method name with no separator, so it needs
	 * its own trailing slash: "base/" plus "mw_Token" gives "base/mw_Token?wsdl".
	 */
	private String NSBT = "";

	/**
	 * With this constructor NSBT stays empty, so the request URL is only the method name followed
	 * by "?wsdl".
	 */
	public FacephiNSBT() 
	{
		super();
		try
		{
			this.NSBT = "";
		}
		catch(Exception ex)
		{
			System.out.println("Constructor Exception: " + ex.getMessage());
		}
	}
	public FacephiNSBT(String pc_NSBT)
	{
		super();
		this.NSBT = pc_NSBT;
	}
	/**
	 * The outer catch rewraps whatever the inner block throws, so callers only ever receive
	 * java.lang.Exception. A null map fails at size() with a NullPointerException, whose message
	 * is null.
	 */
	public String mp_ejecutarNSBT(HashMap<String, String> ph_Parametros, String pc_Metodo) throws Exception
	{
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		int Timeout = 0;
		String url = "";
		String lc_xmlres = "";
		try
		{
			url = this.NSBT;
			url += pc_Metodo + "?wsdl";
			// Pairs follow the HashMap's iteration order, not the order in which the caller put
			// the entries.
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
			for(Map.Entry<String, String> entry: ph_Parametros.entrySet())
			{
				parametros.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			}
			HttpParams httpParams = new BasicHttpParams();
			// A new client is built for each call from empty parameters, so no connect or read
			// timeout is set here. A field such as pcTimeOut is only sent in the form.
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpPost httppost = new HttpPost(url);
			try 
			{
				httppost.setEntity(new UrlEncodedFormEntity(parametros));
                HttpResponse response = httpclient.execute(httppost);
                // Lines are joined without separators. The next step keeps the text from the first
                // "{" to the last "}", so "<r>{"a":1}</r>" becomes "{"a":1}". A body without both
                // braces makes substring throw, and that ends in the generic catch.
                lc_xmlres = (inputStreamToString(response.getEntity().getContent())).toString();
                // Se conserva solo el contenido JSON de la respuesta
                lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"),lc_xmlres.lastIndexOf("}")+1);
                System.out.println("JAR XML Res : " + lc_xmlres);
	         return lc_xmlres;               
			}
			catch (ConnectTimeoutException e)
	         {
				System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
	            // The original message is replaced by this fixed text. The outer catch then
	            // rewraps it, so the caller sees this text with the type Exception.
	            throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
	         } 
	         catch (RemoteException e) 
	         {
	        	 System.out.println("JAR RemoteException : " + e.getMessage());
	            throw new RemoteException(e.getMessage());
	         } 
	         catch (Exception e) 
	         {
	        	 System.out.println("JAR Exception: " + e.getMessage());
	            // Only the message survives; the original type and stack trace are dropped.
	            throw new Exception(e.getMessage());
	         }
		}catch(Exception e)
		{
			lc_msgres = e.getMessage();
			throw new Exception(e.getMessage());
		}
	}
	/**
	 * Blocks for segundos times 1000 ms. On interrupt it restores the thread's interrupt flag and
	 * returns early.
	 */
	private void esperarXsegundos(int segundos)
	{
		try 
		{
			Thread.sleep(segundos*1000);
		} 
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Reads with the platform default charset until end of stream. An IOException is printed, and
	 * the text read so far is returned instead of being thrown.
	 */
	private StringBuilder inputStreamToString(InputStream is)
	{
		String line = "";
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try 
		{
			while((line = rd.readLine()) != null) 
			{   
				stringBuilder.append(line);   
			} 
		} catch (IOException e) 
		{
			e.printStackTrace();
		}   
		return stringBuilder;
	}
	   /**
	    * Manual run: calls method "mw_Token" with four form fields, one of them a JSON string, and
	    * prints the result or the stack trace.
	    */
	   public static void main(String[] args)
	   {
		   FacephiNSBT obj = new FacephiNSBT("http://localhost:8080/WSServicioPagos/services/ClientePagos/");
		   try
		   {
			   HashMap<String,String> lh_Params = new HashMap<String,String>();			   
			   JSONObject primero = new JSONObject();	
			   primero.put("usuario", "usuarioDemo");
			   primero.put("clave", "<PASSWORD>");
			   lh_Params.put("pcUrlWSGlobokas", "http://gateway.example:4500/appstkapi15/api/recaudo/v1.5/autenticacion");
			   lh_Params.put("pcTimeOut", "7");
			   lh_Params.put("pcTipOpe", "TOK");
			   lh_Params.put("pcRequest", primero.toString());
			   System.out.println("Return Evalls : " + obj.mp_ejecutarNSBT(lh_Params,"mw_Token"));
		   }
		   catch(Exception ex)
		   {
			   ex.printStackTrace();
		   }		   
	   }
}
