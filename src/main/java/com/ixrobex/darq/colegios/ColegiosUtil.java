/*
 * Runs three collection operations against a remote service (query, payment and reversal) through
 * ColegiosNSBT and turns each JSON reply into a ColegiosBean. Each method wraps the caller's JSON
 * request with the payment URL, a timeout and an operation type, posts it to "mw_Ejecutar", and
 * splits the reply into its Request and Response parts. A service code of "00000" fills the
 * operation's success data; any other code is left-padded to five digits and returned with the
 * service message. Transport and parsing failures become local codes 00090, 00091 or 00092 instead
 * of propagating, and the result code and message are written to the bean in finally.
 */
package com.ixrobex.darq.colegios;

import com.ixrobex.dtec.utils.DateUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ColegiosUtil {

    private static final long serialVersionUID   = 1L;

    /**
     * One bean per ColegiosUtil instance: every method updates and returns this same object.
     * Values set by an earlier call, such as the query's detail list or a payment's operation
     * number, remain unless overwritten.
     */
    private ColegiosBean     objPago;

    public ColegiosUtil(){
        super();
        this.objPago = new ColegiosBean();
    }

    /**
     * pc_UrlWSSix is the address actually posted to, and pc_UrlWSPago is forwarded as
     * "pcUrlWSPago". pc_Request must be JSON object text, or parsing fails with code 00092.
     */
    public ColegiosBean mp_Consulta(String pc_UrlWSSix, String pc_UrlWSPago, String pc_Request) throws RemoteException {

    	String  lc_codres = "00000";
    	String  lc_msgres = "Proceso Exitoso";
    	
        String  lc_result = "";
        String  lc_ErrorNumber  = "";
        String  lc_Description  = "";
        String  lc_Cliente      = "";

        JSONObject  lj_Request  = new JSONObject();		
        JSONArray   loaDocumentos  = new JSONArray();
        JSONObject  loDetalle  = new JSONObject();

        try {

            System.out.println ("JAR Inicio Recaudacion mp_Consulta");
            System.out.println ("JAR pc_UrlWSSix" + pc_UrlWSSix);
            System.out.println ("JAR pc_UrlWSPago" + pc_UrlWSPago);
            System.out.println ("JAR pc_Request" + pc_Request);
            
            // Parsing and reserializing checks that the request is a JSON object before anything
            // is sent.
            lj_Request = new JSONObject(pc_Request);

            //Inicio Recaudacion
            HashMap<String,String>  lh_Parametros = new HashMap<String,String>();

            lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
            // A timeout of "0" lets the query wait without limit.
            lh_Parametros.put("pcTimeOut", "0");
            lh_Parametros.put("pcTipOpe", "C"); // C = Consulta, P= Pago, E = Anulacion
            lh_Parametros.put("pcRequest", lj_Request.toString());

            ColegiosNSBT objClienteNSBT = new ColegiosNSBT(pc_UrlWSSix);                       

            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Ejecutar");
            
            JSONObject loJSONObj       = new JSONObject(lc_result);            
            // Response and Request are re-parsed from their string form, which accepts them either
            // as nested objects or as JSON text inside the reply. A missing key throws and yields
            // 00092.
            JSONObject loJSONObjRes    = new JSONObject(loJSONObj.get("Response").toString());
            JSONObject loJSONObjReq    = new JSONObject(loJSONObj.get("Request").toString());
            
            objPago.setRequest(loJSONObjReq.toString());
            objPago.setResponse(loJSONObjRes.toString());
            
            objPago.setTiempoEjecucion(loJSONObjRes.getString("TiempoEjecucion"));
            objPago.setTipOpe(loJSONObjRes.getString("TipOpe"));
            
            // Both "codigo" and "mensaje" must be present, otherwise a JSONException leads to code
            // 00092.
            lc_ErrorNumber     = loJSONObjRes.getString("codigo");
            lc_Description     = loJSONObjRes.getString("mensaje");
            
            if (lc_ErrorNumber.equals("00000")){  
                
              lc_codres = "00000"; 
              lc_msgres = "Proceso Exitoso";
              
              lc_Cliente           = loJSONObjRes.getString("cliente");
              loaDocumentos        = loJSONObjRes.getJSONArray("datos");
              List<ColegiosDetalle> lloDetalle = new ArrayList<ColegiosDetalle>();
              
              // Each element of "datos" becomes one ColegiosDetalle, in the same order. An empty
              // array gives an empty list, while a missing field in any element aborts the whole
              // query with 00092.
              for (int i = 0; i < loaDocumentos.length(); i++) {

                 loDetalle = loaDocumentos.getJSONObject(i);
                  
                 ColegiosDetalle loPago = new ColegiosDetalle();
                 // The date texts are passed to DateUtils with the pattern yyyy-MM-dd to become
                 // Date values.
                 loPago.setFechaCreacion(DateUtils.mp_formatoPersonalizadoFecha(loDetalle.getString("fechaCreacion"),"yyyy-MM-dd"));
                 loPago.setFechaVencimiento(DateUtils.mp_formatoPersonalizadoFecha(loDetalle.getString("fechaVencimiento"),"yyyy-MM-dd"));
                 loPago.setPeriodo(loDetalle.getString("periodo"));
                 // Currency is compared after trimming, so " PEN " maps to "0"; anything else maps
                 // to "101".
                 loPago.setMoneda((loDetalle.getString("moneda").trim()).equals("PEN")?"0":"101");
                 // get().toString() accepts the amount either as a JSON number or as a string.
                 loPago.setMonto(loDetalle.get("monto").toString());

                 loPago.setNumeroDocumento(loDetalle.getString("numeroDocumento"));                       
                  
                 lloDetalle.add(loPago);                       
               
              } //END FOR              
              
              objPago.setCliente(lc_Cliente);
              objPago.setDetalle(lloDetalle);
              
            }else{  
                
               // Left-pads the service code to five characters: "12" gives "000" plus "12", i.e.
               // "00012". A code longer than five characters makes substring throw, and the result
               // becomes 00092.
               lc_codres = "00000";  
               lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
               lc_msgres = lc_Description;
               
            }

            //Fin Recaudacion
            System.out.println ("JAR Fin Recaudacion mp_Consulta - lc_msgres: " + lc_msgres);

        } catch ( org.apache.http.conn.ConnectTimeoutException e ) {    

            // Only a connect timeout rethrown by ColegiosNSBT reaches here; a read timeout arrives
            // as a plain Exception and gets 00092.
            lc_codres = "00090";   //70.sub Disponibilidad Limite de Tiempo excedido
            lc_msgres = e.getMessage();   

        } catch (java.rmi.RemoteException e) {    

            lc_codres = "00091";
            lc_msgres = e.getMessage();   

        } catch (Exception e) { 

        	lc_codres = "00092";
            lc_msgres = e.getMessage();   
            
        } finally {
            
            // Written in finally so the bean carries a code and message on every path, including
            // after an exception.
            objPago.setCodigoRespuesta(lc_codres);
            objPago.setMensajeRespuesta(lc_msgres);
            
        } //END TRYCATCH        

        // Returns the shared bean, so two results from one instance are the same object.
        return objPago;


    } //END FUNCTION
    
    /**
     * Same flow as mp_Consulta with operation "P", except that pc_TimeOut is forwarded as the
     * timeout in seconds. A non-numeric value fails in ColegiosNSBT and yields 00092.
     */
    public ColegiosBean mp_Pago(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, String pc_Request) throws RemoteException {

    		String  lc_codres = "00000";
        	String  lc_msgres = "Proceso Exitoso";
        	
            String  lc_result = "";
            String  lc_ErrorNumber  = "";
            String  lc_Description  = "";

            JSONObject  lj_Request  = new JSONObject();
            
            try {

                System.out.println ("JAR Inicio Recaudacion mp_Pago");

                lj_Request = new JSONObject(pc_Request);

                //Inicio Recaudacion
                HashMap<String,String>  lh_Parametros = new HashMap<String,String>();

                lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
                lh_Parametros.put("pcTimeOut", pc_TimeOut);
                lh_Parametros.put("pcTipOpe", "P"); // C = Consulta, P= Pago, E = Anulacion
                lh_Parametros.put("pcRequest", lj_Request.toString());

                ColegiosNSBT objClienteNSBT = new ColegiosNSBT(pc_UrlWSSix);                       

                lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Ejecutar");

                JSONObject xmlJSONObj       = new JSONObject(lc_result);            
                JSONObject xmlJSONObjRes    = new JSONObject(xmlJSONObj.get("Response").toString());
                JSONObject xmlJSONObjReq    = new JSONObject(xmlJSONObj.get("Request").toString());
                
                objPago.setRequest(xmlJSONObjReq.toString());
                objPago.setResponse(xmlJSONObjRes.toString());
                
                objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
                objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
                
                lc_ErrorNumber     = xmlJSONObjRes.getString("codigo");
                lc_Description     = xmlJSONObjRes.getString("mensaje");

                if (lc_ErrorNumber.equals("00000")){ 
                   
                   // A successful payment must carry "numeroOperacion"; if it is missing, the
                   // exception replaces the success code with 00092.
                   objPago.setNumeroOperacion(xmlJSONObjRes.getString("numeroOperacion"));
                   
                   lc_codres = "00000";    
                   lc_msgres = "Proceso Exitoso";

                    
                }else{  
                    
                   lc_codres = "00000";    
                   lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
                   lc_msgres = lc_Description;
                    
                }

                //Fin Recaudacion
                System.out.println ("JAR Fin Recaudacion mp_Pago - lc_msgres: " + lc_msgres);

            } catch ( org.apache.http.conn.ConnectTimeoutException e ) {    

                lc_codres = "00090";   //70.sub Disponibilidad Limite de Tiempo excedido
                lc_msgres = e.getMessage();   

            } catch (java.rmi.RemoteException e) {    

                lc_codres = "00091";
                lc_msgres = e.getMessage();   

            } catch (Exception e) { 

            	lc_codres = "00092";
                lc_msgres = e.getMessage();   

            } finally {
                
                objPago.setCodigoRespuesta(lc_codres);
                objPago.setMensajeRespuesta(lc_msgres);
                
            } //END TRYCATCH        

            return objPago;


    } //END FUNCTION   


    /**
     * Reversal request with operation "E" and no timeout; it shares the response handling and
     * error codes of mp_Pago.
     */
    public ColegiosBean mp_Extorno(String pc_UrlWSSix, String pc_UrlWSPago, String pc_Request) throws RemoteException {
               
        String  lc_codres = "00000";
        String  lc_msgres = "Proceso Exitoso";        

        String  lc_result = "";
        String  lc_ErrorNumber  = "";
        String  lc_Description  = "";

        JSONObject  lj_Request  = new JSONObject();

        try {
            
            System.out.println ("JAR Inicio Recaudacion mp_Extorno");

            lj_Request = new JSONObject(pc_Request);

            //Inicio Recaudacion
            HashMap<String,String>  lh_Parametros = new HashMap<String,String>();

            lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", "0");
            lh_Parametros.put("pcTipOpe", "E"); // C = Consulta, P= Pago, E = Anulacion
            lh_Parametros.put("pcRequest", lj_Request.toString());

            ColegiosNSBT objClienteNSBT = new ColegiosNSBT(pc_UrlWSSix);                       

            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Ejecutar");

            JSONObject xmlJSONObj       = new JSONObject(lc_result);            
            JSONObject xmlJSONObjRes    = new JSONObject(xmlJSONObj.get("Response").toString());
            JSONObject xmlJSONObjReq    = new JSONObject(xmlJSONObj.get("Request").toString());
            
            objPago.setRequest(xmlJSONObjReq.toString());
            objPago.setResponse(xmlJSONObjRes.toString());
            
            objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
            objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
            
            lc_ErrorNumber     = xmlJSONObjRes.getString("codigo");
            lc_Description     = xmlJSONObjRes.getString("mensaje");

            if (lc_ErrorNumber.equals("00000")){ 
               
               // The reversal's operation number replaces any number left in the bean by an
               // earlier payment.
               objPago.setNumeroOperacion(xmlJSONObjRes.getString("numeroOperacion"));   
               
               lc_codres = "00000";    
               lc_msgres = "Proceso Exitoso";
                
            }else{  
                
               lc_codres = "00000";    
               lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
               lc_msgres = lc_Description;
                
            }

            //Fin Recaudacion
            System.out.println ("JAR Fin Recaudacion mp_Extorno - lc_msgres: " + lc_msgres);

        } catch ( org.apache.http.conn.ConnectTimeoutException e ) {    

            lc_codres = "00090";   //70.sub Disponibilidad Limite de Tiempo excedido
            lc_msgres = e.getMessage();   

        } catch (java.rmi.RemoteException e) {    

            lc_codres = "00091";
            lc_msgres = e.getMessage();   

        } catch (Exception e) { 

        	lc_codres = "00092";
            lc_msgres = e.getMessage();   

        } finally {
            
            objPago.setCodigoRespuesta(lc_codres);
            objPago.setMensajeRespuesta(lc_msgres);
            
        } //END TRYCATCH      

        return objPago;


    } //END FUNCTION

    
    
    /**
     * Manual check: sends a query for contract "6577" in PEN on channel 1 and prints the raw
     * Response text of the returned bean.
     */
    public static void main(String[] args) {
         
    	ColegiosUtil obj = new ColegiosUtil();
    	ColegiosBean loRes = new ColegiosBean();
    	
        try {
            		
		    String pcUrlWSSix = "http://10.0.98.93:8080/WSRecaudoColegios/services/ClienteServicios/";
		    	
			JSONObject data = new JSONObject();
	        data.put("CodigoContrato", "6577");    
	        data.put("Moneda", "PEN"); 
	        data.put("Canal", "1"); 
	        
	        JSONObject primero = new JSONObject();

	        JSONObject jr1 = new JSONObject();
	        JSONArray jr1Array = new JSONArray();
	        
	        primero.put("CodigoContrato", "7041694131899832");
	        primero.put("NumeroTrace", "000001");         
	        primero.put("Fecha", "2023-10-24");
	        primero.put("Canal", 1); 	        

	        jr1.put("Moneda", "PEN");
	        jr1.put("Monto", 1600.00);
	        jr1.put("NumeroDocumento", "");
	        jr1.put("Periodo", "202309  ");
	        jr1Array.put(jr1);
	        primero.put("Datos", jr1);
	        		
	        String url5 = "https://pagos.example/api/Banking/recaudo/99/";	        
			// The second argument reaches the service as pcUrlWSPago, while pcUrlWSSix is the
			// address actually posted to.
			loRes = obj.mp_Consulta(pcUrlWSSix, url5, data.toString());
			
            System.out.println ("Return Respuesta : " + loRes.getResponse());
            
		}catch (Exception e) {
			e.printStackTrace();
		} 
    	
     }


}
