package com.ixrobex.darq.izipay;

/**
 * Carries a service result: the five-character response code and its message, the raw request
 * and response, and the reply data the client reads.
 */
public class IzipayBean {

	/**
	 * Every field starts null, and a getter returns null until its setter has run.
	 */
	private String CodigoRespuesta;
	private String MensajeRespuesta;
	private String Request;
	private String Response;
	/**
	 * TiempoEjecucion is plain text, and the bean never parses it.
	 */
	private String TiempoEjecucion;

	public String getCodigoRespuesta() {
		return CodigoRespuesta;
	}
	public void setCodigoRespuesta(String codigoRespuesta) {
		CodigoRespuesta = codigoRespuesta;
	}
	public String getMensajeRespuesta() {
		return MensajeRespuesta;
	}
	public void setMensajeRespuesta(String mensajeRespuesta) {
		MensajeRespuesta = mensajeRespuesta;
	}
	public String getRequest() {
		return Request;
	}
	public void setRequest(String request) {
		Request = request;
	}
	public String getResponse() {
		return Response;
	}
	public void setResponse(String response) {
		Response = response;
	}
	public String getTiempoEjecucion() {
		return TiempoEjecucion;
	}
	public void setTiempoEjecucion(String tiempoEjecucion) {
		TiempoEjecucion = tiempoEjecucion;
	}
}
