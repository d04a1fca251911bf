/*
 * Swing action labeled Hilfe. It first opens and closes a stream to the address, so an unreachable
 * page ends in an error dialog instead of a browser launch. Only after that check does the system
 * browser get the URI.
 */
package de.lanvavel.gui;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Oeffnet die Hilfeseite im Standardbrowser des Systems.
 */
public class HilfeAction extends AbstractAction
{
	private final Logger log = Logger.getLogger(getClass());
	private final DHFenster fenster;
	private final String hilfeURL;

	public HilfeAction(DHFenster fenster, String hilfeURL)
	{
		super("Hilfe", UIManager.getIcon("OptionPane.questionIcon"));
		putValue(SHORT_DESCRIPTION, "Hilfe anzeigen");
		this.fenster = fenster;
		this.hilfeURL = hilfeURL;
	}

	public void actionPerformed(ActionEvent e)
	{
		log.debug("Zeige Onlinehilfe: " + hilfeURL);
		try
		{
			// A malformed URL throws MalformedURLException here, an IOException, so it takes the
			// first error branch.
			new URL(hilfeURL).openStream().close();
			Desktop.getDesktop().browse(new URI(hilfeURL));
		}
		catch (IOException ex)
		{
			log.warn("Hilfeseite existiert nicht: " + hilfeURL, ex);
			JOptionPane.showMessageDialog(fenster.getComponent(),
					"Die Hilfeseite kann nicht ge\u00f6ffnet werden.\nDie angegebene Adresse ist fehlerhaft.",
					"Fehler", JOptionPane.ERROR_MESSAGE);
		}
		catch (URISyntaxException ex)
		{
			// Reached only when the address can be read but is no valid URI.
			log.warn("Ung\u00fcltige Adresse: " + hilfeURL);
			JOptionPane.showMessageDialog(fenster.getComponent(),
					"Die Hilfeseite kann nicht ge\u00f6ffnet werden.\nDie angegebene Seite existiert nicht.",
					"Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
}
