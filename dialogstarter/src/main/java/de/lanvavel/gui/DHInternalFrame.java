/*
 * Ties a DHFenster to the content pane of an internal frame that can be resized, closed, maximized
 * and iconified. Closing and activation both go through that DHFenster, and the default close does
 * nothing, so the frame closes only when schliessen agrees. A static slot holds the JAP file
 * properties for all instances.
 */
package de.lanvavel.gui;

import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internes Fenster mit einem DHFenster; der Schliessknopf geht ueber
 * DHFenster.schliessen().
 */
public class DHInternalFrame extends JInternalFrame
{
	private static Properties japProperties;
	private final DHFenster dhFenster = new DHFenster(getContentPane());

	public DHInternalFrame()
	{
		super(null, true, true, true, true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosing(InternalFrameEvent e)
			{
				dhFenster.schliessen();
			}

			@Override
			public void internalFrameActivated(InternalFrameEvent e)
			{
				dhFenster.feuere(WindowEvent.WINDOW_ACTIVATED);
			}
		});
	}

	public DHFenster getDHFenster()
	{
		return dhFenster;
	}

	/**
	 * Setzt die Initialisierungsproperties aus dem JAP-File.
	 */
	public static void setJapProperties(Properties dieProperties)
	{
		japProperties = dieProperties;
	}

	public static Properties getJapProperties()
	{
		return japProperties;
	}
}
