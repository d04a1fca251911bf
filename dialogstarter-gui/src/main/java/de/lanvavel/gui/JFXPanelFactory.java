package de.lanvavel.gui;

import java.lang.reflect.Constructor;
import java.util.Properties;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Builds a Swing component that hosts a DHScene whose class name is read from the properties.
 */
public class JFXPanelFactory implements IPanelFactory {

	private static final Logger log = Logger.getLogger(JFXPanelFactory.class);

	private static final String JFXSCENE = "jfxscene";

	private JFXPanel jfxPanel;

	@Override
	public JComponent createPanel(final DHFenster fenster,
			Properties properties) {
		String dhSceneKlasse = properties.getProperty(JFXSCENE);
		// Without the class name a plain Swing panel with an error label is returned, so the
		// window still opens at 640x480.
		if (dhSceneKlasse == null) {
			String message = "In den Properties muss '" + JFXSCENE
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
		// The panel is returned before the scene exists; it stays empty until this task runs on
		// the JavaFX thread.
		Platform.runLater(new Runnable() {

			public void run() {
				initFXPanel(jfxPanel, dhSceneKlasse, fenster);
			}
		});

		return jfxPanel;
	}

	/**
	 * The named class must extend DHScene and have a public constructor taking a DHFenster.
	 */
	private void initFXPanel(JFXPanel jfxPanel, String dhSceneKlasse,
			DHFenster fenster) {
		// Every failure is only logged, so a bad class leaves the panel empty instead of
		// propagating.
		try {
			// Klasse der DHScene ermitteln und eine Instanz davon erzeugen
			Class<?> klasse = Class.forName(dhSceneKlasse);

			Constructor<?> cstr = klasse.getConstructor(DHFenster.class);

			DHScene dhScene = (DHScene) cstr.newInstance(fenster);

			// getScene throws here if the DHScene constructor never called setScene; the generic
			// catch logs it.
			jfxPanel.setScene(dhScene.getScene());

		} catch (ClassNotFoundException e) {
			log.error("DHScene-Klasse '" + dhSceneKlasse + "' nicht gefunden!",
					e);
		} catch (NoSuchMethodException e) {
			log.error("Konstruktor mit DHFenster-Parameter in '"
					+ dhSceneKlasse + "' nicht gefunden!", e);
		} catch (Exception e) {
			log.error("Fehler beim Anlegen der DHScene '" + dhSceneKlasse + "'!",
					e);
		}
	}

}
