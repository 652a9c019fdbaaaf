/*
 * Runs three kinds of operation against a remote gateway, and they differ mainly in the pcTipOpe
 * field they send: "C" from mp_Consulta, "P" from mp_Pago and "E" from mp_Extorno. Each method
 * parses the caller's JSON request and puts it into a form-field map, then posts it through
 * LineaNSBT to the mw_Ejecutar method under the first URL. From the reply it takes the Request and
 * Response objects and copies them into a LineaBean. The reply's Codigo becomes a five-character
 * response code, and any failure is turned into its own code rather than thrown. main sends one
 * sample query through mp_Consulta.
 */
package com.ixrobex.dtec.servicioslinea;

import com.ixrobex.dtec.utils.DateUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each call fills and returns a LineaBean of its own.
 */
public class LineaUtil {

    private static final long serialVersionUID = 1L;

    /**
     * Only this method reads the Datos array and builds LineaDetalle rows; pc_UrlWSSix is the base
     * address given to LineaNSBT, and pc_UrlWSPago travels to it as the pcUrlWSPago form field.
     */
    public LineaBean mp_Consulta(String pc_UrlWSSix, String pc_UrlWSPago, String pc_Request) throws RemoteException {

        LineaBean objPago = new LineaBean();
        String lc_codres = "00000";
        String lc_msgres = "Proceso Exitoso";
        String lc_result = "";
        String lc_ErrorNumber = "";
        String lc_Description = "";
        String lc_Cliente = "";
        JSONObject loJSONObjRes;
        JSONObject loJSONObjReq;
        JSONArray loaDocumentos = new JSONArray();
        JSONObject loDetalle = new JSONObject();

        try {
            System.out.println("JAR Inicio Recaudacion mp_Consulta");
            System.out.println("JAR pc_UrlWSSix" + pc_UrlWSSix);
            System.out.println("JAR pc_UrlWSPago" + pc_UrlWSPago);
            System.out.println("JAR pc_Request" + pc_Request);
            // Parsing here rejects malformed request text early, and the JSONException that
            // follows ends up as code 00092.
            JSONObject lj_Request = new JSONObject(pc_Request);

            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
            // The timeout is in seconds; "0" makes LineaNSBT set no connect or read limit for
            // queries.
            lh_Parametros.put("pcTimeOut", "0");
            lh_Parametros.put("pcTipOpe", "C");
            lh_Parametros.put("pcRequest", lj_Request.toString());
            LineaNSBT objClienteNSBT = new LineaNSBT(pc_UrlWSSix);

            // The returned text is already cut to the span from the first '{' to the last '}' of
            // the reply body.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Ejecutar");
            JSONObject loJSONObj = new JSONObject(lc_result);
            loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            // Request and Response are stored before the required fields are read. If
            // TiempoEjecucion or Codigo is missing, getString throws, so the bean keeps both JSON
            // texts but ends with code 00092.
            objPago.setRequest(loJSONObjReq.toString());
            objPago.setResponse(loJSONObjRes.toString());
            objPago.setTiempoEjecucion(loJSONObjRes.getString("TiempoEjecucion"));
            objPago.setTipOpe(loJSONObjRes.getString("TipOpe"));
            lc_ErrorNumber = loJSONObjRes.getString("Codigo");
            lc_Description = loJSONObjRes.getString("Mensaje");

            // Only the exact string "00000" counts as success, so a numeric zero or "0" takes the
            // error branch.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
                lc_Cliente = loJSONObjRes.getString("Cliente");
                loaDocumentos = loJSONObjRes.getJSONArray("Datos");
                List<LineaDetalle> lloDetalle = new ArrayList<>();
                // An empty Datos array gives an empty detail list, not null; a missing Datos key
                // throws and gives 00092.
                for (int i = 0; i < loaDocumentos.length(); i++) {
                    loDetalle = loaDocumentos.getJSONObject(i);
                    LineaDetalle loPago = new LineaDetalle();
                    // Both dates are read as strings and converted with the yyyy-MM-dd pattern; a
                    // non-string value makes getString throw.
                    loPago.setFechaCreacion(DateUtils.mp_formatoPersonalizadoFecha(loDetalle.getString("FechaCreacion"), "yyyy-MM-dd"));
                    loPago.setFechaVencimiento(DateUtils.mp_formatoPersonalizadoFecha(loDetalle.getString("FechaVencimiento"), "yyyy-MM-dd"));
                    loPago.setPeriodo(loDetalle.getString("Periodo"));
                    // Moneda is trimmed and then compared, so " PEN " maps to "0". Every other
                    // value, including "USD", maps to "101".
                    loPago.setMoneda(loDetalle.getString("Moneda").trim().equals("PEN")? "0" : "101");
                    // Monto may arrive as a number, so get().toString() is used instead of
                    // getString; a JSON 1600.0 is stored as "1600.0".
                    loPago.setMonto(loDetalle.get("Monto").toString());
                    loPago.setNumeroDocumento(loDetalle.getString("NumeroDocumento"));
                    lloDetalle.add(loPago);
                }
                objPago.setCliente(lc_Cliente);
                objPago.setDetalle(lloDetalle);                
            } else {
                // Worked example of the padding below: Codigo "12" gives "000" + "12" = "00012". A
                // code longer than five characters makes substring throw, which is caught and
                // becomes 00092.
                lc_codres = "00000";
                // left-pads the error code with zeros to five characters
                lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
                lc_msgres = lc_Description;
            }
            System.out.println("JAR Fin Recaudacion mp_Consulta - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
            lc_codres = "00090";
            lc_msgres = e.getMessage();
        } catch (RemoteException e) {
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // This runs on success and on every caught failure, so the returned bean always
            // carries a code and a message; on success these are the "00000" defaults or the
            // padded remote code.
            objPago.setCodigoRespuesta(lc_codres);
            objPago.setMensajeRespuesta(lc_msgres);
        }
        return objPago;
    }

    /**
     * This is the only operation whose timeout comes from the caller. LineaNSBT parses pc_TimeOut
     * with Integer.parseInt, so a null or non-numeric value fails before any request is sent and
     * is reported as 00092.
     */
    public LineaBean mp_Pago(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, String pc_Request) throws RemoteException {

        LineaBean objPago = new LineaBean();
        String lc_codres = "00000";
        String lc_msgres = "Proceso Exitoso";
        String lc_result = "";
        String lc_ErrorNumber = "";
        String lc_Description = "";
        JSONObject xmlJSONObjRes;
        JSONObject xmlJSONObjReq;

        try {
            System.out.println("JAR Inicio Recaudacion mp_Pago");
            JSONObject lj_Request = new JSONObject(pc_Request);
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcTipOpe", "P");
            lh_Parametros.put("pcRequest", lj_Request.toString());
            LineaNSBT objClienteNSBT = new LineaNSBT(pc_UrlWSSix);
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Ejecutar");
            JSONObject xmlJSONObj = new JSONObject(lc_result);
            xmlJSONObjRes = new JSONObject(xmlJSONObj.get("Response").toString());
            xmlJSONObjReq = new JSONObject(xmlJSONObj.get("Request").toString());
            objPago.setRequest(xmlJSONObjReq.toString());
            objPago.setResponse(xmlJSONObjRes.toString());
            objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
            objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
            lc_ErrorNumber = xmlJSONObjRes.getString("Codigo");
            lc_Description = xmlJSONObjRes.getString("Mensaje");

            if (lc_ErrorNumber.equals("00000")) {
                // NumeroOperacion is required only when Codigo is "00000"; on an error reply it is
                // not read and stays unset.
                objPago.setNumeroOperacion(xmlJSONObjRes.getString("NumeroOperacion"));
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                lc_codres = "00000";
                // This pads the code in the same way as mp_Consulta: "7" becomes "00007".
                lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
                lc_msgres = lc_Description;
            }
            System.out.println("JAR Fin Recaudacion mp_Pago - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
            lc_codres = "00090";
            lc_msgres = e.getMessage();
        } catch (RemoteException e) {
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            objPago.setCodigoRespuesta(lc_codres);
            objPago.setMensajeRespuesta(lc_msgres);
        }
        return objPago;
    }

    /**
     * This follows the same steps as mp_Pago, except that it sends pcTipOpe "E" with no time limit
     * and so takes no timeout argument.
     */
    public LineaBean mp_Extorno(String pc_UrlWSSix, String pc_UrlWSPago, String pc_Request) throws RemoteException {
        LineaBean objPago = new LineaBean();
        String lc_codres = "00000";
        String lc_msgres = "Proceso Exitoso";
        String lc_result = "";
        String lc_ErrorNumber = "";
        String lc_Description = "";
        JSONObject xmlJSONObjRes;
        JSONObject xmlJSONObjReq;

        try {
            System.out.println("JAR Inicio Recaudacion mp_Extorno");
            JSONObject lj_Request = new JSONObject(pc_Request);
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPago", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", "0");
            lh_Parametros.put("pcTipOpe", "E");
            lh_Parametros.put("pcRequest", lj_Request.toString());
            LineaNSBT objClienteNSBT = new LineaNSBT(pc_UrlWSSix);
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_Ejecutar");
            JSONObject xmlJSONObj = new JSONObject(lc_result);
            xmlJSONObjRes = new JSONObject(xmlJSONObj.get("Response").toString());
            xmlJSONObjReq = new JSONObject(xmlJSONObj.get("Request").toString());
            objPago.setRequest(xmlJSONObjReq.toString());
            objPago.setResponse(xmlJSONObjRes.toString());
            objPago.setTiempoEjecucion(xmlJSONObjRes.getString("TiempoEjecucion"));
            objPago.setTipOpe(xmlJSONObjRes.getString("TipOpe"));
            lc_ErrorNumber = xmlJSONObjRes.getString("Codigo");
            lc_Description = xmlJSONObjRes.getString("Mensaje");

            if (lc_ErrorNumber.equals("00000")) {
                objPago.setNumeroOperacion(xmlJSONObjRes.getString("NumeroOperacion"));
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                lc_codres = "00000";
                lc_codres = lc_codres.substring(lc_ErrorNumber.length()) + lc_ErrorNumber;
                lc_msgres = lc_Description;
            }
            System.out.println("JAR Fin Recaudacion mp_Extorno - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
            lc_codres = "00090";
            lc_msgres = e.getMessage();
        } catch (RemoteException e) {
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            objPago.setCodigoRespuesta(lc_codres);
            objPago.setMensajeRespuesta(lc_msgres);
        }
        return objPago;
    }
    
    /**
     * main runs one query with the fixed data object and prints the stored Response text. A failed
     * call still returns a bean, and its Response is then whatever the bean holds by default.
     */
    public static void main(String args[]){
		LineaUtil obj = new LineaUtil();
		LineaBean loRes = new LineaBean();
	    try {
	    	new HashMap<String, String>();
	    	String url5 = "https://pagos.example/api/Banking/servicio/99/";
	    	String url = "https://api.example/Recaudacion/v2.0/";
	    	
	    	JSONObject data = new JSONObject();
	    	data.put("CodigoContrato", "29713071");
	    	data.put("Moneda", "PEN");
	    	data.put("Canal", 1);
	    	data.put("Servicio", 21);
	    	
	    	
	    	JSONObject primero = new JSONObject();
	    	JSONObject segundo = new JSONObject();
			JSONObject tercero = new JSONObject();
			JSONObject tercero2 = new JSONObject();
			JSONObject cuarto = new JSONObject();
			JSONObject quinto = new JSONObject();
			JSONObject sexto = new JSONObject();
			JSONObject nuevo = new JSONObject();
	    	JSONObject jr1 = new JSONObject();
	    	
	    	JSONObject jsArray = new JSONObject();
	    	JSONArray jrArray = new JSONArray();
	    	
	    	JSONObject jb = new JSONObject();
	    	
			primero.put("CodigoContrato", "7041694131899832");
			primero.put("NumeroTrace", "000001");
			primero.put("Fecha", "2023-10-24");
			primero.put("Canal", 1);
			jr1.put("Moneda", "PEN");
			jr1.put("Monto", 1600.0);
			jr1.put("NumeroDocumento", "");
			jr1.put("Periodo", "202309  ");
			jrArray.put(jr1);
			primero.put("Datos", jr1);
			
	    	loRes = obj.mp_Consulta("http://203.0.113.10:8081/WSServiciosLinea/services/ClienteServicios/", url, data.toString());
			
			System.out.println("Return Respuesta : " + loRes.getResponse());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    	
    }
    
    
}
