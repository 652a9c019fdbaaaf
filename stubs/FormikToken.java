/*
 * Stand-in for the Formik, Fintech download, ACF monitor and token Six services: registers each of
 * them (see Formik, Fintech, Acf and Token) on the stand-in server, every call with fresh state.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

public class FormikToken {

	public static void registrar(HttpServer servidor) {
		Formik.registrar(servidor);
		Fintech.registrar(servidor);
		Acf.registrar(servidor);
		Token.registrar(servidor, "/token/", "WSCJToken/services/ClsListenToken/consultaToken");
		Token.registrar(servidor, "/efectivo/", "WSRSTToken/services/ClsListenToken/consultaToken");
	}
}
