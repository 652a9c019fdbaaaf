/*
 * Mutable holder for one detail entry: two dates plus period, currency, amount and document number
 * as text, each with a plain getter and setter.
 */
package com.ixrobex.dtec.ucsm;

import java.util.Date;

public class UcsmDetalle {
	
	/**
	 * Dates are stored and returned by reference, so changing a Date obtained from a getter
	 * changes this entry too.
	 */
	private Date FechaCreacion;
	private Date FechaVencimiento;
	
	private String Periodo;
	private String Moneda;
	/**
	 * The amount is kept as a String, so no numeric parsing or rounding happens here.
	 */
	private String Monto;
	
	private String NumeroDocumento;

	public Date getFechaVencimiento() {
		return FechaVencimiento;
	}

	public void setFechaVencimiento(Date fechaVencimiento) {
		FechaVencimiento = fechaVencimiento;
	}

	public String getPeriodo() {
		return Periodo;
	}

	public void setPeriodo(String periodo) {
		Periodo = periodo;
	}

	public String getMoneda() {
		return Moneda;
	}

	public void setMoneda(String moneda) {
		Moneda = moneda;
	}

	public String getMonto() {
		return Monto;
	}

	public void setMonto(String monto) {
		Monto = monto;
	}

	public String getNumeroDocumento() {
		return NumeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		NumeroDocumento = numeroDocumento;
	}

	public Date getFechaCreacion() {
		return FechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		FechaCreacion = fechaCreacion;
	}
	
	
	

}
