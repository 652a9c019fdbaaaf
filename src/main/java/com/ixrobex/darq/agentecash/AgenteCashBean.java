/*
 * Holds the data of one agent cash request and its response as plain mutable fields, each set and
 * read through its own setter and getter. Every field except the detail list is a String, so
 * codes, amounts and times are stored as given, with no parsing or checks. Any field not yet set
 * is null. A query's line items are kept as a list of AgenteCashDetalle entries. The main method
 * has an empty body.
 */
package com.ixrobex.darq.agentecash;

import java.util.List;

public class AgenteCashBean {
  private String	token;
  private String	Request;
  private String	Response;
  private String	CodigoRespuesta;
  private String	MensajeRespuesta;
  private String	TiempoEjecucion;
  private String	TipOpe;
  private String	NumConsulta;
  private String	Cliente;
  private String	Direccion;
  private String	IdUnidad;
  private String	MtoTotal;

  private String  sectorTipico;
  
  private String  pagoUnico;

  private String  status;
  private String  numOperacion;
  private String  codPago;
    
  
  /**
   * The setter stores the caller's list itself and the getter hands back that same list, so
   * changes made through either reference show up in the bean.
   */
  private List<AgenteCashDetalle> Detalle;
  
  
  /**
   * Empty body, so running the class does nothing.
   */
  public static void main(String[] args) {

  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getRequest() {
    return Request;
  }

  /**
   * The parameter differs from the field only by letter case, so the bare assignment reaches the
   * field; if the field were renamed to match the parameter, this line would need this. or it
   * would assign the parameter to itself.
   */
  public void setRequest(String request) {
    Request = request;
  }

  public String getResponse() {
    return Response;
  }

  public void setResponse(String response) {
    Response = response;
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

  public String getNumConsulta() {
    return NumConsulta;
  }

  public void setNumConsulta(String numConsulta) {
    NumConsulta = numConsulta;
  }

  public String getCliente() {
    return Cliente;
  }

  public void setCliente(String cliente) {
    Cliente = cliente;
  }

  public String getDireccion() {
    return Direccion;
  }

  public void setDireccion(String direccion) {
    Direccion = direccion;
  }

  public String getIdUnidad() {
    return IdUnidad;
  }

  public void setIdUnidad(String idUnidad) {
    IdUnidad = idUnidad;
  }

  public String getMtoTotal() {
    return MtoTotal;
  }

  /**
   * The total is kept as text, so a value such as "150.00" keeps its formatting and is never
   * checked as a number here.
   */
  public void setMtoTotal(String mtoTotal) {
    MtoTotal = mtoTotal;
  }

  public List<AgenteCashDetalle> getDetalle() {
    return Detalle;
  }

  public void setDetalle(List<AgenteCashDetalle> detalle) {
    Detalle = detalle;
  }

  public String getSectorTipico() {
    return sectorTipico;
  }

  public void setSectorTipico(String sectorTipico) {
    this.sectorTipico = sectorTipico;
  }

  public String getPagoUnico() {
    return pagoUnico;
  }

  public void setPagoUnico(String pagoUnico) {
    this.pagoUnico = pagoUnico;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getNumOperacion() {
    return numOperacion;
  }

  public void setNumOperacion(String numOperacion) {
    this.numOperacion = numOperacion;
  }

  public String getCodPago() {
    return codPago;
  }

  public void setCodPago(String codPago) {
    this.codPago = codPago;
  }
  
}
