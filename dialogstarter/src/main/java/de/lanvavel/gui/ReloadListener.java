package de.lanvavel.gui;

/**
 * Mit diesem Interface koennen sich Panels zum Aktualisieren
 * durch ein anderes Panel anmelden.
 */
public interface ReloadListener {

	/**
	 * Panel aktualisieren.
	 */
	public void actionPerformed();
}
