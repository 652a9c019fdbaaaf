/*
 * Builds PDF files from a directory of scanned documents and forwards a download request to a
 * remote service. mp_GenerarConsolidado and mp_GenerarExpediente take names relative to one
 * directory, keep names containing "PDF", turn other images into one-page PDFs with
 * mp_ConvertirPdf, and merge the results in list order with PDFBox. Every path goes through
 * mp_RutaEnDirectorio, which rejects names that resolve outside that directory. The merge and
 * download methods report failure by returning the exception message instead of throwing.
 */
package com.ixrobex.dtec.fintech;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class FintechUtil {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The seven arguments become form fields named after the parameters; the reply text and any
	 * error message come back through the same return value, so a caller can't tell them apart by
	 * type.
	 */
	public String mp_DescargaArchivo(String pcUrlWSSix ,String pcUrlImg ,String pcNomArc, String pcDirSix, String pcDirDes, String pcUsuBT, String pcPasBT, String pcIpBT) throws RemoteException {
	String lc_result = "";
	
	try {
		HashMap<String, String> lh_Parametros = new HashMap<String, String>();
		
		lh_Parametros.put("pcUrlImg",pcUrlImg);
		lh_Parametros.put("pcNomArc",pcNomArc);
		lh_Parametros.put("pcDirSix", pcDirSix);
		lh_Parametros.put("pcDirDes",pcDirDes);
		lh_Parametros.put("pcUsuBT",pcUsuBT);
		lh_Parametros.put("pcPasBT",pcPasBT);
		lh_Parametros.put("pcIpBT",pcIpBT);
		
	    FintechNSBT objClienteNSBT = new FintechNSBT(pcUrlWSSix);
	   	lc_result = objClienteNSBT.mp_ejecutarNSBT(lh_Parametros ,"mw_DescargaArchivo");
		
	} catch (ConnectTimeoutException e) {
		lc_result = e.getMessage();
		
	} catch (RemoteException e) {
		lc_result = e.getMessage();
	} catch (Exception e) {
		lc_result = e.getMessage();

	}
	return lc_result;
	}
	
	
	/**
	 * Returns "" on success or the exception message. An image whose conversion returns "N" is
	 * left out without error. Example: "a.jpg" becomes "a.pdf" and is merged; "b.PDF" is merged as
	 * is.
	 */
	public String mp_GenerarConsolidado(List<String> plArchivos ,String pcRuta,String pcNomArc) throws RemoteException {
		String lc_result = "";
		String lc_ArcAux = "";
		List<String> plExpediente = new ArrayList<String>();
		try {
		for (String text : plArchivos) {
			if (text.toUpperCase().contains("PDF") ) {
				lc_ArcAux = text.trim();
				plExpediente.add(lc_ArcAux);
			} else {
				if (mp_ConvertirPdf(text.trim(),pcRuta).equals("S")) {
					lc_ArcAux = text.trim().substring(0, text.trim().lastIndexOf('.')) +".pdf";	
					plExpediente.add(lc_ArcAux);
				}
			}
		}
		
		PDFMergerUtility ut = new PDFMergerUtility();
		for (String text : plExpediente) {
		    ut.addSource(mp_RutaEnDirectorio(pcRuta, text));	
		}
		
		ut.setDestinationFileName(mp_RutaEnDirectorio(pcRuta, pcNomArc));
		ut.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
		
		
	} catch (Exception e) {
		lc_result = e.getMessage();
	
	 
	}
		 return lc_result;
	
	}
	
	/**
	 * Like mp_GenerarConsolidado, but an entry containing an uppercase "E" names the output
	 * instead of being merged, and the last such entry wins. In main's list the four .jpg files
	 * become PDFs merged into "76_8_E_12345678.pdf".
	 */
	public String mp_GenerarExpediente(List<String> plArchivos ,String pcRuta) throws RemoteException {
		String lc_result = "";
		String lc_ArcAux = "";
		String lc_NomExp = "";
		List<String> plExpediente = new ArrayList<String>();
		try {
		for (String text : plArchivos) {
			if (!text.contains("E")) {
				if (text.toUpperCase().contains("PDF") ) {
						lc_ArcAux = text.trim();
						plExpediente.add(lc_ArcAux);
				} else {
					if (mp_ConvertirPdf(text.trim(),pcRuta).equals("S")) {
						lc_ArcAux = text.trim().substring(0, text.trim().lastIndexOf('.')) +".pdf";	
						plExpediente.add(lc_ArcAux);
					}
				}
			} else {
					// the entry containing "E" names the resulting file
					lc_NomExp  = text.trim();
			}
		}
		
		PDFMergerUtility ut = new PDFMergerUtility();
		for (String text : plExpediente) {
		    ut.addSource(mp_RutaEnDirectorio(pcRuta, text));	
		}
		
		// With no "E" entry the name is empty and the destination is pcRuta alone.
		ut.setDestinationFileName(mp_RutaEnDirectorio(pcRuta, lc_NomExp));
		ut.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
		
		
	} catch (Exception e) {
		lc_result = e.getMessage();
	
	 
	}
		 return lc_result;
	
	}
		
	
	
	/**
	 * Draws the image on one A4 page, offset 15% of the page width and height from the left and
	 * bottom and stretched to 70% of each, whatever its aspect ratio: about 89 by 126 points
	 * offset, 417 by 589 in size. Saves the base name plus ".pdf" beside the source and returns
	 * "S", or "N" on any exception, including a name with no '.'.
	 */
	public static String mp_ConvertirPdf(String pc_Archivo,String pc_Ruta) {
		String lc_result = "";
		String lc_ArcOri = "";
		String lc_ArcSin = "";
		String lc_ArcDes = "";

		try {
		
			    lc_ArcOri = mp_RutaEnDirectorio(pc_Ruta.trim(), pc_Archivo);
				lc_ArcSin = pc_Archivo.substring(0, pc_Archivo.lastIndexOf('.'));
				lc_ArcDes = mp_RutaEnDirectorio(pc_Ruta.trim(), lc_ArcSin + ".pdf");
				
				 try (PDDocument doc = new PDDocument()) {
				 PDPage page = new PDPage(PDRectangle.A4);
		         doc.addPage(page);
		        
		         PDImageXObject pdImage = PDImageXObject.createFromFile(lc_ArcOri,doc);
		         PDPageContentStream contents = new PDPageContentStream(doc, page);
		         contents.drawImage(pdImage, (PDRectangle.A4.getWidth()*15/100), (PDRectangle.A4.getHeight()*15/100),(PDRectangle.A4.getWidth()*7/10),(PDRectangle.A4.getHeight()*7/10));
		        contents.close();
		        doc.save(lc_ArcDes);
		        doc.close();
				 }
		        lc_result = "S";
			
		} catch (Exception e) {
			lc_result = "N";
		
		 
		}
			 return lc_result;

	}
	
	/**
	 * pc_Ruta must end in a separator, because the name is appended as is. The base is the
	 * canonical parent of pc_Ruta plus "_": "/data/" gives "/data", and "../x.pdf" resolves to
	 * "/x.pdf", so it throws. Returns the joined string, not the canonical one.
	 */
	private static String mp_RutaEnDirectorio(String pc_Ruta, String pc_Archivo) throws IOException {
		String lc_Ruta = pc_Ruta + pc_Archivo;
		File lf_Base = new File(pc_Ruta + "_").getCanonicalFile().getParentFile();
		File lf_Destino = new File(lc_Ruta).getCanonicalFile();
		if (lf_Base != null && !lf_Destino.toPath().startsWith(lf_Base.toPath())) {
			throw new IOException("Ruta fuera del directorio: " + pc_Archivo);
		}
		return lc_Ruta;
	}
	
	/**
	 * Replaces any existing file, then writes each line followed by CRLF in UTF-8; an empty list
	 * yields an empty file.
	 */
	public void mp_EscribirFicheroTxt(String ps_path,String ps_file ,List<String> Lineas) throws UnsupportedEncodingException, FileNotFoundException, IOException {
		String outputFile = mp_RutaEnDirectorio(ps_path, ps_file);
		boolean alreadyExists = new File(outputFile).exists();
		if (alreadyExists) {
			File ficheroUsuarios = new File(outputFile);
            ficheroUsuarios.delete(); 
		}
        //CREAS UN OBJETO CON EL PATH DONDE SE CREARA EL ARCHIVO.
        try {
        Writer out =  new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(outputFile),"UTF-8"));
        try{
            for(String text: Lineas)
                  {
                out.write(text);    
                //Escribo en el archivo con un salto de linea.
                out.write("\r\n");
                  }
            
         
        }finally{
            out.close();//Cerramos
        }
        
        } catch (IOException e) {
        	throw new IOException(e.getMessage());
		}
   
	}
	
	/**
	 * Runs mp_GenerarExpediente on a fixed list, then draws an image at its own size at (20, 20)
	 * on a default page and saves it.
	 */
	public static void main(String[] args) {

		String XmlResult = "";
		String lcResult = "";
		try {
			String pc_Archivo ="76_1_D_12345678.jpg";
			String pc_fotolas = pc_Archivo.substring(0, pc_Archivo.lastIndexOf('.'));
			List<String> Archivos = new ArrayList<String>();
			Archivos.add("76_1_D_12345678.jpg");
			Archivos.add("76_2_D_12345678.jpg");
			Archivos.add("76_3_S_12345678.jpg");
			Archivos.add("76_4_B_12345678.jpg");
			Archivos.add("76_8_E_12345678.pdf");
			
			FintechUtil lo = new FintechUtil();
			lo.mp_GenerarExpediente(Archivos, "D:\\Bantotal\\class\\com\\dlya\\bantotal\\Fintech\\");
			 PDDocument doc = new PDDocument();
			 PDPage page = new PDPage();
	         doc.addPage(page);
	        
	         PDImageXObject pdImage = PDImageXObject.createFromFile("C:/PdfBox_Examples/DNI1.jpg",doc);
	         PDPageContentStream contents = new PDPageContentStream(doc, page);
	         float scale = 1f; // alter this value to set the image size
	         contents.drawImage(pdImage, 20, 20,pdImage.getWidth()*scale, pdImage.getHeight()*scale);
	        System.out.println("Image inserted");
	        contents.close();
	        doc.save( "C:/PdfBox_Examples/sample.pdf");
	        doc.close();
	              
			
	        String string = "https://link4; https://link5; https://link6";
	        string = "https://link4";
	        String[] parts = string.split(";");
			int a = parts.length;
			
			}  catch (Exception e) {
				e.printStackTrace();
			 
			}
		
	}

}
