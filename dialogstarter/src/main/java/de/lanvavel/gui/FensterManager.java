package de.lanvavel.gui;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Legt Unterfenster eines DHFensters an.
 */
public class FensterManager
{
	private final DHFenster fenster;

	FensterManager(DHFenster fenster)
	{
		this.fenster = fenster;
	}

	/**
	 * Oeffnet ein sichtbares, nicht modales Fenster, das dem Fenster gehoert.
	 */
	public DHFenster createUnterfenster()
	{
		JDialog dialog = new JDialog(fenster.getWindow());
		DHFenster unterfenster = new DHFenster(dialog.getContentPane());
		// The close button does nothing by itself; only the adapter registered next reacts to a
		// close request.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(unterfenster.erzeugeWindowAdapter());
		dialog.setVisible(true);
		return unterfenster;
	}
}
