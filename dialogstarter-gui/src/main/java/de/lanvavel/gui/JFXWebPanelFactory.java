/*
 * Builds a Swing component that shows a DHWebView scene configured from properties, where
 * 'WebPanel.url' is required. A missing URL yields an error label panel and a 640x480 error
 * window. Otherwise an empty JFXPanel is returned at once, and initFXPanel later runs on the
 * JavaFX thread. That step creates the web view, registers a window listener that unloads it when
 * the window is closing, and then sets its scene.
 */
package de.lanvavel.gui;

import java.awt.event.WindowEvent;
import java.util.Properties;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class JFXWebPanelFactory implements IPanelFactory {

	private static final Logger log = Logger.getLogger(JFXWebPanelFactory.class);

	/**
	 * Only the URL key is checked in this class; the whole Properties object is passed on to
	 * DHWebView.
	 */
	static final String WEBPANEL_URL = "WebPanel.url";
	static final String WEBPANEL_TITEL = "WebPanel.titel";
	static final String WEBPANEL_GROESSE = "WebPanel.groesse";

	private JFXPanel jfxPanel;

	public JFXWebPanelFactory() {

	}

	@Override
	public JComponent createPanel(final DHFenster fenster,
			final Properties properties) {
		String url = properties.getProperty(WEBPANEL_URL);
		if (url == null) {
			String message = "In den Properties muss '" + WEBPANEL_URL
					+ "' definiert werden!";
			log.error(message);
			JPanel panel = new JPanel();
			panel.add(new JLabel("Fehlerhafte Konfiguration! " + message));
			fenster.setTitel("Dialogstart fehlgeschlagen");
			fenster.setGroesse(640, 480);
			return panel;
		}

		// Panel vorbereiten
		jfxPanel = new JFXPanel();

		fenster.setTitel("JFX-Dialog wird gestartet...");

		// JavaFX-Plattform nicht beenden, wenn das letzte Fenster geschlossen
		// wird
		Platform.setImplicitExit(false);

		// die Operationen auf der Gui müssen in diesem Thread ausgeführt werden
		Platform.runLater(new Runnable() {

			public void run() {
				// Runs on the JavaFX thread after createPanel has returned, so the window first
				// shows an empty panel.
				initFXPanel(jfxPanel, properties, fenster);
			}
		});

		return jfxPanel;
	}

	private void initFXPanel(JFXPanel jfxPanel,
			final Properties properties, final DHFenster fenster) {
		
		try {
			// WebView-Scene anlegen
			final DHWebView dhScene = new DHWebView(fenster, properties);
			
			// Listener, der die Scene beim Schließen des Fensters entlädt
			fenster.addFensterListener(new DHFensterListener() {
				
				@Override
				public void processFensterEvent(DHFensterEvent dhFensterEvent) {
					// WINDOW_CLOSING: Fenster wird geschlossen
					if (dhFensterEvent.getID() == WindowEvent.WINDOW_CLOSING) {
						// Posting through Platform.runLater keeps the unload on the JavaFX thread,
						// whichever thread delivers the window event.
						Platform.runLater(new Runnable() {
							
							@Override
							public void run() {
								log.info("unloading scene");
								dhScene.unload();
								log.info("scene unloaded");
							}
						});
					}
				}
			});

			// The close listener is already registered here, so it is in place even if getting the
			// scene throws.
			jfxPanel.setScene(dhScene.getScene());

		} catch (Exception e) {
			// Any failure leaves the returned panel empty and is only logged.
			log.error("Fehler beim Anlegen der WebApp!", e);
		}
	}

}
