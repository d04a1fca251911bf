package de.lanvavel.gui.report;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Datenquellen-Fabrik.
 */
public interface ReportDataSourceFactory
{
	/**
	 * Erzeugt die Datenquelle für den Report.
	 * @param reportParameter vom Aufrufer kommende Parameter
	 * @return Datenquelle
	 */
	public JRDataSource createDataSource(Map<String, Object> reportParameter);

}
