/*
 * Mutable holder for one call's outcome: status code, message and response text, each null until
 * its setter runs.
 */
package com.ixrobex.dtec.formik;

public class Formik {
	private String CodErr = null;
	private String MsgErr = null;
	private String Respuesta = null;

	public String getCodErr() {
		return CodErr;
	}

	public void setCodErr(String codErr) {
		CodErr = codErr;
	}

	public String getMsgErr() {
		return MsgErr;
	}

	public void setMsgErr(String msgErr) {
		MsgErr = msgErr;
	}

	public String getRespuesta() {
		return Respuesta;
	}

	public void setRespuesta(String respuesta) {
		Respuesta = respuesta;
	}
	
}
