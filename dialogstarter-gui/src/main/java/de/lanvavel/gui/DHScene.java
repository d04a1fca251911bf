/*
 * Abstract base for a JavaFX scene bound to a DHFenster window; a subclass must call setScene
 * before getScene is used, since getScene throws IllegalStateException while no scene is set.
 */
package de.lanvavel.gui;

import javafx.scene.Scene;

public abstract class DHScene {

	protected DHFenster fenster;
	private Scene scene = null;

	public DHScene(DHFenster fenster) {
		this.fenster = fenster;
	}

	public Scene getScene() throws IllegalStateException {
		if (scene == null) {
			throw new IllegalStateException("Scene ist noch nicht gesetzt!");
		}

		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;

		// unter Linux zusätzliches Stylesheet einbinden
		String os = System.getProperty("os.name").toLowerCase();
		// The lowercased os.name is checked for substrings, so "linux" matches through "nux" and
		// the extra stylesheet is added.
		if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0) {
			this.scene.getStylesheets().add("/de/lanvavel/gui/linux.css");
		}
	}

}
