/*
 * Holds the result and context of a call as seventeen String properties. Each getter returns the
 * stored value, and each setter stores its argument unchanged with no checks, so null, empty or
 * badly formatted values pass straight through. A property that is never set reads as null.
 */
package com.ixrobex.darq.globokas;

public class GlobokasBean {
	/**
	 * Declared fields are not in the same order as their accessors below, so keep that in mind
	 * when adding or searching for a property.
	 */
	private String CodRes;
	private String MsjRes;
	private String NroContrato;
	private String AccesTK;
	private String RefreshTK;
	private String Lista;
	private String Categoria;
	private String Cliente;
	private String OrdRelacion; 
	private String NumOperacion; 
	private String Glosa;
	private String NumExtorno;
	/**
	 * Kept as a String; no unit or number format is imposed here.
	 */
	private String TiempoEjecucion;
	private String TipOpe;
	/**
	 * Request and Response hold raw text; nothing in this class parses or checks them.
	 */
	private String Request;
	private String Response;
	/**
	 * Separate from CodRes and MsjRes; each of the three is set independently, so a caller has to
	 * read every field it needs.
	 */
	private String ErrorToken;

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
	public String getNroContrato() {
		return NroContrato;
	}
	public void setNroContrato(String nroContrato) {
		NroContrato = nroContrato;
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
	public String getErrorToken() {
		return ErrorToken;
	}
	public void setErrorToken(String errorToken) {
		ErrorToken = errorToken;
	}
	public String getLista() {
		return Lista;
	}
	public void setLista(String lista) {
		Lista = lista;
	}
	public String getCategoria() {
		return Categoria;
	}
	public void setCategoria(String categoria) {
		Categoria = categoria;
	}
	public String getCliente() {
		return Cliente;
	}
	public void setCliente(String cliente) {
		Cliente = cliente;
	}
	public String getOrdRelacion() {
		return OrdRelacion;
	}
	public void setOrdRelacion(String ordRelacion) {
		OrdRelacion = ordRelacion;
	}
	public String getNumOperacion() {
		return NumOperacion;
	}
	public void setNumOperacion(String numOperacion) {
		NumOperacion = numOperacion;
	}
	public String getGlosa() {
		return Glosa;
	}
	public void setGlosa(String glosa) {
		Glosa = glosa;
	}
	public String getNumExtorno() {
		return NumExtorno;
	}
	public void setNumExtorno(String numExtorno) {
		NumExtorno = numExtorno;
	}
	
}
