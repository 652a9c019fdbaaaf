/*
 * Calls a JSON-over-HTTP service in two steps: a login POST that yields a token, then a POST to
 * the chosen API method with that token in the Authorization header. procesarPeticion drives both
 * steps through invokeService and keeps every request, response, code and message in instance
 * fields, which callers read back through the getters afterwards. invokeService stores the HTTP
 * status in responseCode, and procesarPeticion reads that field right after the login call, so one
 * instance must not run two requests at once.
 */
package com.ixrobex.darq.simphub;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONObject;

public class ClienteSIMPHub {

	private boolean debug;
	/**
	 * HTTP status of the most recent invokeService call; it is overwritten on each call, so after
	 * procesarPeticion it holds the status of the last request made.
	 */
	private int responseCode;

	private String token;
	private String codigoRespuestaToken;
	private String mensajeRespuestaToken;
	private String requestToken;
	private String responseToken;

	private String api;
	private String request;
	private String response;
	private String codigoRespuesta;
	private String mensajeRespuesta; 

	private static final String HEADER_AUTHORIZATION = "Authorization";
	private static final String APPLICATION_JSON_VALUE = "application/json";
	/**
	 * Milliseconds used for both the connect and the read timeout; hitting either ends in the
	 * 99900 code in procesarPeticion.
	 */
	private static final int TIMEOUT = 10000;

	public boolean getDebug() {
		return this.debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getResponseCode() {
		return this.responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}	

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCodigoRespuestaToken() {
		return this.codigoRespuestaToken;
	}

	public void setCodigoRespuestaToken(String codigoRespuestaToken) {
		this.codigoRespuestaToken = codigoRespuestaToken;
	}

	public String getMensajeRespuestaToken() {
		return this.mensajeRespuestaToken;
	}

	public void setMensajeRespuestaToken(String mensajeRespuestaToken) {
		this.mensajeRespuestaToken = mensajeRespuestaToken;
	}

	public String getRequestToken() {
		return this.requestToken;
	}

	public void setRequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	public String getResponseToken() {
		return this.responseToken;
	}

	public void setResponseToken(String responseToken) {
		this.responseToken = responseToken;
	}

	public String getApi() {
		return this.api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getRequest() {
		return this.request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getResponse() {
		return this.response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getCodigoRespuesta() {
		return this.codigoRespuesta;
	}

	public void setCodigoRespuesta(String codigoRespuesta) {
		this.codigoRespuesta = codigoRespuesta;
	}

	public String getMensajeRespuesta() {
		return this.mensajeRespuesta;
	}

	public void setMensajeRespuesta(String mensajeRespuesta) {
		this.mensajeRespuesta = mensajeRespuesta;
	}

	private void debugLog(String message) {
		if (this.debug == true) {
			System.out.println(message);
		}
	}

	/**
	 * Login call: passing a null token means invokeService sends no Authorization header.
	 */
	public String getToken(String pc_url, String pc_request) throws IOException {
		return this.invokeService(pc_url, null, pc_request);
	}

	/**
	 * Posts the body as JSON and returns the whole reply body with each line followed by a
	 * newline, so a non-empty reply always ends in one.
	 */
	public String invokeService(String pc_url, String pc_token, String pc_request) throws IOException {
		URL lo_url = new URL(pc_url);
		HttpURLConnection httpConnection = (HttpURLConnection) lo_url.openConnection();

		httpConnection.setRequestMethod("POST");
		httpConnection.setRequestProperty("Accept", APPLICATION_JSON_VALUE);
		httpConnection.setRequestProperty("Content-Type", APPLICATION_JSON_VALUE);
		httpConnection.setConnectTimeout(TIMEOUT);
		httpConnection.setReadTimeout(TIMEOUT);
		httpConnection.setDoOutput(true);
		
		if(pc_token!=null && !pc_token.isEmpty()) {
			// The token goes in as given, with no scheme prefix added.
			httpConnection.setRequestProperty(HEADER_AUTHORIZATION, pc_token);
		}	
		
		DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
		
		// Sent as UTF-8, the same charset the response is read in.
		wr.write(pc_request.getBytes("UTF-8"));
		
		wr.flush();
		wr.close();		
		
        this.responseCode = httpConnection.getResponseCode();
		
		BufferedReader bufferedReader = null;
		
		// Statuses 200 to 399 are read from the normal stream and any other from the error stream,
		// so a 4xx or 5xx body comes back as text instead of as an exception.
		if (responseCode > 199 && responseCode < 400) {
			bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(),"UTF8"));
		}
		else {
			bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream(),"UTF8"));			
		}
		
		StringBuilder content = new StringBuilder();
		String line;
		
		try {
			while ((line = bufferedReader.readLine()) != null) {
				content.append(line).append("\n");
			}
		} finally {
			bufferedReader.close();
		}

	    return content.toString();
	}

    public void procesarPeticion(String pc_url, String pc_metodo, String pc_idcanal, String pc_idusuario, String pc_password, String pc_request) {
		
		this.request = pc_request;
		this.api = pc_url + pc_metodo;
		
		try {
			this.debugLog("Url ObtenerToken " + pc_url + "auth/login");
			
			JSONObject lo_requestGetToken = new JSONObject().put("idCanal",pc_idcanal).put("idUsuario",pc_idusuario).put("password",pc_password);
			
			this.requestToken = lo_requestGetToken.toString();
			
			this.debugLog("ObtenerToken Request " + this.requestToken);
			this.responseToken = this.getToken(pc_url + "auth/login", this.requestToken);
			this.debugLog("ObtenerToken Response " + this.responseToken);
			
			JSONObject lo_responseToken = new JSONObject(this.responseToken);
			
			// responseCode here is the login status set by getToken; only a 200 reply updates
			// token, while RC and DESC_RC are read in both branches and become null when absent.
			if(responseCode == HttpURLConnection.HTTP_OK) {
				this.token = lo_responseToken.optString("TOKEN", null);
				this.codigoRespuestaToken = lo_responseToken.optString("RC", null);
				this.mensajeRespuestaToken = lo_responseToken.optString("DESC_RC", null);
			}
			else {
				this.codigoRespuestaToken = lo_responseToken.optString("RC", null);
				this.mensajeRespuestaToken = lo_responseToken.optString("DESC_RC", null);
			}
			
			// Any RC other than "0", including a missing one, stops here with the login result
			// copied into the main fields; the finally block still pads the code.
			if(!"0".equals(this.codigoRespuestaToken)) {
				this.codigoRespuesta = this.codigoRespuestaToken;
				this.mensajeRespuesta = this.mensajeRespuestaToken;
				this.response = this.responseToken;
				
                return;
			}
			
			this.debugLog("Url Invocado " + this.api);
			this.debugLog("InvokeService request " + this.request);
			
			this.response = this.invokeService(this.api, this.token, this.request);
			
			this.debugLog("InvokeService response " + this.response);
			
			JSONObject lo_response = new JSONObject(this.response);
		
			// The API reply is read with the key RC_DESC, not DESC_RC as for login, and its RC is
			// taken whatever the HTTP status was.
			this.codigoRespuesta = lo_response.optString("RC", null);
			this.mensajeRespuesta = lo_response.optString("RC_DESC", null);			
		}
		catch (SocketTimeoutException e) {
			this.debugLog("JAR SIMPHub Excepcion 1");
			this.codigoRespuesta = "99900";
			this.mensajeRespuesta = "JAR SIMPHub - Tiempo de solicitud excedido";
		}
		catch (RemoteException e) {
			this.debugLog("JAR SIMPHub Excepcion 2");
			this.codigoRespuesta = "99800";
			this.mensajeRespuesta = "JAR SIMPHub - " + e.getMessage();
		}
		catch (Exception e) {
			// Covers everything else, including a non-JSON body, which makes the JSONObject
			// constructor throw.
			this.debugLog("JAR SIMPHub Excepcion 3");
			this.codigoRespuesta = "99700";
			this.mensajeRespuesta = "JAR SIMPHub - " + e.getMessage();
		}
		finally {
			// Left-pad the response code with zeros to five digits
			if (this.codigoRespuesta != null && this.codigoRespuesta.length() < 5) {
				// For example "0" gives "0000" + "0" = "00000" and "12" gives "00012"; a null code
				// or one of five or more characters is left unchanged.
				String lc_codigoError = "00000".substring(this.codigoRespuesta.length());

				this.codigoRespuesta = lc_codigoError + this.codigoRespuesta;
			}
		}		
	}
	
	/**
	 * Runs one request with debug on; main can call the private debugLog because it sits in the
	 * same class.
	 */
	public static void main(String args[]) throws Exception {
		String lc_url = "http://simphub.example:8080/SIMPHub/";
		String lc_metodo = "credit/config-card/consulta-botonera";
		String lc_idcanal = "ID_CANAL";
		String lc_idusuario = "ADMIN";
		String lc_password = "PASSWORD";
		String lc_request = "{\"NUMERO_TARJETA\":\"0000000000000000\"}";		
			
		ClienteSIMPHub clienteSIMPHub = new ClienteSIMPHub();
		
		clienteSIMPHub.setDebug(true);
		
		clienteSIMPHub.procesarPeticion(lc_url, lc_metodo, lc_idcanal, lc_idusuario, lc_password, lc_request);		
		clienteSIMPHub.debugLog("C\u00f3digo de respuesta: " + clienteSIMPHub.getCodigoRespuesta());
		clienteSIMPHub.debugLog("Mensaje de respuesta: " + clienteSIMPHub.getMensajeRespuesta());		
	}		
}
