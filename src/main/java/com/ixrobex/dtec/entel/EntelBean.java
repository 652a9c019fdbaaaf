/*
 * Holds the outcome of an operation as strings: a response code and message, an ISO frame, the
 * execution time, the operation type and the raw request and response text. Every field starts as
 * null; the class only stores values and does not fill or check them.
 */
package com.ixrobex.dtec.entel;

public class EntelBean {
	
	private String CodRes;
	private String MsjRes;
	private String TramaISO;
	private String TiempoEjecucion;
	private String TipOpe;
	private String Request;
	private String Response;
	
	public String getCodRes() {
		return CodRes;
	}
	public void setCodRes(String codRes) {
		CodRes = codRes;
	}
	public String getMsjRes() {
		return MsjRes;
	}
	public void setMsjRes(String msjRes) {
		MsjRes = msjRes;
	}
	public String getTramaISO() {
		return TramaISO;
	}
	public void setTramaISO(String tramaISO) {
		TramaISO = tramaISO;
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
}
