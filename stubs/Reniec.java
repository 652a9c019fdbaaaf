/*
 * Stand-in (to be written): see Servidor.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

public class Reniec {

	public static void registrar(HttpServer servidor) {
	}
}
