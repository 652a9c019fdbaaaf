/*
 * Wraps remote order, messaging and file operations. Each ws method packs its arguments into a
 * parameter map, calls ClienteNSBT with a fixed operation name, and splits the returned text into
 * a five-character status code and the message after it. Failures are turned into codes instead of
 * being thrown: 00090 for a connect timeout, 00091 for RemoteException, and 00092 for anything
 * else. Every ws method writes into and returns the same Formik field, so each call overwrites the
 * result an earlier call returned. Two helpers convert between JSON and XML with org.json.
 */
package com.ixrobex.dtec.formik;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.json.XML;

public class WSClienteFormik implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every ws call on this instance. A caller holding an earlier result sees it change
	 * on the next call.
	 */
	private Formik objFormik = new Formik();
	
	
	/**
	 * Calls the remote mw_EnviarOrdenes. On success the reply's first five characters become
	 * CodErr and the rest becomes MsgErr. A connect timeout gives "00090"; other failures end in
	 * the last catch with "00092".
	 */
	public Formik wsEnviarOrdenes(String pc_UrlWSSix, String pc_TimeoutWSSix, String pc_UrlWSFormik,String pc_ClientId,String pc_ProductId, String pc_XmlOrdenes) throws RemoteException {
		// The initial "00000" never survives: success replaces it with the reply's own code and
		// each catch replaces it with a failure code.
		String lc_codres = "00000", lc_msgres = "" ,lc_result = "",lc_metodo = "mw_EnviarOrdenes";
		try {
			System.out.println("JAR Inicio Formik  mw_EnviarOrdenes");
			// Encodes and decodes as UTF-8, so the text is unchanged. A null argument throws here
			// and yields "00092".
			pc_XmlOrdenes = new String(pc_XmlOrdenes.getBytes("UTF-8"), "UTF-8");

			// Keys are the form field names the remote operation reads, spelled independently of
			// the Java parameters (for example "pc_ClienteId" for pc_ClientId).
			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pc_UrlWSFormik",pc_UrlWSFormik);
			lh_Parametros.put("pc_ClienteId", pc_ClientId);
			lh_Parametros.put("pc_ProductoId", pc_ProductId);
			lh_Parametros.put("pc_XMLOrdenes", pc_XmlOrdenes);

			ClienteNSBT objClienteNSBT = new ClienteNSBT(pc_UrlWSSix, pc_TimeoutWSSix);
			// A new client is built per call from the given URL and timeout, so this path reads
			// nothing from config.properties.
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, lc_metodo);
			// Example: reply "00000OK" gives code "00000" and message "OK". A reply shorter than
			// five characters, such as the empty text from "{}", throws here and ends as "00092".
			lc_codres = lc_result.substring(0,5);
			lc_msgres = lc_result.substring(5);

			System.out.println("JAR Fin Formik " + lc_metodo + " - lc_msgres: " + lc_msgres + "");
			
		} catch (ConnectTimeoutException e) {
			// The message is the fixed timeout text set in ClienteNSBT, not the library's own.
			lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
			lc_codres = "00091";
			lc_msgres = e.getMessage();
		} catch (Exception e) {
			// Also covers a non-numeric timeout string rejected by the ClienteNSBT constructor.
			// getMessage may return null, which then becomes MsgErr.
			lc_codres = "00092";
			lc_msgres = e.getMessage();
		} finally {
			// Runs on both paths, so CodErr and MsgErr always reflect this call.
			objFormik.setCodErr(lc_codres);
			objFormik.setMsgErr(lc_msgres);
		}

		return objFormik;
	}



	/**
	 * Same flow and fields as wsEnviarOrdenes, sent to mw_ActualizaOrdenes.
	 */
	public Formik wsActualizaOrdenes(String pc_UrlWSSix, String pc_TimeoutWSSix, String pc_UrlWSFormik,String pc_ClientId,String pc_ProductId, String pc_XmlOrdenes) throws RemoteException {
		String lc_codres = "00000", lc_msgres = "" ,lc_result = "",lc_metodo = "mw_ActualizaOrdenes";
		try {
			System.out.println("JAR Inicio Formik " + lc_metodo);
			pc_XmlOrdenes = new String(pc_XmlOrdenes.getBytes("UTF-8"), "UTF-8");

			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pc_UrlWSFormik",pc_UrlWSFormik);
			lh_Parametros.put("pc_ClienteId", pc_ClientId);
			lh_Parametros.put("pc_ProductoId", pc_ProductId);
			lh_Parametros.put("pc_XMLOrdenes", pc_XmlOrdenes);

			ClienteNSBT objClienteNSBT = new ClienteNSBT(pc_UrlWSSix, pc_TimeoutWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, lc_metodo);
			lc_codres = lc_result.substring(0,5);
			lc_msgres = lc_result.substring(5);
			
			System.out.println("JAR Fin Formik " + lc_metodo + " - lc_msgres: " + lc_msgres + "");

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
			objFormik.setCodErr(lc_codres);
			objFormik.setMsgErr(lc_msgres);
		}

		return objFormik;
	}


	/**
	 * Sends the same four fields to mw_CancelaOrdenes, with result handling identical to the other
	 * order calls.
	 */
	public Formik wsCancelaOrdenes(String pc_UrlWSSix, String pc_TimeoutWSSix, String pc_UrlWSFormik,String pc_ClientId,String pc_ProductId, String pc_XmlOrdenes) throws RemoteException {
		String lc_codres = "00000", lc_msgres = "" ,lc_result = "",lc_metodo = "mw_CancelaOrdenes";
		try {
			System.out.println("JAR Inicio Formik " + lc_metodo);
			pc_XmlOrdenes = new String(pc_XmlOrdenes.getBytes("UTF-8"), "UTF-8");

			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pc_UrlWSFormik",pc_UrlWSFormik);
			lh_Parametros.put("pc_ClienteId", pc_ClientId);
			lh_Parametros.put("pc_ProductoId", pc_ProductId);
			lh_Parametros.put("pc_XMLOrdenes", pc_XmlOrdenes);

			ClienteNSBT objClienteNSBT = new ClienteNSBT(pc_UrlWSSix, pc_TimeoutWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, lc_metodo);
			lc_codres = lc_result.substring(0,5);
			lc_msgres = lc_result.substring(5);

			System.out.println("JAR Fin Formik " + lc_metodo + " - lc_msgres: " + lc_msgres + "");
			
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
			objFormik.setCodErr(lc_codres);
			objFormik.setMsgErr(lc_msgres);
		}

		return objFormik;
	}


	/**
	 * Sends one recipient's message to mw_MensajeUsuario. Unlike the order calls, no argument goes
	 * through the UTF-8 round-trip, so no null check happens before the request.
	 */
	public Formik wsMensajeUsuario(String pc_UrlWSSix, String pc_TimeoutWSSix, String pc_UrlWSFormik,String pc_ClientId,String pc_ProductId, String pc_UserName , String pc_Sender , String pc_Content , String pc_IsImportant) throws RemoteException {
		String lc_codres = "00000", lc_msgres = "" ,lc_result = "",lc_metodo = "mw_MensajeUsuario";
		try {
			System.out.println("JAR Inicio Formik " + "wsMensajeUsuario");

			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pc_UrlWSFormik",pc_UrlWSFormik);
			lh_Parametros.put("pc_ClienteId", pc_ClientId);
			lh_Parametros.put("pc_ProductoId", pc_ProductId);
			lh_Parametros.put("pc_UserName", pc_UserName);
			lh_Parametros.put("pc_Sender", pc_Sender);
			lh_Parametros.put("pc_Content", pc_Content);
			lh_Parametros.put("pc_IsImportant", pc_IsImportant);

			ClienteNSBT objClienteNSBT = new ClienteNSBT(pc_UrlWSSix, pc_TimeoutWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, lc_metodo);
			lc_codres = lc_result.substring(0,5);
			lc_msgres = lc_result.substring(5);

			System.out.println("JAR Fin Formik " + "wsMensajeUsuario" + " - lc_msgres: " + lc_msgres + "");
			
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
			objFormik.setCodErr(lc_codres);
			objFormik.setMsgErr(lc_msgres);
		}

		return objFormik;
	}


	/**
	 * Like wsMensajeUsuario, but it targets mw_MensajesUsuarios and sends the recipients in
	 * pc_ListaUsu. The demo in ClienteNSBT joins names with underscores, including a trailing one.
	 */
	public Formik wsMensajesUsuarios(String pc_UrlWSSix, String pc_TimeoutWSSix, String pc_UrlWSFormik,String pc_ClientId,String pc_ProductId, String pc_ListaUsu , String pc_Sender , String pc_Content , String pc_IsImportant) throws RemoteException {
		String lc_codres = "00000", lc_msgres = "" ,lc_result = "",lc_metodo = "mw_MensajesUsuarios";
		try {
			System.out.println("JAR Inicio Formik " + "wsMensajesUsuarios");

			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pc_UrlWSFormik",pc_UrlWSFormik);
			lh_Parametros.put("pc_ClienteId", pc_ClientId);
			lh_Parametros.put("pc_ProductoId", pc_ProductId);
			lh_Parametros.put("pc_ListaUsu", pc_ListaUsu);
			lh_Parametros.put("pc_Sender", pc_Sender);
			lh_Parametros.put("pc_Content", pc_Content);
			lh_Parametros.put("pc_IsImportant", pc_IsImportant);

			ClienteNSBT objClienteNSBT = new ClienteNSBT(pc_UrlWSSix, pc_TimeoutWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, lc_metodo);
			lc_codres = lc_result.substring(0,5);
			lc_msgres = lc_result.substring(5);

			System.out.println("JAR Fin Formik " + "wsMensajesUsuarios" + " - lc_msgres: " + lc_msgres + "");
			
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
			objFormik.setCodErr(lc_codres);
			objFormik.setMsgErr(lc_msgres);
		}

		return objFormik;
	}


	/**
	 * Sends pc_UrlImg, pc_IdOrden and pc_DirDes_SIX to mw_DescargarImg. It takes no Formik URL or
	 * client and product ids, and it declares no checked exception, although its code mapping
	 * matches the other calls.
	 */
	public Formik wsDescargarImg(String pc_UrlWSSix, String pc_TimeoutWSSix, String pc_UrlImg , String pc_IdOrden , String pc_DirDes_SIX) {
		String lc_codres = "00000", lc_msgres = "" ,lc_result = "",lc_metodo = "mw_DescargarImg";
		try {
			System.out.println("JAR Inicio Formik " + "wsDescargarImg");

			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pc_UrlImg", pc_UrlImg);
			lh_Parametros.put("pc_IdOrden", pc_IdOrden);
			lh_Parametros.put("pc_DirDes_SIX", pc_DirDes_SIX);

			ClienteNSBT objClienteNSBT = new ClienteNSBT(pc_UrlWSSix, pc_TimeoutWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, lc_metodo);
			lc_codres = lc_result.substring(0,5);
			lc_msgres = lc_result.substring(5);

			System.out.println("JAR Fin Formik " + "wsDescargarImg" + " - lc_msgres: " + lc_msgres + "");
			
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
			objFormik.setCodErr(lc_codres);
			objFormik.setMsgErr(lc_msgres);
		}
		return objFormik;
	}


	/**
	 * Passes its seven arguments unchanged as form fields named after them to
	 * mw_Transferir_SIX_to_DMZ. The port stays a string and is not checked before sending.
	 */
	public Formik wsTransferir_SIX_to_DMZ(String pc_UrlWSSix, String pc_TimeoutWSSix, String pc_Archivo,String pc_DirOri_SIX,String pc_DirDes_DMZ, String pc_ServerDMZ, String pc_PuertoDMZ ,String pc_UsuarioDMZ,String pc_PasswordDMZ) {
		String lc_codres = "00000", lc_msgres = "" ,lc_result = "",lc_metodo = "mw_Transferir_SIX_to_DMZ";
		try {
			System.out.println("JAR Inicio Formik " + "wsTransferir_SIX_to_DMZ");

			HashMap<String, String> lh_Parametros = new HashMap<String, String>();
			lh_Parametros.put("pc_Archivo", pc_Archivo);
			lh_Parametros.put("pc_DirOri_SIX", pc_DirOri_SIX);
			lh_Parametros.put("pc_DirDes_DMZ", pc_DirDes_DMZ);
			lh_Parametros.put("pc_ServerDMZ", pc_ServerDMZ);
			lh_Parametros.put("pc_PuertoDMZ", pc_PuertoDMZ);
			lh_Parametros.put("pc_UsuarioDMZ", pc_UsuarioDMZ);
			lh_Parametros.put("pc_PasswordDMZ", pc_PasswordDMZ);
			
			ClienteNSBT objClienteNSBT = new ClienteNSBT(pc_UrlWSSix, pc_TimeoutWSSix);
			lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, lc_metodo);
			lc_codres = lc_result.substring(0,5);
			lc_msgres = lc_result.substring(5);
			
			System.out.println("JAR Fin Formik " + "wsTransferir_SIX_to_DMZ" + " - lc_msgres: " + lc_msgres + "");
			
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
			objFormik.setCodErr(lc_codres);
			objFormik.setMsgErr(lc_msgres);
		}
		return objFormik;
	}


	/**
	 * Renders the parsed object with XML.toString and no root tag, so each top-level key becomes
	 * its own element: {"a":1} gives "<a>1</a>". On a parse error the exception message is
	 * returned in place of XML.
	 */
	public String ConvertirJSON_to_XML(String pc_JsonIn) {
		String lc_msgres = "";


		try {
			JSONObject jsonObj = new JSONObject (pc_JsonIn);
			lc_msgres = XML.toString(jsonObj);

		} catch (Exception e) {
			lc_msgres = e.getMessage();
		} 
		return lc_msgres;
	}




	/**
	 * Prints the converted object with four spaces of indent per nesting level, so
	 * "<a><b>x</b></a>" becomes an object a holding b:"x" on nested lines. On a parse error the
	 * exception message is returned instead.
	 */
	public String ConvertirXML_to_JSON(String pc_XmlIn) {

		String lc_msgres = "";
		int PRETTY_PRINT_INDENT_FACTOR = 4;
		try {
			JSONObject xmlJSONObj = XML.toJSONObject(pc_XmlIn);
			lc_msgres = xmlJSONObj.toString(PRETTY_PRINT_INDENT_FACTOR);

		} catch (Exception e) {
			lc_msgres = e.getMessage();
		} 
		return lc_msgres;
	}



	/**
	 * Makes one wsEnviarOrdenes call with a 30-second connect timeout and an empty order document,
	 * then prints the resulting code and message.
	 */
	public static void main(String[] args) {
		
		try {
			Formik loFormik = new Formik();
			WSClienteFormik loCliente = new WSClienteFormik();

			loFormik = loCliente.wsEnviarOrdenes("http://203.0.113.7:8080/WSClienteFormiik/services/ClienteFormiik/",
					"30", "http://services.formiik.com:8081/BackEnd.svc", "YOUR_CLIENT_ID",
					"YOUR_PRODUCT_ID", "<xml></xml>");
			System.out.println("CLiente WS CodErr : " + loFormik.getCodErr() );
			System.out.println("CLiente WS MsgErr : " + loFormik.getMsgErr());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
