/*
 * Stand-in ledger of the collection services (Colegios, LCC, Linea, PagoEfectivo, UCSM, Distriluz,
 * Entel, SIELSE): contracts with their documents, seeded from semilla.json, and the payment
 * operations made against them. State lives in memory, one ledger for each stand-in server.
 */
package stubs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class Libro {

	public static class Documento {
		public String id;
		public String descripcion;
		public String moneda;
		public String monto;
		public String emision;
		public String vencimiento;
		/** The operation that paid it, or null while it is pending. */
		public String operacion;
	}

	public static class Contrato {
		public String id;
		public String cliente;
		public List<Documento> documentos = new ArrayList<Documento>();
	}

	private final Map<String, Contrato> contratos = new LinkedHashMap<String, Contrato>();
	private final Map<String, List<Documento>> operaciones = new LinkedHashMap<String, List<Documento>>();
	private int ultimaOperacion = 100000;

	public Libro() {
		JSONArray lista = semilla().getJSONArray("contratos");
		for (int i = 0; i < lista.length(); i++) {
			JSONObject c = lista.getJSONObject(i);
			Contrato contrato = new Contrato();
			contrato.id = c.getString("id");
			contrato.cliente = c.getString("cliente");
			JSONArray docs = c.getJSONArray("documentos");
			for (int j = 0; j < docs.length(); j++) {
				JSONObject d = docs.getJSONObject(j);
				Documento doc = new Documento();
				doc.id = d.getString("id");
				doc.descripcion = d.getString("descripcion");
				doc.moneda = d.getString("moneda");
				doc.monto = d.getString("monto");
				doc.emision = d.getString("emision");
				doc.vencimiento = d.getString("vencimiento");
				contrato.documentos.add(doc);
			}
			contratos.put(contrato.id, contrato);
		}
	}

	/** The seed data file of the stand-ins (stubs/semilla.json on the test classpath). */
	public static JSONObject semilla() {
		InputStream in = Libro.class.getResourceAsStream("/semilla.json");
		try (Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** The contract, or null when it is unknown. */
	public synchronized Contrato contrato(String id) {
		return contratos.get(id);
	}

	/** The pending documents of a contract, or null when the contract is unknown. */
	public synchronized List<Documento> pendientes(String id) {
		Contrato contrato = contratos.get(id);
		if (contrato == null) {
			return null;
		}
		List<Documento> pendientes = new ArrayList<Documento>();
		for (Documento doc : contrato.documentos) {
			if (doc.operacion == null) {
				pendientes.add(doc);
			}
		}
		return pendientes;
	}

	/**
	 * Pays the named documents of a contract (all its pending ones when docs is null or empty) and
	 * returns the new operation number. Throws IllegalArgumentException for an unknown contract or
	 * document, IllegalStateException when a document is already paid or nothing is pending.
	 */
	public synchronized String pagar(String id, List<String> docs) {
		Contrato contrato = contratos.get(id);
		if (contrato == null) {
			throw new IllegalArgumentException("Contrato " + id + " no existe");
		}
		List<Documento> pagados = new ArrayList<Documento>();
		for (Documento doc : contrato.documentos) {
			if (docs == null || docs.isEmpty() ? doc.operacion == null : docs.contains(doc.id)) {
				if (doc.operacion != null) {
					throw new IllegalStateException("Documento " + doc.id + " ya fue pagado");
				}
				pagados.add(doc);
			}
		}
		if (docs != null && pagados.size() < docs.size()) {
			throw new IllegalArgumentException("Documento no existe en el contrato " + id);
		}
		if (pagados.isEmpty()) {
			throw new IllegalStateException("Contrato " + id + " sin deuda pendiente");
		}
		String operacion = String.valueOf(++ultimaOperacion);
		for (Documento doc : pagados) {
			doc.operacion = operacion;
		}
		operaciones.put(operacion, pagados);
		return operacion;
	}

	/** The documents an operation paid, or null when the operation is unknown. */
	public synchronized List<Documento> operacion(String operacion) {
		return operaciones.get(operacion);
	}

	/**
	 * Reverses a payment: its documents are pending again. Returns them, or null when the
	 * operation is unknown (or already reversed).
	 */
	public synchronized List<Documento> extornar(String operacion) {
		List<Documento> docs = operaciones.remove(operacion);
		if (docs != null) {
			for (Documento doc : docs) {
				doc.operacion = null;
			}
		}
		return docs;
	}
}
