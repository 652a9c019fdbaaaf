/*
 * Stand-in for the intermediate services of the companies' collections: UCSM (/ucsm/), Distriluz
 * (/distriluz/), Entel (/entel/) and SIELSE (/sielse/), all on the shared ledger.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

public class Empresas {

	public static void registrar(HttpServer servidor, Libro libro) {
		Ucsm.registrar(servidor, libro);
		Distriluz.registrar(servidor, libro);
		Entel.registrar(servidor, libro);
		Sielse.registrar(servidor, libro);
	}
}
