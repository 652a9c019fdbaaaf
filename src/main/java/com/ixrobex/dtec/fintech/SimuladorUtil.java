/*
 * Simulates a loan repayment schedule from an XML request and returns the schedule as XML.
 * Procesar reads the SimuladorCab values into fields. Simulador then builds one row per
 * installment, with a date from ProxCuota or ProxCuotaFija, interest, desgravamen, amortization,
 * ITF and remaining debt. It rebuilds the whole schedule, raising recalculo each time, until the
 * last row's debt is no longer positive. With CtaExtra "01", a first run counts the installments
 * in months that have an extra percentage, and a second run spreads the loan over that many more
 * periods and adds the extra amounts. All methods share the instance fields, and counters such as
 * recalculo and nroingresos carry over between passes.
 */
package com.ixrobex.dtec.fintech;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SimuladorUtil {

	private String sxml;
	/**
	 * Reply XML; it stays "-" until a Simulador pass closes the debt, and the second run for extra
	 * payments overwrites it.
	 */
	private String resultado = "-";
	private long initialTime;

	private Double recalculo = 0.0;// capitalizar intereses para el calculo de
									// la cuota fija interes caido
	private Double dITF = 0.0;
	private Integer iTipCuota = 0;
	/**
	 * Days per period; TEF uses it in the exponent frec/360, ProxCuota adds it as days, and
	 * ProxCuotaFija handles only 30, 60 and 90.
	 */
	private Integer iFrecuencia = 0;
	private Integer iNroCuotas = 0;
	/**
	 * 1 and 2 select the minimum desgravamen charge in SeguroDesv (1.00 or 0.35); any other value
	 * has no minimum.
	 */
	private Integer iTipoMoneda = 0;
	/**
	 * Grace days: added to row 1's day count by DiasTabla and raising row 1's desgravamen
	 * multiplier in SeguroDesv.
	 */
	private Integer iPeridoGracia = 0;
	/**
	 * Annual effective rate in percent, e.g. 41.748; every use divides it by 100.
	 */
	private Double dTEA = 0.0;
	private Double dMonto = 0.0;
	private Double dMontoExtra = 0.0;
	/**
	 * Desgravamen rate in percent of the previous row's debt, e.g. 0.01 charges 0.0001 times the
	 * debt.
	 */
	private Double dSegDesgrava = 0.0;
	/**
	 * Fixed amount, not a rate: added to every installment's payment and to TotSeguros.
	 */
	private Double dSegGarantia = 0.0;
	/**
	 * dd/MM/yyyy text; it is the date of row 0 and the start for Dias and Meses.
	 */
	private String FechaDesembolso;
	private String CtaExtra; // "01" con amortizaciones extraordinarias
	private Integer DiaPago = 0; // 0 = sin dia fijo, 1-31
	/**
	 * Number of first-run installments whose month has a positive mesN; CtaFinancimiento adds it
	 * to iNroCuotas.
	 */
	private Integer cuotadicional = 0;
	/**
	 * 0 = plain schedule, 1 = set by CuotaPago during the first run when CtaExtra is "01", 2 = the
	 * second run that applies the extra amounts.
	 */
	private Integer flagcuota = 0;
	private Integer nrorecal = 0;
	/**
	 * Counts CuotaPago calls across all passes; only the first iNroCuotas calls may set flagcuota
	 * or count cuotadicional.
	 */
	private Integer nroingresos = 0;
	/**
	 * mes1 to mes12: extra payment for installments dated in that calendar month, as a percent of
	 * payment plus recalculo; read only when CtaExtra is "01".
	 */
	private Double mes1 = 0.0;
	private Double mes2 = 0.0;
	private Double mes3 = 0.0;
	private Double mes4 = 0.0;
	private Double mes5 = 0.0;
	private Double mes6 = 0.0;
	private Double mes7 = 0.0;
	private Double mes8 = 0.0;
	private Double mes9 = 0.0;
	private Double mes10 = 0.0;
	private Double mes11 = 0.0;
	private Double mes12 = 0.0;
	private Double cuotaextra = 0.0;
	/**
	 * Extra amount of the latest extra-month row handled by Amortizacion.
	 */
	private Double montoextra = 0.0;
	private Double montoextra2 = 0.0;
	private Double montoextra3 = 0.0;
	private Double montoextra4 = 0.0;
	private Double montoextra5 = 0.0;
	private Double montoextra6 = 0.0;
	private Double montoextra7 = 0.0;
	private Double montoextra8 = 0.0;
	private Double montoextra9 = 0.0;
	private Double montoextra10 = 0.0;
	private Double montoextra11 = 0.0;
	private Double montoextra12 = 0.0;

	/**
	 * Days from disbursement to the last installment date, from Dias.
	 */
	private Integer iPlazoTotal;
	/**
	 * Calendar-month difference between those dates, from Meses.
	 */
	private Integer iPlazoTotalm;
	/**
	 * Per-period rate as a fraction, from TEF; used by CtaFinancimiento and output as TETM.
	 */
	private Double dTEF;
	/**
	 * TCEA as a fraction; it equals dTEA/100 when both insurance values are zero.
	 */
	private Double dTCEA = 0.0;
	/**
	 * CtaPago of row 1 of the final schedule.
	 */
	private Double dCuota = 0.0;
	/**
	 * dTCEA*100 and dCuota as two-decimal text, left-justified in six characters; set at the end
	 * of Simulador.
	 */
	public String sTCEA;
	public String sCuota;
	private Double dTotInteres;
	private Double dTotSeguros;
	private Double dTotPago;
	private Double dTotCapital;
	private Double dTotITF;
	/**
	 * Date of the last installment row, output as FechaVencimiento.
	 */
	private String FechaVencimiento;

	/**
	 * Stores the request only; nothing is parsed until Procesar runs.
	 */
	public SimuladorUtil(String request, long initialTime) {
		this.sxml = request;
		this.initialTime = initialTime;
	}

	
	/**
	 * Parses the request into the fields, then runs Simulador and returns its XML.
	 */
	public String Procesar() throws Exception {
	
		try {

			// External general and parameter entities are turned off and entity references are
			// left unexpanded, so a DOCTYPE in the request cannot pull in outside content.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(sxml));
			Document doc = builder.parse(is);
			
			// Every SimuladorCab element is read in document order; with several, each one
			// overwrites the fields and the last one's values are kept.
			NodeList nList = doc.getElementsByTagName("SimuladorCab");

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					Element eElement = (Element) nNode;

					// Each value comes from the first descendant with that tag. Text such as "01"
					// parses to 1. A missing tag makes item(0) null; that, or non-numeric text,
					// throws to the catch below, and the fields not yet read keep their earlier
					// values.
					iTipCuota = Integer.parseInt(eElement.getElementsByTagName("Tipcuota").item(0).getTextContent());
					
					iFrecuencia = Integer.parseInt(eElement.getElementsByTagName("Frecuencia").item(0).getTextContent());

					iNroCuotas =Integer.parseInt( eElement.getElementsByTagName("Cuotas").item(0).getTextContent());
					
					iTipoMoneda=Integer.parseInt( eElement.getElementsByTagName("Moneda").item(0).getTextContent());

					iPeridoGracia = Integer.parseInt(eElement.getElementsByTagName("Gracia").item(0).getTextContent());

					dTEA = Double.parseDouble( eElement.getElementsByTagName("TEA").item(0).getTextContent());

					dMonto =Double.parseDouble(  eElement.getElementsByTagName("Monto").item(0).getTextContent());
					
					dSegDesgrava = Double.parseDouble( eElement.getElementsByTagName("Desgravamen").item(0).getTextContent());

					dSegGarantia = Double.parseDouble( eElement.getElementsByTagName("Garantia").item(0).getTextContent());

					// Kept as text, so only the exact string "01" enables extra payments; "1" does
					// not.
					CtaExtra =eElement.getElementsByTagName("CtaExtra").item(0).getTextContent();
					
					// Stays a string; every later use parses it with dd/MM/yyyy.
					FechaDesembolso = eElement.getElementsByTagName("Desembolso").item(0).getTextContent();
					
					DiaPago = Integer.parseInt( eElement.getElementsByTagName("DiaPago").item(0).getTextContent());

					// The twelve percentages and cuotaex are required only with "01"; otherwise
					// they keep 0.0.
					if (CtaExtra.equals("01")) {
						mes1 = Double.parseDouble( eElement.getElementsByTagName("mes1").item(0).getTextContent());
						mes2 =Double.parseDouble(  eElement.getElementsByTagName("mes2").item(0).getTextContent());
						mes3 = Double.parseDouble( eElement.getElementsByTagName("mes3").item(0).getTextContent());
						mes4 = Double.parseDouble( eElement.getElementsByTagName("mes4").item(0).getTextContent());
						mes5 = Double.parseDouble( eElement.getElementsByTagName("mes5").item(0).getTextContent());
						mes6 = Double.parseDouble( eElement.getElementsByTagName("mes6").item(0).getTextContent());
						mes7 = Double.parseDouble( eElement.getElementsByTagName("mes7").item(0).getTextContent());
						mes8 = Double.parseDouble( eElement.getElementsByTagName("mes8").item(0).getTextContent());
						mes9 =Double.parseDouble(  eElement.getElementsByTagName("mes9").item(0).getTextContent());
						mes10 = Double.parseDouble( eElement.getElementsByTagName("mes10").item(0).getTextContent());
						mes11 = Double.parseDouble( eElement.getElementsByTagName("mes11").item(0).getTextContent());
						mes12 =Double.parseDouble(   eElement.getElementsByTagName("mes12").item(0).getTextContent());
						cuotaextra = Double.parseDouble(   eElement.getElementsByTagName("cuotaex").item(0).getTextContent());
					}
				}
			}
		} catch (Exception e) {
			// Errors are only printed; Simulador still runs on whatever fields were set.
			e.printStackTrace();
		}

		resultado = Simulador();

		return resultado;
	}

	/**
	 * Builds the schedule repeatedly, raising recalculo on each pass, until the last row's debt is
	 * no longer positive. Returns the final schedule as SimuladorDet XML (resultado); the totals,
	 * dTCEA, dCuota, sTCEA and sCuota stay in the fields.
	 */
	private String Simulador() throws ParseException {

		int cont = 0;// cuantos intentos hizo el recalculo
		double deudafinal = 0.0;// verifica que la deuda sea 0
		
		// Each pass rebuilds the list from row 0 with the current recalculo; only the list of the
		// pass that closes the debt becomes XML.
		do {

			List<SimuladorBean> SimuladorList = new ArrayList<SimuladorBean>();
			int tmpcuotas = 0;// cuotas anuales
			Date date = null;
			int tmpdias = 0;
			double tmpinteres = 0.0;
			double tmpdesgrav = 0.0;
			double tmpitf = 0.0;
			double tmpctafin = 0.0;
			double tmpctafinr = 0.0;
			double tmpamortizacion = 0.0;
			double tmpdeuda = 0.0;
			

			// Row 0 is the disbursement and rows 1..iNroCuotas are the installments, so the list
			// has iNroCuotas+1 entries and index iNroCuotas is the last installment.
			for (int i = 0; i <= iNroCuotas; i++) {
				SimuladorBean tempSimulador = new SimuladorBean();

				if (i == 0) {

					if (iFrecuencia == 1) {// 1 diario
						tmpcuotas = 360;
					} else if (iFrecuencia == 7) {// 7 semana
						tmpcuotas = 51;
					} else if (iFrecuencia == 30) {// 30 mes
						tmpcuotas = 12;
					} else if (iFrecuencia == 60) {// 60 bimestre
						tmpcuotas = 6;
					} else if (iFrecuencia == 90) {// 90 trimestre
						tmpcuotas = 4;
					}

					
					// Recomputed each pass from the same inputs; CtaFinancimiento reads the field.
					dTEF = TEF(dTEA, iFrecuencia);

					// Row 0 carries only the date and the full loan as debt, and that debt is the
					// base for row 1's interest and desgravamen.
					tempSimulador.setCuota(0);
					tempSimulador.setMeses(0);
					tempSimulador.setFecha(FechaDesembolso);
					tempSimulador.setDias(0);
					tempSimulador.setDeuda(dMonto);
					tempSimulador.setFlujo(0.00);
					tempSimulador.setAmortizacion(0.00);
					tempSimulador.setInteres(0.00);
					tempSimulador.setSegDesgrav(0.00);
					tempSimulador.setSegGarantia(0.00);
					tempSimulador.setCuotaFin(0.00);
					tempSimulador.setItf(0.00);
					tempSimulador.setCuota(0);
					SimuladorList.add(tempSimulador);

				} else {

					tempSimulador.setCuota(i);

					tempSimulador.setMeses(0);

					SimpleDateFormat formatoDelTexto = new SimpleDateFormat(
							"dd/MM/yyyy");

										
					// Each date derives from the previous row's date, so changing one date moves
					// every later one.
					date = formatoDelTexto.parse(SimuladorList.get(i - 1)
								.getFecha());

					
					String tmpFecha;

					// With DiaPago 0, dates step by iFrecuencia days; otherwise ProxCuotaFija aims
					// at that day of the month. For the sample request, disbursement on the 10th
					// of a 31-day month with pay day 12 gives the 12th of each following month.
					if (i == 1 && iPeridoGracia == 0) {
						if (DiaPago == 0) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd/MM/yyyy");
							tmpFecha = sdf.format(ProxCuota(date, iFrecuencia));

						} else {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd/MM/yyyy");
							tmpFecha = sdf.format(ProxCuotaFija(date, DiaPago,
									iFrecuencia));

						}
					} else {

							
						if (DiaPago == 0) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd/MM/yyyy");
							tmpFecha = sdf.format(ProxCuota(date, iFrecuencia));
							

						} else {

									
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd/MM/yyyy");
							tmpFecha = sdf.format(ProxCuotaFija(date, DiaPago,
									iFrecuencia));

						}

					}

				

					// The days between this date and the previous one, plus grace on row 1, drive
					// the interest. Periods of 31 or 33 days make interest differ from the
					// per-period rate the fixed payment assumes, which is why the final debt needs
					// recalculo.
					tempSimulador.setFecha(tmpFecha);
					// obtenemos dias
					tmpdias = DiasTabla(SimuladorList.get(i - 1).getFecha(),tmpFecha, i);

					

					tempSimulador.setDias(tmpdias);
					
					//obtenemos cuota sin incluir seg y itf
				
					tmpctafin = CtaFinancimiento(dMonto, i, tmpFecha);
								
					// Obtenemos el interes
					tmpinteres = Interes(SimuladorList.get(i - 1).getDeuda(),tmpdias);
					// Interest and desgravamen use the previous row's debt, which is never
					// negative because stored debts are floored at 0.
					tempSimulador.setInteres(tmpinteres);
					
					// Obtenemos seguro de desgravamen
					tmpdesgrav = SeguroDesv (SimuladorList.get(i - 1).getDeuda(),i);
					tempSimulador.setSegDesgrav(tmpdesgrav);

					// Garantia is the same fixed amount on every row.
					tempSimulador.setSegGarantia(dSegGarantia);

					// Amortization is the payment minus interest and desgravamen, plus recalculo.
					// Sample row 1: 200.33 − 65.00 − 1.00 + 0 = 134.33.
					tmpamortizacion = Amortizacion(tmpctafin, tmpinteres,tmpdesgrav,tmpFecha);

				
					tempSimulador.setAmortizacion(tmpamortizacion);

					// cuota financiada calculada previamente
					tmpctafinr = tmpamortizacion + tmpinteres + tmpdesgrav;

					// Rebuilt from its parts, so CuotaFin includes recalculo and any extra amount
					// and can differ from tmpctafin.
					tempSimulador.setCuotaFin(tmpctafinr);

					// cuota itf
					
					tmpitf = ITF(tmpctafin);

					// ITF is computed on tmpctafin, without recalculo or extras. CuotaPago runs
					// once per row and, with CtaExtra "01", updates the extra-payment counters as
					// a side effect.
					tempSimulador.setItf(tmpitf);

					// Cuota pago cuota financiada + itf + seguro de garantia

					tempSimulador.setCtaPago(CuotaPago(tmpctafinr,tmpitf,tmpFecha));
					
					// Calculo la deuda

					tmpdeuda = Deuda(SimuladorList.get(i - 1).getDeuda(),tmpamortizacion);
					
					// A negative remainder is stored as 0, so an overpaying last row ends the loop
					// with deudafinal 0.
					if (tmpdeuda < 0) {
						tempSimulador.setDeuda(0.00);
					} else {
						tempSimulador.setDeuda(tmpdeuda);
					}

					// flujo
					tempSimulador.setFlujo(0.00);
					SimuladorList.add(tempSimulador);

				}
			}


			// iPlazoTotal= numero de dias
			
			iPlazoTotal = Dias(FechaDesembolso,SimuladorList.get(iNroCuotas).getFecha());
			
			// iPlazoTotalm= numero de meses
			iPlazoTotalm = Meses(FechaDesembolso,SimuladorList.get(iNroCuotas).getFecha());
			
						
			// Totales

			dTotInteres = 0.00;
			// Totals are reset on every pass, so they describe only the current list.
			dTotSeguros = 0.00;
			dTotPago = 0.00;
			dTotCapital = 0.00;
			dTotITF = 0.00;
			FechaVencimiento=SimuladorList.get(iNroCuotas).getFecha();


			// Row 0 is skipped; TotSeguros adds both desgravamen and garantia of each installment.
			for (int i = 1; i <= iNroCuotas; i++) {
				dTotInteres = dTotInteres + SimuladorList.get(i).getInteres();
				dTotSeguros = dTotSeguros + SimuladorList.get(i).getSegDesgrav()+ SimuladorList.get(i).getSegGarantia();
				dTotITF = dTotITF + SimuladorList.get(i).getItf();

			}

			// Capital is taken as dMonto, not as the sum of amortizations, so extras and recalculo
			// leave TotCapital unchanged.
			dTotPago = dMonto + dTotInteres + dTotSeguros + dTotITF;
			dTotCapital = dMonto;
			
			// Verificacion de la deuda al finalizar los meses

		
			deudafinal = SimuladorList.get(iNroCuotas).getDeuda();
		
		

			// Below 50, each pass adds 0.001 to every row's amortization; otherwise it adds 2.
			// With 12 installments, a +2 pass lowers the final debt by a little over 24, so 120
			// falls under 50 after three passes. From about 48, each fine step removes about
			// 0.012, roughly four thousand more passes. A debt of 0 also adds 2, but the loop then
			// ends.
			if (deudafinal > 0 && deudafinal < 50) {
				recalculo = recalculo + 0.001;
				cont = cont + 1;
			} else {
				recalculo = recalculo + 2;
			}

																	

        	// With both insurances zero the TEA is used as TCEA. Otherwise TCEA is searched only
        	// on the pass that closes the debt, taking the last row's CtaPago as the payment of
        	// every period.
        	if (dSegDesgrava== 0 && dSegGarantia== 0 ) {
				dTCEA =dTEA / 100;
				
				
			}
			else {
			if (deudafinal==0 || deudafinal < 0) {
				dTCEA = TCEA(SimuladorList.get(iNroCuotas).getCtaPago(),iNroCuotas, iPlazoTotal);
			}
			}	
			// On the pass that closes the debt, dCuota is the payment of the first installment row
			// (index 1; row 0 is the disbursement) and the schedule becomes the SimuladorDet reply.
			if (deudafinal <= 0) {
				dCuota = SimuladorList.get(1).ctaPago;
				resultado = xml(SimuladorList);
			}
			
			

		} while (deudafinal > 0);

		// Generacion de cuota adicional cuando haya amortizaciones extraordinarias

		if (flagcuota == 1) {
			// The second run starts over with recalculo 0, a payment spread over
			// iNroCuotas+cuotadicional periods, and the mesN extras applied. It cannot recurse
			// again, because CuotaPago leaves flagcuota alone once it is 2. Its return value is
			// dropped, but it stores its XML, dTCEA and dCuota in the fields, which this call then
			// returns and formats.
			flagcuota = 2;
			recalculo = 0.0;
			Simulador();
		}

		
		
		// Separate Formatters are needed because format appends to the Formatter's buffer and
		// toString returns all of it. %-6.2f pads on the right, e.g. 2.5 becomes "2.50  ", and the
		// decimal mark follows the default locale.
		Formatter myFormatter1a = new Formatter();
		Formatter myFormatter2a = new Formatter();
		    sTCEA= myFormatter1a.format("%-6.2f", dTCEA * 100).toString();
		    sCuota= myFormatter2a.format("%-6.2f", dCuota).toString();
		    
		    

		
		return resultado;

	}

	// tasa efectiva del periodo (frec dias) a partir de la TEA
	private double TEF(double tea, int frec) {

		double tep = 0;
		// Result is a fraction. Example: TEA 41.748 and frec 30 give 1.41748^(30/360) − 1 ≈ 0.0295
		// per month; frec 360 returns the TEA itself.
		double tmp = 1 + (tea / 100);
		double pow = (double) frec / 360;
		tep = (Math.pow(tmp, pow)) - 1;

		return tep;

	}

	// calculo del tir

	private double TCEA(double cuota, int icuotas, int dias) {

		double ddia = dias;
		double dcuota = icuotas;
		double tmpdtcea = 0;
		double dtcea = 0.00;
		// Periods are treated as evenly spaced by the average length, e.g. 365 days over 12
		// installments gives 30.4167, so the k-th payment is discounted over k × 30.4167 days.
		double ifrec = ddia / dcuota;
		double dTEAini = (dTEA / 100);
		double tmpTEA = 0.00;
		double tmpfrec = 0.00;
		double tmp = 0.00;
		double potencia = 0.00;
		double tmpTCEA = 0.00;
		// Step in fraction terms, i.e. 0.0001 percentage points per pass; the search starts at the
		// TEA and moves one step per pass until the gap changes sign.
		double paso = 0.000001;

		tmpfrec = ifrec;

		do {
			dtcea = 0.00;
			tmpTCEA = 0.00;

			// Daily rate from the current annual guess; the inner loop discounts each of the
			// icuotas equal payments with it.
			tmpTEA =(( (Math.pow(1+dTEAini, (double) 1/360))-1));

					

			for (int i = 0; i < icuotas; i++) {

				potencia = Math.pow( (1+tmpTEA), tmpfrec);

				tmp =cuota/ potencia;

				tmpTCEA = tmpTCEA + tmp;

				tmpfrec = tmpfrec + ifrec;
			}

			dtcea = dMonto - tmpTCEA;

			// A present value above dMonto means the rate is too low, so the rate is raised. A
			// value more than 1 below dMonto means it is too high, so the rate is lowered. The step
			// is halved each time the search turns back, so it cannot jump over the window forever.
			// tmpfrec is reset so the next pass discounts again from the first period.
			if (dtcea * tmpdtcea < 0) {
				paso = paso / 2;
			}
			tmpdtcea = dtcea;
			if (dtcea < 0) {
				dTEAini = dTEAini + paso;
				tmpfrec = ifrec;
			} else if (dtcea > 1) {
				dTEAini = dTEAini - paso;
				tmpfrec = ifrec;

			}
		} while (dtcea > 1 || dtcea < 0);

		// Returned as a fraction; callers multiply by 100 for display.
		return dTEAini;
	}

	/* obtenemos la fecha de la cuota por la fecha anterior */

	private Date ProxCuota(Date dtfecha, Integer iperiodo) {
		// Adds plain calendar days, so a 30-day step drifts against months, e.g. from the 10th of
		// a 31-day month it reaches the 9th of the next.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtfecha);
		calendar.add(Calendar.DAY_OF_YEAR, iperiodo);

		return calendar.getTime();
	}

	/**
	 * Moves to pay day iDiaPago in the next period, counting with the length of the current month.
	 * For any iperiodo other than 30, 60 or 90 no branch runs and the given date comes back
	 * unchanged.
	 */
	private Date ProxCuotaFija(Date dtfecha, Integer iDiaPago, Integer iperiodo) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtfecha);
		
		
		// Length of the current month; the additions below use it to reach the same or the chosen
		// day of the next month.
		int diasmes = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int ames = calendar.get(Calendar.MONTH) + 1;// OBTENEMOS EL MES
		int adia = calendar.get(Calendar.DAY_OF_MONTH);
		int dias = 0;

		if (iperiodo == 30) {
			// Already on the pay day: adding the month's length gives the same day next month,
			// e.g. the 12th of a 30-day month plus 30 days is the 12th of the next.
			if (iDiaPago == adia) {
				// From January 29, 30 or 31 the step is cut to end on February 28: 31 − 1 = 30, 31
				// − 2 = 29 and 31 − 3 = 28 days.
				if (ames == 1 && iDiaPago > 28) {
					// enero: el mes siguiente es febrero (28 dias)
					int day = 0;
					if (adia > 28)
						day = adia - 28;
					else
						day = 28 - adia;
					calendar.add(Calendar.DAY_OF_YEAR, diasmes - day);
				} else {
					dias = diasmes - iDiaPago;
					calendar.add(Calendar.DAY_OF_YEAR, diasmes );
				}
			} else {
				// Not on the pay day: the rest of this month plus iDiaPago days, e.g. the 10th of
				// a 31-day month with pay day 12: 31 + 12 − 10 = 33 days.
				dias = (diasmes + iDiaPago) - adia;
				calendar.add(Calendar.DAY_OF_YEAR, dias );
			}

		} else if (iperiodo == 60) {
			// Bimonthly adds 30 days on top of the monthly step; the January case adds 28 +
			// diasmes − day.
			if (iDiaPago == adia) {
				if (ames == 1 && iDiaPago > 28) {
					// enero: el mes siguiente es febrero (28 dias)
					int day = 0;
					if (adia > 28)
						day = adia - 28;
					else
						day = 28 - adia;
					calendar.add(Calendar.DAY_OF_YEAR, (28+diasmes) - day );
				} else {
					dias = diasmes - iDiaPago;
					calendar.add(Calendar.DAY_OF_YEAR, 30 + diasmes );
				}
			} else {
				dias = (diasmes + iDiaPago) - adia;
				calendar.add(Calendar.DAY_OF_YEAR, 30 + dias );
			}
		} else if (iperiodo == 90) {
			// Quarterly adds 60 days on top of the monthly step, or 56 in the January case.
			if (iDiaPago == adia) {
				if (ames == 1 && iDiaPago > 28) {
					// enero: el mes siguiente es febrero (28 dias)
					int day = 0;
					if (adia > 28)
						day = adia - 28;
					else
						day = 28 - adia;
					calendar.add(Calendar.DAY_OF_YEAR, (diasmes - day) + 56 );
				} else {
					dias = (diasmes - iDiaPago) + 60;
					calendar.add(Calendar.DAY_OF_YEAR, 60 + diasmes );
				}
			} else {
				dias = ((diasmes + iDiaPago) - adia) + 60;
				calendar.add(Calendar.DAY_OF_YEAR, dias );
			}

		}

		return calendar.getTime();
	}

	/* dias transcurrido entre fecha final y desembolso */

	private Integer Dias(String stfechaDesmbolso, String stfechaFinal)
			throws ParseException {

		// Whole days: the millisecond gap divided by 86,400,000, truncated toward zero; a final
		// date before the disbursement gives a negative count.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Date dtfechaDesmbolso = formatter.parse(stfechaDesmbolso);
		Date dtfechaFinal = formatter.parse(stfechaFinal);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtfechaDesmbolso);

		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(dtfechaFinal);

		long milis1 = calendar.getTimeInMillis();
		long milis2 = calendar1.getTimeInMillis();

		// tengo las diferencias en milisegundos

		long diff = milis2 - milis1;

		// calcular la diferencia en dias
		long diffDays = diff / (24 * 60 * 60 * 1000);

		return (int) diffDays;
	}

	
	/* meses transcurrido entre fecha final y desembolso */

	private Integer Meses(String stfechaDesmbolso, String stfechaFinal)
			throws ParseException {

		// Counts month boundaries only, as differences of year*12+month; the day is ignored, so
		// the 31st to the next month's 1st counts 1.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Date dtfechaDesmbolso = formatter.parse(stfechaDesmbolso);
		Date dtfechaFinal = formatter.parse(stfechaFinal);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtfechaDesmbolso);

		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(dtfechaFinal);

		int startMes = calendar.get(Calendar.YEAR) * 12
				+ calendar.get(Calendar.MONTH);
		int endMes = calendar1.get(Calendar.YEAR) * 12
				+ calendar1.get(Calendar.MONTH);

		// tengo los meses

		int diffMonth = endMes - startMes;

		return diffMonth;
	}
	
	
	

	/* dias transcurrido entre 2 fechas */

	private Integer DiasTabla(String stfecha1, String stfecha2, int i)
			throws ParseException {

		

		// Same count as Dias, plus iPeridoGracia on row 1 only; e.g. 33 days with 15 grace days
		// gives 48, lengthening the first interest period without moving any date.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Date dtfecha1 = formatter.parse(stfecha1);
		Date dtfecha2 = formatter.parse(stfecha2);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtfecha1);

		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(dtfecha2);

		long milis1 = calendar.getTimeInMillis();
		long milis2 = calendar1.getTimeInMillis();

		// tengo las diferencias en milisegundos

		long diff = milis2 - milis1;

		// calcular la diferencia en dias
		if (i == 1 && iPeridoGracia > 0) {
			long diffDays = (diff / (24 * 60 * 60 * 1000))
					+ iPeridoGracia;

			return (int) diffDays;
		} else {
			long diffDays = diff / (24 * 60 * 60 * 1000);

			return (int) diffDays;
		}
	}

	// Calculo los intereses
	private Double Interes(double dmontoAct, int idias) {
		double dinteres = 0;
		// Compounds the TEA over idias/360 years: 2000 over 30 days at 41.748 gives about 59.00,
		// over 33 days about 65.00; zero days gives 0.
		dinteres =  (dmontoAct * (Math.pow((1 + (dTEA / 100)),(double) idias/360) - 1));
		
			
		
		return dinteres;

	}

	//seguro de desgravamen del mes
	private Double SeguroDesv (Double dmontoAct,int i) {
		double tmp;
		
		// The grace multiplier applies to row 1 only: 2 for 30–59 grace days, 3 for 60–99,
		// otherwise 1, including under 30 and 100 or more.
		if (i == 1 && iPeridoGracia > 0  ) {
			if (iPeridoGracia>29 && iPeridoGracia <60) {
				tmp=2;
			}else if ( iPeridoGracia > 59 && iPeridoGracia < 100 ) {
				tmp=3;
			}else {
				tmp=1;
			}
			
			Double dSeguroDesv = 0.00;
			dSeguroDesv = (dmontoAct *  (dSegDesgrava/100) *tmp) ;
			// A positive charge below the minimum is raised to it, and a zero charge stays zero.
			// Example: 2000 × 0.01% = 0.20, charged as 1.00 in currency 1.
			if (iTipoMoneda==1 && dSeguroDesv < 1 && dSeguroDesv > 0) {
				dSeguroDesv=1.00;
			}else if (iTipoMoneda==2 && dSeguroDesv < 0.35 && dSeguroDesv > 0 ) {
				dSeguroDesv=0.35;
			}
			
			return dSeguroDesv;
		}else {
			
			Double dSeguroDesv = 0.00;
			dSeguroDesv = (dmontoAct * (dSegDesgrava/100));
			if (iTipoMoneda==1 && dSeguroDesv < 1 && dSeguroDesv > 0) {
				dSeguroDesv=1.00;
			}else if (iTipoMoneda==2  && dSeguroDesv < 0.35 && dSeguroDesv > 0) {
				dSeguroDesv=0.35;
			}
			
			return dSeguroDesv;
		}
	}
	
	// calculo de cuota financiada

	private Double CtaFinancimiento(double monto, int cuota, String fechacuota)
			throws ParseException {
		double dCtaFinancimiento = 0.00;

		if ((flagcuota == 1) || (flagcuota == 2)) {

				 // flagcuota 1 or 2 adds cuotadicional periods to the annuity, lowering the
				 // regular payment.
				 double tmp = (double) iNroCuotas + cuotadicional;

				 dCtaFinancimiento = (monto *  ((Math
							.pow((1 + dTEF), tmp) * dTEF / (Math
								.pow((1 + dTEF), tmp) - 1)))) ;

		} else if (flagcuota == 0) {

			

		// Level annuity P·r(1+r)^n/((1+r)^n − 1) with r = dTEF. Example: 2000 over 12 periods at
		// 0.0295 gives about 200.33.
		dCtaFinancimiento = (monto * (Math
					.pow((1 + dTEF), (double) iNroCuotas)
				* dTEF / (Math.pow((1 + dTEF), (double) iNroCuotas) - 1)));
			
		
		}
		return dCtaFinancimiento;

	}

	// Calculo el ITF
	private Double ITF(Double dcuotafin) {
		Double dITFs = 0.00;

		// From 1000 upward the 0.005 percent charge is rounded to cents, and its last digit is
		// forced to 0 or 5: below 5 becomes 0, above 5 becomes 5.
		if (dcuotafin >= 1000) {
			dITF = 0.005;
			dITFs=(dcuotafin * (dITF / 100)) ;
			
			  // Redondear a dos decimales
			  dITFs = (Math.rint( dITFs * 100)/100);
			 
			// Validacion para soles que acabe en 0 o 5
			  
			  String round = BigDecimal.valueOf(dITFs).setScale(2, RoundingMode.HALF_UP).toPlainString();
			  // Examples: 4600 gives 0.23, stored as 0.20; 5400 gives 0.27, stored as 0.25; 5000
			  // gives 0.25, unchanged.
			  int f = round.length();
			  int r1 = 0;
			  
			  if (f > 3 )
			  {
				  r1=Integer.parseInt(round.substring(f-2, f-1));
			  }
			  int r2=Integer.parseInt(round.substring(f-1, f));
			  
			  if (r2 < 5 ){
				  r2=0;
			  }else if (r2 > 5 ){
				  r2=5;
			  }
			
			   
			  // Rebuilt from the text before the last two digits, then the tens-of-cents digit r1
			  // and the adjusted cents digit r2.
			  round=round.substring(0,f-2)+ String.valueOf(r1) + String.valueOf(r2);
			
			  dITFs= Double.parseDouble(round);
		} else {
			// Below 1000 the charge is 0 and the shared dITF is reset to 0.
			dITF=0.00;
			dITFs=(dcuotafin * (dITF / 100)) ;
		}
		

		return dITFs;
	}

	// Calculo de la cuota total

	private Double CuotaPago(Double dcuotafin, Double dITFs, String fechacuota) {
		// The payment is CuotaFin + ITF + garantia in both branches; with CtaExtra "01" the call
		// also updates the extra-payment counters.
		Double CuotaPago = 0.00;

		if (CtaExtra.equals("01")) {
			// nroingresos grows on every call across passes, so only the first iNroCuotas calls
			// (the first pass) may set flagcuota and count months; once flagcuota is 2 nothing
			// here changes.
			nroingresos = nroingresos + 1;
			if (  flagcuota != 2 &&  nrorecal == 0 && nroingresos <= iNroCuotas) {
				flagcuota = 1;

				// At most one branch matches per row, since each date has one month; e.g. mes3 =
				// 20 with installments in March of two years adds 2.
				if ((mes1 > 0) && (extraermescuota(fechacuota)  == 1) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes2 > 0 && (extraermescuota(fechacuota) == 2) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes3 > 0 && (extraermescuota(fechacuota) == 3) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes4 > 0 && (extraermescuota(fechacuota) == 4) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes5 > 0 && (extraermescuota(fechacuota) == 5) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes6 > 0 && (extraermescuota(fechacuota) == 6) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes7 > 0 && (extraermescuota(fechacuota) == 7) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes8 > 0 && (extraermescuota(fechacuota) == 8) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes9 > 0 && (extraermescuota(fechacuota) == 9) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes10 > 0 && (extraermescuota(fechacuota) == 10) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes11 > 0 && (extraermescuota(fechacuota) == 11) ) {
					cuotadicional = cuotadicional + 1;
				} else if (mes12 > 0 && (extraermescuota(fechacuota) == 12) ) {
					cuotadicional = cuotadicional + 1;
				}
				
				
			}


        	CuotaPago = dcuotafin + dITFs + dSegGarantia;
		

		} else {

	
			CuotaPago = dcuotafin + dITFs + dSegGarantia;
			
		


		}

		return CuotaPago;

	}

	// Calculo de la amortizacion
	private Double Amortizacion(Double dcuotafin, Double dinteres,
			Double ddesgravam, String fechacuota) throws ParseException {

		// Outside the second run, or without "01", amortization is payment − interest −
		// desgravamen + recalculo. In the second run, a row whose month has a positive mesN also
		// pays that percent of (payment + recalculo).
		Double dAmortizacion = 0.00;
		
		if (CtaExtra.equals("01")) {
			if (flagcuota == 2) {
				//Cuando haya abono extraordinario la amortizacion sera mayor 
	            if (mes1 > 0  && (extraermescuota(fechacuota)  == 1) ){
	            
	             // Example: payment 150, recalculo 0, mes1 = 50 gives montoextra 75 and
	             // amortization 225 − interest − desgravamen; here recalculo enters only through
	             // the percentage.
	             montoextra = (((dcuotafin +recalculo )  * mes1) / 100);
	            
	             dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	            
	   			return dAmortizacion;

	            }else if (mes2 > 0  && (extraermescuota(fechacuota)  == 2) ){
	            
	              montoextra = ((dcuotafin +recalculo )  * mes2) / 100 ;
	              dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	              
	              return dAmortizacion;
	            }else if (mes3 > 0   && (extraermescuota(fechacuota)   == 3) ){
	           
	            montoextra = ((dcuotafin +recalculo )  * mes3) / 100 ;
	            dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	            
	            return dAmortizacion;
	            
	            }else if (mes4 > 0  && (extraermescuota(fechacuota)  == 4) ){
	          
	             montoextra = ((dcuotafin +recalculo )  * mes4) / 100 ;
	             dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	             
	             return dAmortizacion;

	            }else if (mes5 > 0 && (extraermescuota(fechacuota)   == 5) ){
	    
	            montoextra = ((dcuotafin +recalculo )  * mes5) / 100 ;
	            dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	            
	            return dAmortizacion;
	            }else if (mes6 > 0 && (extraermescuota(fechacuota)   == 6) ){
	       
	              montoextra = ((dcuotafin +recalculo )  * mes6) / 100 ;
	                dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	               
	                return dAmortizacion;

	            }else if (mes7 > 0 && (extraermescuota(fechacuota)   == 7) ){
	      
	              montoextra = ((dcuotafin +recalculo )  * mes7) / 100 ;
	              dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	              
	              return dAmortizacion;

	            }else if (mes8 > 0 && (extraermescuota(fechacuota)  == 8) ){
	      
	            montoextra = ((dcuotafin +recalculo )  * mes8) / 100 ;
	            dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	            
	            return dAmortizacion;

	            }else if (mes9 > 0 && (extraermescuota(fechacuota)   ==  9) ){
	     
	            montoextra = ((dcuotafin +recalculo )  * mes9) / 100 ;
	            dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	            
	            return dAmortizacion;
	            }else if (mes10 > 0 && (extraermescuota(fechacuota)    == 10) ){
	        
	              montoextra = ((dcuotafin +recalculo )  * mes10) / 100 ;
	              dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	              
	              return dAmortizacion;
	               
	            }else if (mes11 > 0 && (extraermescuota(fechacuota)    == 11) ){
	     
	            montoextra = ((dcuotafin +recalculo )  * mes11) / 100 ;
	            dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	            
	            return dAmortizacion;
	            
	            }else if (mes12 > 0   && (extraermescuota(fechacuota)  == 12) ){
	    
	            montoextra = ((dcuotafin +recalculo )  * mes12) / 100 ;
	            dAmortizacion = (dcuotafin + montoextra) - (dinteres+ ddesgravam);
	            
	            return dAmortizacion;
	            }else{
	    
	            dAmortizacion = dcuotafin - (dinteres+ ddesgravam);
	            dAmortizacion = dAmortizacion + recalculo;
	            
	            return dAmortizacion;

	            }
				
			}else {
				
				
				dAmortizacion = dcuotafin - (dinteres+ ddesgravam);
				
				dAmortizacion = dAmortizacion + recalculo;
	     
	            return dAmortizacion;
			}
			
			
		} else {

			dAmortizacion = dcuotafin - (dinteres+ ddesgravam);
			
			dAmortizacion = dAmortizacion + recalculo;
     
            return dAmortizacion;

		}

	}

	// Calculo de la deuda

	private Double Deuda(Double dmontoAct, Double damortizacion) {

		Double dDeuda = 0.00;

		// Can go negative; Simulador floors the stored value at 0.
		dDeuda = dmontoAct - damortizacion;

		return dDeuda;
	}

	
	//obtenemos el mes al que pertenece la cuota
	private int extraermescuota(String fecha){
		try {
	        // Formato esperado de la fecha
	        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	        // Calendar.MONTH counts from 0, hence the +1. A parse failure returns 0, which matches
	        // no mesN branch.
	        Date date = dateFormat.parse(fecha);

	        // Obtener un objeto Calendar y setear el Date
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(date);

	        // Extraer el mes y retornar
	        return calendar.get(Calendar.MONTH) + 1;
	        
	        
	    } catch (ParseException e) {
	        // Manejar excepción en caso de formato de fecha incorrecto
	        e.printStackTrace();
	        return 0;
	    }
	}
	
	
		
	
	
	
	// ***************************Generar XML de Salida******************//

	public String xml(List<SimuladorBean> SimuladorListxml) throws DOMException {

		// Returned when building or serializing the document fails.
		String dataWrite = "";
	
		Formatter myFormatter1a = new Formatter();
		Formatter myFormatter2a = new Formatter();
		Formatter myFormatter3a = new Formatter();
		Formatter myFormatter4a = new Formatter();
		Formatter myFormatter5a = new Formatter();
		Formatter myFormatter6a = new Formatter();
		Formatter myFormatter7a = new Formatter();
	

		try {

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			// SimuladorDet holds the header values first, then one Movimiento per list row, row 0
			// included.
			Element rootElement = doc.createElement("SimuladorDet");
			doc.appendChild(rootElement);
		
			// *****************************************************
											
			Element Plazox = doc.createElement("Plazo");
			Plazox.appendChild(doc.createTextNode(iPlazoTotal.toString()));
			rootElement.appendChild(Plazox);
			
			Element Plazomx = doc.createElement("Plazom");
			Plazomx.appendChild(doc.createTextNode(iPlazoTotalm.toString()));
			rootElement.appendChild(Plazomx);
			
			// dTEF in percent, e.g. 0.0295 is written as 2.95 with trailing padding.
			Element TETMx = doc.createElement("TETM");
			TETMx.appendChild(doc.createTextNode(myFormatter1a
					.format("%-6.2f", dTEF * 100).toString()));
			rootElement.appendChild(TETMx);
			
			

			Element TCEAx = doc.createElement("TCEA");
			TCEAx.appendChild(doc.createTextNode(myFormatter2a
					.format("%-6.2f", dTCEA * 100).toString()));
			rootElement.appendChild(TCEAx);
			
			// ******************************************
			Element eFechaVencimientox = doc.createElement("FechaVencimiento");
			eFechaVencimientox.appendChild(doc
					.createTextNode(FechaVencimiento));
			rootElement.appendChild(eFechaVencimientox);
			
			Element eTotItf = doc.createElement("TotITF");
			eTotItf.appendChild(doc.createTextNode(myFormatter7a
					.format("%-6.2f", dTotITF).toString()));
			rootElement.appendChild(eTotItf);
			
			
			Element eTotInteres = doc.createElement("TotInteres");
			eTotInteres.appendChild(doc.createTextNode(myFormatter3a
					.format("%-6.2f", dTotInteres).toString()));
			rootElement.appendChild(eTotInteres);
			
			Element eTotPago = doc.createElement("TotPago");
			eTotPago.appendChild(doc.createTextNode(myFormatter4a
					.format("%-6.2f", dTotPago).toString()));
			rootElement.appendChild(eTotPago);

			Element eTotSeguro = doc.createElement("TotSeguros");
			eTotSeguro.appendChild(doc.createTextNode(myFormatter5a
					.format("%-6.2f", dTotSeguros).toString()));
			rootElement.appendChild(eTotSeguro);
			
			Element eTotCapital = doc.createElement("TotCapital");
			eTotCapital.appendChild(doc.createTextNode(myFormatter6a
					.format("%-6.2f", dTotCapital).toString()));
			rootElement.appendChild(eTotCapital);
			


			// *********************Detalle**********************************

			

			for (int i = 0; i < SimuladorListxml.size(); i++) {
				Formatter myFormatter = new Formatter();
				Formatter myFormatter2 = new Formatter();
				Formatter myFormatter3 = new Formatter();
				Formatter myFormatter4 = new Formatter();
				Formatter myFormatter5 = new Formatter();
				Formatter myFormatter6 = new Formatter();
				Formatter myFormatter7 = new Formatter();
				Formatter myFormatter8 = new Formatter();
				Formatter myFormatter9 = new Formatter();

				
				Element fila = doc.createElement("Movimiento");
				rootElement.appendChild(fila);

				// Cuota
				Element Cuota = doc.createElement("Cuota");
				Cuota.appendChild(doc.createTextNode(Integer
						.toString(SimuladorListxml.get(i).getCuota())));
				fila.appendChild(Cuota);

				// Meses
				Element Meses = doc.createElement("Meses");
				// Simulador sets Meses to 0 on every row.
				Meses.appendChild(doc.createTextNode(Integer
						.toString(SimuladorListxml.get(i).getMeses())));
				fila.appendChild(Meses);

				// Fecha
				Element Fecha = doc.createElement("Fecha");
				Fecha.appendChild(doc.createTextNode(SimuladorListxml.get(i).getFecha()));
				fila.appendChild(Fecha);

				// Dias
				Element Dias = doc.createElement("Dias");
				Dias.appendChild(doc.createTextNode(Integer
						.toString(SimuladorListxml.get(i).getDias())));
				fila.appendChild(Dias);

				// Deuda
				Element Deuda = doc.createElement("Deuda");
				Deuda.appendChild(doc.createTextNode(myFormatter
						.format("%-6.2f", SimuladorListxml.get(i).getDeuda()).toString()));
				fila.appendChild(Deuda);

				// Flujo
				Element Flujo = doc.createElement("Flujo");
				Flujo.appendChild(doc.createTextNode(myFormatter2
						.format("%-6.2f", SimuladorListxml.get(i).getFlujo()).toString()));
				fila.appendChild(Flujo);

				// Amortizacion
				Element Amortizacion = doc.createElement("Amortizacion");
				Amortizacion.appendChild(doc.createTextNode(myFormatter3
						.format("%-6.2f", SimuladorListxml.get(i)
								.getAmortizacion()).toString()));
				fila.appendChild(Amortizacion);
				// Interes
				Element Interes = doc.createElement("Interes");
				Interes.appendChild(doc.createTextNode(myFormatter4
						.format("%-6.2f", SimuladorListxml.get(i)
								.getInteres()).toString()));
				fila.appendChild(Interes);
				// Desgravament
				Element Desgravament = doc.createElement("Desgravament");
				Desgravament.appendChild(doc.createTextNode(myFormatter5
						.format("%-6.2f", SimuladorListxml.get(i)
								.getSegDesgrav()).toString()));
				fila.appendChild(Desgravament);	
				// Garantia
				Element Garantia = doc.createElement("Garantia");
				Garantia.appendChild(doc.createTextNode(myFormatter6
						.format("%-6.2f", SimuladorListxml.get(i)
								.getSegGarantia()).toString()));
				fila.appendChild(Garantia);
				// Cuota Financiada
				Element CtaFinanciada = doc.createElement("CtaFinanciada");
				CtaFinanciada.appendChild(doc.createTextNode(myFormatter7
						.format("%-6.2f", SimuladorListxml.get(i)
								.getCuotaFin()).toString()));
				fila.appendChild(CtaFinanciada);
				// ITF
				Element ITF = doc.createElement("ITF");
				ITF.appendChild(doc.createTextNode(myFormatter8
						.format("%-6.2f", SimuladorListxml.get(i).getItf()).toString()));
				fila.appendChild(ITF);
				// CuotaPago
				Element CtaPago = doc.createElement("CtaPago");
				CtaPago.appendChild(doc.createTextNode(myFormatter9
						.format("%-6.2f", SimuladorListxml.get(i)
								.getCtaPago()).toString()));
				fila.appendChild(CtaPago);

				

			}

			// A default Transformer writes the DOM as text with default output properties.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);

			transformer.transform(source, result);
			return writer.toString();

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		}

		return dataWrite;
	}

	public static void main(String[] args) {

		String XmlResult = "";
		String lcResult = "";

		try {

			// Sample: 2000 at 41.748% TEA in 12 monthly installments, currency 1, desgravamen
			// 0.01%, no garantia, CtaExtra "02" so no extra payments, and pay day 12.
			String lsRequest="<SimuladorCab><TEA>41.748</TEA>" + 
					"<Tipcuota>01</Tipcuota>" + 
					"<Frecuencia>30</Frecuencia>" + 
					"<Cuotas>12</Cuotas>" + 
					"<Monto>2000</Monto>" + 
					"<Moneda>01</Moneda>" + 
					"<Desgravamen>000.01</Desgravamen>" + 
					"<Garantia>0</Garantia>" + 
					"<CtaExtra>02</CtaExtra>" + 
					"<Desembolso>10/08/2018</Desembolso>" + 
					"<Gracia>0</Gracia>" + 
					"<DiaPago>12</DiaPago>" + 
					"</SimuladorCab>";
				
			
			
			// The second argument is only stored as initialTime; results are read from the fields
			// after Procesar.
			SimuladorUtil lo = new SimuladorUtil(lsRequest, 60);
			
			lo.Procesar();
			
			// dCuota and dTCEA are private, but main can read them because it belongs to the same
			// class.
			Double Cuota =lo.dCuota;
						
			Double dTCEA = lo.dTCEA;
						
		

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
