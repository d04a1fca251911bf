package de.lanvavel.gui;

import com.psibt.rap4j.gui.ISystemweitModal;

/**
 * Managed Panel zum Starten einer Anwendung mit einem DialogPanel im Frame aus
 * einer eigenen GF-Anwendung. Systemweit modal.
 */
public class FrameStarterModal extends FrameStarter implements ISystemweitModal
{

}
