/*
 * Calls a remote service method over HTTP POST and returns the JSON object found in its reply. The
 * address is the base held in NSBT, then the method name, then "?wsdl". The parameter map is sent
 * as a URL-encoded form body. The reply body is read as text and cut down to the part from the
 * first "{" to the last "}". Every failure reaches the caller as a plain Exception that carries
 * only the message.
 */
package com.ixrobex.darq.agentecash;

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

public class AgenteCashNSBT {
  private static final long serialVersionUID = 1L;
  /**
   * Base address prefix. The method name is appended with no separator, so the base must end in
   * one: base "B/" with method "M" gives "B/M?wsdl".
   */
  private String NSBT="";
  
  /**
   * Leaves the base empty, so the request address is just the method name followed by "?wsdl".
   */
  public AgenteCashNSBT(){
    super();
    try {
       NSBT = "";       
    } catch (Exception e){
      System.out.println("Constructor Exception: "+e.getMessage());
    }
  }
  
   public AgenteCashNSBT(String pc_NSBT){
    super();
    this.NSBT = pc_NSBT;    
   }
  
  /**
   * Form fields are sent in the map's iteration order, which a HashMap does not tie to insertion
   * order. A null map fails on size() and is rethrown as an Exception.
   */
  public String mp_ejecutarNSBT(HashMap<String,String> ph_Parametros, String pc_Metodo) throws Exception{
      
      String lc_codres="00000";
      String lc_msgres="Proceso Exitoso";
      int Timeout = 0;
      String url= "";
      String lc_xmlres="";
      
      try { 
        url = NSBT;
        
        url += pc_Metodo+"?wsdl";
        
        ArrayList<NameValuePair> parametros=new ArrayList<NameValuePair>(ph_Parametros.size());
        for(Map.Entry<String, String> entry : ph_Parametros.entrySet()){
            parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue())); 
        }        
        // Each call builds a new client. The finally block shuts down its connection manager, so
        // connections are released after both success and failure.
        HttpParams httpParams = new BasicHttpParams();
        HttpClient httpclient = new DefaultHttpClient(httpParams); 
        HttpPost httppost= new HttpPost(url);        
        
        try {            
            httppost.setEntity(new UrlEncodedFormEntity(parametros));
            HttpResponse response = httpclient.execute(httppost);                
            
            // readLine drops line terminators, so a body across several lines is joined into one.
            // For a body of x{"a":1}y the substring is {"a":1}. With no "{" the start index is -1
            // and substring throws, which arrives as a plain Exception.
            lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
            // keep only the JSON object contained in the response body
            lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"),lc_xmlres.lastIndexOf("}")+1);
                            
            return lc_xmlres;
        }catch(ConnectTimeoutException ctex){
            System.out.println("JAR ConnectTimeoutException: "+ctex.getMessage());
            // The original timeout message is replaced by a fixed text, and the outer catch turns
            // it into a plain Exception anyway.
            throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
       }catch(RemoteException rex){
            System.out.println("JAR RemoteException : "+rex.getMessage());
            throw new RemoteException(rex.getMessage());
        }catch(Exception ex){
            System.out.println("JAR Exception: "+ex.getMessage());
            throw new Exception(ex.getMessage());
        }finally{
            httpclient.getConnectionManager().shutdown();
        }                  
      }
      catch (Exception e) {
          // Rewrapping keeps only the message, so the exception type and stack trace of the
          // original failure do not reach the caller.
          lc_msgres = e.getMessage();
          throw new Exception(e.getMessage());          
      }  
  }
  
   /**
    * Reads lines until the end of the stream, using the platform default charset. On an
    * IOException it prints the stack trace and returns what was read so far, so a partial body can
    * pass on to the brace trimming.
    */
   private StringBuilder inputStreamToString(InputStream is) {
        String line = "";
        StringBuilder total = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        try{
           while ((line = rd.readLine()) != null) {
           total.append(line);
        }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total;
    }
  
  /**
   * Empty body, so running the class does nothing.
   */
  public static void main(String[] args){
    
  }

}
