/*
 * Sends a JSON request by POST to a base URL plus a method name and returns a VisaDirectBean
 * holding a zero-padded five-digit result code, the result message and the raw reply body. invoke
 * handles the whole exchange. It opens the connection with one-minute timeouts, writes the body as
 * UTF-8, reads the normal or the error stream depending on the status, then takes the two required
 * fields from the JSON reply. Each failure is caught and mapped to a local three-digit code, which
 * the finally block pads the same way as a code from the service. main runs one sample validation
 * call with placeholder credentials.
 */
package com.ixrobex.darq.visadirect;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONObject;

public class VisaDirectUtil {
	
	/**
	 * The bean of the last invoke; each invoke fills a new one, so a result the caller already
	 * holds stays as it was.
	 */
	private VisaDirectBean visaDirectBean;
	
	/**
	 * Starts with an empty bean; invoke replaces it on every call.
	 */
	public VisaDirectUtil(){
		this.visaDirectBean = new VisaDirectBean();
	}
   
	/**
	 * Metodo que invoca a VisaDirect para el procesamiento de datos
	 * @param pc_url URL Servicio 
	 * @param pc_metodo Metodo de servicio
	 * @param pc_request Cuerpo de solicitud al servicio
	 */
	public VisaDirectBean invoke(String pc_url, String pc_metodo, String pc_request) {

		// These start as empty strings, not null, so the padding in finally always has a length to
		// work with; an empty code from the service pads to "00000".
		String lc_codigoError = "";
		String lc_mensajeError = "";
		
		String lc_request  = pc_request;
		// Stays empty unless the body is read in full, so the bean's response is "" after a
		// connection failure but holds the body when only the JSON parsing fails.
		String lc_response = "";
		String lc_urlApi   = pc_url + pc_metodo;
		
		JSONObject lo_jsonResponse = new JSONObject();
		Integer lo_responseCode;
		URL lo_url;
		visaDirectBean = new VisaDirectBean();
		
		// el cuerpo lleva credenciales, solo se registra su longitud
		System.out.println("JAR VisaDirect lc_request: " + (lc_request == null ? 0 : lc_request.length()) + " caracteres");
		
		try {
			lo_url = new URL(lc_urlApi);
			HttpURLConnection httpConnection = (HttpURLConnection) lo_url.openConnection();
			
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Accept", "application/json");
			httpConnection.setRequestProperty("Content-Type", "application/json");
			// One minute for the connection and one minute for each blocking read; going past
			// either raises SocketTimeoutException, which is reported as 00999.
			httpConnection.setConnectTimeout(60000);
	        httpConnection.setReadTimeout(60000);
	        httpConnection.setDoOutput(true);
			
	        DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
	        wr.write(lc_request.getBytes("UTF-8"));
	        
	        // Reading the status completes the request and waits for the reply. Statuses 200–399
	        // are read from the input stream and all others from the error stream, so the
	        // service's error body can still be parsed.
	        lo_responseCode = httpConnection.getResponseCode();
	        
	        BufferedReader bufferedReader;
	        if(lo_responseCode > 199 && lo_responseCode < 400)
	        	bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), "UTF8"));
	        else
	        	bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream(), "UTF8"));
	        
	        StringBuilder content = new StringBuilder();
	        String line;
	        try {
	            // Line terminators are replaced by "\n", as in the VDESDK client.
	            while ((line = bufferedReader.readLine()) != null) {
	                content.append(line).append("\n");
	            }
	        } finally {
	            bufferedReader.close();
	        }
	        
			lc_response = content.toString();
			
			System.out.println("JAR VisaDirect lc_response: " + lc_response);
			
			//validamos los datos de respuesta
			lo_jsonResponse = new JSONObject(lc_response);
			// getString throws when a key is missing, so a reply that lacks either field ends in
			// the generic catch with code 00997, even when the code was already read.
			lc_codigoError = lo_jsonResponse.getString("codigoRespuesta");
			lc_mensajeError = lo_jsonResponse.getString("mensajeRespuesta");
			
		}catch (SocketTimeoutException se) {
			System.out.println("JAR VisaDirect Excepcion 1");
			lc_mensajeError = "JAR VisaDirect - Tiempo excedido de solicitud";
			lc_codigoError = "999";
		}
		catch (RemoteException e) {
			System.out.println("JAR VisaDirect Excepcion 2");
			lc_mensajeError = "JAR VisaDirect - " + e.getMessage();
			lc_codigoError = "998";
		}
		catch (Exception e) {
			// All other failures, such as a malformed URL, a refused connection or a body that is
			// not JSON, become 997 with the exception message.
			System.out.println("JAR VisaDirect Excepcion 3");
			lc_mensajeError = "JAR VisaDirect - " + e.getMessage();
			lc_codigoError = "997";
		}
		finally{
			// Pads the code to five characters. A local code "999" becomes "00" + "999" = "00999",
			// and a service code "0" becomes "0000" + "0" = "00000". This runs after the success
			// path and after each catch, so the bean is filled in either case.
			String maskCodeRspta = "00000";
			visaDirectBean.setCodigoRespuesta(maskCodeRspta.substring(lc_codigoError.length()) + lc_codigoError);
			visaDirectBean.setMensajeRespuesta(lc_mensajeError);
			visaDirectBean.setResponse(lc_response);
		}		
		
		// The returned bean also stays in the field until the next invoke.
		return visaDirectBean;
	}
	
	/**
	 * Sample payout validation. The nested JSON, with placeholder credentials, is sent as the
	 * request body.
	 */
	public static void main(String[] args) throws Exception {
		//entradas simuladas
		String pc_urlwspxy  = "http://203.0.113.10:8080/WSServicioVisaDirect/api/";
		String pc_metwspxy  = "validatePayout";
		String pc_reqwspxy  = "{"
										+ "\"urlvisa\":\"https://cert.api.visa.com/visapayouts/v3/payouts/validate\","
										+ "\"username\":\"<USERNAME>\","
										+ "\"password\":\"<PASSWORD>\","
										+ "\"keyid\":\"<KEY_ID>\","
										+ "\"timeout\":\"60\","
										+ "\"validatePayoutIN\":{"
											+ "\"recipientDetail\":{"
												+ "\"lastName\":\"Sample\","
												+ "\"firstName\":\"Jane Ann\","
												+ "\"address\":{"
													+ "\"addressLine1\":\"100 Example St\","
													+ "\"city\":\"Phoenix\","
													+ "\"country\":\"USA\","
													+ "\"postalCode\":\"90001\","
													+ "\"state\":\"AZ\""
												+ "},"
												+ "\"bank\":{"
													+ "\"accountName\":\"Jane Sample\","
													+ "\"accountNumber\":\"1234567\","
													+ "\"accountNumberType\":\"DEFAULT\","
													+ "\"accountType\":\"1\","
													+ "\"bankCode\":\"021001088\","
													+ "\"bankName\":\"Bank Of America\","
													+ "\"countryCode\":\"USA\","
													+ "\"currencyCode\":\"USD\""
												+ "},"
												+ "\"type\":\"I\""
											+ "},"
											+ "\"senderDetail\":{"
												+ "\"address\":{"
													+ "\"city\":\"AREQUIPA\","
													+ "\"postalCode\":\"40112\","
													+ "\"state\":\"401\","
													+ "\"country\":\"PER\","
													+ "\"addressLine1\":\"AV EJEMPLO NRO 100\""
												+ "},"
												+ "\"senderAccountNumber\":\"00000000000000000000\","
												+ "\"firstName\":\"JUAN\","
												+ "\"lastName\":\"EJEMPLO PRUEBA\","
												+ "\"type\":\"I\""
											+ "},"
											+ "\"payoutMethod\":\"B\","
											+ "\"transactionDetail\":{"
												+ "\"initiatingPartyId\":10000000000,"
												+ "\"businessApplicationId\":\"PP\","
												+ "\"transactionAmount\":12,"
												+ "\"transactionCurrencyCode\":\"USD\","
												+ "\"settlementCurrencyCode\":\"USD\","
												+ "\"senderSourceOfFunds\":\"01\""
											+ "}"
										+ "}"
									+ "}";
		
        VisaDirectBean visaDirectBean = new VisaDirectBean();
    	VisaDirectUtil visaDirectUtil = new VisaDirectUtil();
		visaDirectBean = visaDirectUtil.invoke(pc_urlwspxy, pc_metwspxy, pc_reqwspxy);
		System.out.println("C\u00f3digo de respuesta: "  + visaDirectBean.getCodigoRespuesta());
		System.out.println("Mensaje de respuesta: " + visaDirectBean.getMensajeRespuesta());
	}
	
}
