/*
 * Runs code on the Swing event thread and waits for its result, and polls a condition there until
 * it holds or 30 seconds pass. It also finds, closes and reads the first visible JOptionPane
 * dialog. warteBis builds on imEdt, and meldung on both.
 */
package de.lanvavel.gui;

import static org.junit.Assert.fail;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Hilfen der Tests: Warten auf einen Zustand, Arbeit im Event-Thread,
 * Meldungsdialoge lesen und schliessen.
 */
public class TestHilfe
{
	public static <T> T imEdt(Callable<T> aufgabe) throws Exception
	{
		// FutureTask keeps the task's result or exception, and get rethrows a failure wrapped in
		// ExecutionException; invokeAndWait must not be called from the event thread itself.
		FutureTask<T> task = new FutureTask<T>(aufgabe);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	public static void warteBis(Callable<Boolean> bedingung) throws Exception
	{
		long ende = System.currentTimeMillis() + 30000;
		// The condition is checked on the event thread every 50 ms; fail throws an AssertionError
		// and so ends the loop.
		while (!imEdt(bedingung))
		{
			if (System.currentTimeMillis() > ende)
			{
				fail("Zeit abgelaufen");
			}
			Thread.sleep(50);
		}
	}

	private static JDialog meldungsdialog()
	{
		for (Window w : Window.getWindows())
		{
			// A dialog counts as a message dialog when the first component of its content pane is
			// a JOptionPane.
			if (w.isShowing() && w instanceof JDialog && ((JDialog)w).getContentPane().getComponentCount() > 0
					&& ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane)
			{
				return (JDialog)w;
			}
		}
		return null;
	}

	/** Wartet auf einen Meldungsdialog, schliesst ihn und liefert "Titel: Text". */
	public static String meldung() throws Exception
	{
		warteBis(() -> meldungsdialog() != null);
		return imEdt(() -> {
			JDialog dialog = meldungsdialog();
			dialog.dispose();
			return dialog.getTitle() + ": " + ((JOptionPane)dialog.getContentPane().getComponent(0)).getMessage();
		});
	}
}
