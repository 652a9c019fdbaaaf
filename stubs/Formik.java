/*
 * Stand-in for the Formik Six service (/formik/METHOD): orders by IdOrden in memory from the XML
 * sent (<Ordenes><Orden><IdOrden>..</IdOrden>..</Orden>..</Ordenes>; enviar adds, actualiza
 * changes, cancela removes), messages kept for one user or several ("_"-separated), and image
 * download and file transfer as real copies between folders of this machine. Replies
 * {CCCCCtext}: a five-character code ("00000" is success), then the text.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

import com.sun.net.httpserver.HttpServer;

public class Formik {

	private final Map<String, JSONObject> ordenes = new HashMap<String, JSONObject>();
	private final List<String> mensajes = new ArrayList<String>();

	public static void registrar(HttpServer servidor) {
		Formik formik = new Formik();
		Http.contexto(servidor, "/formik/", ex -> {
			String respuesta = formik.atender(Http.metodo(ex), Http.formulario(ex));
			if (respuesta == null) {
				Http.responder(ex, 404, "text/plain", "No existe el metodo " + Http.metodo(ex));
			} else {
				Http.six(ex, "{" + respuesta + "}");
			}
		});
	}

	private synchronized String atender(String metodo, Map<String, String> f) {
		switch (metodo) {
		case "mw_EnviarOrdenes":
		case "mw_ActualizaOrdenes":
		case "mw_CancelaOrdenes":
			return ordenes(metodo, f);
		case "mw_MensajeUsuario":
			return mensaje(f, vacio(f.get("pc_UserName")) ? new String[0] : new String[] { f.get("pc_UserName") });
		case "mw_MensajesUsuarios":
			return mensaje(f, f.getOrDefault("pc_ListaUsu", "").split("_"));
		case "mw_DescargarImg":
			return descargar(f);
		case "mw_Transferir_SIX_to_DMZ":
			return transferir(f);
		default:
			return null;
		}
	}

	private String ordenes(String metodo, Map<String, String> f) {
		if (vacio(f.get("pc_ClienteId")) || vacio(f.get("pc_ProductoId"))) {
			return "00010Faltan pc_ClienteId o pc_ProductoId";
		}
		JSONArray lista;
		List<String> ids = new ArrayList<String>();
		try {
			Object orden = XML.toJSONObject(f.get("pc_XMLOrdenes"), true).getJSONObject("Ordenes").get("Orden");
			lista = orden instanceof JSONArray ? (JSONArray) orden : new JSONArray().put(orden);
			for (int i = 0; i < lista.length(); i++) {
				ids.add(lista.getJSONObject(i).get("IdOrden").toString().trim());
			}
		} catch (Exception e) {
			return "00011XML de ordenes no valido: " + e.getMessage();
		}
		boolean alta = metodo.equals("mw_EnviarOrdenes");
		for (String id : ids) {
			if (alta == ordenes.containsKey(id)) {
				return (alta ? "00012La orden ya existe: " : "00013No existe la orden: ") + id;
			}
		}
		for (int i = 0; i < ids.size(); i++) {
			if (metodo.equals("mw_CancelaOrdenes")) {
				ordenes.remove(ids.get(i));
			} else {
				ordenes.put(ids.get(i), lista.getJSONObject(i));
			}
		}
		return "00000Ordenes " + (alta ? "registradas" : metodo.equals("mw_CancelaOrdenes") ? "canceladas" : "actualizadas")
				+ ": " + String.join(",", ids);
	}

	private String mensaje(Map<String, String> f, String[] usuarios) {
		List<String> lista = new ArrayList<String>();
		for (String usuario : usuarios) {
			if (!usuario.trim().isEmpty()) {
				lista.add(usuario.trim());
			}
		}
		if (lista.isEmpty() || vacio(f.get("pc_Content"))) {
			return "00010Faltan el usuario o el contenido del mensaje";
		}
		for (String usuario : lista) {
			mensajes.add(usuario + ": " + f.get("pc_Content"));
		}
		return "00000Mensaje " + mensajes.size() + " enviado a " + String.join(",", lista);
	}

	private String descargar(Map<String, String> f) {
		String url = f.getOrDefault("pc_UrlImg", "");
		if (vacio(f.get("pc_IdOrden"))) {
			return "00010Falta pc_IdOrden";
		}
		File destino = new File(f.get("pc_DirDes_SIX"), f.get("pc_IdOrden") + "_" + url.substring(url.lastIndexOf('/') + 1));
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return "00020No se pudo descargar la imagen: " + e;
		}
		return "00000Imagen guardada en " + destino.getPath();
	}

	private String transferir(Map<String, String> f) {
		String archivo = f.get("pc_Archivo");
		if (vacio(archivo) || vacio(f.get("pc_UsuarioDMZ"))) {
			return "00010Faltan pc_Archivo o pc_UsuarioDMZ";
		}
		File destino = new File(f.get("pc_DirDes_DMZ"), archivo);
		try {
			Files.copy(new File(f.get("pc_DirOri_SIX"), archivo).toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return "00020No se pudo transferir el archivo: " + e;
		}
		return "00000Archivo transferido a " + destino.getPath();
	}

	private static boolean vacio(String texto) {
		return texto == null || texto.trim().isEmpty();
	}
}
