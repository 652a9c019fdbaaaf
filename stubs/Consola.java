/*
 * Test support, not a stand-in: runs one call while keeping what it prints to standard output,
 * so a test can check what a client writes to its log.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

public class Consola {

	/** Runs llamada with System.out written into salida, and puts System.out back afterwards. */
	public static <T> T capturar(ByteArrayOutputStream salida, Callable<T> llamada) throws Exception {
		PrintStream consola = System.out;
		System.setOut(new PrintStream(salida, true));
		try {
			return llamada.call();
		} finally {
			System.setOut(consola);
		}
	}
}
