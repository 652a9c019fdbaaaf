package com.ixrobex.darq.plin;

import com.ixrobex.darq.sms.SmsHttp;

/**
 * Plin's client for the intermediate service: the same form POST as SmsHttp.
 */
public class PlinHttp extends SmsHttp {

	/**
	 * pc_NSBT goes to SmsHttp unchanged, and this class adds no behaviour of its own.
	 */
	public PlinHttp(String pc_NSBT) {
		super(pc_NSBT);
	}
}
