package com.ixrobex.darq.bus;

public class PinBlockUtil {

	/**
	 * Decrypts tpk under tmk before use, because the PIN block is encrypted with the decrypted
	 * key, not the stored text.
	 */
	public static String pinblock(String tarjeta,String clave) throws Exception{

        String tpk = "4230EF1CB268495597F4494DD23D8A72";
        String tmk = "0123456789ABCDEFFEDCBA9876543210";
        
        
        // Bytes of the hex text in the default charset, so 32 bytes, not 16 decoded ones.
        byte[] btpk = tpk.getBytes();
        
        String spin ="";
        PinBlock objPinblock = new PinBlock();
        spin = objPinblock.getPinBlock(tarjeta,clave);
        // tpk is the working key (clear 89ABCDEF0123456776543210FEDCBA98) encrypted under the master
        // key tmk; both are public test values that a deployment replaces with its own keys
        objPinblock = new PinBlock();
        tpk = objPinblock.gettripleDESdecrypt(tmk, btpk);
        objPinblock = new PinBlock();
        clave = objPinblock.gettripleDESencrypt(tpk, spin.getBytes());
		
		return clave;
		
	}
	
	 public static void main(String args[]){  
		
	      try {
	    	  
		      String tarj = "";
		      String pin  = "1234";
		      String spinblock = pinblock(tarj,pin);
		      
		      System.out.println("spinblock : "+spinblock);
		      
                
                
	      }catch(Exception e) {

	         e.printStackTrace();
	      }
	      
	      
	 }
	
}
