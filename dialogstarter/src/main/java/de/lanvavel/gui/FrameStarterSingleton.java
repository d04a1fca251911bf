package de.lanvavel.gui;

import com.psibt.rap4j.gui.ISingleInstanceManagedPanel;

/**
 * Manged Panel zum Starten einer Anwendung mit einem DialogPanel im Frame aus
 * einer eigenen GF-Anwendung. Nur eine Instanz.
 */
public class FrameStarterSingleton extends FrameStarter implements ISingleInstanceManagedPanel
{

}
