/*
 * Posts a set of named parameters as a URL-encoded form to an address built from a base prefix and
 * a method name, and returns the JSON object cut out of the reply body. The prefix is fixed when
 * the object is built. mp_ejecutarNSBT then creates a fresh Apache HttpClient for each call, sends
 * the form, reads the body through inputStreamToString and shuts the client down. Failures are
 * printed and rethrown as a plain Exception that carries only the original message.
 */
package com.ixrobex.darq.movistar;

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

public class MovistarNSBT {
	  
    private static final long serialVersionUID = 1L;
    
    /**
     * The prefix is joined to the method name with nothing between them, as in
     * ".../ClienteMovistar/" + "mw_Ejecutar" + "?wsdl", so it must end with the slash itself.
     */
    private String NSBT = "";
    
    public MovistarNSBT(){
    	try {
    		NSBT = "";	
        } catch (Exception e) {
        	System.out.println("Constructor Exception: " + e.getMessage());
        }
    }

    public MovistarNSBT(String pc_NSBT){
      NSBT = pc_NSBT;
    }
    
    /**
     * Every failure reaches the caller as java.lang.Exception, because the inner handlers rethrow
     * and the outer catch wraps the result again. For example, a connect timeout arrives as an
     * Exception with the message "TIMEOUT - Limite de Tiempo Excedido", and its original type and
     * stack trace are lost.
     */
    public String mp_ejecutarNSBT(HashMap<String, String> ph_Parametros, String pc_Metodo) throws Exception {
    	
    	String lc_codres = "00000";
        String lc_msgres = "Proceso Exitoso";
        int Timeout  = 0;
        String url 	 = "";
        String lc_xmlres = "";
        
    	try
        {
        	url = NSBT;
            url = url + pc_Metodo + "?wsdl";
        	// Form fields follow HashMap iteration order, not the order in which the entries were
        	// put.
        	ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
            for (Map.Entry<String, String> entry : ph_Parametros.entrySet()) {
            	parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        	
            HttpParams httpParams = new BasicHttpParams();
            // A new client is created for each call, and it is shut down in the finally below even
            // when the method returns.
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpPost httppost = new HttpPost(url);
            try {
                httppost.setEntity(new UrlEncodedFormEntity(parametros));
                HttpResponse response = httpclient.execute(httppost);
                // Whatever the status, the body goes on to extraction: a body x{"a":1}y yields
                // {"a":1}. A body with no braces makes substring throw
                // StringIndexOutOfBoundsException, which the handlers turn into a plain Exception.
                lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
                // Extrae el objeto JSON contenido en la respuesta
                lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"),lc_xmlres.lastIndexOf("}")+1);
                System.out.println("JAR XML Res : " + lc_xmlres);
                return lc_xmlres;
            }catch(ConnectTimeoutException e) {
                System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
                throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
            }catch(RemoteException e) {
                System.out.println("JAR RemoteException : " + e.getMessage());
                throw new RemoteException(e.getMessage());
            }catch(Exception e) {
                System.out.println("JAR Exception: " + e.getMessage());
                throw new Exception(e.getMessage());
            }finally {
                // Runs after the return value is computed and also on any failure.
                httpclient.getConnectionManager().shutdown();
            }
        } catch(Exception e) {
            lc_msgres = e.getMessage();
            throw new Exception(e.getMessage());
    	}
    }
    
    /**
     * Sleeps segundos × 1000 ms, so 3 gives 3000. If interrupted, it returns early and sets the
     * thread's interrupt flag again so callers can still see it.
     */
    private void esperarXsegundos(int segundos){
        try {
            Thread.sleep(segundos * 1000);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }   
    /**
     * Decodes lines with the platform default charset and joins them without separators. An
     * IOException during the read is printed, and the text read so far is returned.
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
     * Sample call to mw_Ejecutar on a local service, with a JSON order passed as the pcRequest
     * string; any failure is printed as a stack trace.
     */
    public static void main(String args[])
	{
    	MovistarNSBT obj = new MovistarNSBT("http://localhost:8080/WSOperadorMovistar/services/ClienteMovistar/");
    	try {
    		HashMap<String, String> lh_Params = new HashMap<String, String>();
    		
    		JSONObject data = new JSONObject();
    	
    	    data.put("salePointCode","904");
    	    data.put("terminalNumber","904");
    	    data.put("operationNumber","000001");
    	    data.put("orderNumber","10003209");
    	    data.put("agreementCode","000500");
    	    data.put("channel",1);
    	    data.put("ubigeo","080808");
    	    data.put("secretKey","SECRET_KEY_PLACEHOLDER");
    	    
    	    lh_Params.put("pcUrlWSPago", "https://pre.services.pagoefectivo.pe");
        	lh_Params.put("pcTipOpe","C");
            lh_Params.put("pcRequest", data.toString());
            
            System.out.println("Return Evalls : " + obj.mp_ejecutarNSBT(lh_Params, "mw_Ejecutar"));
    	}catch (Exception e) {e.printStackTrace();}
	}
}
