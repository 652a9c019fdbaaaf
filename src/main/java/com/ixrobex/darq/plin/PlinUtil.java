/*
 * Forwards Plin operations to an intermediate web service through PlinHttp and turns each JSON
 * reply into a PlinBean that carries a five-character result code and a message. Every public
 * instance method follows the same path. It parses and re-serializes the caller's JSON request,
 * packs it with the Plin URL, timeout, cash-box id and credentials into a string map, and calls
 * mp_ejecutarNSBT on a PlinHttp built for pc_UrlWSSix with a fixed operation name. It then reads
 * Request, Response, TiempoEjecucion, TipOpe, Codigo and Mensaje from the reply. Exceptions raised
 * inside the call are not rethrown; they become codes 00090, 00091 or 00092 carrying the exception
 * message. The only shared state is the objPlin field, which each call replaces before doing
 * anything else and returns at the end; main runs one alias-resolution call by hand and prints the
 * outcome.
 */
package com.ixrobex.darq.plin;

import java.rmi.RemoteException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Each public method sends one operation through PlinHttp and copies the outcome into a new
 * PlinBean held by this instance, and returns it.
 */
public class PlinUtil {

    /*----------------------------------------------------------------------------------------*
     * Constantes
     *---------------------------------------------------------------------------------------*/
    private static final long serialVersionUID = 1L;

    /* Definir objeto PlinBean */
    private PlinBean objPlin = new PlinBean();

    /**
     * Métodos PLin Afiliar
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_UrlWSPagoCde
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassCDE
     * @param pc_PassNonCDE
     * @param pc_PublicKey
     * @param pc_PrivateKey
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_afiliarPlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_UrlWSPagoCde, String pc_TimeOut,
                                   String pc_Request, String pc_IdCaja, String pc_PassCDE, String pc_PassNonCDE, String pc_PublicKey, String pc_PrivateKey) throws RemoteException {
        // The method starts from the success pair, so the finally block writes 00000 and the
        // success text unless a later branch changes them. The error branch and each catch
        // overwrite both values together, so the code and the message written to the bean always
        // come from the same outcome.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // The field is replaced before anything can fail. Even an early exception, such as bad
        // request JSON, then writes its code into a fresh bean. The bean returned by the previous
        // call is left untouched.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_afiliarPlin");
            
            // Parsing the caller's text into a JSONObject and back means text that is not a JSON
            // object fails here with a JSONException. The generic catch turns that into 00092
            // before any HTTP call is made. What is forwarded is the library's compact
            // serialization, not the caller's original text.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            // This is the only operation that forwards both Plin URLs, both passwords and the key
            // pair; the other methods send five entries with a single password. The keys are the
            // parameter names handed to mp_ejecutarNSBT, so they must stay in step with whatever
            // reads them there.
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            // pc_UrlWSPago travels inside the map as pcUrlWSPlin. pc_UrlWSSix is never put in the
            // map; it only chooses the endpoint the PlinHttp instance is built for.
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcUrlWSPlinCde", pc_UrlWSPagoCde);
            // The timeout is passed through as text, with no parsing or range check here; main,
            // for example, passes "10000".
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            lh_Parametros.put("pcPassCDE", pc_PassCDE);
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            // The public and private keys are forwarded unchanged and are not logged by this
            // method.
            lh_Parametros.put("pcPublicKey", pc_PublicKey);
            lh_Parametros.put("pcPrivateKey", pc_PrivateKey);
            
            /* Log */
            System.out.println("JAR pc_IdCaja " + pc_UrlWSSix);
            System.out.println("JAR pc_IdCaja " + pc_IdCaja);
            // Both passwords are logged as a fixed four-asterisk mask, so their values never reach
            // standard output from these lines.
            System.out.println("JAR pc_PassCDE " + "****");
            System.out.println("JAR pc_PassNonCDE " + "****");
            
            // A new PlinHttp is built for every call, so no PlinHttp instance is kept between
            // operations on this object.
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The second argument names the remote operation, and each method passes its own mw_
            // name. A ConnectTimeoutException or RemoteException thrown from this call selects
            // code 00090 or 00091 below; JSON parsing further down cannot produce either of them.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_afiliarPlin");
            
            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // Calling get(...).toString() and then new JSONObject accepts both a nested object and
            // a string holding JSON text. If Response or Request is missing, get throws
            // JSONException and the try ends with 00092 before any setter runs.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            
            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            // The setters run in this order. If TiempoEjecucion or TipOpe is missing, the bean
            // already holds Request and Response when the generic catch sets 00092. A filled
            // Response is therefore not proof of success; only the result code is.
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            // Codigo and Mensaje are read after the bean fields are filled. If either key is
            // missing, those fields stay set and the outcome is 00092.
            lc_Description = loJSONObj.getString("Mensaje");

            // Only the exact text 00000 counts as success. A reply code of 0 takes the other
            // branch and is padded to 00000 there, but it keeps the service's Mensaje instead of
            // the fixed success text.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // The service code is left-padded to five characters: keep the first 5 - n zeros
                // of 00000 and append the code. For Codigo 7, substring(1) gives 0000 and the
                // result is 00007; for 123 it is 00 + 123 = 00123. A code of six or more
                // characters makes substring throw StringIndexOutOfBoundsException, which is
                // caught below as 00092.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                // The service's own Mensaje replaces the success text only on this non-zero
                // branch.
                lc_msgres = lc_Description;
            }
            // This end log line is printed only when no exception occurred, since it sits inside
            // the try.
            System.out.println("JAR Fin Recaudacion mp_afiliarPlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// A connect timeout gets its own code. This catch and the RemoteException catch must
        	// stay above the Exception catch, because Java rejects a catch for a subclass placed
        	// after one for its superclass.
        	lc_codres = "00090";
			// getMessage can return null, and then the bean's message is null rather than text.
			lc_msgres = e.getMessage();
		}catch (RemoteException e) {
            // RemoteException and ConnectTimeoutException are separate IOException subclasses,
            // neither extending the other. The order of these two catches therefore never changes
            // which one handles a given exception.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // Everything else ends here as 00092, including JSON errors from the request or the
            // reply and the padding overflow above. Callers get a bean with that code instead of
            // an exception.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // This is the only place the code and message reach the bean, so a new outcome path
            // only has to set lc_codres and lc_msgres before the method leaves the try.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        // The returned bean is the instance field, made new by this call.
        return objPlin;
    }

    /**
     * Métodos PLin Desafiliar
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassNonCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_desafiliarPlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                      String pc_Request, String pc_IdCaja, String pc_PassNonCDE) throws RemoteException {
        // Same flow as mp_afiliarPlin, sent under mw_desafiliarPlin. The map carries only the
        // single Plin URL, the timeout, the request, the cash-box id and the non-CDE password.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // Because a new bean is made here, a bean returned by an earlier call keeps its own code
        // and message after this call runs.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_desafiliarPlin");
            
            // Text such as a JSON array, which is not an object, fails here, so the call ends as
            // 00092 without contacting the service.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            // There are five entries. Unlike mp_afiliarPlin, this map has no pcUrlWSPlinCde, no
            // pcPassCDE and no key pair.
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The reply must be JSON object text holding Response, Request, TiempoEjecucion,
            // TipOpe, Codigo and Mensaje; if any one is missing, the call ends as 00092.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_desafiliarPlin");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            
            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            // Request and Response are stored as re-serialized JSON text, not as the objects
            // themselves, so callers parse them again if they need fields.
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // The code comparison is case- and length-exact on the string, with no numeric
            // parsing.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 4521 has length 4, so substring(4) keeps one zero and the result
                // is 04521. A code that already has five characters, such as 00045, gets an empty
                // prefix and stays 00045.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // On failure paths no end line is printed; only the code and message in the bean
            // record what happened.
            System.out.println("JAR Fin mp_desafiliarPlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// The timeout path skips all reply parsing, so this call leaves Request, Response,
        	// TiempoEjecucion and TipOpe unset on the fresh bean.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // This catch is also reached when the service text is not JSON object text, because
            // new JSONObject on it throws.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin EnvioDinero
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassNonCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_envioDineroPlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                       String pc_Request, String pc_IdCaja, String pc_PassNonCDE) throws RemoteException {
        // Forwards pc_Request under mw_envioDineroPlin with the same five parameters as
        // mp_desafiliarPlin. Nothing in this method reads or checks any field inside the request.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // The field swap happens before the try, so the finally block always has a non-null bean
        // to write into.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_envioDineroPlin");
            
            // The request is parsed only so it can be re-serialized; its content is not inspected,
            // and any JSON object passes through.
            JSONObject lj_Request = new JSONObject(pc_Request);
           
            // The keys match those of mp_desafiliarPlin exactly; only the operation name given to
            // mp_ejecutarNSBT differs.
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            
            // The web-service URL goes to the constructor and the Plin URL goes into the map.
            // Nothing here checks either one, so swapping the two arguments would send the call to
            // the wrong place without any error from this method.
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // Whatever text mp_ejecutarNSBT returns is parsed next; it is not checked here for
            // null or empty before parsing.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_envioDineroPlin");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // As with Response, a Request that is present but is neither an object nor JSON object
            // text makes this constructor throw, giving 00092.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            
            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            // TiempoEjecucion and TipOpe are copied as the reply's strings, with no parsing or
            // unit handling here.
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // Success is decided from Codigo alone; the content of Response plays no part in the
            // result code.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Trace for Codigo 99: the length is 2, substring(2) keeps 000, and the stored
                // code is 00099 with the service's Mensaje.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // The message logged here is the one about to be stored, either the fixed success text
            // or the service's Mensaje.
            System.out.println("JAR Fin mp_envioDineroPlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// This code means the reply was never received. 00090 is set by this method itself and
        	// is not a value taken from Codigo.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		} catch (RemoteException e) {
            // 00091 is likewise set locally for a RemoteException thrown inside the try.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // This is the broadest catch, so any new failure inside the try that is not one of the
            // two types above is reported as 00092.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin RecibirArequipa
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassNonCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_recibirCajaArequipaPlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                               String pc_Request, String pc_IdCaja, String pc_PassNonCDE) throws RemoteException {
        // Same single-password flow, sent under mw_recibirCajaArequipaPlin. pc_IdCaja travels as
        // pcIdCaja exactly as in the other methods.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // A fresh bean per call means repeated calls on one PlinUtil never mix fields from two
        // replies in one bean.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_recibirCajaArequipaPlin");
            
            // Only the re-serialized form of the request is forwarded, not the caller's original
            // string.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The operation name is a literal; it must match the name the service side expects for
            // this operation.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_recibirCajaArequipaPlin");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // Request is taken from the reply, not from pc_Request, so the bean stores the
            // service's echo of what was sent.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            
            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            // If TipOpe is missing, TiempoEjecucion has already been set when the exception jumps
            // to the generic catch.
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 100001 has six characters, so substring(6) on the five-character
                // 00000 throws. The outcome is 00092, carrying the exception's message instead of
                // the service's text.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // The log line names the method so each operation's start and end can be paired in
            // standard output.
            System.out.println("JAR Fin mp_recibirCajaArequipaPlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// The timeout message comes from the exception and may be null.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		}  catch (RemoteException e) {
            // A RemoteException message is stored as is, with no prefix added.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // Exceptions are swallowed here, so callers must check the code rather than rely on
            // the declared RemoteException.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin AgendaContactos
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassNonCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_agendaContactosPlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                           String pc_Request, String pc_IdCaja, String pc_PassNonCDE) throws RemoteException {
        // Same single-password flow, sent under mw_agendaContactosPlin; the parameters are
        // identical to those of the other non-CDE methods.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_agendaContactosPlin");
            
            // A malformed request stops here, before a PlinHttp is built, so no network call is
            // attempted.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            // This operation sends the non-CDE password; the two interoperability methods send the
            // CDE one instead.
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The ConnectTimeoutException and RemoteException handled below can only come from
            // this constructor or this call, since the JSON steps throw neither type.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_agendaContactosPlin");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // Response and Request are parsed before any setter runs, so a failure here leaves
            // every reply field unset on the bean.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            
            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            // The bean is filled field by field as values are read, not all at once, which is why
            // a later failure can leave it partly filled.
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // Any other value, including a lowercase or space-padded variant, is treated as a
            // service error.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 8 has length 1, so substring(1) keeps 0000 and the result is
                // 00008.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // The end message is logged only on the normal path through the try.
            System.out.println("JAR Fin mp_agendaContactosPlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// The four tab-indented catch lines follow the same code scheme as every other method:
        	// 00090 for timeout, 00091 for remote, 00092 for the rest.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		}  catch (RemoteException e) {
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // A non-null bean is still returned after this catch, since the finally block and the
            // return both follow it.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin ObtenerBancos
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassNonCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_obtenerBancosAfiliadosPlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                                  String pc_Request, String pc_IdCaja, String pc_PassNonCDE) throws RemoteException {
        // Same single-password flow, sent under mw_obtenerBancosAfiliadosPlin. The request content
        // is passed through without being read here.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // The bean built when the object was constructed is discarded at this point and is never
        // returned by any method.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_obtenerBancosAfiliadosPlin");
            
            // Only JSON object text is accepted; anything else skips the network call and ends as
            // 00092.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The PlinHttp instance is local and is dropped when the method returns.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_obtenerBancosAfiliadosPlin");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // The reply's Request field, not the caller's, is what ends up in the bean.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            
            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            // A failure on this line leaves Request, Response and TiempoEjecucion set on the bean
            // while the code becomes 00092.
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // This compares against the raw Codigo before any padding is applied.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 301 has length 3, so substring(3) keeps 00 and the result is
                // 00301.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // Both the fixed success text and the service's Mensaje can appear in this log line,
            // depending on the branch taken.
            System.out.println("JAR Fin mp_obtenerBancosAfiliadosPlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// No Request or Response is stored on this path.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		}  catch (RemoteException e) {
            // The stored message is the exception's message, not anything from the service reply.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // Reply-format problems and padding overflow share this code with request-parsing
            // errors, so 00092 alone does not say which step failed.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin Cambiar Cuenta
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassNonCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_cambiarCuentaCargoPlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                              String pc_Request, String pc_IdCaja, String pc_PassNonCDE) throws RemoteException {
        // Same single-password flow, sent under mw_cambiarCuentaCargoPlin. Any account data lives
        // only inside pc_Request and is not checked here.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // The reset happens on every call, so returning the field at the end hands back only this
        // call's result.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_cambiarCuentaCargoPlin");
            
            // Parsing happens inside the try, so a bad request is reported through the code rather
            // than thrown to the caller.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The remote operation is chosen solely by this literal; the map keys are the same as
            // for the other single-password calls.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_cambiarCuentaCargoPlin");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // A Request value of JSON null makes the JSONObject constructor throw, and the call
            // ends as 00092.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            
            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            // TipOpe is copied from the reply, so the bean reports the operation type as the
            // service states it, not as chosen here.
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // Only a literal 00000 in Codigo produces the fixed success message.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 12 gives 000 + 12 = 00012, while a five-character code such as
                // 54321 is stored unchanged.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // Nothing is logged on exit from the catch paths.
            System.out.println("JAR Fin mp_cambiarCuentaCargoPlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// The timeout is reported through the bean; the caller is not retried or notified in
        	// any other way here.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		}  catch (RemoteException e) {
            // 00091 is produced only by this catch.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // Unchecked exceptions from the JSON library land here as well.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin Alias por Nickname
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassNonCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_aliasPorNicknamePlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                            String pc_Request, String pc_IdCaja, String pc_PassNonCDE) throws RemoteException {
        // Same single-password flow, sent under mw_aliasPorNicknamePlin.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // The field now points to a new bean, so a caller still holding the previous result does
        // not see this call's values.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_aliasPorNicknamePlin");
            
            // The re-serialized request replaces the caller's text in the map under pcRequest.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The operation name here matches the text in this method's end log line below.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_aliasPorNicknamePlin");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // Request and Response must both be present; the reply is rejected as a whole if
            // either is absent.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());
            
            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            // TiempoEjecucion is stored as text with no conversion.
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // The success test does not look at Response at all.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 5 becomes 00005; Codigo 000005 has six characters, so
                // substring(6) throws and the result is 00092.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // This end line prints the operation name mw_aliasPorNicknamePlin rather than the
            // method name, so logs for this method must be searched by that text.
            System.out.println("JAR Fin mw_aliasPorNicknamePlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// No reply fields are stored when a timeout occurs.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		}  catch (RemoteException e) {
            // The RemoteException message is stored as is.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // Any other exception in the try, including padding overflow, ends here.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin ObtenerIdentidad
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassNonCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_obtenerIdentidadPlin(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                            String pc_Request, String pc_IdCaja, String pc_PassNonCDE) throws RemoteException {
        // Same single-password flow, sent under mw_obtenerIdentidadPlin.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // The bean is replaced even if the previous call's bean is still being read elsewhere;
        // that earlier object is not changed.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_obtenerIdentidadPlin");
            
            // The request must be a JSON object, as in every other method.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            lh_Parametros.put("pcPassNonCDE", pc_PassNonCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The reply text is parsed directly, with no check for an HTTP status or an empty body
            // in this method.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_obtenerIdentidadPlin");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // Request comes from the service reply and may differ from what the caller passed in.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());

            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            // The bean can be partly filled if this line throws.
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // Exact string match against 00000 decides success.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 6789 has length 4, so substring(4) keeps one zero and the result
                // is 06789.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // The end log shows the message that will be stored on the bean.
            System.out.println("JAR Fin mp_obtenerIdentidadPlin - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// This code is set here on timeout and never comes from the reply.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		}  catch (RemoteException e) {
            // 00091 stays distinct from the service's own codes only as long as the service does
            // not also return 91 padded the same way.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // This is the broadest catch; its code hides which step failed, but the message often
            // names it.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin AgendaInterop
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_agendaInteroperabilidad(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                               String pc_Request, String pc_IdCaja, String pc_PassCDE) throws RemoteException {
        // Same flow, sent under mw_agendaInteroperabilidad, but this method's single password is
        // the CDE one.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // A fresh bean is made before the try, as in all the other methods.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_agendaInteroperabilidad");
            
            // Parsing failures are reported as 00092 without a network call.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            // The map carries pcPassCDE instead of pcPassNonCDE. Passing the non-CDE password here
            // would forward it under the CDE key without any check in this method.
            lh_Parametros.put("pcPassCDE", pc_PassCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // The operation name is the only other difference from the single-password methods.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_agendaInteroperabilidad");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // Request and Response must both parse as JSON objects.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());

            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            // A missing TipOpe leaves earlier fields set and gives 00092.
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // Only 00000 leads to the fixed success text.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 42 gives 000 + 42 = 00042.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // Logged only when the try completes.
            System.out.println("JAR Fin mp_agendaInteroperabilidad - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// No reply data is stored on a timeout.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		}  catch (RemoteException e) {
            // The RemoteException's message becomes the bean message.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // All remaining exceptions map to 00092.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Métodos PLin ResolverInter
     * @param pc_UrlWSSix
     * @param pc_UrlWSPago
     * @param pc_TimeOut
     * @param pc_Request
     * @param pc_IdCaja
     * @param pc_PassCDE
     * @return PlinBean
     * @throws RemoteException
     */
    public PlinBean mp_resolverInteroperabilidad(String pc_UrlWSSix, String pc_UrlWSPago, String pc_TimeOut, 
                                                 String pc_Request, String pc_IdCaja, String pc_PassCDE) throws RemoteException {
        // Same flow as mp_agendaInteroperabilidad, sent under mw_resolverInteroperabilidad, and it
        // also uses the CDE password; main exercises this method.
        String lc_codres          = "00000";
        String lc_msgres          = "Proceso Exitoso";
        String lc_result          = "";
        String lc_ErrorNumber     = "";
        String lc_Description     = "";
        // The bean returned at the end is always the one created here.
        objPlin = new PlinBean();

        try {
            System.out.println("JAR Inicio mp_resolverInteroperabilidad");
            
            // The alias request built in main passes this parse, since it is a single JSON object.
            JSONObject lj_Request = new JSONObject(pc_Request);
            
            HashMap<String, String> lh_Parametros = new HashMap<String, String>();
            lh_Parametros.put("pcUrlWSPlin", pc_UrlWSPago);
            lh_Parametros.put("pcTimeOut", pc_TimeOut);
            lh_Parametros.put("pcRequest", lj_Request.toString());
            lh_Parametros.put("pcIdCaja", pc_IdCaja);
            // The CDE password is sent under pcPassCDE, the same key that
            // mp_agendaInteroperabilidad uses.
            lh_Parametros.put("pcPassCDE", pc_PassCDE);
            
            PlinHttp objClienteNSBT = new PlinHttp(pc_UrlWSSix);
            // A timeout or remote failure here skips all reply handling.
            lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros, "mw_resolverInteroperabilidad");

            // Transformar la respuesta a un objeto JSON
            JSONObject loJSONObj = new JSONObject(lc_result);
        
            // Obtener el campo "Response" como un objeto desde un objeto JSON
            JSONObject loJSONObjRes = new JSONObject(loJSONObj.get("Response").toString());
            // A missing Request or Response ends the call as 00092.
            JSONObject loJSONObjReq = new JSONObject(loJSONObj.get("Request").toString());

            // Definir valores en el objeto
            objPlin.setRequest(loJSONObjReq.toString());
            objPlin.setResponse(loJSONObjRes.toString());
            objPlin.setTiempoEjecucion(loJSONObj.getString("TiempoEjecucion"));
            // TipOpe is stored as the reply gives it.
            objPlin.setTipOpe(loJSONObj.getString("TipOpe"));

            // Verificar respuesta
            lc_ErrorNumber = loJSONObj.getString("Codigo");
            lc_Description = loJSONObj.getString("Mensaje");

            // Success requires the literal 00000.
            if (lc_ErrorNumber.equals("00000")) {
                lc_codres = "00000";
                lc_msgres = "Proceso Exitoso";
            } else {
                /* Codigo de Error suma los ceros correspondientes */
                lc_codres = "00000";
                // Example: Codigo 404 has length 3, so substring(3) keeps 00 and the result is
                // 00404.
                lc_codres = (lc_codres.substring(lc_ErrorNumber.length())) + lc_ErrorNumber;
                
                lc_msgres = lc_Description;
            }
            // The end log appears only on the normal path.
            System.out.println("JAR Fin mp_resolverInteroperabilidad - lc_msgres: " + lc_msgres);
        } catch (ConnectTimeoutException e) {
        	// The code is set locally and no reply fields are stored.
        	lc_codres = "00090";
			lc_msgres = e.getMessage();
		}  catch (RemoteException e) {
            // The exception message is stored without change.
            lc_codres = "00091";
            lc_msgres = e.getMessage();
        } catch (Exception e) {
            // Reply-format errors and padding overflow end here.
            lc_codres = "00092";
            lc_msgres = e.getMessage();
        } finally {
            // Always copies the final code and message into the bean.
            objPlin.setCodigoRespuesta(lc_codres);
            objPlin.setMensajeRespuesta(lc_msgres);
        }
        return objPlin;
    }

    /**
     * Prueba manual de resolución de alias
     */
    public static void main(String[] args) {
        // Sends one alias-resolution request and prints the result. This catch only sees failures
        // that happen outside the call, because mp_resolverInteroperabilidad turns its own
        // exceptions into codes on the returned bean.
        try {
            /* Instancia de la clase */
            PlinUtil obj = new PlinUtil();
            
            /* Instancia de bean PlinBean*/
            PlinBean loRes = new PlinBean();
            
            /* Ambiente STG */
            String urlSix = "http://ws-plin.example:8081/WSPlin/services/ClientePlin/";
            String urlPlin = "https://plin-stg.example"; //Ambiente Stage
            String urlPlinCde = "https://plin-stg.example"; //Ambiente Stage
            String request = "{\"Identity\":{\"id\":\"00000000-0000-0000-0000-000000000000\"}}";
            String clientIdCajaArequipa = "<client-id>";
            String passwordCde = "<password-cde>";
            String passwordNonCde = "<password-non-cde>";
           
            // The timeout is passed as the string 10000, and the CDE password is used to match the
            // pcPassCDE key this method sends. The inline request asks to resolve a PHONE alias
            // filtered to the PLIN directory.
            loRes = obj.mp_resolverInteroperabilidad(urlSix, urlPlin, "10000",
                    "{\"AliasResolve\":{\"aliasValue\":\"51900000000\",\"aliasType\":\"PHONE\",\"filters\":[{\"field\":\"DIRECTORY_NAME\",\"value\":[\"PLIN\"]}]}}",
                    clientIdCajaArequipa, passwordCde);
            
            // The message printed here can be null when the caught exception carried no message.
            System.out.println("Return Respuesta : " + loRes.getCodigoRespuesta() + " " + loRes.getMensajeRespuesta());
            // When the call failed before the reply was parsed, the call never set Response, so
            // this prints whatever PlinBean holds by default.
            System.out.println("Return response objPlin: " + loRes.getResponse());
            
        } catch (Exception e) {
            // Prints a stack trace only for exceptions thrown outside the Plin call itself.
            e.printStackTrace();           
        }
    }
}
