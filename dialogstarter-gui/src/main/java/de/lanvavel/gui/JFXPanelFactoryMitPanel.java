/*
 * Builds a Swing component that hosts a JavaFX node whose class name comes from the
 * 'jfxnodeklasse' property. If the property is missing, createPanel returns a panel with an error
 * label and sets a 640x480 error window. Otherwise it returns an empty JFXPanel at once and
 * schedules initFX on the JavaFX thread. initFX creates the node by reflection, passing a
 * JFXDialog that wraps the window, puts it in a StackPane and sets the scene.
 */
package de.lanvavel.gui;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class JFXPanelFactoryMitPanel implements IPanelFactory {

	private static final Logger log = Logger
			.getLogger(JFXPanelFactoryMitPanel.class);

	public static final String JFXNODEKLASSE = "jfxnodeklasse";

	@Override
	public JComponent createPanel(DHFenster fenster, Properties properties) {

		final String panelklasse = properties.getProperty(JFXNODEKLASSE);
		if (panelklasse == null) {
			String message = "In den Properties muss '" + JFXNODEKLASSE
					+ "' definiert werden!";
			log.error(message);
			JPanel panel = new JPanel();
			panel.add(new JLabel("Fehlerhafte Konfiguration! " + message));
			fenster.setTitel("Dialogstart fehlgeschlagen");
			fenster.setGroesse(640, 480);
			return panel;
		}

		log.debug("Starte JFXDialog.");

		final JFXPanel jfxPanel = new JFXPanel();
		// The node only receives this adapter, so it can change the window's size and title
		// without seeing DHFenster itself.
		final JFXDialog jfxDialog = new SwingRapJFXDialog(fenster);

		fenster.setTitel("JFX-Dialog wird gestartet...");

		// JavaFX-Plattform nicht beenden, wenn das letzte Fenster geschlossen
		// wird
		Platform.setImplicitExit(false);

		// die Operationen auf der Gui müssen in diesem Thread ausgeführt werden
		log.debug("Platform.runlater");
		// Returned before the scene exists, the panel stays empty until this task runs on the
		// JavaFX thread.
		Platform.runLater(new Runnable() {

			public void run() {
				log.debug("Platform l\u00e4uft.");
				initFX(jfxPanel, panelklasse, jfxDialog);
				log.debug("Platform fertig.");
			}
		});

		log.debug("createPanel fertig.");
		return jfxPanel;
	}

	private void initFX(JFXPanel jfxPanel, String panelklasse,
			JFXDialog jfxDialog) {
		log.debug("JFX-Panel " + panelklasse + " wird angelegt.");
		try {
			// Klasse für Node ermitteln und panelinstanz davon erzeugen
			Class<?> klasse = Class.forName(panelklasse);

			// getConstructor finds only a public constructor taking exactly one JFXDialog; without
			// one, NoSuchMethodException is thrown and logged below.
			Constructor<?> cstr = klasse.getConstructor(JFXDialog.class);

			// The configured class must extend javafx.scene.Node for this cast to succeed.
			Node knoten = (Node) cstr.newInstance(jfxDialog);
			log.debug("Konstruktor aufgerufen.");

			// The StackPane root centres the node and resizes it with the scene.
			StackPane root = new StackPane();
			root.getChildren().add(knoten);
			log.debug("Root gebaut.");

			// With no width or height given, the scene takes the root's preferred size.
			jfxPanel.setScene(new Scene(root));
			log.debug("Scene gesetzt.");
		} catch (ClassNotFoundException e) {
			// These failures are logged and leave the panel empty.
			log.error("JFX-Panel " + panelklasse + " nicht gefunden!", e);
		} catch (NoSuchMethodException e) {
			log.error("JFX-Panel " + panelklasse + " kann nicht angelegt werden!", e);
		} catch (SecurityException e) {
			log.error("JFX-Panel " + panelklasse + " kann nicht angelegt werden!", e);
		} catch (InstantiationException e) {
			log.error("JFX-Panel " + panelklasse + " kann nicht angelegt werden!", e);
		} catch (IllegalAccessException e) {
			log.error("JFX-Panel " + panelklasse + " kann nicht angelegt werden!", e);
		} catch (IllegalArgumentException e) {
			log.error("JFX-Panel " + panelklasse + " kann nicht angelegt werden!", e);
		} catch (InvocationTargetException e) {
			log.error("JFX-Panel " + panelklasse + " kann nicht angelegt werden!", e);
		}
	}
}
