/*
 * Offers one entry point for the biometric clients: the two service calls create a BiometriaReniec
 * for the given URL, the capture and validation calls create a BiometriaHuella, and each returns
 * that client's bean. Any exception becomes code 00093 with its message. Results are stored in the
 * objBean field, so an instance keeps the last result between calls and an error writes its code
 * onto that earlier bean.
 */
package com.ixrobex.dtec.biometria;

import java.util.HashMap;
import java.util.List;

public class BiometriaUtil {
    /**
     * Replaced by each completed call; on an exception only the code and message change, so other
     * fields from an earlier call remain.
     */
    private BiometriaBean objBean = new BiometriaBean();

    /**
     * Unlike the other wrappers this one logs the exception; BiometriaReniec already reports its
     * own failures as 20092, so 00093 covers only what escapes it.
     */
    public BiometriaBean mp_ConsultarMejorHuella(HashMap<String, String> ph_Parametros, String pc_URL) throws Exception{
        
        String lc_codres = "";
        String lc_msgres = "";
        
        try{
            
            BiometriaReniec objClienteNSBT = new BiometriaReniec(pc_URL);            
            objBean = objClienteNSBT.mp_ConsultarMejorHuella(ph_Parametros);
            
        } catch (Exception e){
            System.out.println("JAR Exception mp_ConsultarMejorHuella: "+ e.getMessage());
            lc_codres = "00093";
            lc_msgres = e.getMessage();
            objBean.setCodRes(lc_codres);
            objBean.setMsjRes(lc_msgres);
        }
        return objBean;
    }
    
    public BiometriaBean mp_VerificacionBiometrica(HashMap<String, String> ph_Parametros, List<HashMap<String,String>> ph_huellas, String pc_URL) throws Exception{
        
        String lc_codres = "";
        String lc_msgres = "";
        
        try{
            
            BiometriaReniec objClienteNSBT = new BiometriaReniec(pc_URL);            
            objBean = objClienteNSBT.mp_VerificacionBiometrica(ph_Parametros, ph_huellas);
            
        } catch (Exception e){
            lc_codres = "00093";
            lc_msgres = e.getMessage();
            objBean.setCodRes(lc_codres);
            objBean.setMsjRes(lc_msgres);
        }
        return objBean;
    }
    
    /**
     * Ruta, IpCliente and NumDNI are handed to BiometriaHuella unchanged.
     */
    public BiometriaBean mp_CapturaHuella(String Ruta, String IpCliente, String NumDNI) throws Exception{
        
        String lc_codres = "";
        String lc_msgres = "";
        
        try{
            
            BiometriaHuella objClienteNSBT = new BiometriaHuella();            
            objBean = objClienteNSBT.mp_CapturaHuella(Ruta, IpCliente, NumDNI);
            
        } catch (Exception e){
            lc_codres = "00093";
            lc_msgres = e.getMessage();
            objBean.setCodRes(lc_codres);
            objBean.setMsjRes(lc_msgres);
        }
        return objBean;
    }
    
    public BiometriaBean mp_ValidaHuella(String IpCliente, String NumDNI, String CodHuella, String huellaTemplateCompaCard, String NIST) throws Exception{
        
        String lc_codres = "";
        String lc_msgres = "";
        
        try{
            
            BiometriaHuella objClienteNSBT = new BiometriaHuella();            
            objBean = objClienteNSBT.mp_ValidaHuella(IpCliente, NumDNI, CodHuella, huellaTemplateCompaCard, NIST);
            
        } catch (Exception e){
            lc_codres = "00093";
            lc_msgres = e.getMessage();
            objBean.setCodRes(lc_codres);
            objBean.setMsjRes(lc_msgres);
        }
        return objBean;
    }
    
    /**
     * Manual run of the capture path with a sample folder, IP address and document number.
     */
    public static void main (String [] args){   
        
        BiometriaUtil objBeanUtil = new BiometriaUtil();
        BiometriaBean objBean = new BiometriaBean();   
                
        try {
            
            objBean = objBeanUtil.mp_CapturaHuella("C:/Biometria/", "203.0.113.10", "12345678");
            System.out.println("Codigo: " + objBean.getCodRes());
            System.out.println("Mensaje: " + objBean.getMsjRes());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
  
    }
}
