/*
 * Sends requests through a gateway. Each of the three public methods wraps a target address, a
 * timeout, the caller's JSON request and credentials in one JSON envelope, POSTs it to the gateway
 * address, and turns the outcome into a MasivianBean. The three methods run the same steps and use
 * the same codes; only their names differ. A 200 reply must itself be JSON, and its codErr and
 * msgErr become the bean's code and message; any other status or exception leaves a fixed code.
 * Every call replaces the objBean field with a fresh bean, fills it in a finally block and returns
 * it, and main runs one sample SMS call.
 */
package com.ixrobex.darq.masivian;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONObject;

/**
 * Posts a JSON envelope to an intermediate gateway, which forwards the inner request to the target
 * service. Each method returns a new bean, so a result already returned is not overwritten by
 * the next call.
 */
public class MasivianUtil {
	private static final long serialVersionUID = 1L;

	/**
	 * The bean of the last call on this instance.
	 */
	private MasivianBean objBean = new MasivianBean();
	
	/**
	 * No Exception reaches the caller: every failure ends as a code in the returned bean.
	 * pc_UrlWSSix is where the POST goes, while the other arguments travel only inside the
	 * envelope. pc_request must be the text of a JSON object, or parsing it fails with code 00092.
	 * The bean's request field gets pc_request as given, not the envelope, so the credentials are
	 * not put into it.
	 */
	public MasivianBean mp_enviarSMS( String pc_UrlWSSix
									, String pc_UrlWS
									, String pc_timeOut
									, String pc_request
									, String pc_username
									, String pc_password
									) {
		
		// These defaults reach the bean on a non-200 status, because that branch only rewrites the
		// response text; for example, status 500 gives code 99999 with this message.
		String lc_codres = "99999";
        String lc_msgres = "Error general al ejecutar proceso";
	    // Both marks start at the same instant. When an exception skips the second reading below,
	    // the reported time is their difference, normally 0 ms, shown as 0.0.
	    long tiempo1 = System.currentTimeMillis();
	    long tiempo2 = System.currentTimeMillis();
	    StringBuffer strResponse = new StringBuffer();
	    HttpURLConnection conn = null;
	    objBean = new MasivianBean();
	    
	  	try {
		    	
            // A malformed address throws MalformedURLException here and ends as code 00092;
            // openConnection does not contact the server yet.
            URL url = new URL(pc_UrlWSSix);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "application/json; charset=UTF-8");

            // A non-numeric timeout throws NumberFormatException, which is reported as code 00092.
            // It bounds both the connect and the read of the response.
            int timeOut = Integer.parseInt(pc_timeOut);
              
            // The timeouts take effect only because they are set before the body is written, since
            // getOutputStream opens the connection. For example, 90000 allows up to 90 s to
            // connect and up to 90 s of silence while reading.
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
                
            // The target address and timeout string go in untouched, and the request is nested as
            // a JSON object rather than a quoted string; for example, {"action":"sendmessage"}
            // becomes an object under pcRequest.
            JSONObject objReq = new JSONObject();
            objReq.put("pcUrlWS", pc_UrlWS);
            objReq.put("pcTimeOut", pc_timeOut);
            objReq.put("pcRequest", new JSONObject(pc_request));
            objReq.put("pcUsername", pc_username);
            objReq.put("pcPassword", pc_password);
            
            // The body is sent as UTF-8 bytes to match the declared charset, and the stream is
            // closed before the status is read so the request is complete.
            DataOutputStream wr = new DataOutputStream( conn.getOutputStream() );
            wr.write(objReq.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();
            
            // This waits for the gateway's reply under the read timeout; a timeout here or on
            // connect is a SocketTimeoutException, which gives code 00090.
            int statusCode = conn.getResponseCode();
            
        	// Only exactly 200 is parsed as a result; any other status, 201 or 204 included, takes
        	// the else branch.
        	if(statusCode == HttpURLConnection.HTTP_OK) {
   	            BufferedReader in = new BufferedReader(new InputStreamReader((conn.getInputStream())));
   	            String output;
   	            strResponse = new StringBuffer();
   	            while ((output = in.readLine()) != null) {
   	            	strResponse.append(output); 
   	            }
   	            in.close();
                // A body that is not a JSON object, or that lacks codErr or msgErr, throws
                // JSONException and ends as 00092, while the response text still holds the raw
                // body.
                JSONObject objRes = new JSONObject(strResponse.toString());
                lc_codres = objRes.getString("codErr");
                lc_msgres = objRes.getString("msgErr");
                
    	    } else {
    	   		strResponse = new StringBuffer();
            	// For example, status 503 gives msgErr "status 503 - " followed by the gateway
            	// address; this value appears only in the response text.
            	strResponse.append("{\"codErr\":\"00093\",\"msgErr\":\"status "+statusCode+" - "+pc_UrlWSSix+"\"}");
    	    }
    	    
            // Reached only when no exception was thrown, so the measured time covers the whole
            // exchange for 200 and for other statuses.
            tiempo2 = System.currentTimeMillis();
            
    	} catch(SocketTimeoutException e) {
	       	// SocketTimeoutException is an IOException, so it must be caught before the generic
	       	// handler to keep its own code 00090. getMessage can return null, which leaves a null
	       	// message in the bean.
	       	lc_codres = "00090";
	        lc_msgres = e.getMessage();
	    } catch(RemoteException e) {
	        lc_codres = "00091";
	        lc_msgres = e.getMessage();
	    } catch(Exception e) {
	        lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
	        // Runs on every path, so the connection is released before the bean is filled.
	        if (conn != null) conn.disconnect();
	        // Converts milliseconds to seconds; for example, 1534 ms gives 1.534, stored as the
	        // string "1.534".
	        double tiempo3 = ((tiempo2 - tiempo1) / 1000.0);
	        
	        objBean.setCodigoRespuesta(lc_codres);
	        objBean.setMensajeRespuesta(lc_msgres);
	  	    objBean.setRequest(pc_request);
	  	    objBean.setResponse(strResponse.toString());
	  	    objBean.setTiempoEjecucion(String.valueOf(tiempo3));
        }
        
        return objBean;
    	
    }
	
	/**
	 * Uses the same envelope, status check, codes and timing as mp_enviarSMS, so a change to the
	 * steps of one method must be repeated in the other two.
	 */
	public MasivianBean mp_enviarMail( String pc_UrlWSSix
									 , String pc_UrlWS
									 , String pc_timeOut
									 , String pc_request
									 , String pc_username
									 , String pc_password ) {
										
		String lc_codres = "99999";
        String lc_msgres = "Error general al ejecutar proceso";
	    long tiempo1 = System.currentTimeMillis();
	    long tiempo2 = System.currentTimeMillis();
	    StringBuffer strResponse = new StringBuffer();
	    HttpURLConnection conn = null;
	    objBean = new MasivianBean();
	    
	  	try {
		    	
            URL url = new URL(pc_UrlWSSix);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "application/json; charset=UTF-8");

            int timeOut = Integer.parseInt(pc_timeOut);
              
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
                
            JSONObject objReq = new JSONObject();
            objReq.put("pcUrlWS", pc_UrlWS);
            objReq.put("pcTimeOut", pc_timeOut);
            objReq.put("pcRequest", new JSONObject(pc_request));
            objReq.put("pcUsername", pc_username);
            objReq.put("pcPassword", pc_password);
            
            DataOutputStream wr = new DataOutputStream( conn.getOutputStream() );
            wr.write(objReq.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();
            
            int statusCode = conn.getResponseCode();
            
        	if(statusCode == HttpURLConnection.HTTP_OK) {
   	            BufferedReader in = new BufferedReader(new InputStreamReader((conn.getInputStream())));
   	            String output;
   	            strResponse = new StringBuffer();
   	            while ((output = in.readLine()) != null) {
   	            	strResponse.append(output); 
   	            }
   	            in.close();
                JSONObject objRes = new JSONObject(strResponse.toString());
                lc_codres = objRes.getString("codErr");
                lc_msgres = objRes.getString("msgErr");
                
    	    } else {
    	   		strResponse = new StringBuffer();
            	strResponse.append("{\"codErr\":\"00093\",\"msgErr\":\"status "+statusCode+" - "+pc_UrlWSSix+"\"}");
    	    }
    	    
            tiempo2 = System.currentTimeMillis();
            
    	} catch(SocketTimeoutException e) {
	       	lc_codres = "00090";
	        lc_msgres = e.getMessage();
	    } catch(RemoteException e) {
	        lc_codres = "00091";
	        lc_msgres = e.getMessage();
	    } catch(Exception e) {
	        lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
	        if (conn != null) conn.disconnect();
	        double tiempo3 = ((tiempo2 - tiempo1) / 1000.0);
	        
	        objBean.setCodigoRespuesta(lc_codres);
	        objBean.setMensajeRespuesta(lc_msgres);
	  	    objBean.setRequest(pc_request);
	  	    objBean.setResponse(strResponse.toString());
	  	    objBean.setTiempoEjecucion(String.valueOf(tiempo3));
        }
        
        return objBean;
	}
	
	/**
	 * Uses the same steps and codes as mp_enviarSMS; the request text must still be a JSON object,
	 * since it is parsed before sending.
	 */
	public MasivianBean mp_masivBot( String pc_UrlWSSix
									, String pc_UrlWS
									, String pc_timeOut
									, String pc_request
									, String pc_username
									, String pc_password
									) {
		
		String lc_codres = "99999";
        String lc_msgres = "Error general al ejecutar proceso";
	    long tiempo1 = System.currentTimeMillis();
	    long tiempo2 = System.currentTimeMillis();
	    StringBuffer strResponse = new StringBuffer();
	    HttpURLConnection conn = null;
	    objBean = new MasivianBean();
	    
	  	try {
		    	
            URL url = new URL(pc_UrlWSSix);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "application/json; charset=UTF-8");

            int timeOut = Integer.parseInt(pc_timeOut);
              
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
                
            JSONObject objReq = new JSONObject();
            objReq.put("pcUrlWS", pc_UrlWS);
            objReq.put("pcTimeOut", pc_timeOut);
            objReq.put("pcRequest", new JSONObject(pc_request));
            objReq.put("pcUsername", pc_username);
            objReq.put("pcPassword", pc_password);
            
            DataOutputStream wr = new DataOutputStream( conn.getOutputStream() );
            wr.write(objReq.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();
            
            int statusCode = conn.getResponseCode();
            
        	if(statusCode == HttpURLConnection.HTTP_OK) {
   	            BufferedReader in = new BufferedReader(new InputStreamReader((conn.getInputStream())));
   	            String output;
   	            strResponse = new StringBuffer();
   	            while ((output = in.readLine()) != null) {
   	            	strResponse.append(output); 
   	            }
   	            in.close();
                JSONObject objRes = new JSONObject(strResponse.toString());
                lc_codres = objRes.getString("codErr");
                lc_msgres = objRes.getString("msgErr");
                
    	    } else {
    	   		strResponse = new StringBuffer();
            	strResponse.append("{\"codErr\":\"00093\",\"msgErr\":\"status "+statusCode+" - "+pc_UrlWSSix+"\"}");
    	    }
    	    
            tiempo2 = System.currentTimeMillis();
            
    	} catch(SocketTimeoutException e) {
	       	lc_codres = "00090";
	        lc_msgres = e.getMessage();
	    } catch(RemoteException e) {
	        lc_codres = "00091";
	        lc_msgres = e.getMessage();
	    } catch(Exception e) {
	        lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
	        if (conn != null) conn.disconnect();
	        double tiempo3 = ((tiempo2 - tiempo1) / 1000.0);
	        
	        objBean.setCodigoRespuesta(lc_codres);
	        objBean.setMensajeRespuesta(lc_msgres);
	  	    objBean.setRequest(pc_request);
	  	    objBean.setResponse(strResponse.toString());
	  	    objBean.setTiempoEjecucion(String.valueOf(tiempo3));
        }
        
        return objBean;
    	
    }
	
	/**
	 * Runs mp_enviarSMS once with a 90000 ms timeout and prints each bean field. If the gateway
	 * cannot be reached, it prints code 00092, or 00090 on a timeout.
	 */
	public static void main(String args[])
	{
		String urlSix = "http://sms-gateway.example:8080/WSPasarelaMasivian/api/mw_enviarSMS";
		String urlWS = "https://api-sms.masivapp.com/SmsHandlers/sendhandler.ashx";
		String request = "{\"action\":\"sendmessage\",\"recipient\":\"51900000000\",\"messagedata\":\"Mensaje de prueba Six\"}";
		String username = "USERNAME_PLACEHOLDER";
		String password = "PASSWORD_PLACEHOLDER";
		String timeout = "90000";
		
		MasivianUtil util = new MasivianUtil();
		MasivianBean objBean = util.mp_enviarSMS( urlSix, urlWS, timeout, request, username, password);
		
		System.out.println("CodigoRespuesta "+objBean.getCodigoRespuesta());
		System.out.println("MensajeRespuesta "+objBean.getMensajeRespuesta());
		System.out.println("Request "+objBean.getRequest());
		System.out.println("Response "+objBean.getResponse());
		System.out.println("Tiempo Ejecucion "+objBean.getTiempoEjecucion());
	}
	
}
