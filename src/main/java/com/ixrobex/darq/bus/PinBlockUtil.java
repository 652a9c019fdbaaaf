package com.ixrobex.darq.bus;

public class PinBlockUtil {

	public static String pinblock(String tarjeta,String clave) throws Exception{

        String tpk = "<TPK_KEY_PLACEHOLDER>";
        String tmk = "<TMK_KEY_PLACEHOLDER>";
        
        
        byte[] btpk = tpk.getBytes();
        byte[] btmk = tmk.getBytes();
        
        String spin ="";
        PinBlock objPinblock = new PinBlock();
        spin = objPinblock.getPinBlock(tarjeta,clave);
        // the working key is stored encrypted under the master key
        objPinblock = new PinBlock();
        tpk = objPinblock.gettripleDESdecrypt(tmk, btpk);
        objPinblock = new PinBlock();
        clave = objPinblock.gettripleDESencrypt(tpk, spin.getBytes());
		
		return clave;
		
	}
	
	 public static void main(String args[]){  
		
		 String lcResult = "";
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
