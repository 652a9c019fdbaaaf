/*
 * Holds an error code and message, both null until set; TokenUtil fills this pair as the outcome
 * of a token check.
 */
package com.ixrobex.dtec.token;

public class TokenBean {
	
	private String CodErr = null;
	private String MsgErr = null;
	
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
	

}
