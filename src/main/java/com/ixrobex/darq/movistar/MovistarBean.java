/*
 * Holds ten strings, CodRes through ErrorToken, each behind a plain getter and setter with no
 * checks. Each field reads null until it is set, and any value, null or empty included, is stored
 * as given.
 */
package com.ixrobex.darq.movistar;

public class MovistarBean {
	
	private String CodRes;
	private String MsjRes;
	private String Celular;
	private String AccesTK;
	private String RefreshTK;
	private String TiempoEjecucion;
	private String TipOpe;
	private String Request;
	private String Response;
	private String ErrorToken;
	
	public String getMsjRes() {
		return MsjRes;
	}
	
	public void setMsjRes(String msjRes) {
		MsjRes = msjRes;
	}
	
	public String getCelular() {
		return Celular;
	}
	
	public void setCelular(String celular) {
		Celular = celular;
	}
	
	public String getAccesTK() {
		return AccesTK;
	}
	
	public void setAccesTK(String accesTK) {
		AccesTK = accesTK;
	}
	
	public String getRefreshTK() {
		return RefreshTK;
	}
	
	public void setRefreshTK(String refreshTK) {
		RefreshTK = refreshTK;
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

	public String getCodRes() {
		return CodRes;
	}

	/**
	 * Fields start with a capital letter and parameters do not, so the plain assignment reaches
	 * the field without needing this.
	 */
	public void setCodRes(String codRes) {
		CodRes = codRes;
	}

	public String getErrorToken() {
		return ErrorToken;
	}

	public void setErrorToken(String errorToken) {
		ErrorToken = errorToken;
	}
	
}
