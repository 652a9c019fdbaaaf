/*
 * Posts an HTML form to a remote endpoint and returns the text inside the `<ns:return>` element of
 * the reply. `wsConsumirServicio01ACFUnibanca` builds four form fields from its arguments and
 * sends them with a new Apache HttpClient, timing the call. It reads the body through
 * `inputStreamToString`, which flattens it into one line, then cuts out the tag contents. Failures
 * are printed to standard output and end in the outer catch, so the caller gets a string or null
 * rather than an exception. `main` runs one sample call and prints the result.
 */
package com.ixrobex.dtec.uba.acf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MonitoreoCanalesACF {
	
	private static final long serialVersionUID = 1L;
	
	// Envia la trama al servicio externo y devuelve el contenido de <ns:return>
	public String wsConsumirServicio01ACFUnibanca(	String pc_urlsix,
												String pc_server, 	
												String pn_port, 
												String pc_plot,
												String pn_timout) throws RemoteException {
		
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		// Stays null unless a response body is read, so null tells the caller that no body
		// arrived.
		String lc_xmlres = null;
		
		long tiempo1 = 0, tiempo2 = 0;
		
		try {
			
    		//***********************************************
			//Parametros para el servicio externo
    		//***********************************************
    		List<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
    		
    		// Each argument travels under a fixed field name, URL-encoded by
    		// `UrlEncodedFormEntity` in the order the fields are added.
    		parametros.add(new BasicNameValuePair("server",	pc_server));
    		parametros.add(new BasicNameValuePair("port",   pn_port));
    		parametros.add(new BasicNameValuePair("plot",   pc_plot));
    		parametros.add(new BasicNameValuePair("timeOut",pn_timout));
    		
    		//***********************************************
			//Respuesta del servicio externo
    		//***********************************************
    		HttpResponse response 	= null;
    		
    		// A new client with default settings is built per call, so no connect or read timeout
    		// is set here; `pn_timout` reaches the server only as the `timeOut` form field.
    		HttpClient httpclient = new DefaultHttpClient();
    		HttpPost httppost = new HttpPost(pc_urlsix);
    		
				//********************************************************************************************
				//Codigos necesarios para leer el xml externo
				//********************************************************************************************
				try {

					//*********************************************************************************************
					//Se configuran parametros de entrada
					//**********************************************************************************************
					httppost.setEntity(new UrlEncodedFormEntity(parametros));

					//**********************************************************************************************
					//Se toma inicio
					//**********************************************************************************************
					tiempo1 = System.currentTimeMillis();
					// The two timestamps bracket only `execute`, so the measured time covers
					// sending the request and getting the response, not the body read that
					// follows.
					response = httpclient.execute(httppost);
					//**********************************************************************************************
					//Se toma fin
					//**********************************************************************************************
					tiempo2 = System.currentTimeMillis();

					//**********************************************************************************************
					//Se toma la respuesta
					//**********************************************************************************************
					lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
					
					//**********************************************************************************************
					//Se extrae el contenido de <ns:return>
					//**********************************************************************************************
					lc_xmlres=lc_xmlres.substring(lc_xmlres.indexOf("<ns:return>"),lc_xmlres.indexOf("</ns:return>"));
					// The substring keeps the opening tag but stops before the closing one, and
					// `replaceAll` then strips the opening tag: "<a><ns:return>OK</ns:return></a>"
					// becomes "<ns:return>OK" and then "OK". `replaceAll` removes every
					// "<ns:return>" occurrence, including any inside the payload.
					lc_xmlres=lc_xmlres.replaceAll("<ns:return>", "");
					
				} catch (ConnectTimeoutException e) {
					System.out.println("JAR " + "ConnectTimeoutException: " + e.getMessage());
					// Each rethrow in these handlers is caught by the outer catch below, so the
					// message is stored there instead of reaching the caller.
					throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
				} catch (RemoteException e) {
					System.out.println("JAR " + "RemoteException : " + e.getMessage());
					throw new RemoteException(e.getMessage());
				} catch (Exception e) {
					System.out.println("JAR " + "Exception: " + e.getMessage());
					e.printStackTrace();
					throw new Exception(e.getMessage());
				}
			
			//**********************************************************************************************
			//Se cuenta el tiempo final en segundos
			//**********************************************************************************************
			double tiempo3 = (tiempo2 - tiempo1) / 1000.0;
			
			// Elapsed milliseconds are divided by 1000.0 to give seconds, e.g. tiempo1 1000 and
			// tiempo2 3500 give 2.5.
			System.out.println(tiempo3+" Rpta NSBT Desa");
			
			//**********************************************************************************************
			//Se valida  xml de salida
			//**********************************************************************************************
			if (lc_xmlres==null){
				lc_codres	= "99201";
				lc_msgres	= "No existe trama de respuesta, revisar parametros de entrada.";
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure lands here and is not rethrown. `lc_xmlres` keeps what it last held:
			// null if the failure came before the body was read, or the whole body if the tag
			// extraction failed.
			lc_codres = "99200";
			lc_msgres = e.getMessage();
		}
		return lc_xmlres;
	}
	
  	/**
  	 * Reads to the end of the stream with the platform default charset and joins lines without
  	 * separators, so "a\nb" becomes "ab". An IOException is printed and the text read so far is
  	 * returned.
  	 */
  	private StringBuilder inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder stringBuilder = new StringBuilder();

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
  	
  	public static void main(String[] args){
  		
  		MonitoreoCanalesACF objMonitoreoCanalesACF = new MonitoreoCanalesACF();	
  		
  		String pc_urlsix	= "http://localhost:8090/WSCajaArequipaUnibancaACF/services/MonitoreoUnibancaACF/mp_consumirServicio01?wsdl";
  		String pc_server 	= "172.25.36.14";
  		String pn_port		= "5572"; 
  		String pc_plot		= "ByteIN10012019113900745426153    79434261539020759729   110000N0000000000000000000000000500000000000145822018122806502400000003429007797065024201812280000O20181103000060460460451  4261539020759729   020000000004261530000042615385617400 00                                                                              226682601020100168260     0100168260                            PER                                                    60460400000000000000              00000000000000127532202100002009                          VISA  426153           T000000000000000000000000      1000009999999  ROSALINDA               TORRES      RAMOS       09999999    19700101Conviviente CALLE FICTICIA 100 ZONA EJEMPLO                                       0000000000000000000000000000000000004261539020759729                                                                            1000000000000000000000000          00   00    ByteF";		
  		String pn_timout	= "3"; 
  		
  		try {
			// Prints the extracted text, or null when the call failed before a body was read.
			System.out.println(objMonitoreoCanalesACF.wsConsumirServicio01ACFUnibanca (pc_urlsix, pc_server, pn_port, pc_plot, pn_timout ));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
  		
  	}
  	
}
