/*
 * Carries the result of an online-service call: the raw request and response, a client, a list of
 * LineaDetalle, and the code, message and operation number. It is a plain holder with pass-through
 * accessors. Each field is null until its setter runs, and no setter checks its input.
 */
package com.ixrobex.dtec.servicioslinea;

import java.util.List;

/**
 * Carries a service result: the five-character response code and its message, the raw request
 * and response, and the reply data the client reads.
 */
public class LineaBean {

	private String Request;
	private String Response;
	private String TiempoEjecucion;
	private String TipOpe;
	private String Cliente;
	/**
	 * No copy is taken on either side. The caller's list becomes the stored list, and readers get
	 * that same list back.
	 */
	private List<LineaDetalle> Detalle;
	private String CodigoRespuesta;
	private String MensajeRespuesta;
	/**
	 * Kept as text, so leading zeros survive.
	 */
	private String NumeroOperacion;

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
	public String getCliente() {
		return Cliente;
	}
	public void setCliente(String cliente) {
		Cliente = cliente;
	}
	public List<LineaDetalle> getDetalle() {
		return Detalle;
	}
	public void setDetalle(List<LineaDetalle> detalle) {
		Detalle = detalle;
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
	public String getNumeroOperacion() {
		return NumeroOperacion;
	}
	public void setNumeroOperacion(String numeroOperacion) {
		NumeroOperacion = numeroOperacion;
	}
}
