package de.lanvavel.gui;

import java.util.Properties;

import javax.swing.JComponent;

/**
 * Wird für dialogbaumgenerierte Panels verwendet.
 */
public interface IPanelFactory
{
	/**
	 * Called once per dialog start with the merged properties; the returned component is placed
	 * directly in the window.
	 */
	public JComponent createPanel(DHFenster fenster, Properties properties);
}
