package com.ixrobex.darq.facephi;

/**
 * Carries a service result: the five-character response code and its message, the raw request
 * and response, and the reply data the client reads.
 */
public class FacePhiBean {

	/**
	 * All three fields start null. This bean keeps only the raw response, with no request or time
	 * field.
	 */
	private String CodigoRespuesta;
	private String MensajeRespuesta;
	private String Response;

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
	public String getResponse() {
		return Response;
	}
	public void setResponse(String response) {
		Response = response;
	}
}
