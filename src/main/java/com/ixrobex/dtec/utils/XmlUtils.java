package com.ixrobex.dtec.utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the elements of one name (with or without a namespace prefix) out of an XML text.
 */
public class XmlUtils {

	/**
	 * One map for each element named pc_tag, holding its child elements' names and texts.
	 */
	public static List<HashMap> mp_getDetalleXML(String pc_xml, String pc_tag) throws Exception {
		DocumentBuilderFactory lo_factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets the "*" lookup match the local name under any prefix.
		lo_factory.setNamespaceAware(true);
		NodeList lo_nodos = lo_factory.newDocumentBuilder().parse(new InputSource(new StringReader(pc_xml)))
				.getElementsByTagNameNS("*", pc_tag);
		List<HashMap> lo_lista = new ArrayList<HashMap>();
		for (int i = 0; i < lo_nodos.getLength(); i++) {
			HashMap<String, String> lh_campos = new HashMap<String, String>();
			// Only direct child elements are read. Each value is the child's whole text, including
			// its descendants.
			for (Node lo_hijo = lo_nodos.item(i).getFirstChild(); lo_hijo != null; lo_hijo = lo_hijo.getNextSibling()) {
				if (lo_hijo.getNodeType() == Node.ELEMENT_NODE) {
					// A repeated child name keeps only its last text. An element with no child
					// elements gives an empty map.
					lh_campos.put(lo_hijo.getLocalName(), lo_hijo.getTextContent());
				}
			}
			lo_lista.add(lh_campos);
		}
		return lo_lista;
	}
}
