/*
 * Sends one SMS through the gateway reached by SmsHttp. It builds the parameter map, calls method
 * mw_enviarSMS at the given base URL and parses the JSON answer into a fresh SmsBean. The answer
 * must hold Request and Response objects plus TiempoEjecucion, TipOpe, Codigo and Mensaje, and the
 * gateway's Codigo is left-padded to five digits. Failures are not thrown but set as local codes
 * 00090, 00091 or 00092 in the returned bean.
 */
package com.ixrobex.darq.sms;

import java.rmi.RemoteException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class SmsUtil {

	private static final long serialVersionUID = 1L;
	/**
	 * Made new by each call, so a failed call carries nothing from an earlier one.
	 */
	private SmsBean objBean = new SmsBean();

	public SmsBean mp_envioSMS(String pc_UrlWSSix, String pc_UrlWSServ, String pc_TimeOut, String pc_Llave, String pc_Entidad, String pc_Celular, String pc_Mensaje) throws RemoteException {

		String lc_codres = "00000";
		String lc_msgres = "Proceso Exitoso";

		String lc_result = "";
		String lc_ErrorNumber = "";
		String lc_Description = "";
		objBean = new SmsBean();
		try {

			System.out.println("JAR Inicio mp_envioSMS");
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();

			// pc_UrlWSServ and pc_TimeOut travel as form fields for the gateway, while pc_UrlWSSix
			// is the base address the request itself goes to.
			lh_Parametros.put("pcUrlWSISCPeru", pc_UrlWSServ);
			lh_Parametros.put("pcTimeOut", pc_TimeOut);

			lh_Parametros.put("pcLlave", pc_Llave);
			lh_Parametros.put("pcEntidad", pc_Entidad);
			lh_Parametros.put("pcCelular", pc_Celular);
			lh_Parametros.put("pcMensaje", pc_Mensaje);

			SmsHttp objClienteNSBT = new SmsHttp(pc_UrlWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_enviarSMS");

			JSONObject loJSONObj = new JSONObject(lc_result);
			// Request and Response are re-parsed from their text; if either key is missing, get
			// throws and the result is 00092.
			JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
			JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());

			objBean.setRequest(loJSONObjReq.toString());
			objBean.setResponse(loJSONObjRes.toString());

			objBean.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
			objBean.setTipOpe(loJSONObj.getString("TipOpe"));

			// getString throws when a key is absent, which also ends in 00092.
			lc_ErrorNumber = loJSONObj.getString("Codigo");
			lc_Description = loJSONObj.getString("Mensaje");

			if (lc_ErrorNumber.equals("00000")) {
				lc_codres = "00000";
				lc_msgres = "Proceso Exitoso";
			} else {
				// En caso de error retornamos mensaje de no proceso;
				lc_codres = "00000";
				// Pads the gateway code to five digits: "12" leaves "000" from the template, and
				// appending gives "00012".
				lc_codres = lc_codres.substring(lc_ErrorNumber.length());
				lc_codres += lc_ErrorNumber;
				lc_msgres = lc_Description;
			}

			System.out.println("JAR Fin Recaudacion mp_envioSMS - lc_msgres: " + lc_msgres);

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
			// Set in finally so the returned bean carries a code and message whichever branch ran.
			objBean.setCodigoRespuesta(lc_codres);
			objBean.setMensajeRespuesta(lc_msgres);
		}

		return objBean;
	}

	/**
	 * Sends one test message and prints the result code, the message and the raw response.
	 */
	public static void main(String[] args) {
		try {
			SmsUtil obj = new SmsUtil();
			SmsBean loRes = new SmsBean();

			String urlSix = "http://sms-gateway.example:8080/WSSmsGateway/services/ClienteSms/";
			String urlServ = "http://icsperu.com/wssms/server.php";
			String timeout = "";
			String llave = "";
			String identidad = "1";

			String celular = "900000000";
			String mensaje = "mensaje de prueba desde BT 9";

			loRes = obj.mp_envioSMS(urlSix, urlServ, timeout, llave, identidad, celular, mensaje);

			System.out.println("Return Respuesta : " + loRes.getCodigoRespuesta() + " " + loRes.getMensajeRespuesta());
			System.out.println("Return response objPlin: " + loRes.getResponse());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
