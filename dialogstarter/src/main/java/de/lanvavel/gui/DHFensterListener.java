package de.lanvavel.gui;

/**
 * Empfaenger der Ereignisse eines DHFensters.
 */
public interface DHFensterListener
{
	/**
	 * Called synchronously on whatever thread calls feuere, often the event thread.
	 */
	public void processFensterEvent(DHFensterEvent fensterEvent);
}
