/*
 * Checks DHFenster on a DHFrame. Closing is called on the event thread through TestHilfe.imEdt,
 * and a listener records each event ID in order. A refusal must leave the frame displayable with
 * no events recorded. A frame not yet shown must take the size at once, as both size and preferred
 * size.
 */
package de.lanvavel.gui;

import static de.lanvavel.gui.TestHilfe.imEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * DHFenster.schliessen(): der Dialog entscheidet, dann folgen WINDOW_CLOSING und
 * WINDOW_CLOSED; setGroesse vor dem Zeigen wirkt sofort.
 */
public class DHFensterTest
{
	/** DialogPanel, das das Schliessen nach Wunsch ablehnt */
	static class Dialog extends DialogPanel
	{
		boolean schliessbar;

		@Override
		public boolean closeDialog()
		{
			return schliessbar;
		}
	}

	@Test
	public void schliessenAbgelehntUndErlaubt() throws Exception
	{
		final DHFrame frame = new DHFrame();
		final Dialog dialog = new Dialog();
		final List<Integer> ereignisse = new ArrayList<Integer>();
		frame.getDHFenster().setComponent(dialog);
		frame.getDHFenster().addFensterListener(e -> ereignisse.add(e.getID()));
		imEdt(() -> {
			frame.setVisible(true);
			return null;
		});
		// Waits out the first activation, then clears it, so the list holds only what schliessen
		// sends.
		TestHilfe.warteBis(() -> ereignisse.contains(WindowEvent.WINDOW_ACTIVATED));
		ereignisse.clear();

		assertFalse(imEdt(() -> frame.getDHFenster().schliessen()));
		assertTrue(frame.isDisplayable());
		assertEquals(List.of(), ereignisse);

		dialog.schliessbar = true;
		assertTrue(imEdt(() -> frame.getDHFenster().schliessen()));
		assertFalse(frame.isDisplayable());
		assertEquals(List.of(WindowEvent.WINDOW_CLOSING, WindowEvent.WINDOW_CLOSED), ereignisse);
	}

	@Test
	public void setGroesseVorDemZeigenSofort()
	{
		// Stays on the test thread: the frame is not showing, so setGroesse applies directly
		// instead of queuing.
		DHFrame frame = new DHFrame();
		frame.getDHFenster().setGroesse(730, 575);
		assertEquals(new Dimension(730, 575), frame.getSize());
		assertEquals(new Dimension(730, 575), frame.getPreferredSize());
	}
}
