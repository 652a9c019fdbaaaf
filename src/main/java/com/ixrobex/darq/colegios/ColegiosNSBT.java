/*
 * Sends one form-encoded HTTP POST to a service endpoint and returns the JSON object found in the
 * reply body. The base address is fixed per instance, and mp_ejecutarNSBT appends the method name
 * and "?wsdl". Every entry of the parameter map becomes a form field, and the "pcTimeOut" entry
 * also sets the connect and read timeouts in seconds. Each call builds and shuts down its own
 * HttpClient, so calls share no connection state.
 */
package com.ixrobex.darq.colegios;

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

public class ColegiosNSBT {

    private static final long serialVersionUID   = 1L;
    private String            NSBT;

    /**
     * Leaves the base address empty, so a later call would post to just the method name plus
     * "?wsdl".
     */
    public ColegiosNSBT(){
      this.NSBT = "";
      try {
      }catch (Exception e) {
        System.out.println("Constructor Exception: " + e.getMessage());
      }      
    }
    
    /**
     * pc_NSBT must end where the method name starts, e.g. ".../ClienteServicios/" followed by
     * "mw_Ejecutar".
     */
    public ColegiosNSBT(String pc_NSBT){
        this.NSBT = pc_NSBT;
    }

    public String mp_ejecutarNSBT(HashMap<String,String> ph_Parametros, String pc_Metodo) throws Exception {

        String lc_codres  = "00000";   //1.1 Exito, ninguna condicion es anormal
        String lc_msgres  = "Proceso Exitoso"; //1.1 Exito, ninguna condicion es anormal
        
        int     Timeout = 0;
        String  lc_xmlres = "";        
        String  url;
        
        lc_xmlres = "";


        try {

            // Consumir NSBT
            url = this.NSBT;
            
            url = url + pc_Metodo + "?wsdl";
              
            ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
            for(Map.Entry<String, String> entry : ph_Parametros.entrySet()){
                parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }            
            
            HttpParams httpParams = new BasicHttpParams();
            // A missing "pcTimeOut" defaults to 0, which HttpClient treats as no limit. A value
            // such as "30" gives 30000 ms for both timeouts, and a non-numeric value throws
            // NumberFormatException before any request is sent.
            Timeout = Integer.parseInt(ph_Parametros.getOrDefault("pcTimeOut", "0"));
            HttpConnectionParams.setConnectionTimeout(httpParams, Timeout*1000);
            HttpConnectionParams.setSoTimeout(httpParams, Timeout*1000);
           
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            
            HttpPost httppost = new HttpPost(url);

            try {

                httppost.setEntity(new UrlEncodedFormEntity(parametros)); 

                HttpResponse response = httpclient.execute(httppost);

                lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
                
                // Keeps only the text from the first "{" to the last "}", so a JSON object wrapped
                // in other markup is extracted. A body lacking either brace makes substring throw,
                // which reaches the generic catch below.
                lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"), lc_xmlres.lastIndexOf("}")+1);
                
            } catch (ConnectTimeoutException e){
              
            	System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
                // Rethrown with a fixed message so callers can map a connect timeout to its own
                // result code. Other failures, read timeouts included, are rewrapped as plain
                // Exception and lose their type.
                throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
                
            } catch (java.rmi.RemoteException e){

            	System.out.println("JAR RemoteException : " + e.getMessage());
                throw new RemoteException(e.getMessage());

            } catch (Exception e){

            	System.out.println("JAR Exception: " + e.getMessage());
                throw new Exception(e.getMessage());    

            } finally {

                // Runs on success and failure alike, releasing the connections of the client
                // created for this call.
                httpclient.getConnectionManager().shutdown();

            } //END TRYCATCH    

        } catch (Exception e) {    

            lc_msgres = e.getMessage();   

            throw e;

        } //END TRYCATCH

        return lc_xmlres;

    } //END FUNCTION


    /**
     * Joins the lines without separators, so line breaks in the body are dropped. An IOException
     * ends reading, and the text read so far is returned.
     */
    private StringBuilder  inputStreamToString(InputStream is) {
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


} //END CLASS
