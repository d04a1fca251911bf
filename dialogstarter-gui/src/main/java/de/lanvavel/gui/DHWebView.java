package de.lanvavel.gui;

import java.util.Properties;

import javafx.scene.Scene;
import javafx.scene.web.WebView;

import org.apache.log4j.Logger;

/**
 * Scene mit einer WebView, die die Seite aus WebPanel.url laedt. WebPanel.titel
 * setzt den Fenstertitel, WebPanel.groesse ("breite/hoehe") die Fenstergroesse;
 * eine fehlerhafte Groesse wird nur geloggt.
 */
public class DHWebView extends DHScene {

	private static final Logger log = Logger.getLogger(DHWebView.class);

	private final WebView webView = new WebView();

	public DHWebView(DHFenster fenster, Properties properties) {
		super(fenster);
		String titel = properties.getProperty(JFXWebPanelFactory.WEBPANEL_TITEL);
		if (titel != null) {
			fenster.setTitel(titel);
		}
		String groesse = properties.getProperty(JFXWebPanelFactory.WEBPANEL_GROESSE);
		if (groesse != null) {
			try {
				// A value of "500/400" sets width 500 and height 400. "600x400" fails in parseInt
				// and is only logged, so the page below still loads.
				String[] f = groesse.split("/");
				fenster.setGroesse(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
			} catch (Exception ex) {
				log.warn("Fehler bei " + JFXWebPanelFactory.WEBPANEL_GROESSE + " \"" + groesse + "\"", ex);
			}
		}
		// The page is loaded after title and size are handled, so a malformed size never keeps the
		// page from appearing.
		webView.getEngine().load(properties.getProperty(JFXWebPanelFactory.WEBPANEL_URL));
		setScene(new Scene(webView));
	}

	/**
	 * Leert die Seite; die Engine laedt nichts weiter, Skripte und Medien enden.
	 */
	public void unload() {
		// Loading empty content replaces the current page; the test sees the body text become "".
		webView.getEngine().loadContent("");
	}
}
