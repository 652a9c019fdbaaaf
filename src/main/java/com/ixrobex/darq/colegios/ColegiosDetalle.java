/*
 * Plain holder for one document entry returned by a query: its creation and due dates, period,
 * currency code, amount and document number. ColegiosUtil.mp_Consulta fills one instance for each
 * element of the service's "datos" array.
 */
package com.ixrobex.darq.colegios;

import java.util.Date;

public class ColegiosDetalle {

    private Date    FechaCreacion;
    private Date    FechaVencimiento;
    private String  Periodo;
    /**
     * Holds a code rather than the currency name: mp_Consulta stores "0" for PEN and "101" for any
     * other currency.
     */
    private String  Moneda;
    private String  Monto;
    private String NumeroDocumento;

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

}
