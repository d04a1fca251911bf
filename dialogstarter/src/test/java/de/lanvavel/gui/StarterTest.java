/*
 * Starts Version, PanelStarter and VMStarterAdapter through their main methods, using system
 * properties, arguments or a fake stdin. It then finds the resulting DHFrame among all frames and
 * checks its panel text and size. Frames and the system properties the starters read are cleared
 * both before and after each test, so no window or setting carries over.
 */
package de.lanvavel.gui;

import static de.lanvavel.gui.TestHilfe.imEdt;
import static de.lanvavel.gui.TestHilfe.warteBis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Die drei Programme, gestartet ueber ihr main wie vom Benutzer.
 */
public class StarterTest
{
	/** Dialogpanel mit Konstruktor (DHFenster, Properties) */
	public static class TestPanel extends JLabel
	{
		public TestPanel(DHFenster fenster, Properties properties)
		{
			// Shows ARG0 and ARG1, so a test can see how a starter passed its arguments; a missing
			// one prints as null.
			super("Hallo " + properties.getProperty("ARG0") + " " + properties.getProperty("ARG1"));
		}
	}

	@Before
	@After
	public void aufraeumen() throws Exception
	{
		// Disposed on the event thread; only DHFrames are closed, other frames stay.
		imEdt(() -> {
			for (Frame f : Frame.getFrames())
			{
				if (f instanceof DHFrame)
				{
					f.dispose();
				}
			}
			return null;
		});
		for (String key : new String[] { "Panelklasse", "Layout", "ARG0", "ARG1", "Pool.password", "Dialog.hilfeurl" })
		{
			System.clearProperty(key);
		}
	}

	private static DHFrame sichtbarerFrame()
	{
		// Returns the first showing DHFrame in Frame.getFrames order, or null.
		for (Frame f : Frame.getFrames())
		{
			if (f instanceof DHFrame && f.isShowing())
			{
				return (DHFrame)f;
			}
		}
		return null;
	}

	@Test
	public void versionDruecktVersionstext()
	{
		PrintStream alt = System.out;
		ByteArrayOutputStream aus = new ByteArrayOutputStream();
		// Redirected only around main and restored in finally, so a throwing main cannot leave
		// System.out captured.
		System.setOut(new PrintStream(aus));
		try
		{
			Version.main(new String[0]);
		}
		finally
		{
			System.setOut(alt);
		}
		assertTrue(aus.toString().contains("DialogStarter Version 1.3.19"));
	}

	@Test
	public void panelStarterZeigtPanelMitArgumentenUndLayout() throws Exception
	{
		System.setProperty("Panelklasse", TestPanel.class.getName());
		// Layout is read as x/y/width/height; the test checks width 400 and height 300.
		System.setProperty("Layout", "10/20/400/300");
		// The command-line arguments are expected as ARG0 and ARG1, giving "Hallo eins zwei".
		PanelStarter.main(new String[] { "eins", "zwei" });
		warteBis(() -> sichtbarerFrame() != null);
		DHFrame frame = sichtbarerFrame();
		assertEquals("Hallo eins zwei", ((JLabel)frame.getDHFenster().getComponent()).getText());
		assertEquals(400, frame.getWidth());
		assertEquals(300, frame.getHeight());

		// F1 zeigt die Hilfeseite, hier mit ihrer Fehlermeldung
		System.setProperty("Dialog.hilfeurl", "kaputt");
		JComponent panel = frame.getDHFenster().getComponent();
		Object aktion = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("F1"));
		// The F1 action is taken from the panel's input and action maps and run later on the event
		// thread, so the test thread is free to wait in meldung.
		SwingUtilities.invokeLater(() -> panel.getActionMap().get(aktion).actionPerformed(null));
		assertTrue(TestHilfe.meldung().startsWith("Fehler: Die Hilfeseite kann nicht ge\u00f6ffnet werden."));
	}

	@Test
	public void vmStarterAdapterBautDialogBeiShow() throws Exception
	{
		InputStream alt = System.in;
		// PROPERTY sets a key, and the value after the first = may itself contain =, as ARG0=a=b
		// shows; ARG1 stays unset, hence null in the expected text, and SHOW is sent twice.
		System.setIn(new ByteArrayInputStream(("PROPERTY Panelklasse=" + TestPanel.class.getName()
				+ "\nPROPERTY ARG0=a=b\nSHOW\nSHOW\n").getBytes()));
		try
		{
			VMStarterAdapter.main(new String[0]);
		}
		finally
		{
			System.setIn(alt);
		}
		warteBis(() -> sichtbarerFrame() != null);
		assertEquals("Hallo a=b null", ((JLabel)sichtbarerFrame().getDHFenster().getComponent()).getText());
	}
}
