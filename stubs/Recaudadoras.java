/*
 * Stand-in (to be written): see Servidor.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

public class Recaudadoras {

	public static void registrar(HttpServer servidor, Libro libro) {
	}
}
