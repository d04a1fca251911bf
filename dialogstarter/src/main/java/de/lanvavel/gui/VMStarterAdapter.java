/*
 * Runs a dialog application whose setup arrives over standard input: main reads lines, stores
 * "PROPERTY key=value" entries as system properties, and on the first "SHOW" builds the adapter
 * and shows its frame. Construction configures the loaders, log4j and the frame, then builds the
 * dialog panel from the collected system properties and binds F1 to a help page. Properties must
 * therefore be sent before the first SHOW to affect the panel or logging. Help opens the address
 * in Dialog.hilfeurl in the desktop browser.
 */
package de.lanvavel.gui;

import com.psibt.rap4j.util.CacheLoader;

import de.lanvavel.jboss.DHServer;
import de.lanvavel.util.netz.ServerUtil;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

class VMStarterAdapter
 {

	/** Kommando für show */
	public static final String CMD_SHOW = "SHOW";
	/** Kommando für Properties */
	public static final String CMD_PROPERTY = "PROPERTY ";
	/** Referenz auf die Darstellung*/
	private DHFrame frame = new DHFrame();
	/** Referenz auf den Logger */
	private Logger log;

	/**
	 * So wie der Dialogstarter ist dieser nur für maximal eine
	 * Instanz pro VM sinnvoll.
	 */
	public VMStarterAdapter() 
	{
		super();
		// initSystem must run first because it assigns log, which initUI uses on its warning and
		// error paths.
		initSystem();
		initUI();

	}

	/**
	 * Initialisiert UI
	 */
	private void initUI() 
	{
		// TODO was ist mit Systemproperties?
		try
		{
			// The panel is built from system properties, so it sees only PROPERTY lines read
			// before the first SHOW.
			JComponent panel = DialogStarterUtil.createDialogPanel(frame.getDHFenster(), System.getProperties());
			frame.getDHFenster().setComponent(panel);

			
			// Icon setzen
	        ClassLoader cl = this.getClass().getClassLoader();
	        URL url = cl.getResource("base4jgui/icons/DH-Logo_16.gif");
	        if (url != null)
	        {
		        ImageIcon icon = new ImageIcon(url);
		        frame.setIconImage(icon.getImage());
	        }
	        else
	        {
	        	log.warn("Icon kann nicht gesetzt werden, Imagefile nicht im Classpath.");
	        }

			// WHEN_IN_FOCUSED_WINDOW makes F1 work anywhere in the window, not just when the panel
			// itself has focus.
			InputMap inputMap = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			if (inputMap == null)
			{
				System.out.println("keine Inputmap");
				return;
			}
			System.out.println("Inputmap gefunden");
			
			panel.getActionMap().put("hilfe", new AbstractAction("hilfe") {
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					System.out.println("Hiiiiiiilfe");
					zeigeHilfedialog();
				}

			});
			
			// The key "hilfe" must match the name registered in the action map above, or F1 has no
			// action.
			inputMap.put(KeyStroke.getKeyStroke("F1"), "hilfe");
		}
		catch (DialogStartException ex)
		{
			log.error("Initialisierungsfehler!", ex);
		}
	}

	/**
	 * Konfiguriert DHServer
	 */
	private void initSystem() 
	{
		ServerUtil.setLoader(new CacheLoader());
		DHServer.setLoader(new CacheLoader());
		
		// Logging is configured from system properties, so log4j settings can also arrive as
		// PROPERTY lines; this must precede getLogger.
		PropertyConfigurator.configure(System.getProperties());
		log = Logger.getLogger(getClass());
		
		frame.setLocationByPlatform(true);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
	}

	/**
	 * Zeigt das Hauptfenster an.
	 */
	public void show() 
	{
		SwingUtilities.invokeLater
		(
			new Runnable() 
			{

				@Override
				public void run() 
				{
					// Clears only the ICONIFIED bit, so a maximized state is kept while the window
					// is restored.
					frame.setExtendedState(frame.getExtendedState()&~JFrame.ICONIFIED);
					// Turning always-on-top on and straight off raises the window above others
					// without leaving it pinned.
					frame.setAlwaysOnTop(true);
					frame.toFront();
					frame.requestFocusInWindow();
					frame.setAlwaysOnTop(false);

					
					frame.setVisible(true);
				}
				
			}
		);
	}

	/**
	 * Startet Anwendung
	 * @param args muss nicht übergeben werden, erfolgt aber über
	 * stdin die Kommandos, die über PROPERTY und SHOW gehen.
	 */
	public static void main(String[] args)
	{
		VMStarterAdapter adapter = null;
		
		BufferedReader input 
		= new BufferedReader(new InputStreamReader(System.in));
		try 
		{
			String zeile;
			// Reading stops at end of input; lines that are neither command are ignored, and SHOW
			// must match exactly.
			while ((zeile = input.readLine()) != null)
			{
				if (zeile.startsWith(CMD_PROPERTY))
				{
					// The search for '=' starts after the prefix; for "PROPERTY a.b=x=y" pos is
					// 12, giving key "a.b" and value "x=y". A line without '=' is skipped.
					int pos = zeile.indexOf('=', CMD_PROPERTY.length());
					if (pos > 0)
					{
						String key = zeile.substring(CMD_PROPERTY.length(), pos);
						String val = zeile.substring(pos + 1);
						// The first value wins: properties set on the command line or by an
						// earlier line are not overwritten.
						if (System.getProperty(key) == null)
						{
							System.setProperty(key, val);
						}
					}
				}
				else if (zeile.equals(CMD_SHOW))
				{
					// Erst bei SHOW wird das Programm gestartet
					if (adapter == null)
					{
						// Only the first SHOW builds the adapter; later SHOW lines just bring the
						// same frame forward again.
						adapter = new VMStarterAdapter();
					}
					adapter.show();
				}
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}


	/**
	 * Darstellung einer Hilfeseite im Betriebssystem-Standardbrowser
	 */
	public void zeigeHilfedialog()
	{

		// Without Dialog.hilfeurl, pressing F1 does nothing.
		if (System.getProperty("Dialog.hilfeurl") != null)
		{
			String hilfeURL = System.getProperty("Dialog.hilfeurl");
			log.debug("Zeige Onlinehilfe für VMStarter-Anwendung: " + hilfeURL);
			try
			{
				// Verbindungsherstellung erzwingen
				new URL(hilfeURL).openStream().close();
				
				// The browser opens only after the URL could be opened and closed above; a
				// malformed or unreachable address ends in the IOException branch.
				Desktop desktop = Desktop.getDesktop();
				desktop.browse(new URI(hilfeURL));
			} catch (IOException e)
			{
				log.warn("Hilfeseite existiert nicht: " + hilfeURL, e);
				JOptionPane.showMessageDialog(null, 
						"Die Hilfeseite kann nicht geöffnet werden.\nDie angegebene Adresse ist fehlerhaft.",
						"Fehler", JOptionPane.ERROR_MESSAGE);
			} catch (URISyntaxException e)
			{
				log.warn("Ungültige Adresse: " + hilfeURL);
				JOptionPane.showMessageDialog(null,
						"Die Hilfeseite kann nicht geöffnet werden.\nDie angegebene Seite existiert nicht.",
						"Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
}
