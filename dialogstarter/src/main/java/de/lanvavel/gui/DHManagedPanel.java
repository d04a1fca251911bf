package de.lanvavel.gui;

import base4jgui.panelmanager.ManagedPanel;

import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * ManagedPanel mit einem DHFenster; das Panel ist der Inhalt, das Fenster das
 * interne Fenster des Hosts.
 */
public class DHManagedPanel extends ManagedPanel
{
	private final DHFenster dhFenster = new DHFenster(this);

	public DHFenster getDHFenster()
	{
		return dhFenster;
	}

	/**
	 * Leitet die Ereignisse des Host-Fensters als WINDOW_CLOSING, WINDOW_CLOSED
	 * und WINDOW_ACTIVATED an die FensterListener weiter.
	 */
	@Override
	protected boolean doOpenObject(Object parameter)
	{
		// Each call registers another listener on the host frame. For a ManagedPanel these events
		// come only from here, since schliessen does not fire them itself.
		getFrame().addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosing(InternalFrameEvent e)
			{
				dhFenster.feuere(WindowEvent.WINDOW_CLOSING);
			}

			@Override
			public void internalFrameClosed(InternalFrameEvent e)
			{
				dhFenster.feuere(WindowEvent.WINDOW_CLOSED);
			}

			@Override
			public void internalFrameActivated(InternalFrameEvent e)
			{
				dhFenster.feuere(WindowEvent.WINDOW_ACTIVATED);
			}
		});
		// The listener is added before the superclass opens, so events from the opening are not
		// missed.
		return super.doOpenObject(parameter);
	}

	/**
	 * Zeigt die Meldung als Information ueber dem Panel.
	 */
	public void zeigeInfomeldung(String meldung)
	{
		JOptionPane.showMessageDialog(this, meldung, "Information", JOptionPane.INFORMATION_MESSAGE);
	}
}
