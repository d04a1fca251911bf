/*
 * Exercises DialogStarterUtil.createDialogPanel with properties built from key/value pairs. It
 * covers the messages for a missing or doubled key, an unknown class and an unusable constructor.
 * The label classes show by their text which constructor ran. Together they give the expected
 * order: (DHFenster, Properties), then (DHFenster), then none.
 */
package de.lanvavel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Die Regeln von DialogStarterUtil.createDialogPanel, auf denen alle Starter ruhen.
 */
public class DialogStarterUtilTest
{
	/**
	 * The frame is never shown; it only supplies a DHFenster.
	 */
	private final DHFenster fenster = new DHFrame().getDHFenster();

	/**
	 * Has both the two-argument and the one-argument constructor; "fp" proves the two-argument one
	 * wins.
	 */
	public static class MitFensterUndProperties extends JLabel
	{
		public MitFensterUndProperties(DHFenster f, Properties p)
		{
			super("fp");
		}

		public MitFensterUndProperties(DHFenster f)
		{
			super("f");
		}
	}

	/**
	 * "f" proves the DHFenster constructor is preferred over the no-argument one.
	 */
	public static class MitFenster extends JLabel
	{
		public MitFenster(DHFenster f)
		{
			super("f");
		}

		public MitFenster()
		{
			super("leer");
		}
	}

	public static class OhneParameter extends JLabel
	{
		public OhneParameter()
		{
			super("leer");
		}
	}

	/**
	 * Only a String constructor, so the starter finds none of the three forms.
	 */
	public static class OhnePassendenKonstruktor extends JLabel
	{
		public OhnePassendenKonstruktor(String s)
		{
		}
	}

	/**
	 * The factory route: the given Properties reach createPanel, seen by the "text" value landing
	 * in the label.
	 */
	public static class Fabrik implements IPanelFactory
	{
		public JComponent createPanel(DHFenster f, Properties p)
		{
			return new JLabel(p.getProperty("text"));
		}
	}

	private JComponent erzeuge(String... schluesselWerte) throws DialogStartException
	{
		Properties p = new Properties();
		for (int i = 0; i < schluesselWerte.length; i += 2)
		{
			p.setProperty(schluesselWerte[i], schluesselWerte[i + 1]);
		}
		return DialogStarterUtil.createDialogPanel(fenster, p);
	}

	/**
	 * fail throws AssertionError, which the DialogStartException catch lets through, so a missing
	 * exception still fails the test.
	 */
	private void erwarteFehler(String meldung, String... schluesselWerte)
	{
		try
		{
			erzeuge(schluesselWerte);
			fail();
		}
		catch (DialogStartException ex)
		{
			assertEquals(meldung, ex.getMessage());
		}
	}

	@Test
	public void genauEinerDerSchluesselMussGesetztSein()
	{
		String meldung = "In den Properties muss entweder Panelfactory oder Panelklasse definiert werden!";
		erwarteFehler(meldung);
		// Setting both keys is rejected with the same message as setting neither.
		erwarteFehler(meldung, "Panelklasse", OhneParameter.class.getName(), "Panelfactory", Fabrik.class.getName());
	}

	@Test
	public void unbekannteKlassenUndFehlendeKonstruktoren()
	{
		erwarteFehler("x.Fehlt nicht gefunden!", "Panelklasse", "x.Fehlt");
		// An unknown factory class gets the same message as an unknown panel class.
		erwarteFehler("x.Fehlt nicht gefunden!", "Panelfactory", "x.Fehlt");
		String klasse = OhnePassendenKonstruktor.class.getName();
		erwarteFehler(klasse + " hat keinen Konstruktor(DHFenster, Properties)!", "Panelklasse", klasse);
	}

	@Test
	public void konstruktorenInDerReihenfolgeUndFabrik() throws Exception
	{
		assertEquals("fp", ((JLabel)erzeuge("Panelklasse", MitFensterUndProperties.class.getName())).getText());
		assertEquals("f", ((JLabel)erzeuge("Panelklasse", MitFenster.class.getName())).getText());
		assertEquals("leer", ((JLabel)erzeuge("Panelklasse", OhneParameter.class.getName())).getText());
		assertEquals("aus Fabrik", ((JLabel)erzeuge("Panelfactory", Fabrik.class.getName(), "text", "aus Fabrik")).getText());
	}
}
