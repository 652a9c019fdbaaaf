/*
 * Holds one document from a query reply: creation and due dates, period, currency code, amount and
 * document number, each set by a plain setter with no checks.
 */
package com.ixrobex.darq.lcc;

import java.util.Date;

public class LCCDetalle{
	private Date FechaCreacion;
	private Date FechaVencimiento;
	private String Periodo;
	private String Moneda;
	/**
	 * Kept as text; mp_Consulta stores the JSON value's string form, so 947.84 becomes "947.84".
	 */
	private String Monto;
	private String NumeroDocumento;

	public Date getFechaCreacion() {
		return FechaCreacion;
	}
	public void setFechaCreacion(Date fechaCreacion) {
		FechaCreacion = fechaCreacion;
	}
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
}
