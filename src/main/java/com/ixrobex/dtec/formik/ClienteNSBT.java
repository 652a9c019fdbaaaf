/*
 * Posts form-encoded parameters to one remote service operation over HTTP and returns the text
 * between the first "{" and the first "}" of the reply. The base URL and a connect timeout in
 * seconds come from the two-argument constructor, or from config.properties through
 * ObtenerParametro. Each mp_ejecutarNSBT call builds its own HttpClient and shuts it down
 * afterwards. Connect timeouts and RemoteException keep their type when rethrown, while other
 * request or parsing failures reach the caller as a plain Exception with the original message.
 */
package com.ixrobex.dtec.formik;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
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

public class ClienteNSBT implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Base URL. The operation name is appended to it directly, so it must already end with the
	 * path separator.
	 */
	private String NSBT = ""; 
	/**
	 * Connect timeout in seconds. It stays 0 when the configured value is missing or not numeric.
	 */
	private int TimeOut = 0; 
	
	
	/**
	 * Config errors are only printed. A missing "timeoutweb" makes parseInt("") throw after NSBT
	 * is already set, which leaves TimeOut at 0.
	 */
	public ClienteNSBT(){
		try {
			this.NSBT = ObtenerParametro("url");
			this.TimeOut = Integer.parseInt(ObtenerParametro("timeoutweb"));
		} catch (Exception e) {
			System.out.println("Constructor Exception: " + e.getMessage());
		}
		
	}
	
	public ClienteNSBT(String pc_NSBT,String pc_Timeout){
		this.NSBT= pc_NSBT; 
		// A non-numeric timeout throws NumberFormatException out of the constructor.
		this.TimeOut= Integer.parseInt(pc_Timeout); 
	}
	
	
	public String mp_ejecutarNSBT(HashMap<String,String> ph_Parametros , String pc_Metodo) throws Exception{
		String lc_codres = "00000" , lc_msgres="Proceso Exitoso";
		
		
		int Timeout = 0;
		String url = "";
		String lc_xmlres = "";
		
		try {
			Timeout =  this.TimeOut;
			url = this.NSBT;
			// For example, base "base/" and "mw_EnviarOrdenes" give "base/mw_EnviarOrdenes?wsdl".
			url =  url + pc_Metodo + "?wsdl"; 
			
			// Field order follows HashMap iteration, not the order in which the caller inserted
			// entries.
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
			for (Map.Entry<String,String> entry : ph_Parametros.entrySet()) {
				parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			HttpParams httpParams = new BasicHttpParams();
			// Converts seconds to milliseconds, so 30 becomes 30000. Only connection setup is
			// bounded, and 0 means no limit in this HttpClient API.
			HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000); // Timeout Limit
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpPost httppost = new HttpPost(url);
			
			try {
				httppost.setEntity(new UrlEncodedFormEntity(parametros));
				HttpResponse response = httpclient.execute(httppost);
				
				// Lines are joined without their breaks. A reply holding "{00000OK}" yields
				// "00000OK" and "{}" yields "". If either brace is missing, indexOf gives -1 and
				// substring throws into the generic catch.
				lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString(); 
				// Se toma solo el contenido entre llaves de la respuesta
				lc_xmlres =  lc_xmlres.substring( lc_xmlres.indexOf("{") +1 ,  lc_xmlres.indexOf("}"));
				System.out.println("JAR XML Res : " + lc_xmlres);
				
		        return lc_xmlres;
			}
			catch (ConnectTimeoutException CTO){
				System.out.println("JAR ConnectTimeoutException: " + CTO.getMessage());
				// The new exception carries a fixed message, so callers see the type but not the
				// underlying cause.
				throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
			}
			catch (RemoteException RTO){
				System.out.println("JAR RemoteException : " + RTO.getMessage());
				throw new RemoteException(RTO.getMessage());
			}
			catch (Exception e) {
				System.out.println("JAR Exception: " + e.getMessage());
				// Only the message survives, and the original type and stack trace are dropped.
				throw new Exception(e.getMessage());
			}
			finally {
				// Runs after the return value is computed and on every exception path, releasing
				// the per-call client's connections.
				httpclient.getConnectionManager().shutdown();
			}
		} 
		catch (Exception e2) {
			lc_msgres = e2.getMessage();
			// Rethrown unchanged, so the types chosen by the inner catches reach the caller.
			throw e2;
		}
	}
	
	private void esperarXsegundos(int segundos){
	    try {
	        // Takes milliseconds. Restoring the interrupt flag below lets the caller still see the
	        // interruption.
	        Thread.sleep(segundos * 1000);
	    } catch (InterruptedException ex) {
	        Thread.currentThread().interrupt();
	    }
	}
	
	/**
	 * Decodes with the platform default charset. An IOException mid-stream is printed, and the
	 * text read so far is returned.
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
	
	/**
	 * Reloads config.properties on every call, resolved relative to this class's package. A
	 * missing file or key is printed and yields "", and only an error while closing propagates.
	 */
	private String ObtenerParametro(String pc_Param) throws IOException {
		
		InputStream inputStream = null;
		String lcRespuesta = "";
		try {
			Properties prop = new Properties();
			String propFileName = "config.properties";
			inputStream = getClass().getResourceAsStream(propFileName);
			
			if (inputStream != null) {
				prop.load(inputStream);
			}else {
				throw new FileNotFoundException("Archivo '" + propFileName + "' no encontrado en la Ruta.");
			}

			lcRespuesta	= prop.getProperty(pc_Param).toString().trim();
			
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return lcRespuesta;	
	 }
	
	
	/**
	 * The literal shows that "{}" extracts to an empty string; a message is then sent with the
	 * configuration-file constructor.
	 */
	public static void main(String[] args) {
		
		ClienteNSBT obj = new ClienteNSBT();
		String lc_tipo ="001";
		
		try {
			String lc_xmlres =  "<ns:mw_MensajesUsuariosResponse xmlns:ns=\"http://formik.cliente.example\"><ns:return>{}</ns:return></ns:mw_MensajesUsuariosResponse>\"";

			lc_xmlres =  lc_xmlres.substring( lc_xmlres.indexOf("{") +1 ,  lc_xmlres.indexOf("}"));


			HashMap<String, String> lh_Params = new HashMap<String, String>();
			lh_Params.put("pc_ClienteId", "YOUR_CLIENT_ID");
			lh_Params.put("pc_ProductoId", "YOUR_PRODUCT_ID");

			lh_Params.put("pc_ListaUsu", "usuario1_usuario2_usuario3_");
			lh_Params.put("pc_Sender", "Bantotal");
			lh_Params.put("pc_Content", "Esto es una prueba no responder");
			lh_Params.put("pc_IsImportant", "S");
			System.out.println("Return Evalls : " +obj.mp_ejecutarNSBT(lh_Params, "mw_MensajesUsuarios"));
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}
	
	

}
