package de.lanvavel.gui;

import com.psibt.rap4j.gui.ISystemweitModal;

/**
 * Managed Panel zum Starten einer Anwendung mit DialogPanel in einem Frame aus
 * einer eigenen GF-Anwendung. Systemweit modal.
 */
public class ManagedPanelModal extends ManagedPanelStarter implements ISystemweitModal
{

}
