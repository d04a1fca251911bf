package de.lanvavel.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Dialog mit einem Fortschrittsbalken, der 0 bis maxwert durchlaeuft, bis
 * fertig() ihn schliesst. start() laeuft in einem eigenen Thread.
 */
public class FortschrittsDialog
{
	private static final long TAKT = 200;

	private final JDialog dialog;
	private final JProgressBar balken;
	/**
	 * Set by fertig() from another thread and read by the loop in start(), so it must stay
	 * volatile.
	 */
	private volatile boolean fertig = false;

	/**
	 * @param fenster Fenster, dem der Dialog gehoert; darf null sein
	 */
	public FortschrittsDialog(DHFenster fenster, String titel, int maxwert)
	{
		dialog = new JDialog(fenster == null ? null : fenster.getWindow(), titel);
		balken = new JProgressBar(0, maxwert);
		balken.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dialog.add(balken, BorderLayout.CENTER);
		dialog.setSize(300, 80);
		dialog.setLocationRelativeTo(dialog.getOwner());
	}

	/**
	 * Zeigt den Dialog und laesst den Balken laufen, bis fertig() gerufen wird.
	 */
	public void start()
	{
		// Zeigen und Schliessen laufen der Reihe nach im Event-Thread
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// fertig() may run before this queued task does; the check keeps a finished dialog
				// from being shown.
				if (!fertig)
				{
					dialog.setVisible(true);
				}
			}
		});
		// The value wraps after the maximum, e.g. maximum 3 gives 0,1,2,3,0,... one step every
		// TAKT ms. Run on the event thread, this loop would block its own queued updates.
		for (int wert = 0; !fertig; wert = (wert + 1) % (balken.getMaximum() + 1))
		{
			final int stand = wert;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					balken.setValue(stand);
				}
			});
			try
			{
				Thread.sleep(TAKT);
			}
			catch (InterruptedException ex)
			{
				// An interrupt ends the loop but leaves the dialog open until fertig() is called.
				return;
			}
		}
	}

	/**
	 * Schliesst den Dialog.
	 */
	public void fertig()
	{
		fertig = true;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				dialog.dispose();
			}
		});
	}
}
