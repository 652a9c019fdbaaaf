/*
 * Holds a collection result and its bill data as seventeen String fields, each with a getter and
 * setter that pass the value through unchanged. Since every value is text, amounts and dates keep
 * whatever format the filler gave. Nothing is converted, validated or defaulted, so unset fields
 * read as null. Callers decide which fields a given operation fills; the class ties none of them
 * together.
 */
package com.ixrobex.darq.recaudacion.sielse;

/**
 * Carries a service result: the five-character response code and its message, the raw request
 * and response, and the reply data the client reads.
 */
public class SielseBean {

	private String Cliente;
	private String CodigoRespuesta;
	private String MensajeRespuesta;
	private String NumeroOperacion;
	private String Request;
	private String Response;
	private String TiempoEjecucion;
	private String TipOpe;
	private String NumeroSuministro;
	private String NumeroDocumento;
	/**
	 * Stored as text, not as a number, so the decimal separator and scale are whatever the filler
	 * wrote. Arithmetic needs an explicit parse first.
	 */
	private String MontoCobrar;
	/**
	 * Both dates are plain strings with no format enforced, so comparing them as strings orders
	 * them correctly only if the filler uses a fixed-width, year-first format.
	 */
	private String FechaCreacion;
	private String FechaVencimiento;
	/**
	 * The identifier fields are independent. Setting one neither reads nor clears any other.
	 */
	private String IdentificadorTransaccion;
	private String IdentificadorEntidadConsulta;
	private String CodigoIdentificadorPago;
	private String CodigoIdentificadorExtorno;

	public String getCliente() {
		return Cliente;
	}
	public void setCliente(String cliente) {
		Cliente = cliente;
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
	public String getNumeroSuministro() {
		return NumeroSuministro;
	}
	public void setNumeroSuministro(String numeroSuministro) {
		NumeroSuministro = numeroSuministro;
	}
	public String getNumeroDocumento() {
		return NumeroDocumento;
	}
	public void setNumeroDocumento(String numeroDocumento) {
		NumeroDocumento = numeroDocumento;
	}
	public String getMontoCobrar() {
		return MontoCobrar;
	}
	public void setMontoCobrar(String montoCobrar) {
		MontoCobrar = montoCobrar;
	}
	public String getFechaCreacion() {
		return FechaCreacion;
	}
	public void setFechaCreacion(String fechaCreacion) {
		FechaCreacion = fechaCreacion;
	}
	public String getFechaVencimiento() {
		return FechaVencimiento;
	}
	public void setFechaVencimiento(String fechaVencimiento) {
		FechaVencimiento = fechaVencimiento;
	}
	public String getIdentificadorTransaccion() {
		return IdentificadorTransaccion;
	}
	public void setIdentificadorTransaccion(String identificadorTransaccion) {
		IdentificadorTransaccion = identificadorTransaccion;
	}
	public String getIdentificadorEntidadConsulta() {
		return IdentificadorEntidadConsulta;
	}
	public void setIdentificadorEntidadConsulta(String identificadorEntidadConsulta) {
		IdentificadorEntidadConsulta = identificadorEntidadConsulta;
	}
	public String getCodigoIdentificadorPago() {
		return CodigoIdentificadorPago;
	}
	public void setCodigoIdentificadorPago(String codigoIdentificadorPago) {
		CodigoIdentificadorPago = codigoIdentificadorPago;
	}
	public String getCodigoIdentificadorExtorno() {
		return CodigoIdentificadorExtorno;
	}
	public void setCodigoIdentificadorExtorno(String codigoIdentificadorExtorno) {
		CodigoIdentificadorExtorno = codigoIdentificadorExtorno;
	}
}
