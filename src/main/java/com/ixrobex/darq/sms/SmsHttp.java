/*
 * Posts a set of form parameters to a URL made of the base address given at construction, a method
 * name and the suffix "?wsdl". It returns only the part of the answer between its first "{" and
 * last "}". mp_ejecutarNSBT makes the call with Apache HttpClient and shuts the client's
 * connection manager down after each call. inputStreamToString joins the answer body into one
 * string. Failures reach the caller as an exception, not as a result code.
 */
package com.ixrobex.darq.sms;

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

public class SmsHttp {

    private static final long serialVersionUID = 1L;

    /**
     * Prefixed directly to the method name, so it needs its own trailing slash.
     */
    private String NSBT = "";


    public SmsHttp() {
        super();
        try {
            NSBT = "";
        } catch (Exception e) {
            System.out.println("Constructor Exception: "+e.getMessage());
        }
    }

    public SmsHttp(String pc_NSBT) {
        super();
        NSBT = pc_NSBT;
    }
    /**
     * JAR - Ejecuta Trama Hacia la NSBT
     * @param ph_Parametros
     * @param pc_Metodo
     * @throws Exception
     */
    public String mp_ejecutarNSBT(HashMap<String, String> ph_Parametros, String pc_Metodo)throws Exception {

          String lc_codres ="00000";
          String lc_msgres = "Proceso Exitoso";

          int Timeout =0;
          String url = "";
          String lc_xmlres ="";

          try {

                  url = NSBT ;
                  System.out.println("NSBT: "+NSBT);

                  // A base ending in "svc/" with method "m" gives a URL ending in "svc/m?wsdl".
                  url = url + pc_Metodo + "?wsdl";
                  System.out.println("url: "+url);

                  // Each map entry becomes one form field; a HashMap gives no fixed field order.
                  ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(ph_Parametros.size());
                  for (Map.Entry<String, String> entry : ph_Parametros.entrySet()) {
                      parametros.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                  }

                  HttpParams httpParams = new BasicHttpParams();
                  // A fresh client for every call, released in the finally block below.
                  HttpClient httpclient = new DefaultHttpClient(httpParams);
                  HttpPost httppost = new HttpPost(url);

                          // envio de peticion
                      try
                            {

                                  httppost.setEntity(new UrlEncodedFormEntity(parametros));
                                  HttpResponse response = httpclient.execute(httppost);

                                  // The body is joined without line breaks, and the trimming below
                                  // then keeps the text from the first "{" to the last "}", so
                                  // "ok{"a":1}" gives {"a":1}; a body with no braces makes
                                  // substring throw, which the handlers below report.
                                  lc_xmlres = inputStreamToString(response.getEntity().getContent()).toString();
                                      //Eliminamos texto de mas de la respuesta
                                  lc_xmlres = lc_xmlres.substring(lc_xmlres.indexOf("{"), lc_xmlres.lastIndexOf("}")+1);

                                  }
                          catch (ConnectTimeoutException e) {
                                              System.out.println("JAR ConnectTimeoutException: "+e.getMessage());
                                              // Replaces the library message with a fixed timeout
                                              // text before rethrowing.
                                              throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
                                              }
                                              catch (RemoteException e) {
                                              System.out.println("JAR RemoteException : "+e.getMessage());
                                              throw new RemoteException (e.getMessage());
                                  }
                      catch (Exception e) {
                                          System.out.println("JAR Exception: "+e.getMessage());
                                          throw new Exception(e.getMessage());
                      }
                      finally {
                                          // Runs on both success and failure, so each call's
                                          // client releases its connections.
                                          httpclient.getConnectionManager().shutdown();
                      }

          }
          catch (Exception e) {
              //En caso de error relanzamos la excepcion con su mensaje
              lc_msgres = e.getMessage();
              // Whatever the cause, the caller receives a plain Exception that carries only the
              // message.
              throw new Exception(e.getMessage());
          }

      return lc_xmlres;

  }

    /**
     * Reads with the platform default charset and drops line breaks; on an IOException the trace
     * is printed and the text read so far is returned.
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



}
