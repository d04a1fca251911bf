package de.lanvavel.gui.report;

/**
 * Wraps JDBC and Jasper errors raised while a report is filled.
 */
public class ReportException extends Exception {

	/**
	 * Standardkonstruktor
	 * 
	 * @param msg Fehlermeldung
	 * @param ex Ursache
	 */
	public ReportException(String msg, Throwable ex) {
		super(msg, ex);
	}
	

}
