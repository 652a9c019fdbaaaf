/*
 * README example: plays the host program's part. With the stand-ins running
 * (mvn -B -q test-compile exec:java), it runs a consulta and a pago of a school-fee contract
 * through ColegiosUtil against loopback and prints the codes and messages of the beans.
 */
import com.ixrobex.darq.colegios.ColegiosBean;
import com.ixrobex.darq.colegios.ColegiosUtil;

public class Ejemplo {

	public static void main(String[] args) throws Exception {
		String lc_six = "http://127.0.0.1:" + (args.length > 0 ? args[0] : "8090") + "/colegios/";
		String lc_pago = "http://127.0.0.1/recaudo/";

		ColegiosBean lo_consulta = new ColegiosUtil().mp_Consulta(lc_six, lc_pago,
				"{\"CodigoContrato\": \"20000001\", \"Moneda\": \"PEN\", \"Canal\": \"1\"}");
		// Detalle must not be null here, or size() throws before anything is printed.
		System.out.println("Consulta: " + lo_consulta.getCodigoRespuesta() + " " + lo_consulta.getMensajeRespuesta()
				+ " - " + lo_consulta.getCliente() + ", " + lo_consulta.getDetalle().size() + " documentos");

		// The pago uses the same contract the consulta above read.
		ColegiosBean lo_pago = new ColegiosUtil().mp_Pago(lc_six, lc_pago, "30",
				"{\"CodigoContrato\": \"20000001\", \"NumeroTrace\": \"000001\", \"Canal\": 1, \"Datos\": "
				+ "[{\"NumeroDocumento\": \"000101\", \"Moneda\": \"PEN\", \"Monto\": 50.00}]}");
		System.out.println("Pago: " + lo_pago.getCodigoRespuesta() + " " + lo_pago.getMensajeRespuesta()
				+ " - operacion " + lo_pago.getNumeroOperacion());
	}
}
