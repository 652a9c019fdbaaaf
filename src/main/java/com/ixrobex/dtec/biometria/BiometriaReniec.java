/*
 * Acts as a SOAP client for a biometric web service: each public operation builds a parameter map,
 * sends it through mp_EjecutarMetodo and turns the returned map into a BiometriaBean.
 * mp_VerificacionBiometrica and mp_ConsultarMejorHuella run a three-step session in order: signon
 * yields an idSesion, the main call carries that session, and signoff closes it only after the
 * main call returned a result. mp_EjecutarMetodo writes the map as XML elements inside a SOAP
 * envelope, POSTs it to the base URL plus the method name, and reads the first "return" node back
 * as a map. The base URL is the only instance state, set either from config.properties or from the
 * constructor argument.
 */
package com.ixrobex.dtec.biometria;

import com.ixrobex.dtec.utils.XmlUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BiometriaReniec implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Base endpoint prefix; the method name and "?wsdl" are appended to it directly, so a value
     * without a trailing slash joins the method name onto its last path segment.
     */
    private String URL = "";
        
    public BiometriaReniec(){
        // Carga de URL del archivo config
        try{
            // ObtenerParametro catches its own errors and returns an empty string, so URL can end
            // up empty here while this catch only sees a failure closing the stream.
            URL = ObtenerParametro("url");  
        }
        catch (Exception e) {
            System.out.println ("Constructor Exception: " + e.getMessage());
        }        
    }
    
    /**
     * Uses the given base URL as is and never reads config.properties.
     */
    public BiometriaReniec(String pc_URL){
        URL = pc_URL;
    }
    
    /**
     * Runs signon, verificacionBiometrica and signoff in that order, each with a fresh copy of
     * ph_Parametros trimmed of the keys that step must not send, so the caller's map is left
     * unchanged.
     */
    public BiometriaBean mp_VerificacionBiometrica(HashMap<String, String> ph_Parametros, List<HashMap<String,String>> ph_huellas) throws Exception {       
        BiometriaBean                   lo_Bean = new BiometriaBean();
        // Declared outside the try so the catch can attach whatever map the last completed step
        // returned.
        HashMap<String, String>         lh_Resultado = new HashMap<String, String>();
        HashMap<String, String>         lh_Aux = new HashMap<String, String>();
        
        try{
            // signon
            lh_Aux = new HashMap<String, String>(ph_Parametros);
            lh_Aux.put("codigoTransaccion", "101000");
                     
            lh_Aux.remove("numeroDocumentoPersona");
            lh_Aux.remove("numeroIdentificadorInstitucion");
            lh_Aux.remove("tipoIdentificadorInstitucion");
            lh_Aux.remove("tipoVerificacion");
            lh_Aux.remove("tipodeDocumentoPersona"); 
            
            lh_Resultado = mp_EjecutarMetodo(lh_Aux, "signon", null);           
            
            if (lh_Resultado.size() > 0) {
                // Only "00000" from signon lets the flow continue; any other code is copied into
                // the bean as the final result, and a response without codigoRespuesta makes
                // equals throw, which ends in 20092.
                if(lh_Resultado.get("codigoRespuesta").equals("00000")){                
                    // verificacionBiometrica
                    lh_Aux = new HashMap<String, String>(ph_Parametros);
                    lh_Aux.put("codigoTransaccion", "301001");
                    // The session id from signon links the steps; usuario and password are removed
                    // so the credentials travel only in signon.
                    lh_Aux.put("idSesion", lh_Resultado.get("idSesion"));
                    lh_Aux.remove("password");
                    lh_Aux.remove("usuario");
                    // The huella list is passed only in this step, so each of its maps becomes one
                    // huellasBiometricas block in the request.
                    lh_Resultado = mp_EjecutarMetodo(lh_Aux, "verificacionBiometrica", ph_huellas);
                    
                    if (lh_Resultado.size() > 0) {
                        lo_Bean.setCodRes(lh_Resultado.get("codigoRespuesta"));
                        lo_Bean.setMsjRes(lh_Resultado.get("mensajeRespuesta"));
                        // The whole response map, including the Request and Response XML that
                        // mp_EjecutarMetodo adds, is kept on the bean for later lookup.
                        lo_Bean.setMapReniec(lh_Resultado);

                        // signoff
                        lh_Aux = new HashMap<String, String>(ph_Parametros);
                        lh_Aux.put("codigoTransaccion", "102000");
                        // The idSesion here is read from the verification response, not from the
                        // signon response.
                        lh_Aux.put("idSesion", lh_Resultado.get("idSesion"));
                        lh_Aux.remove("numeroDocumentoPersona");
                        lh_Aux.remove("numeroIdentificadorInstitucion");
                        lh_Aux.remove("tipoIdentificadorInstitucion");
                        lh_Aux.remove("tipoVerificacion");
                        lh_Aux.remove("tipodeDocumentoPersona");
                        // The signoff result only goes to the console; the bean keeps the
                        // verification outcome set above.
                        lh_Resultado = mp_EjecutarMetodo(lh_Aux, "signoff", null);
                        System.out.println("Respuesta signoff: " + lh_Resultado.get("codigoRespuesta"));
                    } else {
                        lo_Bean.setCodRes("00080");
                        lo_Bean.setMsjRes("Sin Resultados en verificacionBiometrica");
                        lo_Bean.setMapReniec(lh_Resultado);
                    }
                    
                } else {
                    lo_Bean.setCodRes(lh_Resultado.get("codigoRespuesta"));
                    lo_Bean.setMsjRes(lh_Resultado.get("mensajeRespuesta"));
                    lo_Bean.setMapReniec(lh_Resultado);
                }
            } else {
                lo_Bean.setCodRes("00080");
                lo_Bean.setMsjRes("Sin Resultados en signon");
                lo_Bean.setMapReniec(lh_Resultado);
            }
        }
        catch (Exception e) {
            // 20092 marks a failure raised in this method itself, apart from the 10090 to 10092
            // codes that mp_EjecutarMetodo returns for request failures.
            lo_Bean.setCodRes("20092");
            lo_Bean.setMsjRes(e.getMessage());
            lo_Bean.setMapReniec(lh_Resultado);
        }

        return lo_Bean;
        
    }

    /**
     * Same signon, call, signoff sequence as mp_VerificacionBiometrica, but for
     * consultarMejorHuella; the keys stripped for signon and signoff are numeroDocumentoPersona,
     * numeroRuc, tipoDocumentoPersona and tipoVerificacion.
     */
    public BiometriaBean mp_ConsultarMejorHuella(HashMap<String, String> ph_Parametros) throws Exception {       
        BiometriaBean                   lo_Bean = new BiometriaBean();
        HashMap<String, String>         lh_Resultado = new HashMap<String, String>();
        HashMap<String, String>         lh_Aux = new HashMap<String, String>();

        try{
            // signon
            lh_Aux = new HashMap<String, String>(ph_Parametros);
            lh_Aux.put("codigoTransaccion", "101000");

            lh_Aux.remove("numeroDocumentoPersona");
            lh_Aux.remove("numeroRuc");
            lh_Aux.remove("tipoDocumentoPersona");
            lh_Aux.remove("tipoVerificacion");
            
            lh_Resultado = mp_EjecutarMetodo(lh_Aux, "signon", null);           

            if (lh_Resultado.size() > 0) {
                if(lh_Resultado.get("codigoRespuesta").equals("00000")){                
                    // consultarMejorHuella
                    lh_Aux = new HashMap<String, String>(ph_Parametros);
                    lh_Aux.put("codigoTransaccion", "510000");
                    lh_Aux.put("idSesion", lh_Resultado.get("idSesion"));
                    lh_Aux.remove("password");
                    lh_Aux.remove("usuario");
                    // No huella list is sent, so the request carries no huellasBiometricas blocks.
                    lh_Resultado = mp_EjecutarMetodo(lh_Aux, "consultarMejorHuella", null);
                    
                    if (lh_Resultado.size() > 0) {
                        lo_Bean.setCodRes(lh_Resultado.get("codigoRespuesta"));
                        lo_Bean.setMsjRes(lh_Resultado.get("mensajeRespuesta"));
                        lo_Bean.setMapReniec(lh_Resultado);

                        // signoff
                        lh_Aux = new HashMap<String, String>(ph_Parametros);
                        lh_Aux.put("codigoTransaccion", "102000");
                        lh_Aux.put("idSesion", lh_Resultado.get("idSesion"));
                        lh_Aux.remove("numeroDocumentoPersona");
                        lh_Aux.remove("numeroRuc");
                        lh_Aux.remove("tipoDocumentoPersona");
                        lh_Aux.remove("tipoVerificacion");
                        lh_Resultado = mp_EjecutarMetodo(lh_Aux, "signoff", null);
                        System.out.println("Respuesta signoff: " + lh_Resultado.get("codigoRespuesta"));
                    } else {
                        lo_Bean.setCodRes("00080");
                        lo_Bean.setMsjRes("Sin Resultados en consultarMejorHuella");
                        lo_Bean.setMapReniec(lh_Resultado);
                    }
                    
                } else {
                    lo_Bean.setCodRes(lh_Resultado.get("codigoRespuesta"));
                    lo_Bean.setMsjRes(lh_Resultado.get("mensajeRespuesta"));
                    lo_Bean.setMapReniec(lh_Resultado);
                }
            } else {
                lo_Bean.setCodRes("00080");
                lo_Bean.setMsjRes("Sin Resultados en signon");
                lo_Bean.setMapReniec(lh_Resultado);
            }
        }
        catch (Exception e) {
            lo_Bean.setCodRes("20092");
            lo_Bean.setMsjRes(e.getMessage());
            lo_Bean.setMapReniec(lh_Resultado);
        }

        return lo_Bean;

    }
    
    /**
     * Single signon call: the caller passes a complete map and gets back the code, message and
     * idSesion, which it then has to place in the map given to mp_SignOff.
     */
    public BiometriaBean mp_SignOn(HashMap<String, String> ph_Parametros) throws Exception {
        BiometriaBean                   lo_Bean = new BiometriaBean();
        HashMap<String, String>         lh_Resultado = new HashMap<String, String>();

        try {
            // ph_Parametros is sent as given, so the caller must already supply codigoTransaccion
            // and the credentials.
            lh_Resultado = mp_EjecutarMetodo(ph_Parametros, "signon", null);
            if (lh_Resultado.size() > 0) {
                lo_Bean.setCodRes(lh_Resultado.get("codigoRespuesta"));
                lo_Bean.setMsjRes(lh_Resultado.get("mensajeRespuesta"));
                lo_Bean.setIdSesion(lh_Resultado.get("idSesion"));
            } else {
                lo_Bean.setCodRes("00080");
                lo_Bean.setMsjRes("Sin Resultados");
            }
        } catch (Exception e) {
            // Rethrows with only the message, so the original exception type and stack trace are
            // not passed on.
            throw new Exception(e.getMessage());
        }
        return lo_Bean;
    }
    
    /**
     * Single signoff call; unlike mp_SignOn it copies no idSesion into the bean.
     */
    public BiometriaBean mp_SignOff(HashMap<String, String> ph_Parametros) throws Exception {
        BiometriaBean                   lo_Bean = new BiometriaBean();
        HashMap<String, String>         lh_Resultado = new HashMap<String, String>();
        
        try {
            lh_Resultado = mp_EjecutarMetodo(ph_Parametros, "signoff", null);
        
            if (lh_Resultado.size() > 0) {
                    lo_Bean.setCodRes(lh_Resultado.get("codigoRespuesta"));
                    lo_Bean.setMsjRes(lh_Resultado.get("mensajeRespuesta"));
            } else {
                lo_Bean.setCodRes("00080");
                lo_Bean.setMsjRes("Sin Resultados");
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
        return lo_Bean;
    }
    
    /**
     * Builds the SOAP request, posts it and returns the first "return" node as a map; failures
     * come back as a map rather than an exception, with codigoRespuesta 10090 for connect
     * timeouts, 10091 for RemoteException and 10092 for anything else.
     */
    public HashMap<String, String> mp_EjecutarMetodo(HashMap<String, String> ph_Parametros, String pc_Metodo, List<HashMap<String,String>> ph_huellas) throws Exception {

        String                          lc_XmlReq = "";
        String                          lc_XmlRes = "";
        List<HashMap>                   lo_LisObj = null;
        String                          lc_CodRes = "";
        String                          lc_MsjRes = "";
        HashMap<String, String>         lh_Resultado = new HashMap<String, String>();
        HttpClient                      httpClient = null;
        
        try {
            
            lc_XmlReq = lc_XmlReq + "<ren:" + pc_Metodo + ">";
            // The wrapper element capitalises the method's first letter, e.g. "signon" gives
            // <requerimientoSignon>; an empty method name makes substring throw, which ends as
            // 10092.
            lc_XmlReq = lc_XmlReq + "<requerimiento" + pc_Metodo.substring(0, 1).toUpperCase() + pc_Metodo.substring(1) + ">";

            // Keys become element names as given and only the values are escaped; element order
            // follows HashMap iteration, not the order the caller inserted the keys.
            for (Map.Entry<String, String> entry : ph_Parametros.entrySet()) {
                lc_XmlReq = lc_XmlReq + "<" + entry.getKey() + ">" + mp_EscaparXml(entry.getValue()) + "</" + entry.getKey() + ">";
            }
            
            if(ph_huellas != null){
                for (Map<String, String> lh_Huella : ph_huellas){
                    lc_XmlReq = lc_XmlReq + "<huellasBiometricas>";
                    for (Map.Entry<String, String> entry : lh_Huella.entrySet()) {
                        lc_XmlReq = lc_XmlReq + "<" + entry.getKey() + ">" + mp_EscaparXml(entry.getValue()) + "</" + entry.getKey() + ">";
                    }                    
                    lc_XmlReq = lc_XmlReq + "</huellasBiometricas>";   
                }
            }
            
            lc_XmlReq = lc_XmlReq + "</requerimiento" + pc_Metodo.substring(0, 1).toUpperCase() + pc_Metodo.substring(1) + ">";
            lc_XmlReq = lc_XmlReq + "</ren:" + pc_Metodo + ">";

            // The body is built first and then wrapped, so the envelope and its namespace
            // declarations surround the whole request.
            lc_XmlReq = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ren=\"http://reniec.novatronic.com/\">"
                    + " <soapenv:Header/><soapenv:Body>"
                    + lc_XmlReq
                    + "</soapenv:Body></soapenv:Envelope>";
            
            // La clave, el documento y las huellas no se muestran en el log
            System.out.println("JAR strRequest: " + lc_XmlReq.replaceAll("<(password|numeroDocumentoPersona|huellaTemplate)>.*?</\\1>", "<$1>****</$1>"));
            
            // Sent as UTF-8 with chunked transfer encoding, so the request carries no
            // Content-Length header.
            StringEntity stringEntity = new StringEntity(lc_XmlReq, "UTF-8");
            stringEntity.setChunked (true);

            // For example base ".../servicio/" and method "signon" give
            // ".../servicio/signon?wsdl".
            HttpPost httpPost = new HttpPost(URL + pc_Metodo + "?wsdl");  
            httpPost.setEntity(stringEntity);
            
            // A new client is created for each call; its connection manager is shut down in
            // finally.
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);    
            int code = response.getStatusLine().getStatusCode();
            
            // Any status other than 200 becomes an exception, which the generic catch below turns
            // into 10092.
            if(code != 200){
                throw new Exception("URL: " + URL + " HTTP " + 404 + " No encontrado");
            } else {           
                HttpEntity entity = response.getEntity();

                // When the response has no entity, lc_XmlRes stays an empty string.
                if (entity != null) {
                    lc_XmlRes = EntityUtils.toString(entity);
                }
            }

            System.out.println("JAR lc_XmlRes: " + lc_XmlRes);
            // Only the first "return" node is used; further nodes are ignored, and an empty list
            // throws, which ends as 10092.
            lo_LisObj = XmlUtils.mp_getDetalleXML(lc_XmlRes, "return");
            System.out.println("Cantidad Nodos: " + lo_LisObj.size());            
            if (lo_LisObj.size() > 0){
                lh_Resultado = lo_LisObj.get(0);
                return lh_Resultado;
            } else {
                throw new Exception("XML de "+ pc_Metodo +" sin resultados");
            }
    
        } catch (ConnectTimeoutException e) {
            // Caught before the generic handler so connect timeouts get their own code.
            System.out.println("JAR ConnectTimeoutException: " + e.getMessage());
            lc_CodRes = "10090";
            lc_MsjRes = e.getMessage();
            lh_Resultado.put("codigoRespuesta", lc_CodRes);
            lh_Resultado.put("mensajeRespuesta", lc_MsjRes);
            return lh_Resultado;
        } catch (RemoteException e) {
            System.out.println("JAR RemoteException : " + e.getMessage());
            lc_CodRes = "10091";
            lc_MsjRes = e.getMessage();
            lh_Resultado.put("codigoRespuesta", lc_CodRes);
            lh_Resultado.put("mensajeRespuesta", lc_MsjRes);
            return lh_Resultado;
        } catch (Exception e){
            System.out.println("JAR Exception: "+e.getMessage());
            lc_CodRes = "10092";
            lc_MsjRes = e.getMessage();
            lh_Resultado.put("codigoRespuesta", lc_CodRes);
            lh_Resultado.put("mensajeRespuesta", lc_MsjRes);
            return lh_Resultado;
        } finally {
	    // Runs after the return value is chosen but before it reaches the caller, so the raw
	    // request and response are added to whichever map is returned, success or error.
	    lh_Resultado.put("Request", lc_XmlReq);
	    lh_Resultado.put("Response", lc_XmlRes);
	    if (httpClient != null) {
	        // Releases the client's connections, since every call builds its own client.
	        httpClient.getConnectionManager().shutdown();
	    }
        }
        
    }

    // Escapa los caracteres especiales de XML en el valor de un nodo
    private static String mp_EscaparXml(String pc_Valor) {
        // Null passes through, so the concatenation in mp_EjecutarMetodo writes a null value as
        // the text "null".
        if (pc_Valor == null) {
            return null;
        }
        // "&" is replaced first so the ampersands added by the later replacements are not escaped
        // again; e.g. "a<b&c" becomes "a&lt;b&amp;c".
        return pc_Valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    /**
     * Reads one key from config.properties, which getResourceAsStream resolves relative to this
     * class's package; a missing file or key is printed and yields an empty string, and only a
     * failure closing the stream escapes as IOException.
     */
    private String ObtenerParametro ( String pc_Param ) throws IOException {
        
       InputStream inputStream = null;
       String lcRespuesta = "";
       try {
            Properties prop = new Properties();
            String propFileName = "config.properties";
            inputStream = this.getClass().getResourceAsStream(propFileName);

            if (inputStream != null) {
                prop.load(inputStream);
                lcRespuesta = prop.getProperty(pc_Param).toString().trim();
                
            } else {
                throw new FileNotFoundException("Archivo '" + propFileName + "' no encontrado en la Ruta.");
            }
            
       } catch (Exception e) {
            System.out.println("Exception: " + e);
       } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            
       }
       return lcRespuesta;
    }    
    
    /**
     * Manual run: builds a sample parameter set with a random numeroTransaccion, calls
     * mp_ConsultarMejorHuella against a fixed endpoint and prints the code, message and
     * codigoHuellaDerecha.
     */
    public static void main (String [] args){
        
        String                      lc_tipo = "001";
        
        try{
            Random t = new Random();
            String Value = "";
            
            for (int c = 1; c <= 16; c++) {
                // Each nextInt(9) appends one digit from 0 to 8, giving a 16-character string.
                Value = Value + t.nextInt(9);
            }
            
            System.out.println(Value);
            
            BiometriaBean                   lo_Bean = new BiometriaBean();
            List<HashMap<String, String>>   lh_LisHuellas = new ArrayList<HashMap<String, String>>();
            HashMap<String, String>         lh_Params = new HashMap<String, String>();
            
            lh_Params.put("codigoIdentificacionDispositivo","10029811");
            lh_Params.put("tipodeDocumentoPersona","01");
            lh_Params.put("usuario","<USUARIO>");
            lh_Params.put("tipoIdentificacionDispositivo","01");
            lh_Params.put("institucionSolicitanteServicio","080300");
            // mp_ConsultarMejorHuella overwrites this codigoTransaccion for each of its steps.
            lh_Params.put("codigoTransaccion","101000");
            lh_Params.put("horaTransaccion","161410498");
            lh_Params.put("password","<PASSWORD>");
            lh_Params.put("numeroIdentificadorCliente","12345678");
            lh_Params.put("institucionProveedorServicio","300000");
            lh_Params.put("institucionCanalizaServicio","080300");
            lh_Params.put("autenticacionMensaje","1234567890123450");
            lh_Params.put("numeroTransaccion",Value);
            lh_Params.put("tipoMensaje","0200");
            lh_Params.put("tipoFormato","0002");
            lh_Params.put("marcaDispositivo","DERMALOG");
            lh_Params.put("modeloDispositivo","ZF1+");
            lh_Params.put("tipoDispositivo","01");
            lh_Params.put("tipoIdentificadorCliente","01");
            lh_Params.put("fechaTransaccion","20180409");    
           
                BiometriaReniec obj = new BiometriaReniec("http://biometria.example:8380/servicio/");
            lo_Bean = obj.mp_ConsultarMejorHuella(lh_Params);
            
            System.out.println("Resultado: " + lo_Bean.getCodRes());
            System.out.println("Mensaje: " + lo_Bean.getMsjRes());
            System.out.println("Reniec Valor: " + lo_Bean.getMapReniecValor("codigoHuellaDerecha"));
            
            
        } catch (Exception e){
            System.out.println("Mensaje: " + e.getMessage());
        }

        
    }
}
