package de.lanvavel.gui;

import java.awt.AWTEvent;

/**
 * Ereignis eines DHFensters; die IDs sind die von java.awt.event.WindowEvent:
 * 201 wird geschlossen, 202 geschlossen, 205 aktiviert.
 */
public class DHFensterEvent extends AWTEvent
{
	/**
	 * The DHFenster is the source, so getSource() returns it to listeners.
	 */
	public DHFensterEvent(DHFenster fenster, int id)
	{
		super(fenster, id);
	}
}
