/*
 * Posts a JSON body to a URL built from a base and a method name, reads the reply, and keeps the
 * request, the URL, the HTTP status, the raw reply and the reply's "codigoRespuesta" and
 * "mensajeRespuesta" in instance fields, which the caller reads through the getters.
 * procesarPeticion drives the flow: it records the inputs, calls invokeService for the HTTP
 * exchange, then parses the reply as JSON. On any failure it substitutes a local five-digit error
 * code and message. Each call overwrites the shared fields, so one instance holds only the last
 * result.
 */
package com.ixrobex.darq.vdesdk;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONObject;

public class VDESDKUtil {
	
	private boolean debug;
	/**
	 * HTTP status of the last exchange, written by invokeService; it keeps its previous value (0
	 * at first) when a call fails before a status is read.
	 */
	private int responseCode;
	private String api;
	private String request;
	private String response;
	/**
	 * Five-digit result code after procesarPeticion: either the service's own code left-padded
	 * with zeros, or 99900, 99800 or 99700 set here on failure.
	 */
	private String codigoRespuesta;
	private String mensajeRespuesta;	
	
	private static final String HEADER_AUTHORIZATION = "Authorization";
	private static final String APPLICATION_JSON_VALUE = "application/json";
	/**
	 * Milliseconds, used for both the connect timeout and the timeout of each blocking read.
	 */
	private static final int TIMEOUT = 10_000;
	
	public boolean getDebug(){
		return this.debug;
	}
	
	public void setDebug(boolean debug){
		this.debug = debug;
	}
	
	public int getResponseCode(){
		return this.responseCode;
	}
	
	public void setResponseCode(int responseCode){
		this.responseCode = responseCode;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getCodigoRespuesta() {
		return codigoRespuesta;
	}

	public void setCodigoRespuesta(String codigoRespuesta) {
		this.codigoRespuesta = codigoRespuesta;
	}

	public String getMensajeRespuesta() {
		return mensajeRespuesta;
	}

	public void setMensajeRespuesta(String mensajeRespuesta) {
		this.mensajeRespuesta = mensajeRespuesta;
	}

	/**
	 * Prints only when debug is true; with the default false, nothing is printed.
	 */
	private void debugLog(String message){
		if (debug) System.out.println(message);
	}
    
	/**
	 * Invoca al servicio Rest de VDESDK
	 * @param pc_url URL Servicio
	 * @param pc_token Token 
	 * @param pc_request Cuerpo de solicitud
	 * @return Cuerpo de respuesta
	 * @throws IOException Excepcion de comunicacion
	 */
    public String invokeService(String pc_url, String pc_token, String pc_request) throws IOException{
    	
        // Sends pc_request as UTF-8 in a POST, stores the HTTP status in responseCode and returns
        // the reply body; I/O failures, including timeouts, propagate to the caller.
        URL lo_url = new URL(pc_url);
        
        HttpURLConnection httpConnection = (HttpURLConnection) lo_url.openConnection();
        httpConnection.setRequestMethod("POST");
        httpConnection.setRequestProperty("Accept", APPLICATION_JSON_VALUE);
        httpConnection.setRequestProperty("Content-Type", APPLICATION_JSON_VALUE);
        httpConnection.setConnectTimeout(TIMEOUT);
        httpConnection.setReadTimeout(TIMEOUT);
        httpConnection.setDoOutput(true);
        
        // si no hay token, no se fija la propiedad de autorización
        if(pc_token!=null && !pc_token.isEmpty())
        	httpConnection.setRequestProperty(HEADER_AUTHORIZATION, pc_token);
        
        // The body is written and the stream closed before getResponseCode, which completes the
        // request and waits for the reply.
        DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
        wr.write(pc_request.getBytes("UTF-8"));
        wr.flush();
        wr.close();
        
        this.setResponseCode(httpConnection.getResponseCode());
        
        BufferedReader bufferedReader;
        
        // Statuses 200–399 are read from the normal stream; any other status, such as 404 or 500,
        // is read from the error stream, so the service's error body is still returned instead of
        // getInputStream throwing.
        if(this.getResponseCode()>199 && this.getResponseCode()<400)
        	bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), "UTF8"));
        else
        	bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream(), "UTF8"));
        
        StringBuilder content = new StringBuilder();
        String line;
        try {
            // readLine drops line terminators and each line gets "\n" back, so a body "a\r\nb"
            // returns as "a\nb\n".
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line).append("\n");
            }
        } finally {
            bufferedReader.close();
        }
    	
        return content.toString();
    }
   
	/**
	 * Metodo que invoca a VDESDK para el procesamiento de datos
	 * @param pc_url URL Servicio 
	 * @param pc_metodo Metodo de servicio
	 * @param pc_request Cuerpo de solicitud al servicio
	 */
	public void procesarPeticion(String pc_url, String pc_metodo, String pc_request) {

		// Set before the try, so both are recorded even when the call fails; response is assigned
		// only when invokeService returns and otherwise keeps its earlier value.
		this.request = pc_request;
		this.api = pc_url + pc_metodo;
		
		try {
			
			debugLog("Url Invocado " + this.api); 
			
			debugLog("InvokeService request " + this.request); 
        	// No token is passed, so this path never sends an Authorization header.
        	this.response = invokeService(this.api, null, this.request);
			debugLog("InvokeService response " + this.response); 
        	//validamos los datos de respuesta
        	JSONObject lo_jsonObject = new JSONObject(this.response);
        	
        	// A missing key leaves the field null, which the finally block turns into 99700; a
        	// body that is not JSON throws and is reported by the generic catch.
        	this.codigoRespuesta = lo_jsonObject.optString("codigoRespuesta", null);
    		this.mensajeRespuesta =  lo_jsonObject.optString("mensajeRespuesta", null);

		}catch (SocketTimeoutException se) {
			debugLog("JAR VDESDK Excepcion 1");
			this.codigoRespuesta = "99900";
			this.mensajeRespuesta = "JAR VDESDK - Tiempo de solicitud excedido";
		}
		catch (RemoteException e) {
			debugLog("JAR VDESDK Excepcion 2");
			this.codigoRespuesta = "99800";
			this.mensajeRespuesta = "JAR VDESDK - " + e.getMessage();
		}
		catch (Exception e) {
			// Covers the remaining failures, such as a malformed URL or a JSON parse error, all
			// reported as 99700 with the exception message appended.
			debugLog("JAR VDESDK Excepcion 3");
			this.codigoRespuesta = "99700";
			this.mensajeRespuesta = "JAR VDESDK - " + e.getMessage();
		}
		finally{
			String maskCodeRspta = "00000";
			// Left-pads the code with zeros to five characters. For example, "12" becomes "000" +
			// "12" = "00012", and the five-character codes set in the catch blocks stay unchanged.
			// A reply without the code is reported as the general error "99700".
			this.codigoRespuesta = this.codigoRespuesta == null ? "99700" : maskCodeRspta.substring(this.codigoRespuesta.length()) + this.codigoRespuesta;
		}
	}
	
	/**
	 * Sample run with placeholder inputs; debug is false, so the two result lines below print
	 * nothing.
	 */
	public static void main(String[] args) throws Exception {
		//entradas simuladas
		String lc_url = "http://203.0.113.10:8080/WSServicioVDESDK/api/";
		String lc_metodo = "decryptJWE"; 
		String lc_request = "{\"encSharedSecret\":\"<ENC_SHARED_SECRET>\",\"encryptedPayload\":\"eyJ0eXAiOiJKT1NFIiwiZW5jIjoiQTI1NkdDTSIsInRhZyI6Ik9iZXdEM2tPR19aV3BUaHNaQWtoa2ciLCJhbGciOiJBMjU2R0NNS1ciLCJpdiI6IldJOWxfRGNPM1ZUMFFsaXgifQ.bJ7kuCV_odq2jsIJc006LKQQAl8d50IOZNaTRgbNIok.id5hIZ4exBul6FUe.RWboKg.LMFU0Qq5vQVmene9TYl8bQ\"}";
		
		VDESDKUtil vDESDKUtil = new VDESDKUtil();
		vDESDKUtil.setDebug(false);
		vDESDKUtil.procesarPeticion(lc_url, lc_metodo, lc_request);
		
		vDESDKUtil.debugLog("C\u00f3digo de respuesta: " + vDESDKUtil.getCodigoRespuesta());
		vDESDKUtil.debugLog("Mensaje de respuesta: " + vDESDKUtil.getMensajeRespuesta());
		
	}
}
