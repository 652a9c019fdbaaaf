/*
 * Sends a token request to a remote service over HTTP and returns the decrypted reply. The XML
 * request and its type are each passed through C_aes.encrypt and posted as form fields. The reply
 * body is cut down to the text between braces and passed through C_aes.decrypt. A connect timeout
 * surfaces as RemoteException and any other failure as a plain Exception, which TokenUtil maps to
 * separate error codes.
 */
package com.ixrobex.dtec.token;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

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

public class TokenNSBT implements Serializable { 

	private static final long serialVersionUID = 1L;
	
	/**
	 * Appended to the trimmed base URL with no separator added, so the base must end with a slash.
	 */
	private String NSBT = "WSCJToken/services/ClsListenToken/consultaToken?wsdl";
	
	public String mp_ejecutarNSBT(String pc_xmlreq, String pc_tipo,String pc_URLSixBase) throws Exception {
		    
		// La tarjeta y el token no se muestran en el log
		System.out.println("XML : "+pc_xmlreq.replaceAll("<(NUMTAR|NTOKEN)>.*?</\\1>", "<$1>****</$1>"));
		System.out.println("Tipo : "+pc_tipo);
		
		String lc_codres = "00000";
	    String lc_msgres = "Proceso Exitoso";
	    String lc_xmlres = null;
	    String lc_xmlreqenc = "";
	    String lc_tipoenc = "";
	        
	    long tiempo1 = 0L;
	    long tiempo2 = 0L;
	    
	    int Timeout = 0;
	    String url = "";
	    
	    try{	    	
	    	// Seconds, converted to milliseconds below; it bounds only connecting, not waiting for
	    	// the reply.
	    	Timeout = 60;
	    	url = (pc_URLSixBase.trim() + NSBT);
	        
	    	ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
	    	lc_xmlreqenc = C_aes.encrypt(pc_xmlreq);
	    	lc_tipoenc = C_aes.encrypt(pc_tipo);
	    	// The service reads the encrypted XML from field "a" and the encrypted type from field
	    	// "b".
	    	parametros.add(new BasicNameValuePair("a", lc_xmlreqenc));
	        parametros.add(new BasicNameValuePair("b", lc_tipoenc));
	        
			HttpParams httpParams = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParams, (Timeout * 1000));
	        
	        // A new client is built per call and its connection manager is shut down in the
	        // finally block, so no connections are reused between calls.
	        HttpClient httpclient = new DefaultHttpClient(httpParams);
	        HttpPost httppost = new HttpPost(url);
	        
	        try {
	        	
	        	httppost.setEntity(new UrlEncodedFormEntity(parametros));
	        	tiempo1 = System.currentTimeMillis();
	        	HttpResponse response = httpclient.execute(httppost); 	        	
	        	tiempo2 = System.currentTimeMillis();
	            lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
	            // Keeps the text between the first '{' and the first '}', for example "x{abc}y"
	            // becomes "abc". With no '{', indexOf gives -1, so the cut starts at 0. With no
	            // '}', substring throws, and that error is rethrown below as a plain Exception.
	            lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{")+1, lc_xmlres.indexOf("}"));
	            // A reply containing "font" is treated as an error page instead of an encrypted
	            // payload.
	            if(lc_xmlres.contains("font")){
	            	throw new Exception("Error en respuesta del Web Service");
	            }
	            System.out.println("XML ANTES decrypt Res : "+lc_xmlres);
	            lc_xmlres = C_aes.decrypt(lc_xmlres);
	            System.out.println("XML DESPUES decrypt Res : "+lc_xmlres);
	        }catch(ConnectTimeoutException e) {
	        	System.out.println("Exception TimeOut: "+e.getMessage());
	        	throw new RemoteException("TIMEOUT - Limite de Tiempo Excedido");
	        } catch (Exception e) {
	        	tiempo2 = System.currentTimeMillis();
	        	System.out.println("Exception: "+e.getMessage());
	        	throw new Exception( (e.getMessage()));
	        } finally {
	        	httpclient.getConnectionManager().shutdown();
	        }
	        // Elapsed seconds, for example 1500 ms gives 1.5.
	        double tiempo3 = ( tiempo2-tiempo1)/1000.0;	        	        		
			System.out.println(tiempo3+ " Rpta NSBT Desa");
			
			if (lc_xmlres == null) {			
				throw new Exception("No existe trama de respuesta, revisar parametros de entrada.");				
			} 	
			
			return lc_xmlres;
	    	
	    }catch(Exception e){
	    	lc_codres = "99200";
	        lc_msgres = e.getMessage();
	                
	        throw e;
	    }
	}

	private void esperarXsegundos(int segundos){
		try {
			// Restores the interrupt flag if the sleep is interrupted, so callers can still see
			// it.
			Thread.sleep(segundos * 1000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Joins lines with no separator because readLine strips line endings, and it decodes with the
	 * platform default charset. On an IOException it logs the error and returns whatever was read
	 * so far.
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
	
	private int ObtenerTimeOut() throws IOException{		 
		InputStream inputStream = null;		
		int TimeOut = 0;
		try {
			Properties prop = new Properties();
			String propFileName = "config.properties";			
            // A relative name is resolved against this class's package, not the classpath root.
            inputStream = this.getClass().getResourceAsStream(propFileName);
 
			if (inputStream != null) {
				prop.load(inputStream);
			} else {
				throw new FileNotFoundException("Archivo '" + propFileName + "' no encontrado en la Ruta.");
			}		
			
			// A missing key or a non-numeric value throws inside the try, is logged, and leaves
			// the result at 0.
			TimeOut = Integer.parseInt(prop.getProperty("timeoutweb").toString().trim());		
			System.out.println("TimeOut: "+String.valueOf(TimeOut));
			
		}catch (Exception e) {
			System.out.println("Exception: " + e);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
		return TimeOut;
	}
	
	private String ObtenerURL() throws IOException{		 
		InputStream inputStream = null;		
		String url = "";
		try {
			Properties prop = new Properties();
			String propFileName = "config.properties";			
            inputStream = this.getClass().getResourceAsStream(propFileName);
 
			if (inputStream != null) {
				prop.load(inputStream);
			} else {
				throw new FileNotFoundException("Archivo '" + propFileName + "' no encontrado en la Ruta.");
			}		
			
			// A missing key is logged and leaves the result as an empty string; only a failure to
			// close the stream escapes as IOException.
			url = prop.getProperty("url").toString().trim();		
			System.out.println("url: "+String.valueOf(url));
			
		}catch (Exception e) {
			System.out.println("Exception: " + e);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
		return url;
	}
	
	public static void main(String args[]){
		TokenNSBT obj = new TokenNSBT();
		String lc_tipo = "005";
		String lc_aux3 = "<?xml version='1.0' encoding='UTF-8' standalone='no' ?><TokenCajaMovil><NUMTAR>%9868</NUMTAR><FECTRA>2019-12-17 17:12:00</FECTRA><IDTRAC>20191217171200</IDTRAC><MEDIO>2</MEDIO><TIPO>Operacion</TIPO></TokenCajaMovil>";
		
		   // These reassignments replace the first sample, so only the type "002" request is sent.
		   lc_tipo = "002";
		   lc_aux3 = "<?xml version='1.0' encoding='UTF-8' standalone='no' ?><TokenCajaMovil><NUMTAR>%9868</NUMTAR><IDTRAC>20200416103151</IDTRAC><NTOKEN>214176</NTOKEN></TokenCajaMovil>"; 
		
		try {
			// The trailing spaces are removed by the trim in mp_ejecutarNSBT.
			String UrlSixBase = "http://10.0.98.7:8080/   ";
			System.out.println("Return Evalls : " + obj.mp_ejecutarNSBT(lc_aux3, lc_tipo, UrlSixBase));
		} catch (Exception e) {		
			e.printStackTrace();
		}			
		
		
	}

}
