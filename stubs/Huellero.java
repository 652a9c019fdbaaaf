/*
 * Stand-in for the fingerprint reader agent that BiometriaHuella calls with GET on port 8085 (fixed
 * by the client) under /biometria/1.0/: inicializar opens the reader, iniciarCaptura (reader open)
 * reads the finger of the person at the reader (the DNI "lector" of semilla.json, "biometria") and
 * returns a PNG drawn on the fly, a WSQ-framed copy of its gray pixels, a new template recorded for
 * that DNI and a NIST quality; validarHuella answers "00000" when the template sent was issued for
 * the DNI sent and "30906" when not; liberar closes the reader. Each reply is one line of JSON.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Huellero {

	private final String lector = Libro.semilla().getJSONObject("biometria").getString("lector");
	private final Map<String, Set<String>> emitidas = new HashMap<String, Set<String>>();
	private final Random azar = new Random();
	private String modelo;

	/** Starts the agent on loopback (the client fixes port 8085). */
	public static HttpServer iniciar(int puerto) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		Http.contexto(servidor, "/biometria/1.0/", new Huellero()::atender);
		servidor.start();
		return servidor;
	}

	public static void detener(HttpServer servidor) {
		servidor.stop(0);
	}

	private synchronized void atender(HttpExchange ex) throws Exception {
		Map<String, String> q = Http.consulta(ex);
		JSONObject r = new JSONObject();
		switch (Http.metodo(ex)) {
		case "inicializar":
			modelo = q.get("modeloDispositivo");
			if (modelo == null || modelo.isEmpty()) {
				codigo(r, "80001", "FALTA EL PARAMETRO modeloDispositivo");
			} else {
				codigo(r, "00000", "DISPOSITIVO " + modelo + " INICIALIZADO");
			}
			break;
		case "iniciarCaptura":
			if (modelo == null || modelo.isEmpty()) {
				codigo(r, "80002", "DISPOSITIVO NO INICIALIZADO");
				break;
			}
			capturar(r);
			emitidas.computeIfAbsent(lector, k -> new HashSet<String>()).add(r.getString("huellaTemplate"));
			codigo(r, "00000", "CAPTURA REALIZADA (" + modelo + ")");
			break;
		case "validarHuella":
			String dni = q.get("numeroDocumentoPersona");
			String plantilla = q.get("huellaTemplateCompaCard");
			if (dni == null || dni.isEmpty() || plantilla == null || plantilla.isEmpty()) {
				codigo(r, "80001", "FALTA EL DNI O LA PLANTILLA DE LA HUELLA");
			} else if (emitidas.getOrDefault(dni, new HashSet<String>()).contains(plantilla)) {
				codigo(r, "00000", "HUELLA CORRESPONDE AL DNI " + dni);
			} else {
				codigo(r, "30906", "HUELLA NO CORRESPONDE AL DNI " + dni);
			}
			break;
		case "liberar":
			codigo(r, modelo == null ? "80002" : "00000", modelo == null ? "DISPOSITIVO NO INICIALIZADO" : "DISPOSITIVO LIBERADO");
			modelo = null;
			break;
		default:
			Http.responder(ex, 404, "text/plain", "Metodo no soportado: " + Http.metodo(ex));
			return;
		}
		Http.responder(ex, 200, "application/json", r.toString());
	}

	/** Draws ridges around a random core and fills the capture's fields. */
	private void capturar(JSONObject r) throws IOException {
		int ancho = 120, alto = 150;
		double cx = 40 + azar.nextInt(40), cy = 50 + azar.nextInt(50), paso = 2.5 + azar.nextDouble();
		BufferedImage img = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream wsq = new ByteArrayOutputStream();
		// Only the WSQ start and end markers wrap raw 8-bit gray pixels here. A real WSQ image
		// holds wavelet-coded data with its own frame header and tables, so a WSQ decoder will not
		// read these bytes.
		wsq.write(new byte[] { (byte) 0xFF, (byte) 0xA0, 0, (byte) ancho, 0, (byte) alto });
		for (int y = 0; y < alto; y++) {
			for (int x = 0; x < ancho; x++) {
				double dx = (x - ancho / 2.0) / (ancho / 2.0), dy = (y - alto / 2.0) / (alto / 2.0);
				double d = Math.hypot(x - cx, (y - cy) * 0.8);
				int gris = dx * dx + dy * dy > 1 ? 255 : (int) (127 + 110 * Math.sin(d / paso + Math.atan2(y - cy, x - cx)));
				img.setRGB(x, y, gris << 16 | gris << 8 | gris);
				wsq.write(gris);
			}
		}
		wsq.write(new byte[] { (byte) 0xFF, (byte) 0xA1 });
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		byte[] plantilla = new byte[32];
		azar.nextBytes(plantilla);
		System.arraycopy("FMR\0 20\0".getBytes("ISO-8859-1"), 0, plantilla, 0, 8);
		r.put("huellaPNG", Base64.getEncoder().encodeToString(png.toByteArray()));
		r.put("huellaWSQ", Base64.getEncoder().encodeToString(wsq.toByteArray()));
		r.put("huellaTemplate", Base64.getEncoder().encodeToString(plantilla));
		r.put("calidadNIST", String.valueOf(1 + azar.nextInt(3)));
	}

	private static void codigo(JSONObject r, String codigo, String mensaje) {
		r.put("codigoRespuesta", codigo);
		r.put("mensajeRespuesta", mensaje);
	}
}
