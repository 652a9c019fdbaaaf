package com.ixrobex.darq.plin;

/**
 * Carries a service result: the five-character response code and its message, the raw request
 * and response, and the reply data the client reads.
 */
public class PlinBean {

	/**
	 * This bean has the same six fields as SmsBean but is a separate type. A field added to one
	 * does not appear in the other.
	 */
	private String Request;
	private String Response;
	private String TiempoEjecucion;
	/**
	 * Every field starts null, and a getter returns null until its setter has run.
	 */
	private String TipOpe;
	private String CodigoRespuesta;
	private String MensajeRespuesta;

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
	public String getTipOpe() {
		return TipOpe;
	}
	public void setTipOpe(String tipOpe) {
		TipOpe = tipOpe;
	}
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
}
