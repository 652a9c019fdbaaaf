/*
 * Calls a remote debt-collection gateway over HTTP for four operations: debt query, payment,
 * payment query and payment reversal. Each call posts form-encoded fields to the URL in pc_urlsix
 * and forwards pc_urlwss as one of those fields. It builds its own client with timeouts given in
 * seconds, times the exchange, and reads the whole body through inputStreamToString. It then cuts
 * out the text between <ns:return> and </ns:return>. The four SielseBean methods parse that text
 * as JSON and copy chosen keys into a new bean tagged with an operation type. The four methods
 * ending in 1 return the cut-out text unparsed, or null on any failure.
 */
package com.ixrobex.darq.recaudacion.sielse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Has no instance fields, only the static serialVersionUID, so one object can serve any number of
 * calls in any order; each method creates and shuts down its own HTTP client.
 */
public class ClienteWSBantotalSIELSE implements Serializable{

	/**
	 * Fixed serialization version; there is no instance state to carry.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Needs no setup, since every connection setting arrives as an argument to each operation.
	 */
	public ClienteWSBantotalSIELSE() {
		
	}
	// ***************************************
	// *** METODO DE CONSULTA DEUDA   ***
	// ***************************************	
	public SielseBean wsClienteConsultaSIELSE(	String pc_urlsix,
												String pc_urlwss,
												String pc_timeout,
												String pc_entidad,
												String pc_canal,
												String pc_fechaConsulta,
												String pc_usuario,
												String pc_claveUsuario,
												String pc_tipoConsulta,
												String pc_datoConsulta) {
		
			// The method never throws. On code "0" it fills customer, supply, document, amount,
			// dates and identifiers with tipOpe "C". On another code it sets only the code,
			// message, request, response, timing and blanks. On any exception, including a bad
			// timeout string or an absent JSON key, the outer catch sets code "99200" and the
			// exception text. lc_codres and lc_msgres reach the bean only through that catch.
			String lc_codres		="00000";
			String lc_msgres		="Proceso Exitoso";  
			String lc_jsores		= null;
			SielseBean objSielseBean= new SielseBean();
			
			  // Start and end of the HTTP exchange in epoch milliseconds; they stay 0 when execute
			  // is never reached, but then the elapsed time is never computed either.
			  long tiempo1 = 0;
			  long tiempo2 = 0;
			  
		// The outer try turns every failure into a returned bean. That includes a
		// NumberFormatException from the timeout and whatever the inner catches rethrow.
		try {
			// Field names repeat the parameter names in this fixed order. The list's toString is
			// later stored as the bean's request, giving text like "[pc_urlwss=...,
			// pc_entidad=...]" that holds every value sent, pc_claveUsuario included.
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
			parametros.add(new BasicNameValuePair("pc_urlwss",pc_urlwss));
			parametros.add(new BasicNameValuePair("pc_entidad",pc_entidad));  
			parametros.add(new BasicNameValuePair("pc_canal",pc_canal));
			parametros.add(new BasicNameValuePair("pc_fechaConsulta",pc_fechaConsulta));
			parametros.add(new BasicNameValuePair("pc_usuario",pc_usuario));
			parametros.add(new BasicNameValuePair("pc_claveUsuario",pc_claveUsuario));
			parametros.add(new BasicNameValuePair("pc_tipoConsulta",pc_tipoConsulta));
			parametros.add(new BasicNameValuePair("pc_datoConsulta",pc_datoConsulta));
			// A fresh client per call; the finally below shuts its connection manager down, so it
			// cannot be reused after this method.
			HttpClient httpclient = new DefaultHttpClient();
			// pc_timeout is in seconds, so "30" gives 30000 ms for both the connect timeout and
			// the socket read timeout. A null or non-numeric value makes parseInt throw before any
			// request is built.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Integer.parseInt(pc_timeout)*1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), Integer.parseInt(pc_timeout)*1000);
			// The request always goes to pc_urlsix; pc_urlwss travels only inside the form body.
			HttpPost httppost = new HttpPost(pc_urlsix);
			try {
				
				// Encodes the pairs as application/x-www-form-urlencoded; an encoding failure from
				// this constructor falls to the generic catch.
				httppost.setEntity(new UrlEncodedFormEntity(parametros));
		        
		    	// Only execute is timed; reading the body and parsing it come after tiempo2 and
		    	// are not counted.
		    	tiempo1 = System.currentTimeMillis();
				
				HttpResponse response = httpclient.execute(httppost);
				
				tiempo2 = System.currentTimeMillis();				
				// Elapsed seconds as a double: 1250 ms gives 1.25, which Double.toString later
				// stores as "1.25".
				double tiempo3 = (double)(tiempo2 - tiempo1) / 1000; 	
		        System.out.println(tiempo3+ " Rpta NSBT Desa");
		        
		        //Generar StringBuilder
				lc_jsores=inputStreamToString(response.getEntity().getContent()).toString();
				
				if (lc_jsores == null){
					lc_codres = "99201";
					lc_msgres = "No existe trama de respuesta, revisar parametros de entrada.";
				}else{
				  // This keeps the text from the start of "<ns:return>" up to the start of
				  // "</ns:return>", so the opening tag is still present and the next line strips
				  // it. For example, "<a><ns:return>{"x":1}</ns:return></a>" becomes
				  // "<ns:return>{"x":1}" and then "{"x":1}". If either tag is absent, indexOf
				  // gives -1 and substring throws, and the returned bean carries code "99200".
				  lc_jsores = lc_jsores.substring(lc_jsores.indexOf("<ns:return>"), lc_jsores.indexOf("</ns:return>"));
				  // replaceAll removes every "<ns:return>", not only the leading one, so the same
				  // text inside the payload would also vanish. The tag has no regex
				  // metacharacters, so it matches literally.
				  lc_jsores = lc_jsores.replaceAll("<ns:return>", "");
				  System.out.println("lc_jsores --> "+lc_jsores);
				  //Leemos respuesta
				  JsonObject jsoResConDeu = new JsonParser().parse(lc_jsores).getAsJsonObject();
				  
				  // getAsJsonObject and get return null for an absent object or key, so a missing
				  // localConsultaDeudaResult or code key raises a NullPointerException here. A
				  // malformed payload fails one line earlier in the parser, and a top value that
				  // is not an object fails in getAsJsonObject. Each of these ends as code "99200".
				  String lc_CodigoMensajeRetornoConsulta= jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localCodigoMensajeRetornoConsulta").getAsString();
					  

				  // Only the exact string "0" takes the success branch; "00" or " 0" go to the
				  // else branch and are stored as the response code unchanged.
				  if(lc_CodigoMensajeRetornoConsulta.equals("0")) {
					  
					  // These six keys are read before any setter runs, so if one is absent the
					  // returned bean holds only code "99200" and the exception message.
					  String lc_MensajeRetornoConsulta= jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localMensajeRetornoConsulta").getAsString();
					  String lc_identificadorTransaccion=jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localIdentificadorTransaccion").getAsString();
					  String lc_comprobante=jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localCodigoComprobante").getAsString();
					  String lc_suministro =jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localCodigoSuministro").getAsString();
					  String lc_montoPago  =jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localMontoAPagarConsulta").getAsString();
					  String lc_nombreCliente=jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localNombreCliente").getAsString();
	
					  objSielseBean.setCliente(lc_nombreCliente);
					  objSielseBean.setCodigoRespuesta(lc_CodigoMensajeRetornoConsulta);	
					  objSielseBean.setMensajeRespuesta(lc_MensajeRetornoConsulta); 
					  // The operation number is taken from localCodigoComprobante, the receipt
					  // code, not from the transaction identifier.
					  objSielseBean.setNumeroOperacion(lc_comprobante);
					  // Stores the form pairs as sent, for the caller's records alongside the
					  // extracted response.
					  objSielseBean.setRequest(parametros.toString());
					  objSielseBean.setResponse(lc_jsores);					  
					  // The timing string is set only when a JSON response was parsed; failed
					  // calls leave it as the new bean had it.
					  objSielseBean.setTiempoEjecucion(Double.toString(tiempo3));
					  // Marks the bean as a debt query so callers can tell it from "P", "CP" and
					  // "E" results.
					  objSielseBean.setTipOpe("C");
					  objSielseBean.setNumeroSuministro(lc_suministro); 
					  // From here on, keys are read between setters. If one of them is absent, the
					  // bean returned with code "99200" still holds every value set above it.
					  objSielseBean.setNumeroDocumento(jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localNumeroDocumento").getAsString());
					  objSielseBean.setMontoCobrar(jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localMontoAPagarConsulta").getAsString());
					  
					  // localFechaEmision is an object with year, month and dayOfMonth. They are
					  // joined unpadded as day/month/year, so year 2019, month 6 and dayOfMonth 7
					  // give "7/6/2019", with the month used exactly as sent.
					  String lc_numyea = jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").getAsJsonObject("localFechaEmision").get("year").getAsString();
					  String lc_nummon = jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").getAsJsonObject("localFechaEmision").get("month").getAsString();
					  String lc_numday = jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").getAsJsonObject("localFechaEmision").get("dayOfMonth").getAsString();
					  
					  objSielseBean.setFechaCreacion(lc_numday+"/"+lc_nummon+"/"+lc_numyea);
					  
					  // Reuses the three variables for localFechaVencimiento with the same
					  // unpadded day/month/year layout.
					  lc_numyea = jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").getAsJsonObject("localFechaVencimiento").get("year").getAsString();
					  lc_nummon = jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").getAsJsonObject("localFechaVencimiento").get("month").getAsString();
					  lc_numday = jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").getAsJsonObject("localFechaVencimiento").get("dayOfMonth").getAsString();

					  objSielseBean.setFechaVencimiento(lc_numday+"/"+lc_nummon+"/"+lc_numyea);					  					  
					  objSielseBean.setIdentificadorTransaccion(lc_identificadorTransaccion);
					  // Read last, so the entity identifier is set only when every earlier key was
					  // present.
					  String lc_identificadorEntidadConsulta=jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localIdentificadorEntidadConsulta").getAsString();
					  objSielseBean.setIdentificadorEntidadConsulta(lc_identificadorEntidadConsulta);

				  }else { 
					      
					  lc_CodigoMensajeRetornoConsulta= jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localCodigoMensajeRetornoConsulta").getAsString();
				   	  String lc_MensajeRetornoConsulta= jsoResConDeu.getAsJsonObject("localConsultaDeudaResult").get("localMensajeRetornoConsulta").getAsString();
					  
					  objSielseBean.setCodigoRespuesta(lc_CodigoMensajeRetornoConsulta);
					  objSielseBean.setMensajeRespuesta(lc_MensajeRetornoConsulta); 
					  // On a non-zero code, customer, operation number and supply become empty
					  // strings. Dates, document, amount and identifiers are never set in this
					  // branch.
					  objSielseBean.setCliente("");
					  objSielseBean.setNumeroOperacion("");
					  objSielseBean.setRequest(parametros.toString());
					  objSielseBean.setResponse(lc_jsores);					 
					  objSielseBean.setTiempoEjecucion(Double.toString(tiempo3));
					  objSielseBean.setTipOpe("C");
					  objSielseBean.setNumeroSuministro(""); 

			      }			    
			   }
			  
			} 				
	    	  catch (ConnectTimeoutException e) {
				    // Rethrown with a fixed message, so the outer catch records "TIMEOUT - Limite
				    // de Tiempo Excedido" with code "99200". Only a failure to connect lands here.
				    // A read that outlasts the socket timeout raises SocketTimeoutException, a
				    // different InterruptedIOException, and goes to the generic catch with its own
				    // message.
				    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
					throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");				  	  
			}
		    catch (RemoteException e) {
		    	// RemoteException is a subclass of IOException, so it must be caught before
		    	// Exception; only its message survives to the outer catch.
		    	System.out.println("JAR RemoteException : " + e.getMessage());
		        throw new RemoteException(e.getMessage());
		  	} 
			catch (Exception e) {
				// Parse errors, absent keys, the substring range error and other I/O errors arrive
				// here. Only the message is carried on, so the bean gets the text but neither the
				// type nor the cause.
				System.out.println("JAR Exception: " + e.getMessage());
				e.printStackTrace();
				throw new Exception(e.getMessage());
			}
			finally {
				// Runs on every exit from the inner block. The body has already been read into a
				// string by then, so shutting the client down does not cut the response short.
				httpclient.getConnectionManager().shutdown();
			}
		} 
		  catch (Exception e) {
			  e.printStackTrace();
			  // e.getMessage() can be null for exceptions built without a message, so
			  // mensajeRespuesta may end up null while the code is still "99200".
			  lc_codres = "99200";
			  lc_msgres = e.getMessage();
			  objSielseBean.setCodigoRespuesta(lc_codres);
			  objSielseBean.setMensajeRespuesta(lc_msgres);
		  }
		// Always a non-null bean; callers tell success from failure by codigoRespuesta alone.
		return objSielseBean;			
	}
	
	// ****************************************
	// **** METODO DE PAGO DE DEUDA SIELSE *****
	// ****************************************
	public SielseBean wsClientePagoSIELSE(	String pc_urlsix,
											String pc_urlwss,
											String pc_timeout,
											String pc_identificadorTransaccion,
											String pc_entidad,
											String pc_canal,
											String pc_fechaPago,
											String pc_usuario,
											String pc_claveUsuario,
											String pc_comprobante,
											String pc_suministro,
											String pc_montoPago) {
			
			// Same flow as the debt query, with tipOpe "P". On code "0" the bean gets the receipt,
			// transaction identifier, payment identifier and entity identifier. On another code
			// those become empty strings. Any exception yields code "99200" with the exception
			// message.
			String lc_codres		="00000";
			String lc_msgres		="Proceso Exitoso";
			String lc_jsores		= null; 
			
			SielseBean objSielseBean= new SielseBean();
			
			long tiempo1 = 0;
			long tiempo2 = 0;
			  
		try {
//			httppost = Post del servicio Stub del WS SIELSE  
//			pc_urlwss= url del servicio ws del cliente SIELSE
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
			// Besides the query's connection and credential fields, the payment sends
			// pc_identificadorTransaccion, pc_comprobante, pc_suministro and pc_montoPago. Each is
			// passed as the given text with no parsing or checks here.
			parametros.add(new BasicNameValuePair("pc_urlwss",pc_urlwss));
			parametros.add(new BasicNameValuePair("pc_identificadorTransaccion",pc_identificadorTransaccion));
			parametros.add(new BasicNameValuePair("pc_entidad",pc_entidad));  
			parametros.add(new BasicNameValuePair("pc_canal",pc_canal));
			parametros.add(new BasicNameValuePair("pc_fechaPago",pc_fechaPago));
			parametros.add(new BasicNameValuePair("pc_usuario",pc_usuario));
			parametros.add(new BasicNameValuePair("pc_claveUsuario",pc_claveUsuario));
			parametros.add(new BasicNameValuePair("pc_comprobante",pc_comprobante));
			parametros.add(new BasicNameValuePair("pc_suministro",pc_suministro));
			parametros.add(new BasicNameValuePair("pc_montoPago",pc_montoPago));
			HttpClient httpclient = new DefaultHttpClient();
			// Same seconds-to-milliseconds rule as the query: "30" becomes 30000 ms for connect
			// and read.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Integer.parseInt(pc_timeout)*1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), Integer.parseInt(pc_timeout)*1000);
			HttpPost httppost = new HttpPost(pc_urlsix);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(parametros));
				tiempo1 = System.currentTimeMillis();
				HttpResponse response = httpclient.execute(httppost);
				tiempo2 = System.currentTimeMillis();				
				// Seconds spent in execute only, e.g. 840 ms gives 0.84.
				double tiempo3 = (double)(tiempo2 - tiempo1) / 1000; 	
		        System.out.println(tiempo3+ " Rpta NSBT Desa");
		       
				lc_jsores=inputStreamToString(response.getEntity().getContent()).toString();
				// Logs the raw body before the <ns:return> extraction, which helps when the tags
				// are missing and the substring throws.
				System.out.println("PASO 1 --> lc_jsores : "+lc_jsores);
				if (lc_jsores == null){
					lc_codres = "99201";
					lc_msgres = "No existe trama de respuesta, revisar parametros de entrada.";
					System.out.println("PASO 2 --> lc_jsores IF : "+lc_jsores);
				}else{
					
				  // Same extraction as the query: the text from the opening tag up to the closing
				  // tag. If either tag is absent, substring throws and the bean carries code
				  // "99200".
				  lc_jsores = lc_jsores.substring(lc_jsores.indexOf("<ns:return>"), lc_jsores.indexOf("</ns:return>"));
				  // Removes every occurrence of the opening tag, including any inside the payload.
				  lc_jsores = lc_jsores.replaceAll("<ns:return>", "");
				  System.out.println("PASO 3 --> lc_jsores ELSE : "+lc_jsores);				  
				  
				  // A malformed payload throws JsonSyntaxException, and a top value that is not an
				  // object throws IllegalStateException; both end as code "99200".
				  JsonObject jsoResPagDeu = new JsonParser().parse(lc_jsores).getAsJsonObject();
					  
					  // The payment result is read from localPagoDeudaResult. As in the query, a
					  // missing object or key throws and the bean carries code "99200".
					  String lc_CodigoMensajeRetornoPago = jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localCodigoMensajeRetornoPago").getAsString();
					  
					  System.out.println("PASO 4 -->  : lc_CodigoMensajeRetornoPago " + lc_CodigoMensajeRetornoPago);					  
					  
					  // Only the exact string "0" counts as a completed payment.
					  if(lc_CodigoMensajeRetornoPago.equals("0")) {   
						  
						  // All seven keys are read before any setter, so an absent one leaves the
						  // bean with only code "99200" and the message.
						  String lc_MensajeRetornoPago = jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localMensajeRetornoPago").getAsString();					
						  String lc_comprobante= jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localCodigoComprobante").getAsString();
						  String lc_suministro= jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localCodigoSuministro").getAsString();
						  String lc_montoPago = jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localMontoPago").getAsString();          
						  String lc_IdentificadorTransaccion = jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localIdentificadorTransaccion").getAsString(); 
						  String lc_CodigoIdentificadorPago = jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localCodigoIdentificadorPago").getAsString();  
						  String lc_IdentificadorEntidadPago = jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localIdentificadorEntidadPago").getAsString();
						       
	
						  // Here the response code is "0", copied from the JSON rather than from
						  // lc_codres.
						  objSielseBean.setCodigoRespuesta(lc_CodigoMensajeRetornoPago);	
						  objSielseBean.setMensajeRespuesta(lc_MensajeRetornoPago); 
						  // As in the query, the operation number comes from
						  // localCodigoComprobante.
						  objSielseBean.setNumeroOperacion(lc_comprobante);
						  objSielseBean.setRequest(parametros.toString());
						  objSielseBean.setResponse(lc_jsores);					  
						  objSielseBean.setTiempoEjecucion(Double.toString(tiempo3));
						  objSielseBean.setTipOpe("P");
						  objSielseBean.setIdentificadorTransaccion(lc_IdentificadorTransaccion);
						  // The payment's entity identifier is stored in the bean's
						  // identificadorEntidadConsulta field, which the query fills with its own
						  // entity identifier, so that field's meaning depends on tipOpe.
						  objSielseBean.setIdentificadorEntidadConsulta(lc_IdentificadorEntidadPago);
						  // localCodigoIdentificadorPago is kept in its own field; the reversal
						  // methods take a parameter under the name pc_codigoIdentificadorPago.
						  objSielseBean.setCodigoIdentificadorPago(lc_CodigoIdentificadorPago);
						  
						  

					  }else {				      
						      						      
						  lc_CodigoMensajeRetornoPago= jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localCodigoMensajeRetornoPago").getAsString();
					   	  String lc_MensajeRetornoPago= jsoResPagDeu.getAsJsonObject("localPagoDeudaResult").get("localMensajeRetornoPago").getAsString();
						  
						  objSielseBean.setCodigoRespuesta(lc_CodigoMensajeRetornoPago);
						  objSielseBean.setMensajeRespuesta(lc_MensajeRetornoPago); 
						  // For a non-zero code the identifying fields are set to empty strings,
						  // not left unset.
						  objSielseBean.setNumeroOperacion("");
						  objSielseBean.setRequest(parametros.toString());
						  objSielseBean.setResponse(lc_jsores);					 
						  objSielseBean.setTiempoEjecucion(Double.toString(tiempo3));
						  objSielseBean.setTipOpe("P");
						  objSielseBean.setIdentificadorTransaccion("");
						  objSielseBean.setIdentificadorEntidadConsulta("");
						  objSielseBean.setCodigoIdentificadorPago("");

				      }		  
				   }						
				} 
			
		    	  catch (ConnectTimeoutException e) {
					    // Fixed timeout message, as in the query; the outer catch stores it with
					    // code "99200".
					    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
						throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");				  	  
				}
			    
		    	catch (RemoteException e) {
			    	// Kept apart from the generic catch only for its log line; the outer catch
			    	// treats it like any other failure.
			    	System.out.println("JAR RemoteException : " + e.getMessage());
			        throw new RemoteException(e.getMessage());
			  	} 
			  
				catch (Exception e) {
					System.out.println("JAR Exception: " + e.getMessage());
					e.printStackTrace();
					// This is rethrown so the outer catch handles it. The caller gets the bean
					// with code "99200" rather than an exception.
					throw new Exception(e.getMessage());
				}
				finally {
					// Releases the per-call client on every path, after the body string has been
					// built.
					httpclient.getConnectionManager().shutdown();
				}
				
			} 
		  	catch (Exception e) {
			  e.printStackTrace();
			  // Every failure, from a bad timeout string to an absent key, maps to this single
			  // code.
			  lc_codres = "99200";
			  lc_msgres = e.getMessage();
			  objSielseBean.setCodigoRespuesta(lc_codres);
			  objSielseBean.setMensajeRespuesta(lc_msgres);
		  }
		return objSielseBean;				
	}

	// ********************************************
	// *** METODO DE CONSULTA PAGO DE DEUDA   ***
	// ********************************************	
	public SielseBean wsClienteConsultaPagoSIELSE(	String pc_urlsix,
													String pc_urlwss,
													String pc_timeout,
													String pc_identificadorTransaccion,
													String pc_identificadorEntidadPago,
													String pc_entidad,
													String pc_canal,
													String pc_fechaPago,
													String pc_usuario,
													String pc_claveUsuario,
													String pc_comprobante,
													String pc_suministro,
													String pc_montoPago) {
			
			// Same flow with tipOpe "CP", but with no "0" branch. The four keys are read and
			// copied whatever code the server returns, and an absent one yields code "99200".
			// Cliente is set to null rather than an empty string.
			String lc_codres		  ="00000";
			String lc_msgres		  ="Proceso Exitoso";
			String lc_jsores		  = null; 
			SielseBean objSielseBean  = new SielseBean();
			  
			long tiempo1 = 0;
			long tiempo2 = 0;
			
		try {
//			httppost = Post del servicio Stub del WS SIELSE  
//			pc_urlwss= url del servicio ws del cliente SIELSE
			ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
			// Sends both the transaction identifier and pc_identificadorEntidadPago along with the
			// payment's receipt, supply and amount fields.
			parametros.add(new BasicNameValuePair("pc_urlwss",pc_urlwss));
			parametros.add(new BasicNameValuePair("pc_identificadorTransaccion",pc_identificadorTransaccion));
			parametros.add(new BasicNameValuePair("pc_identificadorEntidadPago",pc_identificadorEntidadPago));  
			parametros.add(new BasicNameValuePair("pc_entidad",pc_entidad));  
			parametros.add(new BasicNameValuePair("pc_canal",pc_canal));
			parametros.add(new BasicNameValuePair("pc_fechaPago",pc_fechaPago));
			parametros.add(new BasicNameValuePair("pc_usuario",pc_usuario));
			parametros.add(new BasicNameValuePair("pc_claveUsuario",pc_claveUsuario));
			parametros.add(new BasicNameValuePair("pc_comprobante",pc_comprobante));
			parametros.add(new BasicNameValuePair("pc_suministro",pc_suministro));
			parametros.add(new BasicNameValuePair("pc_montoPago",pc_montoPago));			
			

			HttpClient httpclient = new DefaultHttpClient();
			// Timeout in seconds, multiplied to milliseconds for connect and read.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Integer.parseInt(pc_timeout)*1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), Integer.parseInt(pc_timeout)*1000);
			HttpPost httppost = new HttpPost(pc_urlsix);
			try {
				
				httppost.setEntity(new UrlEncodedFormEntity(parametros));
				
		        tiempo1 = System.currentTimeMillis();
				HttpResponse response = httpclient.execute(httppost);
				tiempo2 = System.currentTimeMillis();				
				// Seconds for execute alone; body reading and parsing are not included.
				double tiempo3 = (double)(tiempo2 - tiempo1) / 1000;
		        System.out.println(tiempo3+ " Rpta NSBT Desa");
		        				
				if (lc_jsores == null){
					lc_codres = "99201";
					lc_msgres = "No existe trama de respuesta, revisar parametros de entrada.";
				}
				// The whole body is read into one string with line breaks removed by
				// inputStreamToString.
				lc_jsores = inputStreamToString(response.getEntity().getContent()).toString();
				// Same <ns:return> extraction as the query; a missing tag throws and leads to code
				// "99200".
				lc_jsores = lc_jsores.substring(lc_jsores.indexOf("<ns:return>"), lc_jsores.indexOf("</ns:return>"));
				// Strips every opening tag, including any inside the payload.
				lc_jsores = lc_jsores.replaceAll("<ns:return>", "");				  
			  
				  // Parse failures and a non-object top value throw here and end as code "99200".
				  JsonObject jsoResConPag = new JsonParser().parse(lc_jsores).getAsJsonObject();
					  
					  // All four keys are required, since none is checked for absence before
					  // getAsString.
					  String lc_CodigoMensajeRetornoConsultaPago = jsoResConPag.getAsJsonObject("localConsultaPagoResult").get("localCodigoMensajeRetornoConsultaPago").getAsString();
					  String lc_MensajeRetornoConsultaPago= jsoResConPag.getAsJsonObject("localConsultaPagoResult").get("localMensajeRetornoConsultaPago").getAsString();
					  String lc_comprobante= jsoResConPag.getAsJsonObject("localConsultaPagoResult").get("localCodigoComprobante").getAsString(); 
					  String lc_CodigoIdentificadorPago = jsoResConPag.getAsJsonObject("localConsultaPagoResult").get("localCodigoIdentificadorPago").getAsString();
					  
					  // Explicitly null, unlike the empty strings the other methods use for fields
					  // they have no data for.
					  objSielseBean.setCliente(null);
					  objSielseBean.setCodigoRespuesta(lc_CodigoMensajeRetornoConsultaPago);	
					  objSielseBean.setMensajeRespuesta(lc_MensajeRetornoConsultaPago); 
					  // Operation number again comes from the receipt code.
					  objSielseBean.setNumeroOperacion(lc_comprobante);
					  objSielseBean.setCodigoIdentificadorPago(lc_CodigoIdentificadorPago);
					  objSielseBean.setRequest(parametros.toString());
					  objSielseBean.setResponse(lc_jsores);					  
					  objSielseBean.setTiempoEjecucion(Double.toString(tiempo3));
					  // Marks the result as a payment query.
					  objSielseBean.setTipOpe("CP");
						      
			} 
			    	  catch (ConnectTimeoutException e) {
				    // The outer catch stores this fixed timeout text with code "99200".
				    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
					throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");				  	  
			} 
		    catch (RemoteException e) {
		    	System.out.println("JAR RemoteException : " + e.getMessage());
		        throw new RemoteException(e.getMessage());
		  	} 
			
			catch (Exception e) {
				System.out.println("JAR Exception: " + e.getMessage());
				e.printStackTrace();
				throw new Exception(e.getMessage());
			}
			finally {
				// The client is shut down on every exit from the inner block.
				httpclient.getConnectionManager().shutdown();
			}
		} 
		  catch (Exception e) {
			  e.printStackTrace();
			  // The returned bean then holds only the code and message set here, plus anything set
			  // before the failure.
			  lc_codres = "99200";
			  lc_msgres = e.getMessage();
			  objSielseBean.setCodigoRespuesta(lc_codres);
			  objSielseBean.setMensajeRespuesta(lc_msgres);
		  }
		return objSielseBean;				
	}	

	// ****************************************
	// **** METODO EXTORNO PAGO DE DEUDA ***
	// ****************************************
	public SielseBean wsClienteExtornoPagoSIELSE(	String pc_urlsix,
			   										String pc_urlwss,
			   										String pc_timeout,
			   										String pc_identificadorTransaccion,
			   										String pc_codigoIdentificadorPago,
			   										String pc_codigoMotivoExtorno,
			   										String pc_entidad,
			   										String pc_canal,
			   										String pc_fechaExtorno,
			   										String pc_usuario,
			   										String pc_claveUsuario,
			   										String pc_comprobante,
			   										String pc_suministro,
			   										String pc_montoExtorno) {
			
			// Same flow with tipOpe "E". On code "0" the bean gets the transaction identifier, the
			// reversal identifier and the entity identifier, the last one in
			// identificadorEntidadConsulta. On another code those become empty strings. Any
			// exception yields code "99200". The operation number is never set here.
			String lc_codres		  = "00000";
			String lc_msgres		  ="Proceso Exitoso";
			String lc_jsores		  = null; 
			SielseBean objSielseBean= new SielseBean();
			
			long tiempo1 = 0;
			long tiempo2 = 0;
			  

		try {
			  ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);

			  // Adds pc_codigoIdentificadorPago and pc_codigoMotivoExtorno to the fields; the
			  // amount goes under pc_montoExtorno and the date under pc_fechaExtorno.
			  parametros.add(new BasicNameValuePair("pc_urlwss",pc_urlwss));
			  parametros.add(new BasicNameValuePair("pc_identificadorTransaccion",pc_identificadorTransaccion));
			  parametros.add(new BasicNameValuePair("pc_codigoIdentificadorPago",pc_codigoIdentificadorPago));
			  parametros.add(new BasicNameValuePair("pc_codigoMotivoExtorno",pc_codigoMotivoExtorno));
			  parametros.add(new BasicNameValuePair("pc_entidad",pc_entidad));
			  parametros.add(new BasicNameValuePair("pc_canal",pc_canal));
			  parametros.add(new BasicNameValuePair("pc_fechaExtorno",pc_fechaExtorno));
			  parametros.add(new BasicNameValuePair("pc_usuario",pc_usuario));
			  parametros.add(new BasicNameValuePair("pc_claveUsuario",pc_claveUsuario));
			  parametros.add(new BasicNameValuePair("pc_comprobante",pc_comprobante));
			  parametros.add(new BasicNameValuePair("pc_suministro",pc_suministro));
			  parametros.add(new BasicNameValuePair("pc_montoExtorno",pc_montoExtorno));
			  
			  
			HttpClient httpclient = new DefaultHttpClient();
			// Timeout in seconds, turned into milliseconds for connect and read.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Integer.parseInt(pc_timeout)*1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), Integer.parseInt(pc_timeout)*1000);
			HttpPost httppost = new HttpPost(pc_urlsix);
			try {
				
				httppost.setEntity(new UrlEncodedFormEntity(parametros));
		        
		        tiempo1 = System.currentTimeMillis();
				HttpResponse response = httpclient.execute(httppost);
				tiempo2 = System.currentTimeMillis();				
				// Seconds spent in execute only.
				double tiempo3 = (double)(tiempo2 - tiempo1) / 1000;
		        System.out.println(tiempo3+ " Rpta NSBT Desa");
		        
				lc_jsores = inputStreamToString(response.getEntity().getContent()).toString();
			 
				if (lc_jsores == null){
					lc_codres = "99201";
					lc_msgres = "No existe trama de respuesta, revisar parametros de entrada.";
				}else{

				  // Same extraction as the query; a missing opening or closing tag makes substring
				  // throw, giving code "99200".
				  lc_jsores = lc_jsores.substring(lc_jsores.indexOf("<ns:return>"), lc_jsores.indexOf("</ns:return>"));
				  // Removes every opening tag in the string, not just the first.
				  lc_jsores = lc_jsores.replaceAll("<ns:return>", "");
			  
				  // Parse failures and a non-object top value end as code "99200" through the
				  // outer catch.
				  JsonObject jsoResExtPag = new JsonParser().parse(lc_jsores).getAsJsonObject();
					  
					  // The reversal result is read from localExtornoPagoResult. A missing object
					  // or key throws and the bean carries code "99200".
					  String lc_CodigoMensajeRetornoExtorno= jsoResExtPag.getAsJsonObject("localExtornoPagoResult").get("localCodigoMensajeRetornoExtorno").getAsString();
					  
					  // Only "0" is treated as a completed reversal.
					  if(lc_CodigoMensajeRetornoExtorno.equals("0")) {
						  
						  // The four keys are read before any setter, so an absent one leaves only
						  // the code and message from the outer catch.
						  String lc_MensajeRetornoExtorno = jsoResExtPag.getAsJsonObject("localExtornoPagoResult").get("localMensajeRetornoExtorno").getAsString();					
						  String lc_CodigoIdentificadorExtorno= jsoResExtPag.getAsJsonObject("localExtornoPagoResult").get("localCodigoIdentificadorExtorno").getAsString();
						  String lc_IdentificadorEntidadExtorno= jsoResExtPag.getAsJsonObject("localExtornoPagoResult").get("localIdentificadorEntidadExtorno").getAsString(); 
						  String lc_IdentificadorTransaccion = jsoResExtPag.getAsJsonObject("localExtornoPagoResult").get("localIdentificadorTransaccion").getAsString(); 	
						       
						  objSielseBean.setCodigoRespuesta(lc_CodigoMensajeRetornoExtorno);	
						  objSielseBean.setMensajeRespuesta(lc_MensajeRetornoExtorno); 
						  objSielseBean.setRequest(parametros.toString());
						  objSielseBean.setResponse(lc_jsores);					  
						  objSielseBean.setTiempoEjecucion(Double.toString(tiempo3));
						  objSielseBean.setTipOpe("E");
						  objSielseBean.setIdentificadorTransaccion(lc_IdentificadorTransaccion);
						  // The reversal's entity identifier reuses identificadorEntidadConsulta,
						  // as the payment does with its own.
						  objSielseBean.setIdentificadorEntidadConsulta(lc_IdentificadorEntidadExtorno);
						  // The reversal identifier has its own bean field, distinct from
						  // codigoIdentificadorPago.
						  objSielseBean.setCodigoIdentificadorExtorno(lc_CodigoIdentificadorExtorno);

					  }else {
						  
						  lc_CodigoMensajeRetornoExtorno= jsoResExtPag.getAsJsonObject("localExtornoPagoResult").get("localCodigoMensajeRetornoExtorno").getAsString();
					   	  String lc_MensajeRetornoExtorno= jsoResExtPag.getAsJsonObject("localExtornoPagoResult").get("localMensajeRetornoExtorno").getAsString();
						  
						  // For a non-zero code the identifying fields are set to empty strings.
						  objSielseBean.setCodigoRespuesta(lc_CodigoMensajeRetornoExtorno);
						  objSielseBean.setMensajeRespuesta(lc_MensajeRetornoExtorno); 
						  objSielseBean.setRequest(parametros.toString());
						  objSielseBean.setResponse(lc_jsores);					 
						  objSielseBean.setTiempoEjecucion(Double.toString(tiempo3));
						  objSielseBean.setTipOpe("E");
						  objSielseBean.setIdentificadorTransaccion("");
						  objSielseBean.setIdentificadorEntidadConsulta("");
						  objSielseBean.setCodigoIdentificadorExtorno("");
					  }
			   }						  
			}   	  
			 catch (ConnectTimeoutException e) {
				    // Fixed timeout text, stored by the outer catch with code "99200".
				    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
					throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");				  	  
			}
			catch (RemoteException e) {
		    	System.out.println("JAR RemoteException : " + e.getMessage());
		        throw new RemoteException(e.getMessage());
		  	} 
			catch (Exception e) {
				System.out.println("JAR Exception: " + e.getMessage());
				e.printStackTrace();
				throw new Exception(e.getMessage());
			}
			finally {
				// Shuts down the per-call client whichever way the inner block ends.
				httpclient.getConnectionManager().shutdown();
			}
		 } 
		 catch (Exception e) {
			  e.printStackTrace();
			  // The single failure code shared by all four bean methods.
			  lc_codres = "99200";
			  lc_msgres = e.getMessage();
			  objSielseBean.setCodigoRespuesta(lc_codres);
			  objSielseBean.setMensajeRespuesta(lc_msgres);
		  }
		return objSielseBean;	
	}
	
	// ******************************************************
	// *** METODO DE CONSULTA DEUDA 1   ***
	// ******************************************************	
	public String wsClienteConsultaSIELSE1(	String pc_urlsix,
			String pc_urlwss,
			String pc_timout,
			String pc_entidad,
			String pc_canal,
			String pc_fechaConsulta,
			String pc_usuario,
			String pc_claveUsuario,
			String pc_tipoConsulta,
			String pc_datoConsulta)  {

			// Sends the same fields as wsClienteConsultaSIELSE but returns only the text between
			// the <ns:return> tags, without JSON parsing. Any exception, whether a bad timeout, a
			// failed connection or a missing tag, returns null, so callers cannot tell these
			// causes apart.
			String lc_codres		="00000";
			String lc_msgres		="Proceso Exitoso";
            String lc_jsores		= null;
			long tiempo1 = 0;
			long tiempo2 = 0; 
			  
			try {
//				httppost = Post del servicio Stub del WS SIELSE  
//				pc_urlwss= url del servicio ws del cliente SIELSE
			 ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
 				 parametros.add(new BasicNameValuePair("pc_urlwss",pc_urlwss));
				 parametros.add(new BasicNameValuePair("pc_entidad",pc_entidad));  
				 parametros.add(new BasicNameValuePair("pc_canal",pc_canal));
				 parametros.add(new BasicNameValuePair("pc_fechaConsulta",pc_fechaConsulta));
				 parametros.add(new BasicNameValuePair("pc_usuario",pc_usuario));
				 parametros.add(new BasicNameValuePair("pc_claveUsuario",pc_claveUsuario));
				 parametros.add(new BasicNameValuePair("pc_tipoConsulta",pc_tipoConsulta));
				 parametros.add(new BasicNameValuePair("pc_datoConsulta",pc_datoConsulta));
				 
				 // A fresh client per call, shut down in the finally below.
				 HttpClient httpclient = new DefaultHttpClient();
				 // The timeout is in seconds; "30" gives 30000 ms. A non-numeric value throws
				 // before the request and the method returns null.
				 HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Integer.parseInt(pc_timout)*1000);
				 HttpConnectionParams.setSoTimeout(httpclient.getParams(), Integer.parseInt(pc_timout)*1000);
				 HttpPost httppost = new HttpPost(pc_urlsix);
				 
				try {
									
					httppost.setEntity(new UrlEncodedFormEntity(parametros));					
					tiempo1 = System.currentTimeMillis();
					// Only execute is bracketed by tiempo1 and tiempo2.
					HttpResponse response = httpclient.execute(httppost);
					tiempo2 = System.currentTimeMillis();
					
					//Generar StringBuilder
					lc_jsores=inputStreamToString(response.getEntity().getContent()).toString();
					  
					  // If either tag is absent, substring throws and the method returns null.
					  lc_jsores = lc_jsores.substring(lc_jsores.indexOf("<ns:return>"), lc_jsores.indexOf("</ns:return>"));
					  // With no parsing here, whatever lies between the tags is returned as is,
					  // even if it is not valid JSON.
					  lc_jsores = lc_jsores.replaceAll("<ns:return>", "");

				} 				 
					catch (ConnectTimeoutException e) {
						    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
							throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
					}
				    catch (RemoteException e) {
				    	System.out.println("JAR RemoteException : " + e.getMessage());
				        throw new RemoteException(e.getMessage());
				  	} 
					catch (Exception e) {
						System.out.println("JAR Exception: " + e.getMessage());
						e.printStackTrace();
						throw new Exception(e.getMessage());
					}
					finally {
						httpclient.getConnectionManager().shutdown();
					}
					// Reached only when the inner block finished normally, since any failure there
					// is rethrown straight to the outer catch.
					double tiempo3 = (double)(tiempo2 - tiempo1) / 1000; 	
			        System.out.println(tiempo3+ " Rpta NSBT Desa");
			        
					if (lc_jsores == null){
						lc_codres = "99201";
						lc_msgres = "No existe trama de respuesta, revisar parametros de entrada.";
					}
					
				 
				  }   
				catch (Exception e) {
					e.printStackTrace();
					lc_codres = "99200";
					lc_msgres = e.getMessage();
					// A failure discards any text already extracted; null is the only failure
					// signal to the caller.
					lc_jsores = null;
				}
				
				// Either the JSON text from inside <ns:return> or null.
				return lc_jsores;
				
	}
	
	// ****************************************************************
	// **** METODO DE PAGO DE DEUDA SIELSE 1 ******
	// ****************************************************************
	public String wsClientePagoSIELSE1(	String pc_urlsix,
			String pc_urlwss,
			String pc_timout,
			String pc_identificadorTransaccion,
			String pc_entidad,
			String pc_canal,
			String pc_fechaPago,
			String pc_usuario,
			String pc_claveUsuario,
			String pc_comprobante,
			String pc_suministro,
			String pc_montoPago) throws RemoteException {

		

		// Payment variant returning only the extracted text, or null on any failure. It declares
		// RemoteException, yet the outer catch absorbs every Exception, so callers see null rather
		// than a thrown exception.
		String lc_codres		="00000";
		String lc_msgres		="Proceso Exitoso";
		String lc_jsores		= null;  
		long tiempo1 = 0;
		long tiempo2 = 0;
  try {
		// Same payment fields, in the same order, as wsClientePagoSIELSE.
		ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
			parametros.add(new BasicNameValuePair("pc_urlwss",pc_urlwss));
			parametros.add(new BasicNameValuePair("pc_identificadorTransaccion",pc_identificadorTransaccion));
			parametros.add(new BasicNameValuePair("pc_entidad",pc_entidad));  
			parametros.add(new BasicNameValuePair("pc_canal",pc_canal));
			parametros.add(new BasicNameValuePair("pc_fechaPago",pc_fechaPago));
			parametros.add(new BasicNameValuePair("pc_usuario",pc_usuario));
			parametros.add(new BasicNameValuePair("pc_claveUsuario",pc_claveUsuario));
			parametros.add(new BasicNameValuePair("pc_comprobante",pc_comprobante));
			parametros.add(new BasicNameValuePair("pc_suministro",pc_suministro));
			parametros.add(new BasicNameValuePair("pc_montoPago",pc_montoPago));
				 
			HttpClient httpclient = new DefaultHttpClient();
			// Seconds to milliseconds for both timeouts.
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Integer.parseInt(pc_timout)*1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), Integer.parseInt(pc_timout)*1000);
			HttpPost httppost = new HttpPost(pc_urlsix);
		try {
							
			httppost.setEntity(new UrlEncodedFormEntity(parametros));

			tiempo1 = System.currentTimeMillis();
			// The measured span covers execute only.
			HttpResponse response = httpclient.execute(httppost);
			tiempo2 = System.currentTimeMillis();

			//Generar StringBuilder
			lc_jsores=inputStreamToString(response.getEntity().getContent()).toString();
			  
			  // A missing tag makes substring throw, and the method then returns null.
			  lc_jsores = lc_jsores.substring(lc_jsores.indexOf("<ns:return>"), lc_jsores.indexOf("</ns:return>"));
			  // Removes every opening tag, including any inside the payload.
			  lc_jsores = lc_jsores.replaceAll("<ns:return>", "");

		} 				 
			catch (ConnectTimeoutException e) {
				    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
						throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
			}
		    catch (RemoteException e) {
		    	System.out.println("JAR RemoteException : " + e.getMessage());
		        throw new RemoteException(e.getMessage());
		  	} 
			catch (Exception e) {
				System.out.println("JAR Exception: " + e.getMessage());
				e.printStackTrace();
				throw new Exception(e.getMessage());
			}
			finally {
				httpclient.getConnectionManager().shutdown();
			}
								
			// Computed only after a normal inner block; the value is only printed.
			double tiempo3 = (double)(tiempo2 - tiempo1) / 1000; 	
	        System.out.println(tiempo3+ " Rpta NSBT Desa");
			 
			if (lc_jsores == null){
				lc_codres = "99201";
				lc_msgres = "No existe trama de respuesta, revisar parametros de entrada.";
			}
			
		  }   
		catch (Exception e) {
			// Any failure ends here and the extracted text is dropped.
			e.printStackTrace();
			lc_codres = "99200";
			lc_msgres = e.getMessage();
			lc_jsores = null;
		}
		
			
			// Unparsed JSON text, or null.
			return lc_jsores;
}
	
	// ****************************************************************
	// **** METODO DE CONSULTA PAGO DE DEUDA 1 ***
	// ****************************************************************
	public String wsClienteConsultaPagoSIELSE1(	String pc_urlsix,
			String pc_urlwss,
			String pc_timout,
			String pc_identificadorTransaccion,
			String pc_identificadorEntidadPago,
			String pc_entidad,
			String pc_canal,
			String pc_fechaPago,
			String pc_usuario,
			String pc_claveUsuario,
			String pc_comprobante,
			String pc_suministro,
			String pc_montoPago) throws RemoteException {

		

        // Payment-query variant returning only the extracted text, or null. Every exception,
        // including RemoteException, is caught inside, so the declared throws clause never reaches
        // the caller from this body.
        String lc_codres		="00000";
        String lc_msgres		="Proceso Exitoso";
        String lc_jsores		= null;
        long tiempo1 = 0;
        long tiempo2 = 0; 
       
												
						try {

							ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
//								 httppost = Post del servicio Stub del WS SIELSE  
							parametros.add(new BasicNameValuePair("pc_urlwss",pc_urlwss));
							// Same fields as wsClienteConsultaPagoSIELSE, including
							// pc_identificadorEntidadPago.
							parametros.add(new BasicNameValuePair("pc_identificadorTransaccion",pc_identificadorTransaccion));
							parametros.add(new BasicNameValuePair("pc_identificadorEntidadPago",pc_identificadorEntidadPago));
							parametros.add(new BasicNameValuePair("pc_entidad",pc_entidad));  
							parametros.add(new BasicNameValuePair("pc_canal",pc_canal));
							parametros.add(new BasicNameValuePair("pc_fechaPago",pc_fechaPago));
							parametros.add(new BasicNameValuePair("pc_usuario",pc_usuario));
							parametros.add(new BasicNameValuePair("pc_claveUsuario",pc_claveUsuario));
							parametros.add(new BasicNameValuePair("pc_comprobante",pc_comprobante));
							parametros.add(new BasicNameValuePair("pc_suministro",pc_suministro));
							parametros.add(new BasicNameValuePair("pc_montoPago",pc_montoPago));			
							
							HttpClient httpclient = new DefaultHttpClient();
							// Seconds to milliseconds; a non-numeric value leads to a null return.
							HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Integer.parseInt(pc_timout)*1000);
							HttpConnectionParams.setSoTimeout(httpclient.getParams(), Integer.parseInt(pc_timout)*1000);
							HttpPost httppost = new HttpPost(pc_urlsix);
							try {
								
								httppost.setEntity(new UrlEncodedFormEntity(parametros));	
								tiempo1 = System.currentTimeMillis();
								// Only execute is timed.
								HttpResponse response = httpclient.execute(httppost);
								tiempo2 = System.currentTimeMillis();

								//Generar StringBuilder
								lc_jsores=inputStreamToString(response.getEntity().getContent()).toString();
								  
								  // A missing tag makes substring throw, which ends in a null
								  // return.
								  lc_jsores = lc_jsores.substring(lc_jsores.indexOf("<ns:return>"), lc_jsores.indexOf("</ns:return>"));
								  lc_jsores = lc_jsores.replaceAll("<ns:return>", "");

							} 				 
								catch (ConnectTimeoutException e) {
									    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
				    						throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
									}
								    catch (RemoteException e) {
								    	System.out.println("JAR RemoteException : " + e.getMessage());
								        throw new RemoteException(e.getMessage());
								  	} 
									catch (Exception e) {
										System.out.println("JAR Exception: " + e.getMessage());
										e.printStackTrace();
										throw new Exception(e.getMessage());
									}
									finally {
										httpclient.getConnectionManager().shutdown();
									}
														
							// Reached only when the inner block finished normally; the value is
							// printed and not returned.
							double tiempo3 = (double)(tiempo2 - tiempo1) / 1000; 	
					        System.out.println(tiempo3+ " Rpta NSBT Desa");
							 
							if (lc_jsores == null){
								lc_codres = "99201";
								lc_msgres = "No existe trama de respuesta, revisar parametros de entrada.";
							}
							
						  }   
						catch (Exception e) {
							// Failures collapse to null with no code passed back.
							e.printStackTrace();
							lc_codres = "99200";
							lc_msgres = e.getMessage();
							lc_jsores = null;
						}

							// Unparsed JSON text, or null.
							return lc_jsores;
}	
	
	// ****************************************
	// **** METODO EXTORNO PAGO DE DEUDA 1 ***
	// ****************************************
	public String wsClienteExtornoPagoSIELSE1(	String pc_urlsix,
					String pc_urlwss,
					String pc_timout,
					String pc_identificadorTransaccion,
					String pc_codigoIdentificadorPago,
					String pc_codigoMotivoExtorno,
					String pc_entidad,
					String pc_canal,
					String pc_fechaExtorno,
					String pc_usuario,
					String pc_claveUsuario,
					String pc_comprobante,
					String pc_suministro,
					String pc_montoExtorno) throws RemoteException {
			 
        // Reversal variant returning only the extracted text, or null on any failure. It sends the
        // same fields as wsClienteExtornoPagoSIELSE, and every exception is absorbed by the outer
        // catch.
        String lc_codres		="00000";
        String lc_msgres		="Proceso Exitoso";
        String lc_jsores		= null;
        long tiempo1 = 0;
        long tiempo2 = 0;


				try {

					  ArrayList<NameValuePair> parametros = new ArrayList<NameValuePair>(2);

					  // Same field order as the bean-returning reversal.
					  parametros.add(new BasicNameValuePair("pc_urlwss",pc_urlwss));
					  parametros.add(new BasicNameValuePair("pc_identificadorTransaccion",pc_identificadorTransaccion));
					  parametros.add(new BasicNameValuePair("pc_codigoIdentificadorPago",pc_codigoIdentificadorPago));
					  parametros.add(new BasicNameValuePair("pc_codigoMotivoExtorno",pc_codigoMotivoExtorno));
					  parametros.add(new BasicNameValuePair("pc_entidad",pc_entidad));
					  parametros.add(new BasicNameValuePair("pc_canal",pc_canal));
					  parametros.add(new BasicNameValuePair("pc_fechaExtorno",pc_fechaExtorno));
					  parametros.add(new BasicNameValuePair("pc_usuario",pc_usuario));
					  parametros.add(new BasicNameValuePair("pc_claveUsuario",pc_claveUsuario));
					  parametros.add(new BasicNameValuePair("pc_comprobante",pc_comprobante));
					  parametros.add(new BasicNameValuePair("pc_suministro",pc_suministro));
					  parametros.add(new BasicNameValuePair("pc_montoExtorno",pc_montoExtorno));
					  	  
					  HttpClient httpclient = new DefaultHttpClient();
					  // Seconds to milliseconds; "30" becomes 30000.
					  HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Integer.parseInt(pc_timout)*1000);
					  HttpConnectionParams.setSoTimeout(httpclient.getParams(), Integer.parseInt(pc_timout)*1000);
				 	  HttpPost httppost = new HttpPost(pc_urlsix);
					try {
						 
						httppost.setEntity(new UrlEncodedFormEntity(parametros));	

						tiempo1 = System.currentTimeMillis();
						// The measured span covers execute only.
						HttpResponse response = httpclient.execute(httppost);
						tiempo2 = System.currentTimeMillis();
						//Generar StringBuilder

						 lc_jsores=inputStreamToString(response.getEntity().getContent()).toString();

						  // Missing tags make substring throw and the method returns null.
						  lc_jsores = lc_jsores.substring(lc_jsores.indexOf("<ns:return>"), lc_jsores.indexOf("</ns:return>"));
						  lc_jsores = lc_jsores.replaceAll("<ns:return>", "");
						  
						}  				
							catch (ConnectTimeoutException e) {
								    System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
			    						throw new ConnectTimeoutException("TIMEOUT - Limite de Tiempo Excedido");
							}
						    catch (RemoteException e) {
						    	System.out.println("JAR RemoteException : " + e.getMessage());
						        throw new RemoteException(e.getMessage());
						  	} 
							catch (Exception e) {
								System.out.println("JAR Exception: " + e.getMessage());
								e.printStackTrace();
								throw new Exception(e.getMessage());
							}
							finally {
								httpclient.getConnectionManager().shutdown();
							}
							
						// Only printed; reached only after a normal inner block.
						double tiempo3 = (double)(tiempo2 - tiempo1) / 1000; 	
				        System.out.println(tiempo3+ " Rpta NSBT Desa");
				        
						if (lc_jsores == null){
							lc_codres = "99201";
							lc_msgres = "No existe trama de respuesta, revisar parametros de entrada.";
						}
						
					  }   
					catch (Exception e) {
						// All failure causes are reported to the caller the same way, as null.
						e.printStackTrace();
						lc_codres = "99200";
						lc_msgres = e.getMessage();
						lc_jsores = null;

					}

						// Unparsed JSON text, or null.
						return lc_jsores;
	  
}	
	
	// ******************************************************
	// *** SUB METODO PARA OBTENER RESPUESTA HTTP  ***
	// ******************************************************
	
	private StringBuilder inputStreamToString(InputStream is) {
	    // Reads the stream line by line with the platform default charset and joins the lines with
	    // no separator, so a body "a" CRLF "b" becomes "ab". On an IOException mid-read it prints
	    // the trace and returns what was read so far. It never returns null.
	    String line = "";
	    StringBuilder stringBuilder = new StringBuilder();

	    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	    try {
	        // readLine strips each line terminator, which is why the joined text has no line
	        // breaks.
	        while ((line = rd.readLine()) != null) {
	            stringBuilder.append(line);
	        }
	        // The builder is returned rather than a String; callers call toString on it.
	        return stringBuilder;
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // Reached only after an IOException, carrying the partial content.
	    return stringBuilder;
	}   


	/**
	 * Runs one debt query with fixed sample settings and prints the returned message.
	 */
	public static void main(String[] args) {
		ClienteWSBantotalSIELSE objSIELSE = new ClienteWSBantotalSIELSE();
		
		// Replaced by the call's result below, so this initial bean is never read.
		SielseBean beanSIELSE=new SielseBean();
			
			String lc_usuario = null;
	 		String lc_claveUsuario = null;
			String lc_entidad = null;
			String lc_canal = null;
			String lc_fechaConsulta = null;				
			String lc_tipoConsulta = null;
			String lc_datoConsulta = null;
			String lc_urlwss = null;
			String lc_urlsix = null;			
			String lc_timout  = null;
			
			// ***********************************************
			// Variables de prueba con WS Bantotal SIELSE
			// ***********************************************
			
			lc_urlsix=  "http://sielse-gateway.example:8080/WSRecaudoSIELSEV1/services/ClienteSIELSE/mw_ConsultaDeudaSIELSE?wsdl";
			lc_urlwss = "http://203.0.113.10/WSCobranzaSIELSE/SCobranza.svc";
			// Read as seconds, giving 30000 ms timeouts.
			lc_timout =  "30";
			lc_entidad= "ENTIDAD_PRUEBA";
			lc_canal= "VENTANILLA";
			// Sent as plain text; nothing here parses or checks the date format.
			lc_fechaConsulta="2019-06-07 14:57:27";
			lc_usuario= "usuario_prueba";
			lc_claveUsuario= "<CLAVE_USUARIO>";
			lc_tipoConsulta= "1";
			lc_datoConsulta= "0010000005"; 
			
				// wsClienteConsultaSIELSE declares no checked exceptions and reports failures
				// through the bean, so this catch sees only runtime errors.
				try {
//					 Llamada al Metodo de Consulta SIELSE					
					beanSIELSE=objSIELSE.wsClienteConsultaSIELSE(lc_urlsix, lc_urlwss, lc_timout, lc_entidad, lc_canal, lc_fechaConsulta, lc_usuario, lc_claveUsuario, lc_tipoConsulta, lc_datoConsulta);
					// Prints the server's message on a parsed reply, "TIMEOUT - Limite de Tiempo
					// Excedido" on a connect timeout, or another exception message otherwise.
					System.out.println(beanSIELSE.getMensajeRespuesta());							
					} 
				 catch (Exception e) {				
					 e.printStackTrace();											
					}				
				
	}
	
	
}
