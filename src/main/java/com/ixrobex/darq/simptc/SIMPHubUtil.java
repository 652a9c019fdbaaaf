/*
 * Sends JSON requests by HTTP POST to a service that first issues a token. procesarPeticion posts
 * the channel, user and password to auth/login under the base URL. Only when that answer's RC is
 * "0" does it post the caller's body to the base URL plus method, with the token in the
 * Authorization header. Both calls go through invokeService, which stores the HTTP status in
 * responseCode for procesarPeticion to read right after each call. Results stay in the instance
 * fields for the getters, fields a call does not reach keep earlier values, and errors become a
 * five-digit codigoRespuesta instead of being thrown.
 */
package com.ixrobex.darq.simptc;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.rmi.RemoteException;

import org.json.JSONObject;

/**
 * Tiene como objetivo procesar peticiones REST de los servicios expuestos.
 * Primero genera el token y luego invoca al servicio requerido.
 */
public class SIMPHubUtil {

    /**
     * When true, debugLog writes its messages to standard output; otherwise they are dropped.
     */
    private boolean debug;

    /**
     * HTTP status of the latest invokeService call, overwritten by each call, so procesarPeticion
     * reads it before making the next request.
     */
    private int responseCode;
    /**
     * Taken from the TOKEN key of a login answer with status 200, and sent unchanged as the
     * Authorization header value.
     */
    private String token;

    /**
     * RC and DESC_RC of the login answer; any RC other than "0" stops the flow before the service
     * call.
     */
    private String codigoRespuestaToken;
    private String mensajeRespuestaToken;

    /**
     * Login body as sent, with the real password, and the raw login answer text.
     */
    private String requestToken;
    private String responseToken;

    /**
     * Full service URL (base plus method), the caller's body and the raw answer; after a rejected
     * login, response holds the login answer instead.
     */
    private String api;
    private String request;
    private String response;

    /**
     * Filled from TRANSACCION, RC and RC_DESC of the service answer, from the login code and
     * message when login fails, or with a local 999xx code on an exception.
     */
    private String transaccion;
    private String codigoRespuesta;
    private String mensajeRespuesta;

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String APPLICATION_JSON_VALUE = "application/json";

    private static final String REQUEST = "Request: ";
    private static final String RESPONSE = "Response: ";
    private static final String URL = "Url Invocado: ";

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCodigoRespuestaToken() {
        return codigoRespuestaToken;
    }

    public void setCodigoRespuestaToken(String codigoRespuestaToken) {
        this.codigoRespuestaToken = codigoRespuestaToken;
    }

    public String getMensajeRespuestaToken() {
        return mensajeRespuestaToken;
    }

    public void setMensajeRespuestaToken(String mensajeRespuestaToken) {
        this.mensajeRespuestaToken = mensajeRespuestaToken;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getResponseToken() {
        return responseToken;
    }

    public void setResponseToken(String responseToken) {
        this.responseToken = responseToken;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getTransaccion() {
        return transaccion;
    }

    public void setTransaccion(String transaccion) {
        this.transaccion = transaccion;
    }

    public String getCodigoRespuesta() {
        return codigoRespuesta;
    }

    public void setCodigoRespuesta(String codigoRespuesta) {
        this.codigoRespuesta = codigoRespuesta;
    }

    public String getMensajeRespuesta() {
        return mensajeRespuesta;
    }

    public void setMensajeRespuesta(String mensajeRespuesta) {
        this.mensajeRespuesta = mensajeRespuesta;
    }

    public SIMPHubUtil() {
        super();
    }

    private void debugLog(String pc_message) {
        if (debug) {
            System.out.println(pc_message);
        }
    }

    /**
     * Invoca a obtener token.
     *
     * @throws IOException
     */
    public String getToken(String pc_url, String pc_request) throws IOException  {
        // A login call is the same POST without an Authorization header, because a null token
        // skips that header in invokeService.
        return invokeService(pc_url, null, pc_request);
    }

    /**
     * Invoca al servicio general.
     *
     * @throws IOException
     */
    public String invokeService(String pc_url, String pc_token, String pc_request) throws IOException  {
        URL lo_url;
        lo_url = new URL(pc_url);

        HttpURLConnection httpConnection = (HttpURLConnection) lo_url.openConnection();

        httpConnection.setRequestMethod("POST");
        httpConnection.setRequestProperty("Accept", APPLICATION_JSON_VALUE);
        httpConnection.setRequestProperty("Content-Type", APPLICATION_JSON_VALUE);

        httpConnection.setConnectTimeout(TIMEOUT);
        httpConnection.setReadTimeout(TIMEOUT);

        // Must be set before getOutputStream so the connection accepts a request body.
        httpConnection.setDoOutput(true);

        // A null or empty token means no Authorization header, which is the path the login call
        // takes.
        if (pc_token != null && !pc_token.isEmpty()) {
            httpConnection.setRequestProperty(HEADER_AUTHORIZATION, pc_token);
        }

        DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
        // Sent as UTF-8, the same charset the response is read in.
        wr.write(pc_request.getBytes("UTF-8"));
        wr.flush();
        wr.close();

        // Reading the status completes the exchange; it is kept in the field so procesarPeticion
        // can check it after this method returns.
        responseCode = httpConnection.getResponseCode();

        BufferedReader bufferedReader;
        // Statuses 200 to 399 are read from the normal stream and anything else, such as 401 or
        // 500, from the error stream, so an error body still comes back as text.
        if (responseCode > 199 && responseCode < 400) {
            bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), "UTF8"));
        } else {
            bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getErrorStream(), "UTF8"));
        }

        final StringBuilder content = new StringBuilder();
        String line;

        try {
            // Each line gets a trailing newline, so a one-line body {} is returned as {} followed
            // by a newline; the reader is closed even if reading fails.
            while ((line = bufferedReader.readLine()) != null)
                content.append(line).append("\n");
        } finally {
            bufferedReader.close();
        }

        return content.toString();
    }

    /**
     * Genera token y luego invoca al servicio.
     */
    public void procesarPeticion(String pc_url, String pc_metodo, String pc_idcanal, String pc_idusuario, String pc_password,
            String pc_request) {

        // Stored before the try so the request and URL are visible through the getters even when a
        // later step fails.
        request = pc_request;
        // Both the method and "auth/login" are appended directly to pc_url, so the base is
        // expected to end with a slash, as in main.
        api = pc_url + pc_metodo;

        try {

            // Genera token.
            debugLog(URL + pc_url + "auth/login");

            JSONObject lo_requestGetToken = new JSONObject().put("idCanal", pc_idcanal)
                    .put("idUsuario", pc_idusuario)
                    .put("password", pc_password);

            requestToken = lo_requestGetToken.toString();
            // La clave no se muestra en el log.
            debugLog(REQUEST + new JSONObject(requestToken).put("password", "*****"));

            // getToken sets responseCode, which the check below reads.
            responseToken = getToken(pc_url + "auth/login", requestToken);

            debugLog(RESPONSE + responseToken);

            // A login answer that is not JSON throws here and ends in the 99700 branch.
            JSONObject lo_responseToken = new JSONObject(responseToken);

            // The token is taken only on HTTP 200, but RC and DESC_RC are read either way so a
            // rejected login still reports the server's code.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                token = lo_responseToken.optString("TOKEN", null);
                codigoRespuestaToken = lo_responseToken.optString("RC", null);
                mensajeRespuestaToken = lo_responseToken.optString("DESC_RC", null);
            } else {
                codigoRespuestaToken = lo_responseToken.optString("RC", null);
                mensajeRespuestaToken = lo_responseToken.optString("DESC_RC", null);
            }

            // Any RC other than "0", including a missing one, copies the login code and message
            // out and returns early; the finally block still runs, so RC "12" becomes "00012" and
            // a missing RC becomes "99700".
            if (!"0".equals(codigoRespuestaToken)) {
                codigoRespuesta = codigoRespuestaToken;
                mensajeRespuesta = mensajeRespuestaToken;
                response = responseToken;
                return;
            }

            // Invoca servicio.
            debugLog(URL + api);
            debugLog(REQUEST + request);

            // Sends the token obtained above; responseCode now holds the status of this second
            // call.
            response = invokeService(api, token, request);
            debugLog(RESPONSE + response);

            // As with login, an answer that is not JSON throws and is reported as 99700.
            JSONObject lo_response = new JSONObject(response);

            // Missing keys give null; a null RC is turned into 99700 by the finally block.
            transaccion = lo_response.optString("TRANSACCION", null);
            codigoRespuesta = lo_response.optString("RC", null);
            mensajeRespuesta = lo_response.optString("RC_DESC", null);

        } catch (SocketTimeoutException e) {
            debugLog("JAR SIMPHub Excepcion 1");

            // Raised on a connect or read timeout of either call; 99900, 99800 and 99700 already
            // have five digits, so the padding in finally leaves them unchanged.
            codigoRespuesta = "99900";
            mensajeRespuesta = "JAR SIMPHub - Tiempo de solicitud excedido";

        } catch (RemoteException e) {
            debugLog("JAR SIMPHub Excepcion 2");

            codigoRespuesta = "99800";
            mensajeRespuesta = "JAR SIMPHub - " + e.getMessage();

        } catch (Exception e) {
            debugLog("JAR SIMPHub Excepcion 3");

            // Every other failure, such as a malformed URL or a JSON parse error, takes the
            // general code with the exception message.
            codigoRespuesta = "99700";
            mensajeRespuesta = "JAR SIMPHub - " + e.getMessage();

        } finally {

            // Completa el codigo con ceros a la izquierda hasta cinco digitos; una respuesta sin RC
            // queda como error general.
            codigoRespuesta = codigoRespuesta == null ? "99700" : "00000".substring(codigoRespuesta.length()) + codigoRespuesta;

        }

    }

    /**
     * Runs one request with debug on and prints the resulting transaction, code and message.
     */
    public static void main(String[] args) throws Exception {

        String lc_url = "http://simphub.example:8080/SIMPHub/";
        String lc_metodo = "credit/config-card/consulta-botonera";
        String lc_idcanal = "SIMP";
        String lc_idusuario = "<USUARIO>";
        String lc_password = "<PASSWORD>";

        String lc_request = "{\"NUMERO_TARJETA\":\"4000000000000000\"}";

        SIMPHubUtil lo_SIMPHubUtil = new SIMPHubUtil();
        lo_SIMPHubUtil.setDebug(true);
        lo_SIMPHubUtil.procesarPeticion(lc_url, lc_metodo, lc_idcanal, lc_idusuario, lc_password, lc_request);

        lo_SIMPHubUtil.debugLog("Transaccion: " + lo_SIMPHubUtil.getTransaccion());
        lo_SIMPHubUtil.debugLog("Codigo de respuesta: " + lo_SIMPHubUtil.getCodigoRespuesta());
        lo_SIMPHubUtil.debugLog("Mensaje de respuesta: " + lo_SIMPHubUtil.getMensajeRespuesta());

    }
}
