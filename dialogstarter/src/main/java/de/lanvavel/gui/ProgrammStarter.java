/*
 * Starts an external program or opens a web address taken from the JAP properties, which
 * setJapProperties must store before a panel is opened. doOpenObject tries the configured keys in
 * order and stops at the first command that runs without an exception. A daemon LeseThread reads a
 * started program's output and writes it to a logger named after the panel.
 */
package de.lanvavel.gui;

import base4jgui.panelmanager.ManagedPanel;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Ueber die Property-Datei kann ein Programm mit Parametern beschrieben werden, das gestartet werden soll.
 *
 */
public class ProgrammStarter extends ManagedPanel {
	private Logger log = Logger.getLogger(this.getClass());
	private static final String CMD_BROWSE = "BROWSE";
	private static Properties properties;
	private static final String KOMMANDO = "Kommando";
	
	/**
	 * Uebergabe der JAP-Parameter vor dem Aufruf der openDialog-Methode.
	 * 
	 * @param dieProperties JAP parameter für das Dialogpanel
	 */
	public static void setJapProperties(Properties dieProperties) {
		ProgrammStarter.properties = dieProperties;
	}
	
	/* (non-Javadoc)
	 * @see base4jgui.panelmanager.ManagedPanel#doOpenObject(java.lang.Object)
	 */
	protected boolean doOpenObject(Object parameter) {
		Exception exception = null;
		boolean erfolgreich = false;

		
		if (ProgrammStarter.properties == null) {
			System.err.println("Parametrierung mit JAP-File erforderlich!");
			return false;
		}
		// The logger takes the panel's name; LeseThread writes through this field, so program
		// output appears under that name.
		log = Logger.getLogger(getName());
		// Keys are tried as Kommando, then Kommando1 to Kommando9; missing keys are skipped.
		for (int i = 0; i < 10 && !erfolgreich; i++) {
			String kommando;
			if (i < 1) {
				kommando = properties.getProperty(KOMMANDO);
			} else {
				kommando = properties.getProperty(KOMMANDO + i);
			}
			if (kommando != null) {
				// Pipe characters separate the program from its arguments, e.g. "prog|-x|datei"
				// gives the three arguments prog, -x and datei.
				String[] args = kommando.trim().split("\\|");
				try {
					if (CMD_BROWSE.equals(args[0])) {
						// The address is whatever follows BROWSE and one separator character,
						// trimmed.
						URI uri = new URI(kommando.substring(CMD_BROWSE.length() + 1).trim());
						Desktop.getDesktop().browse(uri);
					} else {
						ProcessBuilder pb = new ProcessBuilder(args);
						pb.redirectErrorStream(true);
						Process proc = pb.start();
						LeseThread inputThread = new LeseThread(getName(), proc.getInputStream(), Level.DEBUG);
						inputThread.start();
					}
					erfolgreich = true;
				} catch (Exception e) {
					// Only the first failure is kept, and it is printed only if no command
					// succeeds.
					if (exception == null) {
						exception = e;
					}
				} 
			}
		}
		if (!erfolgreich) {
			System.err.println("Kein gültiges Kommando im JAP-File!");
			if (exception != null) {
				exception.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Ein Lesethread zeigt die Ausgabe des externen Programms an.
	 * 
	 */
	private class LeseThread extends Thread {
		private BufferedReader input;
		private Priority loglevel;

		public LeseThread(String threadname, InputStream stream, Priority loglevel) {
			this.input = new BufferedReader(new InputStreamReader(stream));
			this.loglevel = loglevel;
			this.setName(threadname);
			// A daemon thread does not keep the VM running after the other threads end.
			this.setDaemon(true);
		}
		
		public void run() {
			try {
				// Lines are logged until the program closes its output stream; a read error ends
				// the loop silently.
				for (String zeile; (zeile = input.readLine()) != null; ) {
					log.log(loglevel, zeile);
				}
			} catch (IOException e) {
			}
			try {
				this.input.close();
			} catch (IOException e) {
				log.warn("InputStream schliessen", e);
			}
		}
	}
}
