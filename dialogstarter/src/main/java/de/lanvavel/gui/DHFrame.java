package de.lanvavel.gui;

import javax.swing.JFrame;

/**
 * Frame mit einem DHFenster; der Schliessknopf geht ueber DHFenster.schliessen().
 */
public class DHFrame extends JFrame
{
	private final DHFenster dhFenster = new DHFenster(getContentPane());

	public DHFrame()
	{
		// With DO_NOTHING only schliessen decides, and a vetoed close keeps the frame open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(dhFenster.erzeugeWindowAdapter());
	}

	public DHFenster getDHFenster()
	{
		return dhFenster;
	}

	/**
	 * Ein Frame, dem niemand eine Groesse gab, erscheint in der Groesse seines Inhalts.
	 */
	@Override
	public void setVisible(boolean sichtbar)
	{
		// 0x0 means setGroesse never ran before showing.
		if (sichtbar && getWidth() == 0 && getHeight() == 0)
		{
			pack();
		}
		super.setVisible(sichtbar);
	}
}
