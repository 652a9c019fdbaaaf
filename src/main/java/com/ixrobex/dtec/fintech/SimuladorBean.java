/*
 * Holds thirteen values, each with a getter and setter that store and return the value unchanged,
 * without validation or computation. The fields have package access, so classes in this package
 * can also read and write them directly without the accessors.
 */
package com.ixrobex.dtec.fintech;

public class SimuladorBean {
	
	  /**
	   * Fields never set keep Java defaults: 0 for the numeric ones and null for fecha.
	   */
	  int cuota;
	  int meses;
	  String fecha;
	  int dias;
	  /**
	   * Amounts are binary double values, kept exactly as set with no rounding to currency units.
	   */
	  double deuda;
	  double flujo;
	  double amortizacion;
	  double interes;
	  double segDesgrav;
	  double segGarantia;
	  double cuotaFin;
	  double itf;
	  double ctaPago;

	  public int getCuota() {
		return cuota;
	}
	public void setCuota (int cuota) {
		this.cuota = cuota;
	}
	public int getMeses() {
		return meses;
	}
	public void setMeses (int meses) {
		this.meses = meses;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha (String fecha) {
		this.fecha = fecha;
	}
	public int getDias() {
		return dias;
	}
	public void setDias (int dias) {
		this.dias = dias;
	}

	public double getDeuda() {
		return deuda;
	}
	public void setDeuda(double deuda) {
		this.deuda = deuda;
	}	  
	public double getFlujo() {
		return flujo;
	}
	public void setFlujo (double flujo) {
		this.flujo = flujo;
	}
	public double getAmortizacion() {
		return amortizacion;
	}
	public void setAmortizacion (double amortizacion) {
		this.amortizacion = amortizacion;
	}
	public double getInteres() {
		return interes;
	}
	public void setInteres (double interes) {
		this.interes = interes;
	}	
	public double getSegDesgrav() {
		return segDesgrav;
	}
	public void setSegDesgrav (double segDesgrav) {
		this.segDesgrav = segDesgrav;
	}
	public double getSegGarantia() {
		return segGarantia;
	}
	public void setSegGarantia (double segGarantia) {
		this.segGarantia = segGarantia;
	}
	public double getCuotaFin() {
		return cuotaFin;
	}
	public void setCuotaFin (double cuotaFin) {
		this.cuotaFin = cuotaFin;
	}
	public double getItf() {
		return itf;
	}
	public void setItf (double itf) {
		this.itf = itf;
	}
	public double getCtaPago() {
		return ctaPago;
	}
	public void setCtaPago (double ctaPago) {
		this.ctaPago = ctaPago;
	}	
}
