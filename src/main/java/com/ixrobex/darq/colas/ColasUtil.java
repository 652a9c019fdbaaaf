/*
 * Client for a JSON HTTP service with two calls. generartoken logs in with a user name and
 * password and returns the reply body as token text. mp_procesarpeticion posts a JSON body to one
 * endpoint, sends its session argument as a Bearer header, and wraps the outcome in a ColasBean.
 * The token text from the first call is what the second expects as its session. Neither method
 * lets HTTP failures escape: the first returns an "Error Token" text and the second records a
 * result code in the bean.
 */
package com.ixrobex.darq.colas;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColasUtil  {
	
	private ColasBean objBean = new ColasBean();
	
	/**
	 * pc_UrlServer must end with a slash, since the login path is appended to it directly.
	 */
	public String generartoken(String pc_UrlServer,String pc_Usuario,String pc_Password)throws Exception{

		String 		lcRespuesta  ="";
		JSONObject lsJsonReq 	= new JSONObject();

		try {

			lsJsonReq			= new JSONObject();
			lsJsonReq.put("nameuser", 			pc_Usuario);
			lsJsonReq.put("password", 			pc_Password);
			URL url = new URL(pc_UrlServer+"cc/AccesoCCplus/AccesoUser");
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type","application/json");
			httpConnection.setRequestProperty("Accept", "application/json");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(10000);
			DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
			wr.write(lsJsonReq.toString().getBytes("UTF-8"));
			Integer responseCode = httpConnection.getResponseCode();
			BufferedReader bufferedReader;
			// Statuses 200 to 399 read the normal body and others the error body, so a rejected
			// login still returns the server's body text.
			if (responseCode > 199 && responseCode < 400) {
				bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
			} else {
				bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream()));
			}
			StringBuilder content = new StringBuilder();
			String line;
			try {
				while ((line = bufferedReader.readLine()) != null) {
					content.append(line);
				}
			} finally {
				bufferedReader.close();
			}

			lcRespuesta=content.toString();  
			// Every double quote is stripped, so a JSON string reply "abc" comes back as abc.
			lcRespuesta=lcRespuesta.replace("\"", "");
			return lcRespuesta;
			
		} catch (SocketTimeoutException e) {
			// Failures return text beginning "Error Token" instead of throwing, so a caller can
			// tell a token from an error only by that prefix.
			lcRespuesta  ="Error Token Tiempo Excedido";
		} catch (RemoteException e) {
			lcRespuesta  ="Error Token "+e.getMessage() ;
		} catch (Exception e) {
			lcRespuesta  ="Error Token "+e.getMessage();
		}		
				
		return lcRespuesta;		

				
	}	
	
	/**
	 * The endpoint URL is pc_UrlServer followed directly by pc_Metodo, with nothing inserted
	 * between them.
	 */
	public ColasBean mp_procesarpeticion(String pc_UrlServer,String pc_Session,String pc_Metodo,String pc_Request)throws Exception{

		// The code stays "00000" for any HTTP status, including 4xx and 5xx, so the caller must
		// check the bean's response code to learn whether the server accepted the request.
		String 		lc_codres 			= "00000";
		String 		lc_msgres 			= "Proceso Correcto";

		long tiempo1 = System.currentTimeMillis() ;
		long tiempo2 = System.currentTimeMillis() ;

		String lc_Response="";			
		String UrlAux="";
		// Stays 0 when the failure happens before a status is received, which is how the bean
		// shows that no reply came.
		Integer responseCode = 0;
		objBean = new ColasBean();
		
		try {

			System.out.println("Sistema Colas Inicio");

			UrlAux = pc_UrlServer+pc_Metodo;

			URL url = new URL(UrlAux);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Authorization", "Bearer "+pc_Session);
			httpConnection.setRequestProperty("Content-Type", "application/json");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(10000);
			DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
			wr.write(pc_Request.getBytes("UTF-8"));
			responseCode = httpConnection.getResponseCode();
			BufferedReader bufferedReader;			
			if (responseCode > 199 && responseCode < 400) {
				bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(),"UTF8"));
		     } else {
		       	 bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream(),"UTF8"));
		     }
			StringBuilder content = new StringBuilder();
			String line;
			try {
				while ((line = bufferedReader.readLine()) != null) {
					// Lines are rejoined with newlines and the result is trimmed, so the newline
					// added after the last line is removed.
					content.append(line).append("\n");
				}
			} finally {
				bufferedReader.close();
			}
			lc_Response=content.toString().trim(); 																											
						 						            			 
		} catch (SocketTimeoutException e) {
			lc_codres = "90006";
			lc_msgres = "Error tiempo excedido de solicitud";
		} catch (RemoteException e) {
			lc_codres = "90007";
			lc_msgres = "Error: " + e.getMessage();
		} catch (Exception e) {
			lc_codres = "90008";
			lc_msgres = "Error: " + e.getMessage();
		} finally {
			
			// Time is taken in finally, so failures also report the time spent. For example, a
			// read that times out after its 10000 ms limit reports about 10 seconds or more.
			tiempo2 = System.currentTimeMillis() ;
			double tiempo3 = (tiempo2 - tiempo1) / 1000.0;
			objBean.setCodigoRespuesta(lc_codres);
			objBean.setMensajeRespuesta(lc_msgres);
			objBean.setRequest(pc_Request);
			objBean.setResponse(lc_Response);
			objBean.setTiempoEjecucion(String.valueOf(tiempo3));
			objBean.setResponseCode(String.valueOf(responseCode));
		}
		
		System.out.println("Sistema Colas Final ");
		
		return objBean;		

				
	}	
	
	 public static void main(String args[]){  
		 
		 try {
			 
		ColasUtil lo = new ColasUtil();
		
		ColasBean loBean = new ColasBean();
		 
		String session = lo.generartoken("http://203.0.113.20:90/", "admin", "<PASSWORD_PLACEHOLDER>");
		 
		 String pRequest = "{\"nombrecliente\":\"ROJAS LEON MARCO\",\"ntelefono\":\"999000111\",\"doccliente\":\"87654321\",\"aliascliente\":\"MARCO\",\"ctick\":\"53\",\"ctienda\":\"2\"}";
		 
		 loBean = lo.mp_procesarpeticion("http://203.0.113.20:90/", "aaa", "/cc/Tickets/NewTicket", pRequest);
		 
		 // The reply is expected to be a JSON array of ticket objects. A reply that is not an
		 // array throws here, and the catch below prints the exception class and message.
		 JSONArray larray = new JSONArray(loBean.getResponse());
		 JSONObject lobj = new JSONObject();
		 
			for (int i = 0; i < larray.length(); i++) {
				lobj = larray.getJSONObject(i);
				System.out.println("ctick: "+lobj.get("ctick").toString());
				System.out.println("dtick: "+lobj.get("dtick").toString());
				System.out.println("desope: "+lobj.get("desope").toString());
			}	
			
		 
		 System.out.println("Respuesta Colas: "+loBean.getResponse());
		 
			
		 } catch (Exception e) {
			 System.out.println("Error Message");
			 System.out.println(e.getClass().getSimpleName());
			 System.out.println(e.getMessage());
		 }

	 }	
}
