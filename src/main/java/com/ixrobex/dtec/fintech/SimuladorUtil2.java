/*
 * Reads a loan request from XML, builds an installment schedule and its totals, and repeats the
 * whole schedule until the last row's remaining debt is zero. call parses every input into fields
 * and then runs Simulador. Each pass of Simulador derives the period rate (dTEF), the level
 * installment (the annuity formula on the amount, or on dMontoExtra when extra month payments
 * apply), and then each row's dates, interest, insurance, amortization, tax and payment. Between
 * passes the recalculo field grows, which adds amortization to every row, until the final debt is
 * cleared. The effective cost rate (dTCEA) and the totals are left in fields.
 */
package com.ixrobex.dtec.fintech;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs as a Callable so an executor can compute one simulation per instance; the fields carry
 * state between call and Simulador, so an instance suits one call only.
 */
public class SimuladorUtil2 implements Callable<String>{

	/****************** START GLOBAL VARIABLES ************************/
	private String sxml;
	private String resultado = "-";
	private long initialTime;
	/**
	 * Extra amortization added to every row; it grows by 2 per pass while the final debt is 100 or
	 * more and by 0.001 while it is between 0 and 100, and it is never reset.
	 */
	private Double recalculo = 0.0;
	
	//Datos de Entrada
	private Double dITF = 0.0;
	private Integer iTipCuota = 0;
	/**
	 * Period length in days: ProxCuota and TEF use it as a day count, and ProxCuotaFija moves
	 * dates only for 30, 60 or 90.
	 */
	private Integer iFrecuencia = 0;
	/**
	 * The schedule holds iNroCuotas + 1 rows: row 0 is the disbursement and row i is installment
	 * i.
	 */
	private Integer iNroCuotas = 0;
	/**
	 * Selects the minimum desgravamen charge in SeguroDesv: 1.0 for 1 and 0.35 for 2, with no
	 * minimum for other values.
	 */
	private Integer iTipoMoneda = 0;
	/**
	 * Grace days: they are added to the first period's day count and they set a multiplier on the
	 * first insurance charge.
	 */
	private Integer iPeridoGracia = 0;
	private Double dTEA = 0.0;
	private Double dMonto = 0.0;
	/**
	 * Amount less the present value of the month-specific extras; cuotaextra sets it when CtaExtra
	 * is "01".
	 */
	private Double dMontoExtra = 0.0;
	private Double dSegDesgrava = 0.0;
	/**
	 * Flat amount added to every installment's payment and to the insurance total.
	 */
	private Double dSegGarantia = 0.0;//valor cuota fija
	/**
	 * Date text in dd/MM/yyyy; every schedule date passes through this same pattern.
	 */
	private String FechaDesembolso;
	/**
	 * "01" turns on the mes1..mes12 extras and bases the installment on dMontoExtra; "02" bases it
	 * on dMonto.
	 */
	private String CtaExtra;
	/**
	 * 0 means each due date is iFrecuencia days after the last; any other value is a fixed payment
	 * day handled by ProxCuotaFija.
	 */
	private Integer DiaPago = 0;
	/**
	 * Extra amount amortized in any installment that falls in the calendar month of the same
	 * number; it is read from the XML only when CtaExtra is "01".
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
	
	//Datos de Salida Basicos
	private Integer iPlazoTotal;
	/**
	 * Difference in calendar-month index, ignoring the day of the month.
	 */
	private Integer iPlazoTotalm;
	/**
	 * Per-period effective rate as a fraction; it is set at row 0 of each pass, before
	 * CtaFinancimiento and cuotaextra read it.
	 */
	private Double dTEF;//TEF
	/**
	 * Kept as a fraction, so 0.41748 stands for 41.748%.
	 */
	private Double dTCEA = 0.0;
	/**
	 * Interest total over rows 1..iNroCuotas.
	 */
	private Double dTotInteres;
	private Double dTotSeguros;
	private Double dTotPago;
	private Double dTotCapital;
	private Double dTotITF;
	private String FechaVencimiento;
	/****************** END GLOBAL VARIABLES **************************/
	
	public SimuladorUtil2(String xml, long time){
		// The constructor only stores the inputs; nothing is parsed until call runs.
		this.sxml =xml;
		this.initialTime = time;
	}
	
	@Override
	public String call() throws Exception {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this parser feature, any input with a DOCTYPE declaration fails to parse, so no
			// DTD or external entity is processed.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        InputSource is = new InputSource(new StringReader(sxml));
	        Document doc = builder.parse(is);
	        
	        // If the input holds several SimuladorCab elements, each one overwrites the fields, so
	        // the last element wins.
	        NodeList nList = doc.getElementsByTagName("SimuladorCab");
	        for (int temp = 0; temp < nList.getLength(); temp++) {
	            Node nNode = nList.item(temp);

	            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
	                Element eElement = (Element) nNode;
	                
	                // Every tag here must be present; a missing tag makes item(0) null and throws.
	                // Leading zeros parse normally, so "02" becomes 2 and "000.01" becomes 0.01.
	                iTipCuota = Integer.parseInt(eElement.getElementsByTagName("Tipcuota").item(0).getTextContent());
	                iFrecuencia = Integer.parseInt(eElement.getElementsByTagName("Frecuencia").item(0).getTextContent());
	                iNroCuotas = Integer.parseInt(eElement.getElementsByTagName("Cuotas").item(0).getTextContent());
	                iTipoMoneda = Integer.parseInt(eElement.getElementsByTagName("Moneda").item(0).getTextContent());
	                iPeridoGracia = Integer.parseInt(eElement.getElementsByTagName("Gracia").item(0).getTextContent());
	                dTEA = Double.parseDouble(eElement.getElementsByTagName("TEA").item(0).getTextContent());
	                dMonto = Double.parseDouble(eElement.getElementsByTagName("Monto").item(0).getTextContent());
	                dSegDesgrava = Double.parseDouble(eElement.getElementsByTagName("Desgravamen").item(0).getTextContent());
	                dSegGarantia = Double.parseDouble(eElement.getElementsByTagName("Garantia").item(0).getTextContent());
	                CtaExtra = eElement.getElementsByTagName("CtaExtra").item(0).getTextContent();
	                FechaDesembolso = eElement.getElementsByTagName("Desembolso").item(0).getTextContent();
	                DiaPago = Integer.parseInt(eElement.getElementsByTagName("DiaPago").item(0).getTextContent());

					//cargar data cliente por montos
					if(CtaExtra.equals("01")){
						mes1 = Double .parseDouble(eElement.getElementsByTagName("mes1").item(0).getTextContent());
						mes2 = Double .parseDouble(eElement.getElementsByTagName("mes2").item(0).getTextContent());
						mes3 = Double .parseDouble(eElement.getElementsByTagName("mes3").item(0).getTextContent());
						mes4 = Double .parseDouble(eElement.getElementsByTagName("mes4").item(0).getTextContent());
						mes5 = Double .parseDouble(eElement.getElementsByTagName("mes5").item(0).getTextContent());
						mes6 = Double .parseDouble(eElement.getElementsByTagName("mes6").item(0).getTextContent());
						mes7 = Double .parseDouble(eElement.getElementsByTagName("mes7").item(0).getTextContent());
						mes8 = Double .parseDouble(eElement.getElementsByTagName("mes8").item(0).getTextContent());
						mes9 = Double .parseDouble(eElement.getElementsByTagName("mes9").item(0).getTextContent());
						mes10 = Double .parseDouble(eElement.getElementsByTagName("mes10").item(0).getTextContent());
						mes11 = Double .parseDouble(eElement.getElementsByTagName("mes11").item(0).getTextContent());
						mes12 = Double .parseDouble(eElement.getElementsByTagName("mes12").item(0).getTextContent());
					}
	                 
	            }
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

		resultado = Simulador();
		return resultado;
	}
	
	/**
	 * Each pass rebuilds the schedule from scratch with the current recalculo and stops once the
	 * last row's stored debt is 0. That stored debt is clipped at zero, so the exit test only sees
	 * 0 or a positive value.
	 */
	private String Simulador() throws ParseException {
		int cont=0;
		double deudafinal=0.0;
		
		do{
			List<SimuladorBean> SimuladorList=new ArrayList<SimuladorBean>();

			//Inicializa los datos
			int tmpcuotas=0;
			Date date = null;
			int tmpdias = 0;
			double tmpinteres = 0.0;
			double tmpdesgrav = 0.0;
			double tmpitf = 0.0;
			
			double tmpctafin = 0.0;
			double tmpctafinr = 0.0;
			double tmpamortizacion = 0.0;
			double tmpdeuda = 0.0;
			
	      	// The loop runs to iNroCuotas inclusive because row 0 is the disbursement row.
	      	for (int i = 0; i <= iNroCuotas; i++) {
	      		SimuladorBean tempSimulador = new SimuladorBean(); 

	      		if(i==0){
	    			if (iFrecuencia == 1) {
						tmpcuotas = 360;
					} else if (iFrecuencia == 7) {
						tmpcuotas = 51;
					} else if (iFrecuencia == 30) {
						tmpcuotas = 12;
					} else if (iFrecuencia == 60) {
						tmpcuotas = 6;
					} else if (iFrecuencia == 90) {
						tmpcuotas = 4;
					}
	    			
	      			// dTEF must be set before cuotaextra on row 0 and before CtaFinancimiento on
	      			// later rows, because both read it.
	      			dTEF = TEF(dTEA, iFrecuencia);
	      			
		      		tempSimulador.setCuota(0);		      		
		      		tempSimulador.setMeses(0);
		      		tempSimulador.setFecha(FechaDesembolso);
		      		tempSimulador.setDias(0);
		      		// Row 0 carries the full principal as its debt, which becomes the base for row
		      		// 1's interest and insurance.
		      		tempSimulador.setDeuda(dMonto);//monto capital
		      		tempSimulador.setFlujo(0.0);
		      		
		      		tempSimulador.setAmortizacion(0.0);
		      		tempSimulador.setInteres(0.0);
		      		tempSimulador.setSegDesgrav(0.0);
		      		tempSimulador.setSegGarantia(0.0);
		      		tempSimulador.setCuotaFin(0.0);
		      		tempSimulador.setItf(0.0);
		      		tempSimulador.setCuota(0);
		      		SimuladorList.add(tempSimulador);
		      		
		      		// cuotaextra depends only on the inputs and dTEF, so it yields the same value
		      		// on every pass.
		      		if (CtaExtra.equals("01")){dMontoExtra=cuotaextra(dMonto);}
	      		}else{
		      		tempSimulador.setCuota(i);
		      		tempSimulador.setMeses(0);
		      		
		        	// Rows keep dates as text, so each step parses the previous row's date and
		        	// formats the new one.
		        	SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
		        	date = formatoDelTexto.parse(SimuladorList.get(i-1).getFecha());		      		
		      	    String tmpFecha="";
		
			      	// The next due date comes from ProxCuotaFija when DiaPago is set and from
			      	// ProxCuota otherwise. Example: disbursed 10/08/2018 with day 12 gives
			      	// 12/09/2018, then 12/10/2018, and so on.
			      	if(i==1 && iPeridoGracia==0){
			      		if(DiaPago==0){
				        	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				   		    tmpFecha = sdf.format(ProxCuota(date,iFrecuencia));
			      		}else{
			      		    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			      		    tmpFecha = sdf.format(ProxCuotaFija(date,DiaPago,iFrecuencia));
			      		}
			      	}else{
			      		if(DiaPago==0){
			      			 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
							 tmpFecha = sdf.format(ProxCuota(date,iFrecuencia));
			      		}else{
			      			 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			      			    tmpFecha=sdf.format(ProxCuotaFija(date,DiaPago,iFrecuencia));
			      		}
			      	}		      		
			      	tempSimulador.setFecha(tmpFecha);

			      	// Actual days in this period; row 1 also gets the grace days.
			      	tmpdias = DiasTabla(SimuladorList.get(i-1).getFecha(), tmpFecha, i);
			      	tempSimulador.setDias(tmpdias);
			      	
			      	// The level installment is the same for every row, because CtaFinancimiento
			      	// ignores its row and date arguments.
			      	if(CtaExtra.equals("01")){
			      		tmpctafin=CtaFinancimiento(dMontoExtra,i,tmpFecha);
			      	}else if(CtaExtra.equals("02")){
			      		tmpctafin=CtaFinancimiento(dMonto,i,tmpFecha);
			      	}				      	
			      	
			      	// Interest accrues on the previous row's debt over the actual days. Example:
			      	// 2000 at 41.748% for 33 days gives 2000 × (1.41748^(33/360) − 1), about 65.0.
			      	tmpinteres = Interes(SimuladorList.get(i-1).getDeuda(),tmpdias);
			      	tempSimulador.setInteres(tmpinteres);
			      	
			      	// Example: 2000 × 0.01/100 = 0.2, which is raised to the minimum of 1.0 for
			      	// currency 1.
			      	tmpdesgrav = SeguroDesv(SimuladorList.get(i-1).getDeuda(),i);
			      	tempSimulador.setSegDesgrav(tmpdesgrav);
			      	
			      	tempSimulador.setSegGarantia(dSegGarantia);
			      	
			      	// Example first row with recalculo 0: 200.33 − 65.0 − 1.0 gives about 134.33
			      	// of principal.
			      	tmpamortizacion = Amortizacion(tmpctafin,tmpinteres,tmpdesgrav,tmpFecha);
			      	tempSimulador.setAmortizacion(tmpamortizacion);
			      		
			      	// This equals the level installment plus recalculo and any month extra; the
			      	// garantia is left out here and added in CuotaPago.
			      	tmpctafinr=tmpamortizacion+tmpinteres+tmpdesgrav;
			      	tempSimulador.setCuotaFin(tmpctafinr);
			      	
			      	// The tax is based on the level installment, not on tmpctafinr.
			      	tmpitf=ITF(tmpctafin);
			      	tempSimulador.setItf(tmpitf);
			      	
			      	tempSimulador.setCtaPago(CuotaPago(tmpctafinr,tmpitf,tmpFecha));
			      	
			      	// The stored debt is clipped at zero, and the clipped value is both the next
			      	// row's base and the loop's exit test.
			      	tmpdeuda=Deuda(SimuladorList.get(i-1).getDeuda(), tmpamortizacion);
			      	if (tmpdeuda<0){
			      		tempSimulador.setDeuda(0.0);
			      	}else{
			      		tempSimulador.setDeuda(tmpdeuda);
			      	}
			      	
			      	tempSimulador.setFlujo(0.0);
			      			      			      		
			      	SimuladorList.add(tempSimulador);
	      		}
	      	}//Fin For
	      	
	      	//Datos totales
	      	iPlazoTotal = Dias(FechaDesembolso,SimuladorList.get(iNroCuotas).getFecha());
	      	iPlazoTotalm = Meses(FechaDesembolso,SimuladorList.get(iNroCuotas).getFecha());
	      	
	      	dTotInteres = 0.0;
	      	dTotSeguros = 0.0;
	      	dTotPago = 0.0;
	      	dTotCapital = 0.0;
	      	dTotITF = 0.0;
	      	FechaVencimiento = SimuladorList.get(iNroCuotas).getFecha();

	      	// Sums run over rows 1..iNroCuotas, leaving out the disbursement row.
	      	for (int i = 1; i <= iNroCuotas; i++) {
	      		dTotInteres = dTotInteres + SimuladorList.get(i).getInteres();
	      		dTotSeguros = dTotSeguros + SimuladorList.get(i).getSegDesgrav() + SimuladorList.get(i).getSegGarantia();
		      	dTotPago= dTotPago + SimuladorList.get(i).getCtaPago();
		      	dTotITF= dTotITF + SimuladorList.get(i).getItf();
        	}
	      	// Capital is the principal, not the sum of the rows' amortizations.
	      	dTotCapital = dMonto;
	        
	        deudafinal = SimuladorList.get(iNroCuotas).getDeuda();
	       
			//ajuste de la amortizacion mientras quede deuda
			if(deudafinal>0 && deudafinal<100){
				recalculo = recalculo+0.001;
				cont=cont+1;
			}else{
				recalculo = recalculo+2;
			}

			//calculo tcea
			if (dSegDesgrava==0 && dSegGarantia==0){
				dTCEA = dTEA/100;
			}else{
				if (deudafinal==0 || deudafinal<0 ){
					dTCEA = TCEA(SimuladorList.get(iNroCuotas).getCtaPago(),iNroCuotas,iPlazoTotal);
				}
			}
		}while(deudafinal>0);

		// The schedule list is local to each pass; only the summary fields (totals, dates, dTEF,
		// dTCEA, recalculo) outlive this method.
		return resultado;		
	}//fin simulador
	
	/**
	 * Effective rate of one period of frec days from the annual one, on a 360-day year as Interes
	 * uses. Example: tea 41.748 and Frecuencia 30 give 1.41748^(30/360) - 1, about 0.0295.
	 */
	private double TEF(double tea, int frec) {
		double tep = 0.0;
		double tmp= (1+(tea/100));
		
		//tasa efectiva del periodo
		double pow = (double) frec/360;	
		
		// The cast makes frec/360 a double; integer division would give 0 for any frec under 360,
		// and so a rate of 0.
		tep = Math.pow(tmp,pow) -1;		
		return tep;
	}
	
	/**
	 * Searches for the annual rate at which icuotas equal payments of cuota, discounted on a
	 * 360-day year at even spacings of dias/icuotas days, sum to between dMonto-1 and dMonto. It
	 * starts from the TEA and steps by 0.000001 per pass, so a distant answer takes many passes;
	 * the step is halved each time the search turns back. There is no iteration cap.
	 */
	private double TCEA(double cuota, int icuotas, int dias) {
		double ddia = dias;
		double dcuota = icuotas;
		double tmpdtcea =0;
		double dtcea =0;
		
		// Days between payments, possibly fractional. Example: 366 days over 12 payments gives
		// 30.5.
		double ifrec = ddia/dcuota;
		double dTEAini = (dTEA/100);
		double tmpTEA=0;
		double tmpfrec=0;
		double tmp = 0.0;
		double potencia = 0.0;
		double tmpTCEA = 0.0;
		double paso = 0.000001;
		
		tmpfrec = ifrec;
		
	  	do{
	  		dtcea =0.0;
	  		tmpTCEA = 0;
	  		
	  		// The exponent is 1/360, so this is the daily rate of the current candidate annual
	  		// rate.
	  		tmpTEA = (Math.pow((1+(dTEAini)),(0.0027777777777777777778)) -1);

	  		// Payment i is discounted over (i+1) × ifrec days.
	  		for (int i = 0; i < icuotas; i++) {
	  			potencia = Math.pow((1+tmpTEA),tmpfrec);
				tmp= cuota/potencia;
				tmpTCEA = tmpTCEA + tmp;
				// tmpfrec accumulates across the payments and is reset to ifrec whenever the
				// candidate rate changes.
				tmpfrec= tmpfrec + ifrec;
	        }
	  		
			// A negative gap means the discounted payments exceed the amount, so the rate is
			// raised; a gap above 1 lowers it.
			dtcea = dMonto - tmpTCEA;
			
			if(dtcea*tmpdtcea<0){
				paso=paso/2;
			}
			tmpdtcea=dtcea;
			// The search stops once the gap lies between 0 and 1; the result is a fraction, not a
			// percent.
			if(dtcea<0){
				dTEAini=dTEAini+paso;
				tmpfrec = ifrec;
			}else if(dtcea>1){
				dTEAini=dTEAini-paso;
				tmpfrec = ifrec;
			}
	  		
		}while(dtcea > 1 || dtcea < 0);
				
		return dTEAini;
	}
	
	/**
	 * Adds iperiodo calendar days in the default time zone; daylight-saving shifts are absorbed by
	 * Calendar.
	 */
	private Date ProxCuota(Date dtfecha, Integer iperiodo){	
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtfecha);
	
		calendar.add(Calendar.DAY_OF_YEAR, iperiodo);
		
		return calendar.getTime();
	}
	
	/**
	 * Next due date when a fixed payment day is set. Only periods 30, 60 and 90 move the date; any
	 * other period returns the input date unchanged. When the current day already equals iDiaPago
	 * the step is a whole month length (diasmes), plus 30 or 60 days for periods 60 and 90. In
	 * January with a payment day past 28 it is shortened to land near the end of February.
	 * Otherwise it is diasmes + iDiaPago - adia. Example: 10 August (31 days) with day 12 steps
	 * 31+12-10 = 33 days, to 12 September.
	 */
	private Date ProxCuotaFija(Date dtfecha,Integer iDiaPago, Integer iperiodo){	
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtfecha);

		// diasmes is the length of the current month and ames is 1-based.
		int diasmes= calendar.getActualMaximum(Calendar.DATE); 
		int ames= calendar.get(Calendar.MONTH)+1;
		int adia =calendar.get(Calendar.DATE);
		int dias=0;

		if (iperiodo==30){
			if (iDiaPago==adia){
				// Because adia equals iDiaPago here and both exceed 28, day is adia − 28. Example:
				// 30 January steps 31 − 2 = 29 days to 28 February. From there adia 28 differs
				// from 30, so 28 + 30 − 28 = 30 days gives 30 March.
				if (ames==1 && iDiaPago>28){
					int day=0;
					if (adia>28){
						day=adia-28;
					}else{
						day=28-adia;
					}
					calendar.add(Calendar.DAY_OF_YEAR, diasmes-day);
				}else{
					dias = diasmes - iDiaPago;
					calendar.add(Calendar.DAY_OF_YEAR, diasmes);
				}
			}else{
				dias = diasmes + iDiaPago - adia;
				calendar.add(Calendar.DAY_OF_YEAR, dias);
			}
		}else if (iperiodo==60){
  			if (iDiaPago==adia){
  				if (ames==1 && iDiaPago>28){
  					int day=0;
					if (adia>28){
						day=adia-28;
					}else{
						day=28-adia;
					}
  					// January case for 60-day periods: 28 days replace the 30-day extra.
  					calendar.add(Calendar.DAY_OF_YEAR, 28+diasmes-day);
  				}else{
  					dias = diasmes - iDiaPago;
  					calendar.add(Calendar.DAY_OF_YEAR, 30+diasmes);
  				}
  			}else{
  				dias = diasmes + iDiaPago - adia;
  				calendar.add(Calendar.DAY_OF_YEAR, 30+dias);
  			}
		}else if (iperiodo==90){
  			if (iDiaPago==adia){
  				if (ames==1 && iDiaPago>28){
  					int day=0;
 					if (adia>28){
 						day=adia-28;
 					}else{
 						day=28-adia;
 					}
  					// January case for 90-day periods: 56 days (two times 28) replace the 60-day
  					// extra.
  					calendar.add(Calendar.DAY_OF_YEAR, (diasmes-day)+(28*2));
  				}else{
  					dias = (diasmes - iDiaPago) + 60;
  					calendar.add(Calendar.DAY_OF_YEAR, 60+diasmes);
  				}
  			}else{
  				dias = diasmes + iDiaPago - adia + 60;
  				calendar.add(Calendar.DAY_OF_YEAR, dias);
  			}
		}		
		
		return calendar.getTime();
	}
	
	/**
	 * Whole days between two dd/MM/yyyy dates, taken as the millisecond difference divided by the
	 * length of a day.
	 */
	private Integer Dias(String stfechaDesmbolso, String stfechaFinal) throws ParseException{
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		
        Date dtfechaDesmbolso = formatter.parse(stfechaDesmbolso);
        Date dtfechaFinal = formatter.parse(stfechaFinal);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtfechaDesmbolso);
        
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dtfechaFinal);

        long milis1 = calendar.getTimeInMillis();
        long milis2 = calendar2.getTimeInMillis();

        long diff = milis2 - milis1;

        // The integer division truncates, and the constant 86,400,000 fits in an int.
        long diffDays = diff / (24 * 60 * 60 * 1000);
        
        return (int) diffDays;		
	}
	
	/**
	 * Counts month boundaries crossed, regardless of day. Example: 31/01 to 01/02 gives 1.
	 */
	private Integer Meses(String stfechaDesmbolso, String stfechaFinal) throws ParseException{
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		
        Date dtfechaDesmbolso = formatter.parse(stfechaDesmbolso);
        Date dtfechaFinal = formatter.parse(stfechaFinal);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtfechaDesmbolso);
        
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dtfechaFinal);
        
        // Each month index is year × 12 + zero-based month, so subtracting two indexes works
        // across years.
        int startMes = (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH));
        int endMes = (calendar2.get(Calendar.YEAR) * 12 + calendar2.get(Calendar.MONTH));
        int diffMonth = endMes - startMes;

        return diffMonth;		
	}
	
	/**
	 * Counts days like Dias, but adds iPeridoGracia days when computing installment 1.
	 */
	private Integer DiasTabla(String stfecha1, String stfecha2, int i) throws ParseException{
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		
        Date dtfecha1 = formatter.parse(stfecha1);
        Date dtfecha2 = formatter.parse(stfecha2);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtfecha1);
        
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dtfecha2);

        long milis1 = calendar.getTimeInMillis();
        long milis2 = calendar2.getTimeInMillis();

        long diff = milis2 - milis1;

        // The grace days are added only to the first installment's day count, so its interest
        // covers them.
        if (i==1 && iPeridoGracia>0){ //PARA CONSIDERAR PERIODOS DE GRACIA y sumar en días los días de gracia
        	long diffDays = diff / (24 * 60 * 60 * 1000);
        	diffDays=diffDays+iPeridoGracia;        	
        	return (int) diffDays;	      	     	
        }else{
        	long diffDays = diff / (24 * 60 * 60 * 1000);
        	return (int) diffDays;
        }
	}
	
	/**
	 * Compounds the annual percentage over idias on a 360-day year; 0 days give 0 interest.
	 */
	private Double Interes(double dmontoAct, int idias) {
      	double  dinteres =dmontoAct *(Math.pow((1+(dTEA/100)),(idias*1.0/360))-1);
		return dinteres;
	}
	
	/**
	 * Charges dSegDesgrava percent of the prior debt. On installment 1 with grace, the charge is
	 * multiplied by 2 for 30–59 grace days, by 3 for 60–99, and by 1 otherwise.
	 */
	private Double SeguroDesv(Double dmontoAct,int i) {
		if (i==1 && iPeridoGracia>0){
			double tmp=0;
			// Grace of 1–29 days, or of 100 or more, falls to the multiplier of 1.
			if (iPeridoGracia>29 && iPeridoGracia<60){
				tmp=2;
			}else if(iPeridoGracia>59 && iPeridoGracia<100){
				tmp=3;
			}else{
				tmp=1;
			}
			
			Double dSeguroDesv=0.0;		
			dSeguroDesv = dmontoAct * (dSegDesgrava/100)*tmp;
			
			// The minimum applies only to a positive charge, so a zero rate still yields 0.
			if (iTipoMoneda==1 && (dSeguroDesv <1.0 && dSeguroDesv > 0.0)){
				dSeguroDesv=1.0;
			}else if (iTipoMoneda==2 && (dSeguroDesv <0.35 && dSeguroDesv > 0.0)){
				dSeguroDesv=0.35;
			}
			
			return dSeguroDesv;
		}else{
			Double dSeguroDesv=0.0;		
			dSeguroDesv = dmontoAct * (dSegDesgrava/100);
			
			if (iTipoMoneda==1 && (dSeguroDesv <1.0 && dSeguroDesv > 0.0)){
				dSeguroDesv=1.0;
			}else if (iTipoMoneda==2 && (dSeguroDesv <0.35 && dSeguroDesv > 0.0)){
				dSeguroDesv=0.35;
			}
			
			return dSeguroDesv;
		}
	}
	
	/**
	 * Returns the level annuity payment monto × r(1+r)^n / ((1+r)^n − 1) with r = dTEF and n =
	 * iNroCuotas. With dTEF of 0 the formula gives 0/0, which is NaN.
	 */
	private Double CtaFinancimiento(double monto, int cuota, String fechacuota) throws ParseException {
		Double dCtaFinancimiento = 0.0;
		
		// Example: 2000 with r of about 0.0295 and n = 12 gives 2000 × 0.0295 × 1.41748 / 0.41748,
		// about 200.3.
		dCtaFinancimiento = monto * ((dTEF * (Math.pow((1+dTEF),(iNroCuotas)))/((Math.pow((1+dTEF),(iNroCuotas)))-1)));
		
		return dCtaFinancimiento;
	}

	/**
	 * Tax on installments of 1000 or more at 0.005%, rounded to cents. Then the last digit is
	 * forced to 0 or 5 by editing its text form with two decimals. Below 1000 the tax is zero and
	 * the dITF field is reset to 0.
	 */
	private Double ITF(Double dcuotafin){
		Double dITFs=0.0;
		
		// The 1000 threshold is tested on the amount passed in, which is the level installment.
		if (dcuotafin>=1000){
			this.dITF=0.0050;
			// A rate of 0.0050 over 100 is 0.005% of the amount; Math.rint rounds half to even.
			// Example: 2500 gives 0.125, which rounds to 0.12.
			dITFs=(dcuotafin*dITF)/100;
			dITFs=Math.rint(dITFs*100)/100;

			//redondea el ultimo digito a 0 o 5
			String round=BigDecimal.valueOf(dITFs).setScale(2, RoundingMode.HALF_UP).toPlainString();
			int f=round.length();
			int r1=0;
	
			if(f>3){
				r1=Integer.parseInt(round.substring(f-2,f-1));
			}
			// A last digit below 5 drops to 0 and a last digit above 5 drops to 5, so neither case
			// rounds up.
			int r2=Integer.parseInt(round.substring(f-1,f));
			
			if (r2<5){
				r2=0;
			}else if(r2>5){
				r2=5;
			}
	    	
			// Only the last two digits are rebuilt; r1 is the same tens-of-cents digit that was
			// read.
			round=round.substring(0,f-2)+r1+r2;
			dITFs=Double .parseDouble(round);
		}else{
			// Below the threshold the rate is set to zero first, so the product is 0.
			this.dITF=0.0;
			dITFs=(dcuotafin*dITF)/100;
		}

		return dITFs;
	}

	/**
	 * The full payment is the principal-plus-interest-plus-insurance installment, plus the tax,
	 * plus the flat garantia.
	 */
	private Double CuotaPago(Double dcuotafin, Double dITFs, String fechacuota){
		Double CuotaPago=0.0;
		CuotaPago=dcuotafin+dITFs+dSegGarantia;
		
		return CuotaPago;
	}
	
	/**
	 * Principal paid is the installment minus interest and desgravamen, plus recalculo, plus the
	 * extra for the due date's month when CtaExtra is "01" and that extra is positive.
	 */
	private Double Amortizacion(Double dcuotafin, Double dinteres, Double ddesgravam, String fechacuota) throws ParseException{
		Double dAmortizacion=0.0;
		
		// Only the due date's month can match, so at most one month extra applies to a row.
		if (CtaExtra.equals("01")){		
	    	if( mes1 > 0.0 && extraermescuota(fechacuota)==1){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes1;
	    		return dAmortizacion;
	    	}else if(mes2 > 0.0 && extraermescuota(fechacuota)==2){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes2;
	    		return dAmortizacion;
	    	}else if(mes3 > 0.0 && extraermescuota(fechacuota)==3){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes3;
	    		return dAmortizacion;
	    	}else if(mes4 > 0.0 && extraermescuota(fechacuota)==4){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes4;
	    		return dAmortizacion;	    		
	    	}else if(mes5 > 0.0 && extraermescuota(fechacuota)==5){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes5;
	    		return dAmortizacion;
	    	}else if(mes6 > 0.0 && extraermescuota(fechacuota)==6){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes6;
	    		return dAmortizacion;
	    	}else if(mes7 > 0.0 && extraermescuota(fechacuota)==7){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes7;
	    		return dAmortizacion;
	    	}else if(mes8 > 0.0 && extraermescuota(fechacuota)==8){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes8;
	    		return dAmortizacion;
	    	}else if(mes9 > 0.0 && extraermescuota(fechacuota)==9){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes9;
	    		return dAmortizacion;	    		
	    	}else if(mes10 > 0.0 && extraermescuota(fechacuota)==10){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes10;
	    		return dAmortizacion;
	    	}else if(mes11 > 0.0 && extraermescuota(fechacuota)==11){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes11;
	    		return dAmortizacion;
	    	}else if(mes12 > 0.0 && extraermescuota(fechacuota)==12){
	    		dAmortizacion = dcuotafin - (dinteres + ddesgravam);
	    		dAmortizacion = dAmortizacion + recalculo + mes12;
	    		return dAmortizacion;
	    	}
	    	//Caso contrario devuelve el amortizacion calculado normalmente.
	    	dAmortizacion = dcuotafin - (dinteres + ddesgravam);
			dAmortizacion = dAmortizacion + recalculo;

		}else{
			dAmortizacion = dcuotafin - (dinteres + ddesgravam);
			dAmortizacion = dAmortizacion + recalculo;
		}

		return dAmortizacion;
	}
	
	/**
	 * The result can be negative; Simulador clips the stored value at zero.
	 */
	private Double Deuda(Double dmontoAct, Double damortizacion) {
		Double dDeuda=0.0;

		dDeuda=dmontoAct-damortizacion;

		return dDeuda;
	}
	
	/**
	 * Walks the same due dates Simulador will produce and subtracts the present value of each
	 * month extra, discounting by installment number at dTEF. Example: a December extra of 500
	 * falling on installment 4 subtracts 500 / 1.0295^4, about 445.1.
	 */
	private Double cuotaextra(Double monto) {
		
		String fechaactual=FechaDesembolso;
		dMontoExtra=monto;
		    
		// With more than 12 installments a calendar month recurs, and its extra is subtracted each
		// time it falls due.
		for (int i = 1; i <= iNroCuotas; i++) {
	        
	        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
	        Date date = null;
	        
			try {
				date = formatoDelTexto.parse(fechaactual);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        
		    
		   	String tmpFecha="";
	
		   	if(i==1 && iPeridoGracia==0){
		   		if(DiaPago==0){
			   	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			  		tmpFecha = sdf.format(ProxCuota(date,iFrecuencia));
		   		}else{
		   		    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		   		    tmpFecha = sdf.format(ProxCuotaFija(date,DiaPago,iFrecuencia));
		   		}
		   	}else{
		   		if(DiaPago==0){
		   			 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					 tmpFecha = sdf.format(ProxCuota(date,iFrecuencia));
		   		}else{
		   			 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		   			    tmpFecha=sdf.format(ProxCuotaFija(date,DiaPago,iFrecuencia));
		   		}
		   	}		      		
		   	fechaactual=tmpFecha;

			// The method writes dMontoExtra as it goes and returns the same value, which Simulador
			// then assigns back to the field.
			if(mes1 > 0.0 && extraermescuota(fechaactual)==1){
	        	 dMontoExtra= dMontoExtra-(mes1*Math.pow((1+dTEF),(-i)));
	         }else if(mes2 >0.0 && extraermescuota(fechaactual)==2){
		     	dMontoExtra= dMontoExtra-(mes2*Math.pow((1+dTEF),(-i)));
		     }else if(mes3 > 0.0 && extraermescuota(fechaactual)==3){
        	 	dMontoExtra= dMontoExtra-(mes3*Math.pow((1+dTEF),(-i)));
        	 }else if(mes4 > 0.0 && extraermescuota(fechaactual)==4){
		     	dMontoExtra= dMontoExtra-(mes4*Math.pow((1+dTEF),(-i)));
		     }else if(mes5 >0.0 && extraermescuota(fechaactual)==5){
		     	dMontoExtra= dMontoExtra-(mes5*Math.pow((1+dTEF),(-i)));
		     }else if(mes6 > 0.0 && extraermescuota(fechaactual)==6){
        	 	dMontoExtra= dMontoExtra-(mes6*Math.pow((1+dTEF),(-i)));
        	 }else if(mes7 > 0.0 && extraermescuota(fechaactual)==7){
		     	dMontoExtra= dMontoExtra-(mes7*Math.pow((1+dTEF),(-i)));
		     }else if(mes8 > 0.0 && extraermescuota(fechaactual)==8){
		     	dMontoExtra= dMontoExtra-(mes8*Math.pow((1+dTEF),(-i)));
		     }else if(mes9 > 0.0 && extraermescuota(fechaactual)==9){
        	 	dMontoExtra= dMontoExtra-(mes9*Math.pow((1+dTEF),(-i)));
        	 }else if(mes10 > 0.0 && extraermescuota(fechaactual)==10){
		     	dMontoExtra= dMontoExtra-(mes10*Math.pow((1+dTEF),(-i)));
		     }else if(mes11 > 0.0 && extraermescuota(fechaactual)==11){
		     	dMontoExtra= dMontoExtra-(mes11*Math.pow((1+dTEF),(-i)));
		     }else if(mes12 > 0.0 && extraermescuota(fechaactual)==12){
        	 	dMontoExtra= dMontoExtra-(mes12*Math.pow((1+dTEF),(-i)));
        	 }
		    
		}//Fin For

		return dMontoExtra;
	}

	/**
	 * Returns the 1-based month of a dd/MM/yyyy date.
	 */
	private int extraermescuota( String fecha) {
		try {
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			Date date = dateFormat.parse(fecha);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
            
			int mes = calendar.get(Calendar.MONTH)+1;//enero es menos 1
    	
			return mes;

        }catch (ParseException e) {

            e.printStackTrace();

        }

		// Unparseable text returns 0, which matches no mes1..mes12 branch.
		return 0;
	}
	
	/**
	 * Runs one sample simulation on the calling thread.
	 */
	public static void main(String[] args) {
		String XmlResult = "";
		String lcResult = "";
		try {
			// The sample is 2000 at a TEA of 41.748%, in 12 monthly installments on a fixed day
			// 12, with CtaExtra "02", so no month tags are needed.
			String lsRequest= "<SimuladorCab>"
					+"<TEA>41.748</TEA>"
					+"<Tipcuota>02</Tipcuota>"
					+"<Frecuencia>30</Frecuencia>"
					+"<Cuotas>12</Cuotas>"
					+"<Monto>2000</Monto>"
					+"<Moneda>01</Moneda>"
					+"<Desgravamen>000.01</Desgravamen>"
					+"<Garantia>0</Garantia>"
					+"<CtaExtra>02</CtaExtra>"
					+"<Desembolso>10/08/2018</Desembolso>"
					+"<Gracia>0</Gracia>"
					+"<DiaPago>12</DiaPago>"
				+"</SimuladorCab>";
			// The 60 becomes initialTime.
			SimuladorUtil2 lo = new SimuladorUtil2(lsRequest, 60);
			lo.call();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
