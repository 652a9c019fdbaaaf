/*
 * Sends an XML request and a type code to an HTTP endpoint and returns the decrypted reply.
 * mp_ejecutarNSBT encrypts both strings with C_aes, posts them as form fields "a" and "b", reads
 * the body through inputStreamToString, keeps the slice that starts at the first "{", rejects a
 * slice containing "font" and decrypts the rest. The endpoint is fixed per instance by the
 * constructor, while ObtenerTimeOut reads the connect timeout from config.properties on every
 * call. A connect timeout reaches the caller as a RemoteException and any other failure as a plain
 * Exception holding only the message.
 */
package com.ixrobex.dtec.efectivomovil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

import com.ixrobex.dtec.token.C_aes;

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

/**
 * The only state is the endpoint string; the HTTP client is built and shut down inside each call,
 * so an instance can be serialized and reused between calls.
 */
public class ClienteNSBT implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Used unchanged as the full POST URL; it stays empty when the no-argument constructor is
	 * used.
	 */
	private String NSBT =""; 
	
	public ClienteNSBT(){ 
		
	}
	
	public ClienteNSBT(String pc_urlsix){ 
		NSBT = pc_urlsix;
	
	}
	
	/**
	 * Both arguments are encrypted before sending. A connect timeout reaches the caller as a
	 * RemoteException; any other failure as an Exception carrying the message.
	 */
	public String mp_ejecutarNSBT(String pc_xmlreq, String pc_tipo) throws Exception {
		// La cuenta y el token no se muestran en el log
		System.out.println("XML : "+pc_xmlreq.replaceAll("<(NUMCTA|NTOKEN)>.*?</\\1>", "<$1>****</$1>"));
		System.out.println("Tipo : "+pc_tipo);
		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";
		String lc_xmlres = null;
		String lc_xmlreqenc = "";
		String lc_tipoenc = "";
		long tiempo1 = 0;
		long tiempo2 = 0;
		int Timeout=0;
		String url = "";
		
		try{
			// Re-read on each call, so a changed config.properties takes effect without a new
			// instance; any failure while reading yields 0.
			Timeout = ObtenerTimeOut();
			url = NSBT;
			// Add your data
            ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
			lc_xmlreqenc = C_aes.encrypt(pc_xmlreq);
			lc_tipoenc = C_aes.encrypt(pc_tipo);
            
            parametros.add(new BasicNameValuePair("a", lc_xmlreqenc));
            parametros.add(new BasicNameValuePair("b", lc_tipoenc));
            HttpParams httpParams = new BasicHttpParams();
            // Converts seconds to milliseconds, e.g. timeoutweb=30 gives 30000; a value of 0
            // leaves the connection attempt without a limit.
            HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000);
            
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            
            HttpPost httppost = new HttpPost(url);
            try {
            	
                // Add your data
                httppost.setEntity(new UrlEncodedFormEntity(parametros));
               
                //Ejecuta metodoRest
                tiempo1 = System.currentTimeMillis();
                // tiempo1 and tiempo2 bracket only the request itself, not encryption, reading or
                // decryption.
                HttpResponse response = httpclient.execute(httppost);
                tiempo2 = System.currentTimeMillis();
                
                //Convertir InputStream a String
                lc_xmlres  = inputStreamToString(response.getEntity().getContent()).toString();
                // Toma el contenido cifrado desde la primera llave
                lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"),lc_xmlres.indexOf("}"));
                // The check runs on the slice, not the whole body, and a slice holding "font" is
                // treated as a service error. If the body has no "{" or no "}", or "}" comes
                // first, substring throws and the generic catch turns that into a plain Exception.
                if (lc_xmlres.contains("font")) { // Si ocurre error pasarlo como exception
                	throw new Exception("Error en respuesta del Web Service");
                }
                lc_xmlres = C_aes.decrypt(lc_xmlres);
                System.out.println("XML Res : "+lc_xmlres);
                
            } catch (ConnectTimeoutException e) {
 	   System.out.println("Exception TimeOut: "+e.getMessage());
 	   // Mapped to RemoteException because EfectivoUtil uses that type to report code 00091; as a
 	   // subclass catch it has to stay ahead of the generic one.
 	   throw new RemoteException("TIMEOUT - Limite de Tiempo Excedido");
 	   
                
			}catch (Exception e) {
				// Rewraps any other failure keeping only its message, so the caller loses the
				// original type and stack trace.
				tiempo2 = System.currentTimeMillis();
				System.out.println("Exception: "+e.getMessage());
				throw new Exception(e.getMessage());
				 
			} finally {
				// Runs on success and failure alike, releasing the connections of the client
				// created for this call.
				httpclient.getConnectionManager().shutdown();
			}
            // Elapsed seconds, e.g. 1500 ms gives 1.5; this line is only reached when the request
            // succeeded.
            double tiempo3=(tiempo2-tiempo1)/1000.0;
            System.out.println(tiempo3+" Rpta NSBT Desa");
            // Turns a null result into an exception so callers never receive null.
            if (lc_xmlres == null) {
            	throw new Exception("No existe trama de respuesta, revisar parametros de entrada.");
            }
			return lc_xmlres;
		} catch(Exception e) {
			
   		// The locals are set and then the same exception is rethrown unchanged, so a
   		// RemoteException from the timeout branch keeps its type.
   		lc_codres = "99200";
   		lc_msgres = e.getMessage();
   		throw e;
		}
	}
	
	/**
	 * Sleeps the given number of seconds; on interruption it restores the thread's interrupt flag
	 * instead of dropping it.
	 */
	private void esperarXsegundos(int segundos) {
		try {
			Thread.sleep(segundos * 1000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Joins lines with no separator between them. A read error is printed, and the text read so
	 * far is returned; the stream is not closed here.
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
	 * Loads timeoutweb from config.properties, which getResourceAsStream resolves relative to this
	 * class's package. A missing file, a missing key or a non-numeric value is printed and gives
	 * 0; only an error while closing the stream escapes.
	 */
	private int ObtenerTimeOut() throws IOException{
		InputStream inputStream = null;
		int TimeOut=0;
		try {
			Properties prop = new Properties();
			String propFileName = "config.properties";

			inputStream = getClass().getResourceAsStream(propFileName);
			if (inputStream != null) {
				prop.load(inputStream);
			} else {
				throw new FileNotFoundException("Archivo '" + propFileName + "' no encontrado en la Ruta.");
			}
	
			TimeOut = Integer.parseInt(prop.getProperty("timeoutweb").toString().trim());
			System.out.println("TimeOut: "+String.valueOf(TimeOut));
			
		}catch (Exception e) {
			System.out.println("Exception: " + e);
		}finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
		return TimeOut;
	}
	/**
	 * Same loading pattern for the url key; any failure is printed and yields the empty string.
	 */
	private String ObtenerURL() throws IOException{
		InputStream inputStream = null;
		String url="";
		try {
			Properties prop = new Properties();
			String propFileName = "config.properties";

			inputStream = getClass().getResourceAsStream(propFileName);
			if (inputStream != null) {
				prop.load(inputStream);
			} else {
				throw new FileNotFoundException("Archivo '" + propFileName + "' no encontrado en la Ruta.");
			}
	
			url = prop.getProperty("url").toString().trim();
			System.out.println("url: "+String.valueOf(url));
			
		}catch (Exception e) {
			System.out.println("Exception: " + e);
		}finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
		return url;
	}
	
	/**
	 * Sends the lc_aux sample with type "001" and prints the decrypted reply or the stack trace.
	 */
	public static void main(String[] args) {
        ClienteNSBT obj = new ClienteNSBT();
        // Tipo de Mensaje
        String lc_tipo = "001";
                
        String lc_xmlreq = "<?xml version='1.0' encoding='UTF-8' standalone='no' ?><TokenRetiroST><NUMCTA>458963</NUMCTA><FECTRA>2016-10-18 16:50:27</FECTRA><IDTRAC>426153903363383820161018165027</IDTRAC><NUMCEL>900000001</NUMCEL></TokenRetiroST>";
        String lc_aux = "<?xml version='1.0' encoding='UTF-8' standalone='no' ?><TokenRetiroST><NUMCTA>   1603986</NUMCTA><FECTRA>2016-11-15 10:47:18</FECTRA><IDTRAC>        110</IDTRAC><NUMCEL>900000002</NUMCEL><NOMREM>MARIO QUISPE</NOMREM><MONTO>        40</MONTO><FECVEN>2017-10-31</FECVEN></TokenRetiroST>";
        String lc_valida = "<?xml version='1.0' encoding='UTF-8' standalone='no' ?><TokenRetiroST><IDTRAC>        100</IDTRAC><NUMCEL>900000002</NUMCEL><NTOKEN>182056</NTOKEN><FECTRA>2016-12-22 10:21:51</FECTRA></TokenRetiroST>";
        String lc_aux2 = "<?xml version='1.0' encoding='UTF-8' standalone='no' ?><TokenRetiroST><IDTRAC>100</IDTRAC><NUMCEL>900000003</NUMCEL><NOMREM>MARIO QUISPE</NOMREM><MONTO>40</MONTO></TokenRetiroST>";
                
        try {
            System.out.println("Return Evalls : "+obj.mp_ejecutarNSBT(lc_aux, lc_tipo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    
    }
	
}
