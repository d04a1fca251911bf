package de.lanvavel.gui;

import java.util.Properties;

import javafx.scene.Scene;
import javafx.scene.web.WebView;

/**
 * Scene mit einer WebView, die die Seite aus WebPanel.url laedt. WebPanel.titel
 * setzt den Fenstertitel, WebPanel.groesse ("breite/hoehe") die Fenstergroesse.
 */
public class DHWebView extends DHScene {

	private final WebView webView = new WebView();

	public DHWebView(DHFenster fenster, Properties properties) {
		super(fenster);
		String titel = properties.getProperty(JFXWebPanelFactory.WEBPANEL_TITEL);
		if (titel != null) {
			fenster.setTitel(titel);
		}
		String groesse = properties.getProperty(JFXWebPanelFactory.WEBPANEL_GROESSE);
		if (groesse != null) {
			String[] f = groesse.split("/");
			fenster.setGroesse(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
		}
		webView.getEngine().load(properties.getProperty(JFXWebPanelFactory.WEBPANEL_URL));
		setScene(new Scene(webView));
	}

	/**
	 * Leert die Seite; die Engine laedt nichts weiter, Skripte und Medien enden.
	 */
	public void unload() {
		webView.getEngine().loadContent("");
	}
}
