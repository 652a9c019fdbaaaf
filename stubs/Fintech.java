/*
 * Stand-in for the Fintech Six service mw_DescargaArchivo (/fintech/): fetches pcUrlImg and saves it
 * as pcDirDes + pcNomArc, replying {text}. It also stands in for the fintech's file server: under
 * /fintech/archivos/ it serves the files of this machine's temporary folder (java.io.tmpdir).
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class Fintech {

	public static void registrar(HttpServer servidor) {
		Http.contexto(servidor, "/fintech/archivos/", ex -> {
			String ruta = ex.getRequestURI().getPath().substring("/fintech/archivos/".length());
			File archivo = new File(System.getProperty("java.io.tmpdir"), ruta);
			if (ruta.contains("..") || !archivo.isFile()) {
				Http.responder(ex, 404, "text/plain", "No existe el archivo " + ruta);
				return;
			}
			byte[] datos = Files.readAllBytes(archivo.toPath());
			ex.sendResponseHeaders(200, datos.length == 0 ? -1 : datos.length);
			ex.getResponseBody().write(datos);
		});
		Http.contexto(servidor, "/fintech/mw_DescargaArchivo", ex -> {
			Map<String, String> f = Http.formulario(ex);
			File destino = new File(f.get("pcDirDes"), String.valueOf(f.get("pcNomArc")));
			String texto;
			try (InputStream in = new URL(f.get("pcUrlImg")).openStream()) {
				long bytes = Files.copy(in, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
				texto = "Archivo guardado en " + destino.getPath() + " (" + bytes + " bytes)";
			} catch (IOException e) {
				texto = "Error al descargar " + f.get("pcUrlImg") + ": " + e;
			}
			Http.six(ex, "{" + texto + "}");
		});
	}
}
