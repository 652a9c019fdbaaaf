package com.ixrobex.dtec.servicioslinea;

import java.util.Date;

/**
 * Holds one document row parsed from the "Datos" array of a consultation response; Moneda carries
 * the mapped code ("0" or "101"), not the currency name.
 */
public class LineaDetalle {
        
        private Date FechaCreacion;
        private Date FechaVencimiento;
        private String Periodo;
        private String Moneda;
        /**
         * Kept as the text of the JSON value, so a number like 1600.0 stays "1600.0" and no
         * rounding is applied here.
         */
        private String Monto;
        private String NumeroDocumento;
        /**
         * @return the FechaVencimiento
         */
        public Date getFechaVencimiento() {
            return FechaVencimiento;
        }
        /**
         * @param FechaVencimiento the FechaVencimiento to set
         */
        public void setFechaVencimiento(Date FechaVencimiento) {
            this.FechaVencimiento = FechaVencimiento;
        }
        /**
         * @return the Periodo
         */
        public String getPeriodo() {
            return Periodo;
        }
        /**
         * @param Periodo the Periodo to set
         */
        public void setPeriodo(String Periodo) {
            this.Periodo = Periodo;
        }
        /**
         * @return the Moneda
         */
        public String getMoneda() {
            return Moneda;
        }
        /**
         * @param Moneda the Moneda to set
         */
        public void setMoneda(String Moneda) {
            this.Moneda = Moneda;
        }
        /**
         * @return the Monto
         */
        public String getMonto() {
            return Monto;
        }
        /**
         * @param Monto the Monto to set
         */
        public void setMonto(String Monto) {
            this.Monto = Monto;
        }
        /**
         * @return the NumeroDocumento
         */
        public String getNumeroDocumento() {
            return NumeroDocumento;
        }
        /**
         * @param NumeroDocumento the NumeroDocumento to set
         */
        public void setNumeroDocumento(String NumeroDocumento) {
            this.NumeroDocumento = NumeroDocumento;
        }
       
        /**
         * Null until set; the parse in LineaUtil uses the pattern "yyyy-MM-dd".
         */
        public Date getFechaCreacion() {
            return FechaCreacion;
        }
        
        public void setFechaCreacion(Date FechaCreacion){
            this.FechaCreacion = FechaCreacion;
        }

        
}
