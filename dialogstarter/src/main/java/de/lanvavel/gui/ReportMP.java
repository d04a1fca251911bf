package de.lanvavel.gui;

import base4jgui.panelmanager.ManagedPanel;

import com.psibt.rap4j.gui.DialogbaumContextObject;

import java.awt.Desktop;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * <i>ReportMP</i> ist ein ManagedPanel, das alle Elemente
 * verwendet und anzeigt, um einen Bericht darzustellen. Es
 * wird eine DHFenster verwendet, um Report, Menue und
 * ShortButtons darzustellen.
 *
 */
public class ReportMP extends DHManagedPanel implements DHFensterListener {
	
	private final Logger log = Logger.getLogger(this.getClass());
	private static Properties properties;
	private boolean first = true;
	private ReportPanel panel;

	/**
	 * Übergabe der JAP-Parameter
	 * @param dieProperties
	 */
	public static void setJapProperties(Properties dieProperties) {
		ReportMP.properties = dieProperties;
	}

	/* (non-Javadoc)
	 * @see base4jgui.panelmanager.ManagedPanel#doOpenObject(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected boolean doOpenObject(Object parameter) {
		// Der eigene Classloader wird als Context-Classloader gesetzt.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

		// Eigene Properties dublizieren
		Properties dup = new Properties();
		// Throws NullPointerException if setJapProperties was not called first. The copy keeps the
		// shared static properties unchanged by the context values.
		dup.putAll(properties);

		// Auf Fensterevents warten
		getDHFenster().addFensterListener(this);

		// Eventuelle Leseparameter holen
		if (parameter != null) {
			DialogbaumContextObject obj = (DialogbaumContextObject)parameter;
			Object ctx = obj.getContext();
			if (ctx instanceof Properties) {
				// Context properties are added after the JAP values and override them on equal
				// keys.
				dup.putAll((Properties)ctx);
			}
		}

		// Infomeldung anzeigen, falls konfiguriert
		if (dup.getProperty("Dialog.infomeldung") != null) {
			zeigeInfomeldung(dup.getProperty("Dialog.infomeldung"));
		}

		// Panel erzeugen und darstellen
		panel = createReportPanel(getDHFenster(), dup);
		getDHFenster().setComponent(panel);
		
		// Groesse in Pixel auf dem Bildschirm
		getDHFenster().setGroesse(730, 575);
		// Listener and panel are set up before delegating, so the first window event already finds
		// the panel.
		return super.doOpenObject(parameter);
	}

	/**
	 * Panel erzeugen. Ableitende Klassen können
	 * eigene Panels erzeugen und liefern.
	 *
	 * @param fenster
	 * @param properties
	 * @return
	 */
	protected ReportPanel createReportPanel(DHFenster fenster, Properties properties) {
		return new ReportPanel(fenster, properties);
	}

	/* (non-Javadoc)
	 * @see base4jgui.panelmanager.ManagedPanel#canClose()
	 */
	@Override
	public boolean canClose() {
		// closeDialog and clearing the panel run only when closing is allowed; a refused close
		// keeps the report.
		boolean rc = super.canClose();
		if (rc) {
			getDHFenster().removeFensterListener(this);
			// ReportViewer loeschen, um jasperReports-Daten zu entsorgen
			this.panel.closeDialog();
			this.panel = null;
		}
		return rc;
	}
		
	
	/**
	 * Entferne alle anderen Reports aus dem PanelManager.
	 */
	private void entferneAndereReports() {
		ManagedPanel[] panels = getPanelManager().getPanels();
		for (int i = 0; i < panels.length; i++) {
			ManagedPanel panel = panels[i];
			// Matches subclasses of ReportMP too, unlike the exact class check in ReportIF.
			if (panel instanceof ReportMP && panel != this) {
				panel.close();
			}
		}
	}
	
	/* 
	 * @see de.lanvavel.gui.DHFensterListener#processFensterEvent(de.lanvavel.gui.DHFensterEvent)
	 */
	public void processFensterEvent(DHFensterEvent fensterEvent) {
		// Handled once only: on the first WINDOW_ACTIVATED event the other reports are closed and
		// the frame maximized.
		if (fensterEvent.getID() == WindowEvent.WINDOW_ACTIVATED && first) {
			first = false;
			// Nur das neue Fenster anzeigen, andere entfernen.
			entferneAndereReports();
			try {
				getFrame().setMaximum(true);
			} catch (PropertyVetoException e) {
				// Ignorieren
				log.warn("Maximieren fehlgeschlagen", e);
			}
		}
	}

	/**
	* Zeige die mit der Eigenschaft <code>Report.hilfeurl</code> oder
	* <code>Dialog.hilfeurl</code> angegebene Hilfeseite im Standardbrowser
	* des Systems an. Mit <code>setJapProperties</code> erhaelt dieses Panel
	* ihre Parameter aus dem JAP-File uebergeben.
	*/
	public void zeigeHilfedialog() {
		if (properties != null 
				&& (properties.getProperty("Dialog.hilfeurl") != null
					|| properties.getProperty("Report.hilfeurl") != null)) {
			// Report.hilfeurl wins when both keys are set.
			String hilfeURL = properties.getProperty("Report.hilfeurl");
			if (hilfeURL == null) {
				hilfeURL = properties.getProperty("Dialog.hilfeurl");
			}
			log.debug("Zeige Onlinehilfe für " + this.getName() + ": " + hilfeURL);
			try {
				URL url = new URL (hilfeURL);
				// Opening and closing the stream first makes an unreachable address fail with
				// IOException before the browser is opened.
				url.openStream().close();
				Desktop desktop = Desktop.getDesktop();
				desktop.browse(new URI(hilfeURL));
			} catch (IOException e) {
				log.warn("Hilfeseite existiert nicht: " + hilfeURL, e);
				JOptionPane.showMessageDialog(null, 
						"Die Hilfeseite kann nicht geöffnet werden.\nDie angegebene Adresse ist fehlerhaft.", "Fehler",
						JOptionPane.ERROR_MESSAGE);
			} catch (URISyntaxException e) {
				log.warn("Ungültige Adresse: " + hilfeURL);
				JOptionPane.showMessageDialog(null, 
						"Die Hilfeseite kann nicht geöffnet werden.\nDie angegebene Seite existiert nicht.", "Fehler",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}	
}
