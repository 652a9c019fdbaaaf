/*
 * Mutable data holder of ten String fields and a list of `UcsmDetalle` entries, each reached
 * through a plain getter and setter. Setters store the given value as-is, with no validation,
 * formatting or copying.
 */
package com.ixrobex.dtec.ucsm;

import java.util.List;

public class UcsmBean {
	
	private String CodigoRespuesta;
	private String MensajeRespuesta;
	private String NumeroOperacion;
	/**
	 * Held as text, so no unit or format for the execution time is enforced here.
	 */
	private String TiempoEjecucion;
	private String Cliente;
	private String TipOpe;
	private String Request;
	private String Response;
	private String OpDate;
	private String OpNum;
	
	/**
	 * Null until `setDetalle` is called. The list is kept by reference, so changes made through
	 * the caller's list show up here and the other way round.
	 */
	private List<UcsmDetalle> Detalle;
	
	

	
	
	public String getOpNum() {
		return OpNum;
	}
	public void setOpNum(String opNum) {
		OpNum = opNum;
	}
	public String getOpDate() {
		return OpDate;
	}
	public void setOpDate(String opDate) {
		OpDate = opDate;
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
	public String getTipOpe() {
		return TipOpe;
	}
	public void setTipOpe(String tipOpe) {
		TipOpe = tipOpe;
	}
	public String getTiempoEjecucion() {
		return TiempoEjecucion;
	}
	public void setTiempoEjecucion(String tiempoEjecucion) {
		TiempoEjecucion = tiempoEjecucion;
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
	public String getCliente() {
		return Cliente;
	}
	public void setCliente(String cliente) {
		Cliente = cliente;
	}
	public List<UcsmDetalle> getDetalle() {
		return Detalle;
	}
	public void setDetalle(List<UcsmDetalle> detalle) {
		Detalle = detalle;
	}
	
	
	
	
	
}
