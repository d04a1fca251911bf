package de.lanvavel.gui.report;

import de.lanvavel.gui.ConnectionFactory;
import de.lanvavel.gui.DHFenster;
import de.lanvavel.gui.DHSwingWorker;
import de.lanvavel.gui.DriverConnectionFactory;
import de.lanvavel.gui.PoolConnectionFactory;
import de.lanvavel.gui.ReloadListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.security.InvalidParameterException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.fill.JRFileVirtualizer;
import net.sf.jasperreports.view.DHReportViewer;

import org.apache.log4j.Logger;

/**
 * Fills a JasperReport from one of five mutually exclusive data sources and shows it in a
 * DHReportViewer. The report can be refreshed manually or by a timer.
 */
public class DHReport
{
	private static final String UEBERSCHRIFT_FEHLERMELDUNG = "Fehler";

	private static final Logger log = Logger.getLogger(DHReport.class);

	/**
	 * Darstellungsgröße im Viewer.
	 * ACTUAL = Originalgröße, PAGE = ganze Seite, WIDTH = Seitenbreite.
	 */
	private int darstellungsGroesse = DHReportViewer.ACTUAL;

	/**
	 * Anzahl der im Speicher gehaltenen Virtuellen Speicherseiten für einen JasperReport-
	 * Bericht. 0 = inaktiv
	 */
	private int virtualpages = 0;

	/** Resource des Reports im Klassenpfad */
	private String reportresource;

	/** Referenz auf das DHFenster */
	private DHFenster fenster;

	/** Report-Viewer zur Darstellung des Jasper-Reports */
	private DHReportViewer viewer;

	/** Jasper-Report-Bericht */
	private JasperPrint ausgabe = null;

	/** SwingWorker zur nebenläufigen Aktualisierung */
	private SwingWorker<Void, Void> timerAktualisierung;

	/** Abzuarbeitende DataSource in Klartext; deprecated */
	private String dataSourceKlasse;

	/** Factory zur Erzeugung der JDBC-Verbindung */
	private ConnectionFactory connectionFactory;

	/** Factory zur Erzeugung der Jasper-Datenquelle */
	private ReportDataSourceFactory dataSourceFactory;

	/** Die bei Anwendungsstart verarbeiteten und für die gesamte 
	 * Anwendung geltenden Parameter */
	private final Properties reportKonfiguration;

	/** Parameter für den Report */
	private Map<String, Object> reportParameter = new HashMap<String, Object>();

	/** In einstellbaren Sekundenintervallen wird der Reportinhalt
	 * automatisch erneuert. 
	 * Das Intervall soll mit dem Parameter Report.refresh 
	 * in der JAP-Datei definiert werden. -1 = Keine Aktualisierung */
	private int refreshInterval = -1;

	/** Timer für autom. Report-Aktualisierung */
	private Timer refreshTimer;


	/**
	 * Standardkonstruktor
	 * @param fenster Hauptfenster
	 * @param reportKonfiguration anwendungsweite Parameter
	 */
	public DHReport(DHFenster fenster, Properties reportKonfiguration)
	{
		super();
		this.fenster = fenster;
		log.debug("DHReport wird angelegt.");
		this.reportKonfiguration = reportKonfiguration;
	}

	/**
	 * Liefert eine Instanz eins SwingWorker zur Abarbeitung
	 * der periodischen Aktualisierung.
	 * @param fenster Hauptfenster
	 * @return SwingWorker
	 */
	private SwingWorker<Void, Void> createSwingWorker(final DHFenster fenster)
	{
		return new SwingWorker<Void, Void> ()
		{
			@Override
			protected Void doInBackground() throws Exception
			{

				try
				{
					// A ReportException is only logged here, so an automatic refresh that fails
					// keeps the previous ausgabe and shows it again in done.
					DHReport.this.fuelleReport();
				} catch (ReportException e)
				{
					log.warn("Fehler beim automatischen Aktualisieren des Reports!", e);	
				}
				return null;
			}

			@Override	
			protected void done()
			{
				try
				{
					get();
				} catch (Exception e)
				{
					log.warn("Fehler beim automatischen Aktualisieren des Reports!", e);
				}
				if (DHReport.this.ausgabe != null)
				{
					try
					{
						DHReport.this.viewer.ladeReport(DHReport.this.ausgabe);
						if (DHReport.this.refreshTimer != null
								&& !DHReport.this.refreshTimer.isRunning())
						{
							log.debug("Timer aktiviert.");
							// The refresh timer is started only after the first successful
							// automatic fill, so a report that never loads does not keep polling.
							DHReport.this.refreshTimer.start();
						}
					} catch (JRException e)
					{
						log.warn("Fehler bei der Anzeige eines Reports nach automatischer Aktualisierung", e);
						JOptionPane.showMessageDialog(fenster.getComponent(),
								"Fehler bei der Anzeige des Reports.",
								UEBERSCHRIFT_FEHLERMELDUNG,
								JOptionPane.ERROR_MESSAGE);
					}
				}
				else
				{
					log.warn("Kein Bericht zum Anzeigen!");
				}
			}
		};
	}
	
	/**
	 * Liefert eine Instanz eines DHSwingWorker zur Abarbeitung
	 * der manuellen Aktualisierung.
	 * @param fenster Hauptfenster
	 * @return SwingWorker
	 */
	private DHSwingWorker createDHSwingWorker(final DHFenster fenster)
	{
		DHSwingWorker dhSwingWorker = new DHSwingWorker(fenster)
		{
			public void exceptionHandling(Throwable ex)
			{
				log.error("Fehler bei der Reporterzeugung", ex);
				JOptionPane.showMessageDialog(fenster.getComponent(), 
								ex.getMessage(), UEBERSCHRIFT_FEHLERMELDUNG, 
								JOptionPane.ERROR_MESSAGE);
			}

			public void doInBackground() throws Exception
			{
				// Unlike the automatic worker, exceptions here go to exceptionHandling and are
				// shown to the user.
				DHReport.this.fuelleReport();
			}
			
			protected void done()
			{
				if (DHReport.this.ausgabe != null)
				{
					log.debug("Report wird angezeigt");
					try
					{
						DHReport.this.viewer.ladeReport(DHReport.this.ausgabe);
					} catch (JRException e)
					{
						log.error("Fehler bei der Anzeige eines Reports nach manueller Aktualisierung", e);
						JOptionPane.showMessageDialog(fenster.getComponent(),
								"Fehler bei der Anzeige des Reports.",
								UEBERSCHRIFT_FEHLERMELDUNG,
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		};
		dhSwingWorker.setAnimation(DHSwingWorker.AnimationsTyp.MILCHGLAS_KRINGEL);
		dhSwingWorker.setText("<html><center>Bitte warten.<br>Berichtsdaten werden zusammengestellt.</center></html>");
		return dhSwingWorker;
	}

	/**
	 * Liefert eine Instanz eines DHReportViewer.
	 * Ein Hilfe-Button wird nur angeboten, wenn Report.panel nicht
	 * und Report.hilfeurl gesetzt ist.
	 * @param fenster Fensterreferenz für den Report-Viewer mit Hilfe-Button.
	 * @return Instanz des Report-Viewers
	 */
	public DHReportViewer erzeugeReportViewer(final DHFenster fenster)
	{
		// A help button is offered only for a report that has no Report.panel entry and does have
		// a help URL.
		boolean mitHilfeButton = reportKonfiguration.getProperty("Report.panel") == null
								&& reportKonfiguration.getProperty(ReportKonfiguration.JAP_HILFEURL) != null;
		if (mitHilfeButton)
		{
			viewer = new DHReportViewer(fenster, reportKonfiguration.getProperty(ReportKonfiguration.JAP_HILFEURL));
		}
		else
		{
			viewer = new DHReportViewer();
		}
		viewer.addReloadListener(new ReloadListener()
		{
			public void actionPerformed()
			{	
				// Eine laufende automatische Aktualisierung wird nicht doppelt gestartet
				if (timerAktualisierung == null || timerAktualisierung.isDone())
				{
					erzeugeReport();
				}
			}
			
		});

		viewer.setFitsize(darstellungsGroesse);
		return viewer;
		
	}

	
	/**
	 * Erzeugt einen SwingWorker, welcher den Report
	 * im Hintergrund neu befüllt.
	 */
	public void erzeugeReport()
	{
		// When an interval is set, even a manual reload goes through the silent background worker
		// without the wait animation. timerAktualisierung is then assigned, which the timer uses
		// to skip overlapping runs.
		if (refreshInterval > 0) {
			log.debug("Aktualisiere automatisch");
			timerAktualisierung = createSwingWorker(fenster);
			timerAktualisierung.execute();
		} else {
			log.debug("Aktualisiere manuell");
			createDHSwingWorker(fenster).execute();
		}
	}

	/**
	 * Initialisiert den Bericht.<br>
	 * <br> - Es wird der Report aufgebaut
	 * <br> - Der Kontext-Classloader des Threads
	 * wird gesetzt. Dadurch können auch nachladbare
	 * Klassen in Jasper-Funktionen verwendet werden.
	 */
	private void fuelleReport() throws ReportException 
	{
		InputStream report = null;
		Connection db = null;
		JRDataSource ds = null;
		JRFileVirtualizer virtualizer = null;
		// clsave stays null until the context class loader is swapped, so finally restores it only
		// when it was actually changed.
		ClassLoader clsave = null;
		log.debug("Report wird aufbereitet.");
		try	
		{
			if (reportresource == null)
			{
				throw new InvalidParameterException("Report.file wurde nicht definiert!");
			}

			report = this.getClass().getResourceAsStream(reportresource);
			if (report == null)
			{
				throw new InvalidParameterException("Die Resource " + reportresource + " befindet sich nicht im ClassPath!");
			}

			// Durch Setzen des Classloaders in den Thread
			// wird beim Ausführen der Reportengine einmal das
			// im Kontext liegende gezogen
			clsave = Thread.currentThread().getContextClassLoader();
			// Swapped so that classes the report expressions load resolve through this class's
			// loader. It is restored in finally, even when the fill fails.
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

			if (virtualpages > 0)
			{
				// Pages are spilled to the WebLoader cache path if it is set, otherwise to the JVM
				// temp directory.
				String path = System.getProperty("WebLoader.cachepath", System.getProperty(ReportKonfiguration.CACHEDIR_DEFAULT));
				virtualizer = new JRFileVirtualizer(virtualpages, path);
				reportParameter.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
			}
			
			// Datenbank verwenden?
			if (connectionFactory != null)
			{
				db = connectionFactory.getConnection();
				Properties gesamtProperties = kumuliereParameter();
				// A connection factory takes precedence over a data source.
				// bestimmeDatenverbindung guarantees that only one of them is configured.
				ausgabe = JasperFillManager.fillReport(report, gesamtProperties, db);
			}
			// status quo oder Default-Fall: DataSource verwenden
			else if (dataSourceKlasse != null || dataSourceFactory != null)
			{
				ds = createDataSource();
				Properties gesamtProperties = kumuliereParameter();
				ausgabe = JasperFillManager.fillReport(report, gesamtProperties, ds);
			}
			else
			{
				// Without a data source, ausgabe keeps its old value; it is not cleared.
				log.error("keine Datenquelle vorhanden!");
			}
			if (virtualizer != null)
			{
				virtualizer.setReadOnly(true);
			}

			// If no viewer has been created, the fill result is thrown away so that done displays
			// nothing.
			if (viewer == null)
			{
				log.warn("Reporterstellung abgebrochen");
				ausgabe = null;
			}
				
		} catch (SQLException ex) 
		{
			throw new ReportException("Datenbankfehler beim Fuellen des Reports",
					ex);
		} catch (JRException ex) 
		{
			throw new ReportException("Fehler im JasperReport", ex);
		}
		finally
		{
			if (clsave != null)
			{
				Thread.currentThread().setContextClassLoader(clsave);
			}
			closeResources(report, db, virtualizer);
		}
	}

	/**
	 * Gibt Ressourcen frei
	 * @param report Reportvorlage
	 * @param db Datenbankverbindung
	 * @param virtualizer Virtualizer des Reports
	 */
	private void closeResources(InputStream report, Connection db,
			JRFileVirtualizer virtualizer)
	{
		if (virtualizer != null)
		{
			// The virtualizer entry is removed so that the next fill does not reuse a finished
			// virtualizer from the shared parameter map.
			reportParameter.remove(JRParameter.REPORT_VIRTUALIZER);
			virtualizer = null;
		}
		if (report != null)
		{
			try
			{
				report.close();
			} catch (IOException e)
			{
				log.warn("Reportvorlage schliessen", e);
			}
		}
		if (db != null)
		{
			try
			{
				db.close();
			} catch (SQLException e)
			{
				log.warn("Datenbank schliessen", e);
			}
		}
	}

	/**
	 * Erzeugt eine DataSource
	 * @return Datenquelle für den Report
	 * @throws ReportException
	 */
	private JRDataSource createDataSource()
			throws ReportException
	{
		if (dataSourceFactory != null)
		{
			log.debug("Erzeuge DataSource ueber Factory.");
			// The factory wins over the deprecated class name when both are set.
			return dataSourceFactory.createDataSource(reportParameter);
		}
		log.warn(
			"Parameter 'Report.datasource' ist deprecated."
			+ " Statt dessen 'Report.datasourcefactory' verwenden.");
		Class<?> klasse;
		Constructor<?> cstr;
		Object[] args; 
		try
		{
			klasse = Class.forName(dataSourceKlasse);
			cstr = null;
			args = null;
		} catch (ClassNotFoundException ex) 
		{
			throw new ReportException("Datasourceklasse kann nicht geladen werden!", ex);
		}
		try
		{
			// Konstruktor mit Param vorhanden?
			cstr = klasse.getConstructor(Map.class);
			args = new Object[] { reportParameter };
		} catch (Exception ex)
		{
			// nichts tun. 
			
		}
		if (cstr == null)
		{
			try
			{
				// Standardkonstruktor verwenden
				cstr = klasse.getConstructor();
				args = new Object[0];
			} catch (Exception ex)
			{
				throw new ReportException("Fehler beim Erzeugen der DataSource", ex);
			}
		}
		
		try 
		{
			return (JRDataSource)cstr.newInstance(args);
		}
		catch (Exception ex)
		{
			throw new ReportException("DataSource kann nicht angelegt werden", ex);
		}
	}
	
	/**
	 * Überträgt die in JAP übergebenen Parameter
	 * in die Klassenattribute. Dabei wird auch geprüft,
	 * ob die vorgegebenen Paramter zulässig sind.
	 * 
	 */
	public void konfiguriereReport()
	throws InvalidParameterException
	{
		// Report parameters override the JAP configuration on equal keys, because they are copied
		// second.
		Properties gesamtProperties = kumuliereParameter();
		
		bestimmeDatenverbindung(gesamtProperties);
		
		reportresource = gesamtProperties.getProperty(ReportKonfiguration.JAP_REPORTDATEI);
		if (reportresource != null)
		{
			// A configured report file is checked here, so a missing resource fails at
			// configuration time instead of on the first fill. A report without Report.file only
			// fails when it is filled.
			if (this.getClass().getResource(reportresource) == null)
			{
				throw new InvalidParameterException(reportresource + " nicht gefunden");
			}
		}
		
		String value = gesamtProperties.getProperty(ReportKonfiguration.JAP_VIRTUALPAGES);
		if (value != null)
		{
			try
			{
				virtualpages = Integer.parseInt(value);
			} catch (NumberFormatException ex)
			{
				log.warn("Report.virtualpages=" + value + " Zahlenformat erforderlich!", ex);
			}
				
		}
		
		// Refresh
		value = gesamtProperties.getProperty(ReportKonfiguration.JAP_AUTOREFRESH_INTERVALL);
		if (value != null)
		{
			try
			{
				// Zero or a negative value disables automatic refresh. The value is in seconds;
				// for example, 30 gives a 30000 ms timer.
				refreshInterval = Integer.parseInt(value);
				if (refreshInterval > 0)
				{
					log.debug("Setze Refresh-Timer auf " + refreshInterval + " Sekunden.");
					
					// Timer wird nur einmal angelegt
					if (refreshTimer == null)
					{
						log.debug("refreshTimer wird erzeugt.");
						refreshTimer 
						  = new Timer (refreshInterval * 1000	
								, new ActionListener()
						          {
									public void actionPerformed(ActionEvent e)
									{
										// Wenn der SwingWorker noch nicht fertig ist, wird das
										// erneute Starten übersprungen
										if (timerAktualisierung != null
												&&
											!timerAktualisierung.isDone())
										{
											log.debug("Akualisierung läuft noch");
											return;
										}
										log.debug("Refresh-Timer abgelaufen, aktualisiere Report");
										erzeugeReport();
									}
						          }
								);
					}
				}
			} catch (NumberFormatException ex)
			{
				log.warn("Report.refresh=" + value + " Zahlenformat erforderlich!", ex);
			}				
		}
			
		value = gesamtProperties.getProperty(ReportKonfiguration.JAP_REPORTGROESSE);
		// An unset Report.fit keeps the current size, which defaults to ACTUAL, the original size.
		// Any other unknown value is rejected.
		if (ReportKonfiguration.ORIGINALGROESSE.equals(value))
		{
			darstellungsGroesse = DHReportViewer.ACTUAL;
		}
		else if (ReportKonfiguration.GANZE_SEITE.equals(value))
		{
			darstellungsGroesse = DHReportViewer.PAGE;
		}
		else if (ReportKonfiguration.SEITENBREITE.equals(value))
		{
			darstellungsGroesse = DHReportViewer.WIDTH;
		}
		else if (value != null)
		{
			throw new InvalidParameterException("Fuer " + ReportKonfiguration.JAP_REPORTGROESSE
					+ " ist nur " + ReportKonfiguration.ORIGINALGROESSE + ", " + ReportKonfiguration.GANZE_SEITE
					+ " oder " + ReportKonfiguration.SEITENBREITE + " zulaessig!");
		}
		// Mit ParameterPanel besteht der Viewer schon: die Darstellungsgroesse nachreichen
		if (viewer != null)
		{
			viewer.setFitsize(darstellungsGroesse);
		}

	}

	/**
	 * Erzeugt aus dem Archiv gelesenen Parametern und "vorsätzlich" 
	 * übergebenen Parametern ein gemeinsames Properties-Objekt
	 * @return gesamte Sammlung aller Parameter
	 */
	private Properties kumuliereParameter()
	{
		Properties gesamtParameter = new Properties();
		kopiereProperties(gesamtParameter, this.reportKonfiguration);
		kopiereProperties(gesamtParameter, this.reportParameter);
		return gesamtParameter;
	}

	/**
	 * Überträgt die Einträge der Quelle ins Ziel; unzulässige
	 * Einträge werden mit einer Warnung übersprungen.
	 * @param ziel
	 * @param quelle
	 */
	private void kopiereProperties(Properties ziel, 
			Map<? extends Object, ? extends Object> quelle)
	{
		if (quelle == null) return;
		
		for (Map.Entry<? extends Object, ? extends Object> e : quelle.entrySet())
		{
			Object key = e.getKey();
			Object val = e.getValue();
			try
			{
				// Properties.put throws on a null key or value; such entries are skipped with a
				// warning instead of aborting the merge.
				ziel.put(key, val);
			}
			catch (Exception ex)
			{
				log.warn("Property " + key + "," + val
						+ " ist unzulaessig und wird nicht uebernommen!");
			}
		}
		
	}

	/**
	 * Bestimmt die Art der Datenverbindung, aus der die
	 * Daten bezogen werden
	 * @param parms Konfigurationsdaten aus dem Archiv
	 */
	private void bestimmeDatenverbindung(Properties parms)
	{
		String poolname = parms.getProperty(ReportKonfiguration.JAP_DATENBANKPOOL);
		dataSourceKlasse = parms.getProperty(ReportKonfiguration.JAP_DATASOURCE);
		String dbdriver = parms.getProperty(ReportKonfiguration.JAP_DBDRIVER);
		String dburl = parms.getProperty(ReportKonfiguration.JAP_DBURL);
		String connectionFactoryName = parms.getProperty(ReportKonfiguration.JAP_CONNECTIONFACTORY);
		String dataSourceFactoryName = parms.getProperty(ReportKonfiguration.JAP_DATASOURCEFACTORY);
		
		
		int count = 0;
		
		if (poolname != null)
		{
			count++;
		}
		if (dataSourceKlasse != null)
		{
			count++;
		}
		if (dbdriver != null)
		{
			count++;
		}
		if (connectionFactoryName != null)
		{
			count++;
		}
		if (dataSourceFactoryName != null)
		{
			count++;
		}
		
		// Exactly one data-source kind must be given. Report.url is not counted because it only
		// accompanies Report.driver.
		if (count == 0)
		{
			throw new InvalidParameterException(ReportKonfiguration.JAP_DATENBANKPOOL
					+ ", " + ReportKonfiguration.JAP_DATASOURCE 
					+ ", " + ReportKonfiguration.JAP_DBDRIVER
					+ " oder " + ReportKonfiguration.JAP_CONNECTIONFACTORY
					+ " oder " + ReportKonfiguration.JAP_DATASOURCEFACTORY
					+ " fehlt in der JAP-Datei");
		}
		if (count > 1)
		{
			throw new InvalidParameterException("Entweder nur "
					+ ReportKonfiguration.JAP_DATENBANKPOOL
					+ ", " + ReportKonfiguration.JAP_DATASOURCE 
					+ ", " + ReportKonfiguration.JAP_DBDRIVER
					+ " oder " + ReportKonfiguration.JAP_CONNECTIONFACTORY
					+ " oder " + ReportKonfiguration.JAP_DATASOURCEFACTORY
					+ " in der JAP-Datei angeben!");
		}
		
		if (poolname != null)
		{
			// Datenbankpool verwenden
			connectionFactory = new PoolConnectionFactory(poolname);	
		}
		else if (dbdriver != null)
		{
			try 
			{
				connectionFactory = 
					new DriverConnectionFactory(dbdriver, dburl);
			}
			catch (ClassNotFoundException e) 
			{
				log.warn("Fehler beim Instanziieren der DriverConnectionFactory!", e);
				// in InvalidParameterException wandeln und weiterreichen
				throw new InvalidParameterException("Datenbanktreiberklasse nicht gefunden: "
						+ e.getMessage());
			}
		}
		else if (connectionFactoryName != null)
		{
			// Factory über Klassennamen instanziieren
			try
			{
				Class<?> klasse = Class.forName(connectionFactoryName);
				connectionFactory = (ConnectionFactory)klasse.newInstance();
			}
			catch (Exception e)
			{
				log.warn("Fehler beim Instanziieren der ConnectionFactory!", e);
				// in InvalidParameterException wandeln und weiterreichen
				throw new InvalidParameterException("Fehler beim Erzeugen der ConnectionFactory: "
						+ e.getMessage());
			}
		}
		else if (dataSourceFactoryName != null)
		{
			// DataSourceFactory über Klassennamen instanziieren
			try
			{
				Class<?> klasse = Class.forName(dataSourceFactoryName);
				dataSourceFactory 
					= (ReportDataSourceFactory)klasse.newInstance();
				log.debug("DataSourceFactory gefunden und instanziiert.");
			}
			catch (Exception e)
			{
				log.warn("Fehler beim Instanziieren der DataSourceFactory!", e);
				// in InvalidParameterException wandeln und weiterreichen
				throw new InvalidParameterException("Fehler beim Erzeugen der DataSourceFactory: "
						+ e.getMessage());
			}
		}
		
		if (connectionFactory != null)
		{
			// The factory receives the merged parameters, including the report parameters, not
			// only the JAP file.
			connectionFactory.setJapProperties(parms);
		}

	}

	/**
	 * Reportparameter setzen; Erst für die Initialisierung...
	 * @param parameter Parameter für den Report
	 */
	public void setReportParameter(Map<String, Object> parameter)
	{
		// The map is stored by reference. Fills add and remove the virtualizer entry in it, so the
		// caller's map changes.
		this.reportParameter = parameter;
	}

	/**
	 * Dump der Parameter im Log
	 */
	private void listParameter()
	{
		log.debug("Die Parameter:");
		for (Iterator<String> it = reportParameter.keySet().iterator(); it.hasNext();)
		{
			Object key = it.next();
			log.debug(key + "=" +reportParameter.get(key));
		}
		
	}

	public void close() 
	{
		if (refreshTimer != null)
		{
			log.debug("refreshTimer wird gestoppt.");
			// Stopping the timer ends automatic refreshes; a worker that is already running still
			// finishes.
			refreshTimer.stop();
			refreshTimer = null;
		}		
	}
}
