package com.ixrobex.dtec.pagoefectivo;

import java.util.Date;

/**
 * Holds the outcome of one PagoEfectivo operation: the result code and message, the raw exchange
 * and the fields read from the reply. It is plain mutable state with no validation.
 */
public class PagoEfectivoBean {

	/**
	 * Five-digit code set by PagoEfectivoUtil. "00000" means success, "00090" to "00092" mean
	 * local failures, and any other value is the remote code left-padded with zeros.
	 */
	private String CodRes;      // Codigo Respuesta
	private String MsjRes;      // Mensaje Respuesta
	private String Request;     //Request de mw_Ejecutar NSBT
	private String Response;    //Response de mw_Ejecutar NSBT
	private String TipOpe;      //Tipo de Operacion
	private String Cliente    ; 
	/**
	 * Total, Mora and Monto are kept as the text of the JSON values, so no rounding or currency
	 * conversion happens here.
	 */
	private String Total      ;
	private String Mora       ;
	private String Monto      ;
	private String Moneda;
	/**
	 * The String dates hold the raw issue and expiration values, timestamps included. The matching
	 * Date fields hold only the first ten characters, parsed as yyyy-MM-dd.
	 */
	private String FechaPedido;
	private String FechaVencimiento;
	private Date   FechaPedidoD;
	private Date   FechaVencimientoD;
	/**
	 * Copied as received and never parsed into a Date.
	 */
	private String FechaRespuesta;
	private String Descripcion;
	
	
	/**
	 * Taken from the reply's "TimeExecution" value, not measured in this class.
	 */
	private String TiempoEjecucion; //Tiempo de Ejecut de mw_Ejecutar NSBT
	/**
	 * @return the codRes
	 */
	public String getCodRes() {
		return CodRes;
	}
	/**
	 * @param codRes the codRes to set
	 */
	public void setCodRes(String codRes) {
		CodRes = codRes;
	}
	/**
	 * @return the msjRes
	 */
	public String getMsjRes() {
		return MsjRes;
	}
	/**
	 * @param msjRes the msjRes to set
	 */
	public void setMsjRes(String msjRes) {
		MsjRes = msjRes;
	}
	/**
	 * @return the request
	 */
	public String getRequest() {
		return Request;
	}
	/**
	 * @param request the request to set
	 */
	public void setRequest(String request) {
		Request = request;
	}
	/**
	 * @return the response
	 */
	public String getResponse() {
		return Response;
	}
	/**
	 * @param response the response to set
	 */
	public void setResponse(String response) {
		Response = response;
	}
	/**
	 * @return the tipOpe
	 */
	public String getTipOpe() {
		return TipOpe;
	}
	/**
	 * @param tipOpe the tipOpe to set
	 */
	public void setTipOpe(String tipOpe) {
		TipOpe = tipOpe;
	}
	/**
	 * @return the cliente
	 */
	public String getCliente() {
		return Cliente;
	}
	/**
	 * @param cliente the cliente to set
	 */
	public void setCliente(String cliente) {
		Cliente = cliente;
	}
	/**
	 * @return the total
	 */
	public String getTotal() {
		return Total;
	}
	/**
	 * @param total the total to set
	 */
	public void setTotal(String total) {
		Total = total;
	}
	/**
	 * @return the mora
	 */
	public String getMora() {
		return Mora;
	}
	/**
	 * @param montoMora the mora to set
	 */
	public void setMora(String montoMora) {
		Mora = montoMora;
	}
	/**
	 * @return the monto
	 */
	public String getMonto() {
		return Monto;
	}
	/**
	 * @param monto the monto to set
	 */
	public void setMonto(String monto) {
		Monto = monto;
	}
	public String getMoneda() {
		return Moneda;
	}
	public void setMoneda(String moneda) {
		Moneda = moneda;
	}
	/**
	 * @return the fechaPedido
	 */
	public String getFechaPedido() {
		return FechaPedido;
	}
	/**
	 * @param fechaPedido the fechaPedido to set
	 */
	public void setFechaPedido(String fechaPedido) {
		FechaPedido = fechaPedido;
	}
	/**
	 * @return the fechaVencimiento
	 */
	public String getFechaVencimiento() {
		return FechaVencimiento;
	}
	/**
	 * @param fechaVencimiento the fechaVencimiento to set
	 */
	public void setFechaVencimiento(String fechaVencimiento) {
		FechaVencimiento = fechaVencimiento;
	}
	/**
	 * @return the tiempoEjecucion
	 */
	public String getTiempoEjecucion() {
		return TiempoEjecucion;
	}
	/**
	 * @param tiempoEjecucion the tiempoEjecucion to set
	 */
	public void setTiempoEjecucion(String tiempoEjecucion) {
		TiempoEjecucion = tiempoEjecucion;
	}
	public Date getFechaPedidoD() {
		return FechaPedidoD;
	}
	public void setFechaPedidoD(Date fechaPedidoD) {
		FechaPedidoD = fechaPedidoD;
	}
	public Date getFechaVencimientoD() {
		return FechaVencimientoD;
	}
	public void setFechaVencimientoD(Date fechaVencimientoD) {
		FechaVencimientoD = fechaVencimientoD;
	}
	public String getFechaRespuesta() {
		return FechaRespuesta;
	}
	public void setFechaRespuesta(String fechaRespuesta) {
		FechaRespuesta = fechaRespuesta;
	}
	public String getDescripcion() {
		return Descripcion;
	}
	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}
	
}
