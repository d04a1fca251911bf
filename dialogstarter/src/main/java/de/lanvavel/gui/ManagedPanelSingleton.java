package de.lanvavel.gui;

import com.psibt.rap4j.gui.ISingleInstanceManagedPanel;

/**
 * Managed Panel zum Starten einer Anwendung mit DialogPanel in einem Frame aus
 * einer eigenen GF-Anwendung. Nur ein Exemplar der Klasse.
 */
public class ManagedPanelSingleton extends ManagedPanelStarter implements ISingleInstanceManagedPanel
{

}
