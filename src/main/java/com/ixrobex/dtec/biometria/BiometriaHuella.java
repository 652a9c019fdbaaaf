/*
 * Drives a fingerprint device service on a client host over HTTP GET on port 8085 and wraps each
 * call's result in a BiometriaBean. A capture runs initialise, then start capture, then release,
 * and release runs only when initialisation reported "00000". Validation is a single call that
 * sends a stored template for matching. Each request method follows the same steps: build the URL,
 * require HTTP 200, keep the last body line, strip a null and parenthesis wrapper, parse JSON and
 * read codigoRespuesta. Each of these methods catches Exception and turns it into a local code
 * from 00090 to 00093 in the bean.
 */
package com.ixrobex.dtec.biometria;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.xml.bind.DatatypeConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class BiometriaHuella implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Returns the initialisation bean unchanged when its code is not "00000", so the caller sees
	 * why the device was not started. Otherwise it returns the capture bean and discards the
	 * release result; release runs whatever the capture reported.
	 */
	public  BiometriaBean mp_CapturaHuella(String Ruta, String IpCliente, String NumDNI) {
		String lc_CodRes = "";
		String lc_MsjRes = "";
		BiometriaBean lo_Bean = new BiometriaBean();
		
		try{
			lo_Bean = mp_Inicializar(IpCliente);
			if (lo_Bean.getCodRes().equals("00000")){
				lo_Bean = mp_IniciarCaptura(Ruta,IpCliente,NumDNI);
				mp_Liberar(IpCliente);
			}
				
		}catch (Exception e){
			lc_CodRes = "00093";
			lc_MsjRes = e.getMessage();
			lo_Bean.setCodRes(lc_CodRes);
			lo_Bean.setMsjRes(lc_MsjRes);
		}

		return lo_Bean;
	}
	
	/**
	 * Asks the service to initialise and copies its code and message. On failure the message is
	 * the exception's message, which may be null.
	 */
	public BiometriaBean mp_Inicializar(String IpCliente) { 

		String lc_CodRes = "";
		String lc_MsjRes = "";
		BiometriaBean lo_Bean = new BiometriaBean();
		
  	  	try {

	 		String lc_OutPut = "";
	 		String lc_OutPutb = "";

	    	URL url = new URL("http://" + IpCliente + ":8085/biometria/1.0/inicializar?fechaTransaccion=20150520&horaTransaccion=153040090&numeroTransaccion=23536578134326&modeloDispositivo=FG_ZF1");
	    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    	conn.setRequestMethod("GET");
	  	  	// A non-200 status raises a RuntimeException, which the generic handler turns into
	  	  	// 00093. A failure to connect surfaces earlier as IOException and gives 00091.
	  	  	if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
	  	  		throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
	  	  	}
	  	  
	        BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
        
	 	      // Only the last line of the body is kept, so the JSON must be on the final line. An
	 	      // empty body leaves the empty string, which the JSON parser rejects with 00092.
	 	      while ((lc_OutPut = br.readLine()) != null) {
	      		lc_OutPutb = lc_OutPut;
	 	      }
	        lc_OutPut = lc_OutPutb;

	        br.close();
	        conn.disconnect();
  	  
	  	  	//TRATAMIENTO DE RESPUESTA!
    		lc_OutPut = lc_OutPut.replaceFirst("^null", "");
    		// The null prefix is stripped before the parenthesis, so null({...}) becomes ({...}),
    		// then {...}), then {...}. Each pattern is anchored to the start or end, so inner
    		// parentheses stay untouched.
    		lc_OutPut = lc_OutPut.replaceFirst("^\\(", "");
    		lc_OutPut = lc_OutPut.replaceFirst("\\)$", "");

	        JSONObject jsonObj = new JSONObject(lc_OutPut);
	        lc_CodRes = jsonObj.getString("codigoRespuesta");
	        lc_MsjRes = jsonObj.getString("mensajeRespuesta");
	        		
	    } catch (MalformedURLException e) {
    	  	// MalformedURLException must be caught before IOException because it is a subclass.
    	  	// JSONException is unchecked in org.json, so it too must come before the generic
    	  	// handler.
    	  	lc_CodRes = "00090";
          	lc_MsjRes = e.getMessage();
	    } catch (IOException e) {
	      	lc_CodRes = "00091";
          lc_MsjRes = e.getMessage();
	    } catch (JSONException e){
          lc_CodRes = "00092";
          lc_MsjRes = e.getMessage();
	    } catch (Exception e){
          lc_CodRes = "00093";
          lc_MsjRes = e.getMessage();
	    } finally{
          // Runs on success and on failure, so the bean always carries a code; without an
          // exception the code is whatever the service sent.
          lo_Bean.setCodRes(lc_CodRes);
          lo_Bean.setMsjRes(lc_MsjRes);
	    }
  	  
  	  return lo_Bean;
	    
	}

	/**
	 * Starts a capture. When the service answers "00000", it stores the four returned fingerprint
	 * strings and writes the PNG as a JPEG under Ruta. On any other code only the code is kept,
	 * and the message stays empty.
	 */
	public BiometriaBean mp_IniciarCaptura(String Ruta, String IpCliente, String NumDNI) { 
   
		String lc_CodRes = "";
		String lc_MsjRes = "";
		String lc_huellaWSQ = "";
		String lc_huellaISO = "";
		String lc_huellaPNG = "";
		String lc_calidadNIST = "";
		String lc_HuellaFile = "";		
		
		BiometriaBean lo_Bean = new BiometriaBean();

  	  	try {
  	  		
  	  		String lc_OutPut = "";
  	  		String lc_OutPutb = "";	    	
	    	
	    	// Every capture parameter, the timeout included, is fixed in the URL; only the host
	    	// varies.
	    	URL url = new URL("http://" + IpCliente + ":8085/biometria/1.0/iniciarCaptura?fechaTransaccion=20150520&horaTransaccion=153040090&numeroTransaccion=23536578134326&tipoDispositivo=01&tipoIdentificacionDispositivo=02&codigoIdentificacionDispositivo=10029811&marcaDispositivo=SAGEM&timeout=-5");
	    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    	conn.setRequestMethod("GET");
	
	    	if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
	    		throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
	    	}
	    
	    	BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
	      	
	    	while ((lc_OutPut = br.readLine()) != null) {
	       		lc_OutPutb = lc_OutPut;
	      	}
	    	lc_OutPut = lc_OutPutb;
  	  
	        br.close();
	        conn.disconnect();

	        //TRATAMIENTO DE RESPUESTA!
	        lc_OutPut = lc_OutPut.replaceFirst("^null", "");
	        lc_OutPut = lc_OutPut.replaceFirst("^\\(", "");
	        lc_OutPut = lc_OutPut.replaceFirst("\\)$", "");
	  
	    	JSONObject jsonObj = new JSONObject(lc_OutPut);
	    	lc_CodRes = jsonObj.getString("codigoRespuesta");
	    	if (lc_CodRes.equals("00000")){		      
	    		lc_MsjRes = jsonObj.getString("mensajeRespuesta");
	    		lc_calidadNIST = jsonObj.getString("calidadNIST");
	    		lc_huellaWSQ = jsonObj.getString("huellaWSQ");
	    		lc_huellaPNG = jsonObj.getString("huellaPNG");
	    		lc_huellaISO = jsonObj.getString("huellaTemplate");
				// The PNG arrives Base64-encoded. ImageIO.read returns null for bytes it cannot
				// read as an image, and ImageIO.write then throws IllegalArgumentException,
				// reported as 00093.
				byte[] imageBytes = DatatypeConverter.parseBase64Binary(lc_huellaPNG);
			    BufferedImage img = ImageIO.read(new ByteArrayInputStream(imageBytes));
			    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
			    // The document number becomes part of the file name, so any path separator or NUL
			    // character is refused. A null number passes, and the name then contains "null".
			    if (!mp_EsNombreArchivo(NumDNI)) {
			    	throw new IllegalArgumentException("Numero de documento no valido: " + NumDNI);
			    }
			    // Ruta is joined without a separator, so it must end in one. For example, Ruta
			    // "/data/" and number 12345678 give /data/12345678_yyyyMMdd_HHmmss.jpg. Two
			    // captures of the same number within one second target the same file.
			    lc_HuellaFile = Ruta + NumDNI + "_" + timeStamp + ".jpg";
			    File outputfile = new File(lc_HuellaFile);
			    ImageIO.write(img, "jpg", outputfile);
	    	}
	    } catch (MalformedURLException e) {
	    	lc_CodRes = "00090";
	    	lc_MsjRes = e.getMessage();
	    } catch (IOException e) {
	    	lc_CodRes = "00091";
	    	lc_MsjRes = e.getMessage();
	    } catch (JSONException e){
          lc_CodRes = "00092";
          lc_MsjRes = e.getMessage();
	    } catch (Exception e){
          lc_CodRes = "00093";
          lc_MsjRes = e.getMessage();
	    } finally{
          // Every field is written even on failure, and values assigned before an exception stay.
          // A failed image write therefore still returns the fingerprint strings and the intended
          // file path.
          lo_Bean.setCodRes(lc_CodRes);
          lo_Bean.setMsjRes(lc_MsjRes);
          lo_Bean.setHuellaWSQ(lc_huellaWSQ);
		  lo_Bean.setHuellaPNG(lc_huellaPNG);
		  lo_Bean.setHuellaISO(lc_huellaISO);
		  lo_Bean.setCalidadNIST(lc_calidadNIST);
		  lo_Bean.setHuellaFile(lc_HuellaFile);
	    }
	    
	    return lo_Bean;
  	}
	
	/**
	 * Sends a stored fingerprint template with the person's document number and asks the service
	 * whether they match. A null argument throws at trim and is reported as 00093.
	 */
	public  BiometriaBean mp_ValidaHuella(String IpCliente, String NumDNI, String CodHuella, String huellaTemplateCompaCard, String NIST){
        	   
		String lc_CodRes = "";
		String lc_MsjRes = "";

		BiometriaBean lo_Bean = new BiometriaBean();
		
  	  	try {

  	  		String lc_OutPut    = "";
  	  		String lc_OutPutb   = "";
  	  		String lc_Parametros   = "";
  	  		  		  		 
		    // Only the template is percent-encoded; the other three values are just trimmed, so
		    // they must already be URL-safe.
		    lc_Parametros = "fechaTransaccion=20150520"
			        		+ "&horaTransaccion=153040090"
			        		+ "&tipoEstacion=90" 
			        		+ "&sistemaOperativoEstacion=00"
			        		+ "&tipoIdentificacionEstacion=01"
			        		+ "&codigoIdentificacionEstacion=5454584544548448"
			        		+ "&modeloEstacion=HPT4758"
			        		+ "&numeroTransaccion=23536578134326"
			        		+ "&tipoDocumentoPersona=01"
			        		+ "&numeroDocumentoPersona=" + NumDNI.trim()
			        		+ "&codigoHuellaTemplateCompaCard=" + CodHuella.trim()
			        		+ "&huellaTemplateCompaCard=" + encodeURIComponent(huellaTemplateCompaCard.trim())
			        		+ "&calidadNISTMatchOnCard=" + NIST.trim();
		    
	    	System.out.println("JAR URL: http://" + IpCliente + ":8085/biometria/1.0/validarHuella");
	    	
	    	URL url = new URL("http://" + IpCliente + ":8085/biometria/1.0/validarHuella?" + lc_Parametros);	    	
	    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    	conn.setRequestMethod("GET");
	
	    	if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
	    		throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
	    	}
	    
	    	BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
	      	
	    	while ((lc_OutPut = br.readLine()) != null) {
	       		lc_OutPutb = lc_OutPut;
	      	}
	    	
	    	lc_OutPut = lc_OutPutb;
	
	        br.close();
	        conn.disconnect();
  	  
	  	  	//TRATAMIENTO DE RESPUESTA!
    		lc_OutPut = lc_OutPut.replaceFirst("^null", "");
    		lc_OutPut = lc_OutPut.replaceFirst("^\\(", "");
    		lc_OutPut = lc_OutPut.replaceFirst("\\)$", "");
    		
    		System.out.println("JAR mp_ValidaHuella - lc_OutPut: " + lc_OutPut);

    		JSONObject jsonObj = new JSONObject(lc_OutPut);
	        lc_CodRes = jsonObj.getString("codigoRespuesta");
	        
	        // Three known codes get fixed messages: 00000 is a match, 30906 is no match, and 80003
	        // means the processes are unreachable. Any other code uses the service's own message,
	        // which must be present or parsing fails with 00092.
	        if (lc_CodRes.equals("00000")){
	        	lc_MsjRes = "SI CORRESPONDE LA HUELLA CON EL USUARIO A VERIFICAR";
	        }else if (lc_CodRes.equals("30906")){
	        	lc_MsjRes = "NO CORRESPONDE LA HUELLA CON EL USUARIO A VERIFICAR";
	        }else if (lc_CodRes.equals("80003")){
	        	lc_MsjRes = "Verifique accesibilidad a los procesos";
	        }else{
	        	lc_MsjRes = jsonObj.getString("mensajeRespuesta");	        		
	        }

	    } catch (MalformedURLException e) {
	      lc_CodRes = "00090";
	      lc_MsjRes = e.getMessage();
	    } catch (IOException e) {
	      lc_CodRes = "00091";
	      lc_MsjRes = e.getMessage();
	    } catch (JSONException e){
          lc_CodRes = "00092";
          lc_MsjRes = e.getMessage();
	    } catch (Exception e){
	      lc_CodRes = "00093";
	      lc_MsjRes = e.getMessage();
	    } finally{
	      lo_Bean.setCodRes(lc_CodRes);
	      lo_Bean.setMsjRes(lc_MsjRes);
	    }
	    return lo_Bean; 
	}
	
	/**
	 * True for null, or when the name contains no slash, backslash, platform separator or NUL. On
	 * common platforms the separator check repeats one of the first two.
	 */
	private static boolean mp_EsNombreArchivo(String nombre) {
		return nombre == null
				|| (nombre.indexOf('/') < 0
				&& nombre.indexOf('\\') < 0
				&& nombre.indexOf(File.separatorChar) < 0
				&& nombre.indexOf('\0') < 0);
	}
	
	/**
	 * Rewrites URLEncoder's form encoding to match JavaScript's encodeURIComponent: + becomes %20,
	 * and ! ' ( ) ~ are unescaped. For example, "a b+c" encodes to a+b%2Bc and ends as a%20b%2Bc.
	 * A literal plus is already %2B, so only spaces are affected by the first replacement.
	 */
	public static String encodeURIComponent(String s) {
	    String result = null;
	    try   {        
	        result = URLEncoder.encode(s, "UTF-8")
	                    .replaceAll("\\+", "%20")
	                    .replaceAll("\\%21", "!")
	                    .replaceAll("\\%27", "'")
	                    .replaceAll("\\%28", "(")
	                    .replaceAll("\\%29", ")")
	                    .replaceAll("\\%7E", "~");
	    }   catch (UnsupportedEncodingException e) {
	        // Every Java platform must support UTF-8, so this fallback to the raw string is not
	        // expected to run.
	        result = s;
	    }
	    return result;
	}
	
	/**
	 * Releases the device using the same request steps and error codes as mp_Inicializar, and
	 * copies the code and message from the reply.
	 */
	public  BiometriaBean mp_Liberar(String IpCliente) { 
				
		String lc_CodRes = "";
		String lc_MsjRes = "";
	  
		BiometriaBean lo_Bean = new BiometriaBean();
		
  	  	try {
	    	  	
	    	String lc_OutPut = "";
	    	String lc_OutPutb = "";
	    	  	
		    URL url = new URL("http://" + IpCliente + ":8085/biometria/1.0/liberar?fechaTransaccion=20150520&horaTransaccion=153040090&numeroTransaccion=2");
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    conn.setRequestMethod("GET");
		    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
		      throw new RuntimeException("Failed : HTTP error code : " + conn.getResponseCode());
		    }
		    
		    BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
		      
		    while ((lc_OutPut = br.readLine()) != null) {
		      lc_OutPutb = lc_OutPut;
		    }
		    lc_OutPut = lc_OutPutb;
		    
	        br.close();
	        conn.disconnect();
	        
	        //TRATAMIENTO DE RESPUESTA!
	        lc_OutPut = lc_OutPut.replaceFirst("^null", "");
	        lc_OutPut = lc_OutPut.replaceFirst("^\\(", "");
	        lc_OutPut = lc_OutPut.replaceFirst("\\)$", "");
	        
	        JSONObject jsonObj = new JSONObject(lc_OutPut);
	        lc_CodRes = jsonObj.getString("codigoRespuesta");
	        lc_MsjRes = jsonObj.getString("mensajeRespuesta");
	        
	    } catch (MalformedURLException e) {
	      lc_CodRes = "00090";
	      lc_MsjRes = e.getMessage();
	    } catch (IOException e) {
	      lc_CodRes = "00091";
	      lc_MsjRes = e.getMessage();
	    } catch (JSONException e){
	      lc_CodRes = "00092";
	      lc_MsjRes = e.getMessage();
	    } catch (Exception e){
	      lc_CodRes = "00093";
	      lc_MsjRes = e.getMessage();
	    } finally{
	      lo_Bean.setCodRes(lc_CodRes);
	      lo_Bean.setMsjRes(lc_MsjRes);
	    }
		  
		return lo_Bean;			  
	    
	}
	
	/**
	 * Runs one validation against a fixed host with sample values and prints the resulting code
	 * and message. mp_ValidaHuella handles its own exceptions, so this catch is not expected to
	 * run.
	 */
	public static void main(String args[]){
		
		BiometriaHuella obj = new BiometriaHuella();
		
	    try {
			BiometriaBean lo_Bean = new BiometriaBean();
	    	lo_Bean = obj.mp_ValidaHuella("10.0.98.203", "12345678", "0104", 
					"hzhcaUh+n02ac0+ejVB8o1N4mVlbSlyDWmFCbXi+aIBkiYGYeIWeaImCYY2oq413m"
					+ "o94apFpT5NriJZ0opaWVJuMYJttbp5wcZ+zlqGzTqRsgqaUPK2tUa5vZq6yk65xirFut7S1nLexS7tvp"
					+ "b2ysL2zjMOqO8atl8ZtSMdwWsd0cch8t8xwPtKuWNS1udlEmNpLQNyzrdxKb+aaseZEl+iGV/CZ", "1");
			System.out.println("CodRes: " + lo_Bean.getCodRes());
		    System.out.println("MsjRes: " + lo_Bean.getMsjRes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
