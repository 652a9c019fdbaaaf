/*
 * Sends an XML request body by HTTP POST to a given URL and packs the outcome into a CavaliBean
 * holding a result code, a message, the request, the response text and the elapsed seconds. Setup,
 * sending and reading all happen in one try block, and the finally block fills the bean whatever
 * happened, so HTTP failures come back as codes in the bean, not as exceptions. Code "00000" marks
 * an HTTP 200 reply and "00093" any other status. Codes "00090" to "00092" mark a timeout, a
 * RemoteException and any other exception.
 */
package com.ixrobex.darq.cavali;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

public class CavaliUtil {

	private static final long serialVersionUID = 1L;
	/**
	 * Replaced by a new bean at the start of each call, so a bean returned earlier is not changed
	 * by a later call.
	 */
	private CavaliBean objCavali = new CavaliBean();

	public CavaliBean mp_registrarPagareE(String pc_UrlWSSix,String pc_UrlWSPago, String pc_TimeOut, String pc_Request) throws RemoteException {

		String lc_codres = "99999", lc_msgres = "Error general al ejecutar proceso";
		
		long tiempo1 = System.currentTimeMillis() ;
		// tiempo2 is reset only after a reply has been handled, so when an exception is caught it
		// still about equals tiempo1 and the reported time is near 0.
		long tiempo2 = System.currentTimeMillis() ;
		StringBuffer strResponse = new StringBuffer();
		HttpURLConnection conn = null;
		objCavali = new CavaliBean();
		
		try {
		
		    URL url = new URL(pc_UrlWSSix);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-type", "application/xml");
        
			// The same millisecond value bounds both connecting and each read. A non-numeric
			// string makes parseInt throw, which lands in the general catch with code "00092". The
			// value "00" used in main parses to 0, which HttpURLConnection treats as no time
			// limit.
			int timeOut = Integer.parseInt(pc_TimeOut);
				
		    conn.setConnectTimeout(timeOut);
		    conn.setReadTimeout(timeOut);
			
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			// The body is always encoded as UTF-8, and the whole request is written and the stream
			// closed before the status is asked for.
			wr.write(pc_Request.getBytes("UTF-8"));
            wr.flush();
            wr.close();
			
            String output = "";
   		
            int statusCode = conn.getResponseCode();

            // Only status 200 counts as success, so other 2xx codes take the error branch.
            if (statusCode == HttpURLConnection.HTTP_OK ) {

				BufferedReader in = new BufferedReader(new InputStreamReader((conn.getInputStream())));
				strResponse = new StringBuffer();
				
				// readLine drops line breaks, so a multi-line reply is joined into one line, and
				// the reader decodes with the platform default charset.
				while ((output = in.readLine()) != null) {
					strResponse.append(output);
				}
					
				in.close();
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
				
			} else {
				strResponse = new StringBuffer();
				lc_codres = "00093";
				lc_msgres = "status " + statusCode + " - " + pc_UrlWSSix;
				// For a non-200 reply the body is not read, and a small JSON error text is built
				// instead. For example, status 500 gives codErr "00093" and msgErr "status 500 - "
				// followed by the URL.
				strResponse.append("{\"codErr\":\"" + lc_codres + "\",\"msgErr\":\"" + lc_msgres + "\"}");
			}
            
            tiempo2 = System.currentTimeMillis() ;
            
		} catch (SocketTimeoutException  e) {
			 lc_codres = "00090";
			 lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			 lc_codres = "00091";
			 lc_msgres = e.getMessage();
		} catch (Exception e) {
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally {
			if (conn != null) conn.disconnect() ;
			// Elapsed time in seconds, for example 1530 ms gives 1.53.
			double tiempo3 = (tiempo2 - tiempo1) / 1000.0;
			objCavali.setCodigoRespuesta(lc_codres);
			objCavali.setMensajeRespuesta(lc_msgres);
			objCavali.setRequest(pc_Request);
			// After an exception strResponse is still the empty buffer created at the start, so
			// the stored response is an empty string.
			objCavali.setResponse(strResponse.toString());
			objCavali.setTiempoEjecucion(String.valueOf(tiempo3));
		}
		
		return objCavali;
		
	}

	 public static void main(String args[]){  
		
		 CavaliUtil obj = new CavaliUtil();
		 
		 String pc_UrlWSSix = "http://203.0.113.10:8080/WSConexionCavali/services/ClienteCavali/mw_registrarPE";
		 String pc_UrlWSPago = "";
		 String pc_TimeOut = "00";
		 String pc_Request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cav=\"http://cavali.cliente.darq.ixrobex.com/\"><soapenv:Header/><soapenv:Body><cav:mw_registrarPE><pcRequest><![CDATA[<ns6:MENSAJEREQ xmlns:ns6=\"http://cavali.com.pe/ib/esb/srv10001\"><INTEGREQ><CABECERA><COD_SERVICIO>10001</COD_SERVICIO><APP_CONSUMIDORA>TESTER</APP_CONSUMIDORA></CABECERA><DETALLE><DATOS><annotationAccountRequest><signatureFile><type>1</type><signature>tramabase64</signature></signatureFile><annotationAccountRequestDetail><consumer><type>P</type><participantCode>435</participantCode></consumer><promissoryNote><conditionJustSign>2</conditionJustSign><banking>9</banking><product>48</product><uniqueCode>60421000012345678</uniqueCode><creditNumber>02660000000000000001</creditNumber><issuedDate>2020-05-27</issuedDate><issuedPlace>HUANCAYO-EL TAMBO</issuedPlace><clientName>PEREZ GOMEZ, JUAN CARLOS</clientName><typeDocument>1</typeDocument><numberDocument>12345678</numberDocument><domicile>JR LOS PINOS NRO 100</domicile><special>1</special><expirationDate>2021-09-10</expirationDate><amount>11119.05</amount><currency>1</currency><compensatoryInterestAmount>0</compensatoryInterestAmount><compensatoryInterestAmount>0</compensatoryInterestAmount><periodOne>0</periodOne><compensatoryInterestArrears>0</compensatoryInterestArrears><periodTwo>0</periodTwo><interestArrears>0</interestArrears><periodThree>0</periodThree><specialClauses/><nameLegalRepresentativeOne/><numberDocumentOne>00000000</numberDocumentOne><nameLegalRepresentativeTwo/><numberDocumentTwo>00000000</numberDocumentTwo><nameLegalRepresentativeThree/><numberDocumentThree>00000000</numberDocumentThree><guaranteeDataDetail><guarantee><businessName>TORRES DIAZ ANA</businessName><numberDocument>11111111</numberDocument><domicile>JR LAS FLORES NRO 101</domicile></guarantee><guarantee><businessName>RAMOS LUNA PEDRO</businessName><numberDocument>22222222</numberDocument><domicile>JR LOS OLIVOS NRO 102</domicile></guarantee><guarantee><businessName>SALAS RIOS, MARIA ELENA</businessName><numberDocument>33333333</numberDocument><domicile>JR LOS CEDROS NRO 103</domicile></guarantee><guarantee><businessName>CASTRO VEGA, ROSA LUCIA</businessName><numberDocument>44444444</numberDocument><domicile>JR LAS PALMAS NRO 104</domicile></guarantee><guarantee><businessName>MENDOZA PAZ LUIS</businessName><numberDocument>55555555</numberDocument><domicile>JR LOS ROBLES NRO 105</domicile></guarantee></guaranteeDataDetail></promissoryNote></annotationAccountRequestDetail></annotationAccountRequest></DATOS></DETALLE></INTEGREQ></ns6:MENSAJEREQ>]]></pcRequest></cav:mw_registrarPE></soapenv:Body></soapenv:Envelope>";
		 
	      try {

	    	  	  
		      // The method catches its own HTTP errors, so the catch below only covers the
		      // declared RemoteException.
		      CavaliBean loRes = obj.mp_registrarPagareE(pc_UrlWSSix,pc_UrlWSPago,pc_TimeOut,pc_Request);
		      
		      String res = loRes.getResponse();
		      System.out.println("res : "+res);
                	               
	      }catch(RemoteException e) {

	         e.printStackTrace();
	      }
	      
	      
	 }


}
