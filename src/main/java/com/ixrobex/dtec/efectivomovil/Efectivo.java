/*
 * Carries a result code and message, both null until EfectivoUtil fills them after a token check.
 */
package com.ixrobex.dtec.efectivomovil;

public class Efectivo {

	private String CodErr;
	private String MsgErr;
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

	
	public Efectivo() {
		CodErr=null;
		MsgErr=null;
	}
}
