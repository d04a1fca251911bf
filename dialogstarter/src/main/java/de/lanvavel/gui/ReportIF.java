package de.lanvavel.gui;

import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.apache.log4j.Logger;

/**
 * <i>ReportIF</i> ist eine InternalFrame, die alle Elemente
 * verwendet und anzeigt, um einen Bericht darzustellen. Es
 * wird eine DHFenster verwendet, um Report, Menue und
 * ShortButtons darzustellen.
 *
 */
public class ReportIF extends DHInternalFrame implements DHFensterListener {
	private final Logger log = Logger.getLogger(this.getClass());
	private ReportPanel panel;
	private boolean first = true;

	/**
	 * CTOR liest Properties und bildet DHFenster. Die ben&ouml;tigten
	 * Properties werden anhand des Prefix "Report." gesucht.
	 */
	public ReportIF() {
		getDHFenster().addFensterListener(this);
		panel = new ReportPanel(this.getDHFenster(), getJapProperties());
		getDHFenster().setComponent(panel);
	}
	
	/**
	 * Entferne alle anderen Reports aus dem DesktopPane.
	 */
	private void entferneAndereReports() {
		JDesktopPane dp = getDesktopPane();
		// JDesktopPane liefert alle registrierten Frames
		JInternalFrame[] jif = dp.getAllFrames();
		for (int i = 0; i < jif.length; i++) {
			// Alle Frames dieser Klasse mit Ausnahme dieses Frames schliessen, wie mit dem
			// Schliessknopf, damit ihr DHFenster den Report freigibt.
			if (jif[i].getClass().getName().equals(getClass().getName()) && jif[i] != this) {
				jif[i].doDefaultCloseAction();
			}
		}
	}

	/* 
	 * @see de.lanvavel.gui.DHFensterListener#processFensterEvent(de.lanvavel.gui.DHFensterEvent)
	 */
	public void processFensterEvent(DHFensterEvent fe) {
		// Runs only on the first WINDOW_ACTIVATED event; later events of that type are ignored.
		if (fe.getID() == WindowEvent.WINDOW_ACTIVATED && first) {
			first = false;
			// Nur das neue Fenster anzeigen, andere entfernen.
			entferneAndereReports();
			try {
				setMaximum(true);
			} catch (PropertyVetoException e) {
				log.warn("Maximieren", e);
			}
		}
	}

}
