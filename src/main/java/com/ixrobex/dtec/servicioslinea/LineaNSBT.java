package com.ixrobex.dtec.servicioslinea;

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

/**
 * Posts form-encoded parameters to a base URL plus a method name and returns the JSON text found
 * in the reply.
 */
public class LineaNSBT {

	private static final long serialVersionUID = 1L;
	/**
	 * Base URL; the method name and "?wsdl" are appended directly, so it must end with "/".
	 */
	private String NSBT = "";

    public LineaNSBT(){
            try {
            	    NSBT = "";
            } catch (Exception e) {
                    System.out.println("Constructor Exception: " + e.getMessage());
            }               
    }
    
    public LineaNSBT(String pc_NSBT){
            NSBT = pc_NSBT;            
    }

    /**
     * Sends each map entry as a form field and returns only the substring from the first '{' to
     * the last '}'. A reply with no '{' or '}' makes substring throw, and that is rethrown as a
     * plain Exception. A connect timeout reaches the caller as ConnectTimeoutException and a
     * remote error as RemoteException; any other failure as a plain Exception with only the message.
     */
    public String mp_ejecutarNSBT(HashMap<String, String> ph_Parametros, String pc_Metodo) throws Exception {

        String lc_codres = "00000";
        String lc_msgres = "Proceso Exitoso";
        int Timeout	= 0;
        String url	= "";
        String lc_xmlres = "";
			
	try {
            url = NSBT;            
            // Example: base ".../ClienteServicios/" with method "mw_Ejecutar" gives
            // ".../ClienteServicios/mw_Ejecutar?wsdl".
            url += pc_Metodo+"?wsdl";
                    
            ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
            for (Map.Entry<String, String> entry: ph_Parametros.entrySet()){
              parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));  
            }

            // pcTimeOut, in seconds, limits both the connect and each read ("0" or absent: no limit).
            Timeout = Integer.parseInt(ph_Parametros.getOrDefault("pcTimeOut", "0"));
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000);
            HttpConnectionParams.setSoTimeout(httpParams, Timeout*1000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpPost httppost = new HttpPost(url);
            
            try {
                    httppost.setEntity(new UrlEncodedFormEntity(parametros));
                      HttpResponse response = httpclient.execute(httppost);
                      lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
                      // keeps only the JSON body between the first '{' and the last '}'
                      lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"),lc_xmlres.lastIndexOf("}")+1);

            } catch (ConnectTimeoutException e) {
                    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
                    throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
            } catch (RemoteException e) {
                    System.out.println("JAR RemoteException : " + e.getMessage());
                    throw new RemoteException(e.getMessage());
            } catch (Exception e) {
                    System.out.println("JAR Exception: " + e.getMessage());
                    throw new Exception(e.getMessage());
            } finally {
                    httpclient.getConnectionManager().shutdown();
            }

	} catch (Exception e) {
            lc_msgres = e.getMessage();
            throw e;
	}
	        
	return lc_xmlres;
    }
    
    /**
     * Line breaks are dropped, so a body split over lines is joined with no separator; a read
     * error is printed and rethrown.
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

}
