/*
 * Carries one EWP read result: a code, a message, and rows either as string arrays or as plain
 * strings; every field is null until set.
 */
package com.ixrobex.dtec.utils;

import java.util.ArrayList;
import java.util.List;

public class EWPBean {
	private String CodErr = null;
	private String MsgErr = null;
	/**
	 * Filled by the first two EWP readers; LisReg is filled only by the third.
	 */
	private ArrayList<String[]> ColReg = null;
	private List<String> LisReg = null;
	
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
	public ArrayList<String[]> getColReg() {
		return ColReg;
	}
	public void setColReg(ArrayList<String[]> colReg) {
		ColReg = colReg;
	}
	public List<String> getLisReg() {
		return LisReg;
	}
	public void setLisReg(List<String> lisReg) {
		LisReg = lisReg;
	}
}
