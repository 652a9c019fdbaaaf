/*
 * Mutable holder returned by each BiometriaHuella call. It carries a result code and message and,
 * after a capture, the fingerprint data in several encodings plus the path of the saved image.
 * Fields start null or unset and change only through their setters; no field is checked or derived
 * from another.
 */
package com.ixrobex.dtec.biometria;

import java.util.HashMap;

public class BiometriaBean {
	/**
	 * Result code. BiometriaHuella treats "00000" as success and uses 00090 to 00093 for its own
	 * local failures: malformed URL, I/O, JSON, and any other exception.
	 */
	private String CodRes = null;
	private String MsjRes = null;
	/**
	 * The capture fields hold the strings as the capture service returned them; only the PNG one
	 * is later decoded, from Base64, to write the image file.
	 */
	private String HuellaWSQ = null;
	private String HuellaISO = null;
	private String CalidadNIST = null;
	private String HuellaPNG = null;
	/**
	 * Path of the JPEG written after a capture, built from the folder, the document number and a
	 * timestamp.
	 */
	private String HuellaFile = null;
	private String IdSesion;
	private String CodHuellaDerecha;
	private String DesHuellaDerecha;
	private String CodHuellaIzquierda;
	private String DesHuellaIzquierda;	
	private String Request = null;
	private String Response = null;
	
	/**
	 * Stays null until setMapReniec is called; the map is kept by reference, so later changes to
	 * the caller's map show through here.
	 */
	private HashMap<String, String> MapReniec = null;
	
	public BiometriaBean(){
	}
		
	public  String getCodRes() {
		return CodRes;
	}
	
	public void setCodRes(String codRes){
		this.CodRes = codRes;
	}
	
	public  String getMsjRes() {
		return MsjRes;
	}
	
	public void setMsjRes(String msjRes){
		this.MsjRes = msjRes;
	}
	
	public  String getHuellaWSQ() {
		return HuellaWSQ;
	}
	
	public void setHuellaWSQ(String huella){
		this.HuellaWSQ = huella;
	}

	public  String getHuellaISO() {
		return HuellaISO;
	}

	public void setHuellaISO(String huella){
		this.HuellaISO = huella;
	}

	public  String getCalidadNIST() {
		return CalidadNIST;
	}

	public void setCalidadNIST(String calidad){
		this.CalidadNIST = calidad;
	}

	public  String getHuellaPNG() {
		return HuellaPNG;
	}

	public void setHuellaPNG(String huellaPNG){
		this.HuellaPNG = huellaPNG;
	}

	public  String getHuellaFile() {
		return HuellaFile;
	}

	public void setHuellaFile(String huellafile){
		this.HuellaFile = huellafile;
	}
	
	public  String getIdSesion() {
		return IdSesion;
	}
	
	public void setIdSesion(String idSesion){
		this.IdSesion = idSesion;
	}
	
    public void setMapReniec(HashMap<String, String> reniec) {
		MapReniec = reniec;
	}

	public HashMap<String, String> getMapReniec() {
		return MapReniec;
	}
	
	/**
	 * Throws NullPointerException if no map was set; a key that is absent gives null.
	 */
	public String getMapReniecValor(String key){
		return MapReniec.get(key);
	}

	public String getCodHuellaDerecha() {
		return CodHuellaDerecha;
	}
	
	public void setCodHuellaDerecha(String codHuellaDerecha){
		this.CodHuellaDerecha = codHuellaDerecha;
	}	
	
	public String getDesHuellaDerecha() {
		return DesHuellaDerecha;
	}
	
	public void setDesHuellaDerecha(String desHuellaDerecha){
		this.DesHuellaDerecha = desHuellaDerecha;
	}
	
	public String getCodHuellaIzquierda() {
		return CodHuellaIzquierda;
	}
	
	public void setCodHuellaIzquierda(String codHuellaIzquierda){
		this.CodHuellaIzquierda = codHuellaIzquierda;
	}
	
	public String getDesHuellaIzquierda() {
		return DesHuellaIzquierda;
	}
	
	public void setDesHuellaIzquierda(String desHuellaIzquierda){
		this.DesHuellaIzquierda = desHuellaIzquierda;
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
	
}
