package de.lanvavel.gui;

import java.util.Properties;

import javax.swing.JPanel;

/**
 * Panel eines Dialogs, das sein Fenster und seine Properties kennt.
 */
public class DialogPanel extends JPanel
{
	/**
	 * Both stay null until the starter sets them. openDialog runs only once both are known.
	 */
	private DHFenster fenster = null;
	private Properties properties = null;

	public void setDHFenster(DHFenster fenster)
	{
		this.fenster = fenster;
	}

	public DHFenster getDHFenster()
	{
		return fenster;
	}

	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}

	public Properties getProperties()
	{
		return properties;
	}

	/**
	 * Wird aufgerufen, wenn das Panel Fenster und Properties kennt, bevor es ins
	 * Fenster gesetzt wird.
	 */
	public void openDialog() throws DialogStartException
	{
	}

	/**
	 * @return false, wenn das Fenster offen bleiben soll
	 */
	public boolean closeDialog()
	{
		// Returning false makes DHFenster.schliessen stop before any event or dispose.
		return true;
	}
}
