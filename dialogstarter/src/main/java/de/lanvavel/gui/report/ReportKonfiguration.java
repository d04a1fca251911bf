package de.lanvavel.gui.report;

/**
 * Keys and allowed values for the report section of the JAP file.
 */
public interface ReportKonfiguration
{
	/** Parameter in der JAP-Datei für
	 * den Pool */
	public final static String JAP_DATENBANKPOOL = "Report.pool";
	/** Parameter in der JAP-Datei für
	 * DataSource; deprecated */
	public final static String JAP_DATASOURCE = "Report.datasource";
	/** Parameter in der JAP-Datei für
	 * JDBC-Treiber */
	public final static String JAP_DBDRIVER = "Report.driver";
	/** Parameter in der JAP-Datei für
	 * JDBC-URL */
	public final static String JAP_DBURL = "Report.url";

	/** Parameter in der JAP-Datei für
	 * factory zum Erzeugen von SQL-Connection*/
	public final static String JAP_CONNECTIONFACTORY = "Report.connectionfactory";

	/** Parameter in der JAP-Datei für
	 * factory zum Erzeugen von Reportdatenquelle*/
	public final static String JAP_DATASOURCEFACTORY = "Report.datasourcefactory";
	

	/** Parameter in der JAP-Datei für
	 * Speicherung von JasperReport-Bericht im Cache */
	public final static String JAP_VIRTUALPAGES = "Report.virtualpages";
	
	/** Reporttitel im Browser */
	public final static String JAP_REPORTTITEL = "Report.titel";

	/** Name des Report-Templates im Classpath */
	public final static String JAP_REPORTDATEI = "Report.file";
	
	/** 
	 * Automatisches Aktualisieren des Reportinhalts im Intervall einer Anzahl von Sekunden.
	 * Muss in der JAP-Datei gesetzt sein 
	 */
	public static final String JAP_AUTOREFRESH_INTERVALL = "Report.refresh";
	
	/** URL, aus der die Onlinehilfe bezogen werden kann. */
	public static final String JAP_HILFEURL = "Report.hilfeurl";


	/** Konfiguriert die Darstelungsgröße im Report */
	public final static String JAP_REPORTGROESSE = "Report.fit";

	/** Keine Skalierung */
	public final static String ORIGINALGROESSE = "actual";
	/** Skalierung auf Seitenbreite */
	public final static String SEITENBREITE = "width";
	/** Skalierung auf ganze Seite */
	public final static String GANZE_SEITE = "page";
	

	
	/** Cachepfad zum Auslagern von Berichtsteilen */
	public final static String CACHEDIR_DEFAULT = "java.io.tmpdir";


}
