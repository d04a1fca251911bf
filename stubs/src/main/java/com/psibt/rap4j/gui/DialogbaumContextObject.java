/* Stand-in fuer das Host-Programm base4jgui/rap4j, das nicht zu haben ist. */
package com.psibt.rap4j.gui;

/**
 * Stand-in fuer das Host-Programm (rap4j, nicht verfuegbar): traegt den
 * Kontext, mit dem eine Dialogbaum-Anwendung ihr Panel oeffnet.
 */
public class DialogbaumContextObject
{
	private final Object context;

	public DialogbaumContextObject(Object context)
	{
		this.context = context;
	}

	public Object getContext()
	{
		return context;
	}
}
