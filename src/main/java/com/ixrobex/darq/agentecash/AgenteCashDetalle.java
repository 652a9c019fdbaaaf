/*
 * Describes one line item of a query result: a voucher with its period, issue and due values,
 * minimum and total amounts, and a flexibility marker. Each field is a String with a plain getter
 * and setter, and nothing is validated or converted.
 */
package com.ixrobex.darq.agentecash;

public class AgenteCashDetalle {
  private String comprobante;
  /**
   * The minimum and total amounts are strings, so any comparison between them is up to the caller,
   * after parsing.
   */
  private String montominimo;
  private String periodo;
  private String montototal;
  private String emision;
  private String vencimiento;
  private String flexible;

  public String getComprobante() {
    return comprobante;
  }

  public void setComprobante(String comprobante) {
    this.comprobante = comprobante;
  }

  public String getMontominimo() {
    return montominimo;
  }

  public void setMontominimo(String montominimo) {
    this.montominimo = montominimo;
  }

  public String getPeriodo() {
    return periodo;
  }

  public void setPeriodo(String periodo) {
    this.periodo = periodo;
  }

  public String getMontototal() {
    return montototal;
  }

  public void setMontototal(String montototal) {
    this.montototal = montototal;
  }

  public String getEmision() {
    return emision;
  }

  public void setEmision(String emision) {
    this.emision = emision;
  }

  public String getVencimiento() {
    return vencimiento;
  }

  public void setVencimiento(String vencimiento) {
    this.vencimiento = vencimiento;
  }

  public String getFlexible() {
    return flexible;
  }

  public void setFlexible(String flexible) {
    this.flexible = flexible;
  }
}
