/*
 * Holds the result of one query, payment or reversal call as plain string properties, with no
 * validation or defaults. Every field starts null and changes only through its setter.
 * DistriluzUtil keeps one instance per utility object, fills whichever fields the reply carries,
 * and sets the code and message last.
 */
package com.ixrobex.darq.distriluz;

public class DistriluzBean {
	/**
	 * Five-digit result code written by DistriluzUtil: "00000" on success, the remote code
	 * left-padded with zeros otherwise, or "00090", "00091" or "00092" for timeout, remote and
	 * other failures.
	 */
	private String CodRes;
	private String MsjRes;
	private String NomCli;
	private String IdUnidNeg;
	private String IdNroServ;
	private String Direccion;
	private String TiempoEjecucion;
	private String TipOpe;
	private String Lista;
	private String Request;
	/**
	 * Holds the whole reply object as re-serialized by JSONObject, not the raw HTTP body, so key
	 * order and spacing may differ.
	 */
	private String Response;
	/**
	 * Copied from the caller's contract argument rather than read from the reply.
	 */
	private String NroContrato;
	private String NroOperacion;
	private String Monto;
	private String Flag;
	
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
	public String getNomCli() {
		return NomCli;
	}
	public void setNomCli(String nomCli) {
		NomCli = nomCli;
	}
	public String getIdUnidNeg() {
		return IdUnidNeg;
	}
	public void setIdUnidNeg(String idUnidNeg) {
		IdUnidNeg = idUnidNeg;
	}
	public String getIdNroServ() {
		return IdNroServ;
	}
	public void setIdNroServ(String idNroServ) {
		IdNroServ = idNroServ;
	}
	public String getDireccion() {
		return Direccion;
	}
	public void setDireccion(String direccion) {
		Direccion = direccion;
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
	public String getLista() {
		return Lista;
	}
	public void setLista(String lista) {
		Lista = lista;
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
	public String getNroContrato() {
		return NroContrato;
	}
	public void setNroContrato(String nroContrato) {
		NroContrato = nroContrato;
	}
	public String getNroOperacion() {
		return NroOperacion;
	}
	public void setNroOperacion(String nroOperacion) {
		NroOperacion = nroOperacion;
	}
	public String getMonto() {
		return Monto;
	}
	public void setMonto(String monto) {
		Monto = monto;
	}
	public String getFlag() {
		return Flag;
	}
	public void setFlag(String flag) {
		Flag = flag;
	}	
}
