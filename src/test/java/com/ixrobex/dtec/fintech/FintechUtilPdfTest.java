/*
 * Tests FintechUtil's PDF helpers on two small PNG images written into a fresh temporary folder
 * before each test. They check the page count of single conversions, consolidated PDFs and
 * expediente PDFs, the text-file writer, and the handling of names with a leading space. They also
 * check that every name resolving outside the working folder is refused and that nothing is
 * written there.
 */
package com.ixrobex.dtec.fintech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FintechUtilPdfTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	/**
	 * Ends with the separator because the helpers take the folder as a prefix that file names are
	 * appended to.
	 */
	private String lc_ruta;

	@Before
	public void imagenes() throws IOException {
		lc_ruta = carpeta.getRoot().getPath() + File.separator;
		for (String lc_nombre : new String[] {"dni1", "dni2"}) {
			// Each image is 40 by 30 pixels with one red pixel, which is enough to be a valid PNG
			// image.
			BufferedImage lo_img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			lo_img.setRGB(5, 5, 0xFF0000);
			ImageIO.write(lo_img, "png", new File(carpeta.getRoot(), lc_nombre + ".png"));
		}
	}

	private int paginas(String pc_nombre) throws IOException {
		try (PDDocument lo_doc = PDDocument.load(new File(carpeta.getRoot(), pc_nombre))) {
			return lo_doc.getNumberOfPages();
		}
	}

	@Test
	public void convierteImagenEnPdf() throws Exception {
		// The static converter returns "S" on success and writes dni1.pdf beside the image, on one
		// page with the A4 height.
		assertEquals("S", FintechUtil.mp_ConvertirPdf("dni1.png", lc_ruta));
		assertEquals(1, paginas("dni1.pdf"));
		try (PDDocument lo_doc = PDDocument.load(new File(carpeta.getRoot(), "dni1.pdf"))) {
			assertEquals(PDRectangle.A4.getHeight(), lo_doc.getPage(0).getMediaBox().getHeight(), 0.01);
		}
	}

	@Test
	public void generaConsolidado() throws Exception {
		// An empty string means success, and the output holds one page for each listed input.
		assertEquals("", new FintechUtil().mp_GenerarConsolidado(Arrays.asList("dni1.png", "dni2.png"), lc_ruta, "todo.pdf"));
		assertEquals(2, paginas("todo.pdf"));
	}

	@Test
	public void nombresConEspaciosSeConvierten() throws Exception {
		FintechUtil lo_util = new FintechUtil();
		// Names with a leading space are expected to resolve to the same files as their trimmed
		// form.
		assertEquals("", lo_util.mp_GenerarConsolidado(Arrays.asList(" dni1.png", "dni2.png"), lc_ruta, "todo.pdf"));
		assertEquals(2, paginas("todo.pdf"));
		// The entry whose name starts with EXP_ is the output file, not an input, so only dni1.png
		// contributes and the expediente has one page.
		assertEquals("", lo_util.mp_GenerarExpediente(Arrays.asList(" dni1.png", " EXP_1.pdf"), lc_ruta));
		assertEquals(1, paginas("EXP_1.pdf"));
	}

	@Test
	public void generaExpedienteConElNombreQueLlevaE() throws Exception {
		FintechUtil.mp_ConvertirPdf("dni2.png", lc_ruta);
		// The two pages come from dni1.png and from the dni2.pdf converted just above.
		assertEquals("", new FintechUtil().mp_GenerarExpediente(Arrays.asList("dni1.png", "dni2.pdf", "EXP_1.pdf"), lc_ruta));
		assertEquals(2, paginas("EXP_1.pdf"));
	}

	@Test
	public void escribeFicheroTxt() throws Exception {
		new FintechUtil().mp_EscribirFicheroTxt(lc_ruta, "lista.txt", Arrays.asList("uno", "dos"));
		// Each line ends with CRLF, the last one included.
		assertEquals("uno\r\ndos\r\n", new String(Files.readAllBytes(new File(carpeta.getRoot(), "lista.txt").toPath()), "UTF-8"));
	}

	@Test
	public void nombresFueraDeLaCarpetaSeRechazan() throws Exception {
		// the jobs work in sub/, the images sit one level up
		String lc_sub = carpeta.newFolder("sub").getPath() + File.separator;
		FintechUtil lo_util = new FintechUtil();
		// Converting a file outside the folder returns "N" instead of throwing.
		assertEquals("N", FintechUtil.mp_ConvertirPdf("../dni1.png", lc_sub));
		assertEquals("Ruta fuera del directorio: ../dni1.pdf",
				lo_util.mp_GenerarConsolidado(Arrays.asList("../dni1.pdf"), lc_sub, "../todo.pdf"));
		assertEquals("Ruta fuera del directorio: ../EXP_2.pdf",
				lo_util.mp_GenerarExpediente(Arrays.asList("../EXP_2.pdf"), lc_sub));
		try {
			lo_util.mp_EscribirFicheroTxt(lc_sub, "../lista.txt", Arrays.asList("x"));
			fail("escribio fuera de la carpeta");
		} catch (IOException e) {
			assertEquals("Ruta fuera del directorio: ../lista.txt", e.getMessage());
		}
		// The root should hold only dni1.png, dni2.png and sub, which proves that no call wrote
		// outside sub.
		assertEquals(3, carpeta.getRoot().list().length);
	}
}
