package de.lanvavel.gui;

import com.psibt.rap4j.gui.ISystemweitModal;

/**
 * Anwendung, bei der für jedes Panel genau eine VM gestartet wird.
 * Also systemweit modal. 
 */
public class VMStarterModal
	extends VMStarter
	implements ISystemweitModal
{
}
