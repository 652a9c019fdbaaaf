/*
 * Builds two fixed strings, a key and an IV, from hard-coded arithmetic with no input. The
 * constructor joins a head and a tail for each. Each head turns truncated double results into
 * decimal digits, and each tail turns truncated double results into characters by their code
 * values. The static builders also work without an instance, and the setters can replace either
 * value after construction.
 */
package com.ixrobex.dtec.token;

public class Key {
	
	/**
	 * Both fields start empty and the constructor fills them, so a new instance never exposes
	 * these defaults.
	 */
	String key = "";
	String iv = "";	
	
	
	public Key(){
		// Head comes before tail in each value; swapping this order or any concatenation below
		// yields a different string.
		this.key = this.getKeyHead() + this.getKeyTail();
		this.iv = this.getIvHead() + this.getIvTail();
		
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getIv() {
		return iv;
	}
	public void setIv(String iv) {
		this.iv = iv;
	}
		
	/**
	 * Each double is cast to int before use, so only its part truncated toward zero counts; bc
	 * divides by bb after bb is truncated. Both ints are printed in decimal and joined, so the
	 * length depends on the digit count of each.
	 */
	public static String getKeyHead() {
		double ba = ((Math.pow(2, 4)*3)+2)/13-1;
		double bb = ((Math.pow(2, 4)*3)+2)/13;
		double bc = ((Math.pow(3, 2)*3)+2)/(int)bb;
		
		int tmp1=(int)bb*1000+(int)bb*100+((int)ba+9);
		int tmp2=(int)ba*1000+(int)bc*100+(int)bc*10+(int)bb;
		
		String res = String.valueOf(tmp1)+String.valueOf(tmp2);		
		return res;
	}
	
	/**
	 * Each value is truncated to int and then narrowed to char, one character per value. The
	 * result is tmp2 followed by tmp1, eight characters in all, with ca appearing three times.
	 */
	public static String getKeyTail() {
		double ca = ((Math.pow(2, 4)*2)+1)/9+2+(Math.sqrt(610)-9+10)*2+8;
		double cb = ((Math.pow(2, 4)*2)+1)/9+2+(Math.sqrt(610)-9+2)*3+7;
		double cc = ((Math.pow(2, 4)*2)+1)/5+6+(Math.sqrt(610)-9+2)*3+7;
		double cd = ((Math.pow(2, 4)*2)+1)/3+4+(Math.sqrt(610)-9+2)*3+7;
		double ce = ((Math.pow(2, 4)*3)+1)/3+3+(Math.sqrt(610)-9+2)*3+7;
		double cf = ((Math.pow(2, 4)*3)+1)/3+3+(Math.sqrt(610)-9+2)*3+8;
		
			
		String tmp1 = Character.toString((char)(int)ca)+Character.toString((char)(int)cc)+Character.toString((char)(int)ca)+Character.toString((char)(int)cd);

		String tmp2 = Character.toString((char)(int)ca)+Character.toString((char)(int)ce)+Character.toString((char)(int)cf)+Character.toString((char)(int)cb);

		String res = tmp2+tmp1;		
		return res;
	}
	
	public static String getIvHead() {
		double ba = ((Math.pow(2, 4)*3)+1)/13-1;
		double bb = ((Math.pow(2, 4)*3)+1)/13;
		
		int tmp1=(int)bb*1000+(int)bb*100+((int)ba+9);		
		
		String res = String.valueOf(tmp1);		
		return res;
	}
	
	/**
	 * Uses the same character scheme as getKeyTail and returns tmp2, tmp1 and then tmp3, twelve
	 * characters in total.
	 */
	public static String getIvTail() {
		
		double ca = ((Math.pow(2, 4)*2)+1)/9+2+(Math.sqrt(610)-9+10)*2+8;
		double cb = ((Math.pow(2, 4)*2)+1)/9+2+(Math.sqrt(610)-9+2)*3+3;
		double cc = ((Math.pow(2, 4)*2)+1)/5+6+(Math.sqrt(610)-9+2)*3+2;
		double cd = ((Math.pow(2, 4)*2)+1)/3+4+(Math.sqrt(610)-9+2)*3+2;
		double ce = ((Math.pow(2, 4)*3)+1)/3+3+(Math.sqrt(610)-9+2)*3+1;
		double cf = ((Math.pow(2, 4)*3)+1)/3+3+(Math.sqrt(610)-9+2)*3+8;
		double cg = ((Math.pow(2, 4)*3)+2)/3+8+(Math.sqrt(610)-9+2)*3+9;
		double ch = ((Math.pow(2, 4)*3)+1)/5+13+(Math.sqrt(610)-9+2)*3-2;
		double ci = ((Math.pow(2, 4)*3)+1)/5+13+(Math.sqrt(610)-9+2)*3+1;
		double cj = ((Math.pow(2, 4)*3)+1)/3+3+(Math.sqrt(610)-9+2)*3+7;		
		
			
		String tmp1 = Character.toString((char)(int)ca)+Character.toString((char)(int)cc)+Character.toString((char)(int)ca)+Character.toString((char)(int)cd);

		String tmp2 = Character.toString((char)(int)ca)+Character.toString((char)(int)ce)+Character.toString((char)(int)cf)+Character.toString((char)(int)cb);

		String tmp3 = Character.toString((char)(int)cj)+Character.toString((char)(int)cg)+Character.toString((char)(int)ch)+Character.toString((char)(int)ci);

		String res = tmp2+tmp1+tmp3;		
		return res;
	}
}
