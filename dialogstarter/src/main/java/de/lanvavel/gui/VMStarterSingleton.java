package de.lanvavel.gui;

import com.psibt.rap4j.gui.ISingleInstanceManagedPanel;

/**
 * Anwendung, bei der die VM pro Benutzer nur einmal gestartet wird.
 */
public class VMStarterSingleton
	extends VMStarter
	implements ISingleInstanceManagedPanel
{
}
