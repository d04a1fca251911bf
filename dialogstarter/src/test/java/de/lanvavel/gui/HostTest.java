/*
 * Opens each starter type in the PanelManager singleton on the event thread. For each it checks
 * where the dialog lands, which properties win, and how closing passes between panel and window.
 * TestDialog is the panel class throughout, and the jap helper builds its properties. Static
 * fields on TestDialog steer closeDialog and record openDialog. After each test, aufraeumen resets
 * them and closes every open panel. TestHilfe supplies the polling helper warteBis and meldung,
 * which the assertions read as "title: text" of a shown message.
 */
package de.lanvavel.gui;

import static de.lanvavel.gui.TestHilfe.imEdt;
import static de.lanvavel.gui.TestHilfe.meldung;
import static de.lanvavel.gui.TestHilfe.warteBis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import base4jgui.panelmanager.ManagedPanel;
import base4jgui.panelmanager.PanelManager;

import com.psibt.rap4j.gui.DialogbaumApp;
import com.psibt.rap4j.gui.DialogbaumContextObject;

import com.sun.net.httpserver.HttpServer;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

/**
 * Die Panels, die der Host oeffnet, im Stand-in des Hosts.
 */
public class HostTest
{
	/**
	 * A singleton, so panels from one test stay registered until aufraeumen closes them.
	 */
	private final PanelManager host = PanelManager.getInstance();

	/** Dialog mit dem Text aus der Property "text" */
	public static class TestDialog extends DialogPanel
	{
		/**
		 * Static because the starters create the dialog themselves, so the test has no instance to
		 * set it on beforehand.
		 */
		static boolean schliessbar = true;
		static boolean geoeffnet;
		final JLabel label;

		public TestDialog(DHFenster fenster, Properties properties)
		{
			label = new JLabel(properties.getProperty("text"));
			add(label);
		}

		@Override
		public void openDialog()
		{
			// True only if window and properties were both set before openDialog ran.
			geoeffnet = getDHFenster() != null && getProperties() != null;
		}

		@Override
		public boolean closeDialog()
		{
			return schliessbar;
		}
	}

	/**
	 * Every set starts with TestDialog as Panelklasse; later pairs may override it, as the VM test
	 * does.
	 */
	private static Properties jap(String... schluesselWerte)
	{
		Properties p = new Properties();
		p.setProperty("Panelklasse", TestDialog.class.getName());
		for (int i = 0; i < schluesselWerte.length; i += 2)
		{
			p.setProperty(schluesselWerte[i], schluesselWerte[i + 1]);
		}
		return p;
	}

	private boolean oeffne(ManagedPanel panel, Object parameter) throws Exception
	{
		return imEdt(() -> host.open(panel, parameter));
	}

	private boolean offen(ManagedPanel panel)
	{
		return Arrays.asList(host.getPanels()).contains(panel);
	}

	@After
	public void aufraeumen() throws Exception
	{
		// Reset before closing, since a refusing dialog could keep its panel open into the next
		// test.
		TestDialog.schliessbar = true;
		imEdt(() -> {
			for (ManagedPanel panel : host.getPanels())
			{
				panel.close(true);
			}
			return null;
		});
	}

	private static String text(DHFenster fenster)
	{
		return ((TestDialog)fenster.getComponent()).label.getText();
	}

	/**
	 * Looks for a showing FrameStarterAdapter whose dialog component really lies inside it; the
	 * cast assumes that adapter is a DHFrame.
	 */
	private static DHFrame frameVon(FrameStarter starter) throws Exception
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof FrameStarterAdapter && w.isShowing()
					&& SwingUtilities.isDescendingFrom(((DHFrame)w).getDHFenster().getComponent(), w))
			{
				return (DHFrame)w;
			}
		}
		return null;
	}

	@Test
	public void frameStarterZeigtDialogImEigenenFrame() throws Exception
	{
		// The JAP file and the open parameter both set "text"; the check expects "aus Parameter",
		// so the parameter wins.
		FrameStarter.setJapProperties(jap("text", "aus JAP"));
		Properties parameter = new Properties();
		parameter.setProperty("text", "aus Parameter");
		FrameStarter starter = new FrameStarter();
		assertTrue(oeffne(starter, parameter));
		warteBis(() -> frameVon(starter) != null);
		DHFrame frame = frameVon(starter);
		assertEquals("aus Parameter", text(frame.getDHFenster()));
		// Size equal to preferred size means the frame took its size from its content and kept it.
		assertEquals(frame.getPreferredSize(), frame.getSize());

		// Der Dialog lehnt ab: Frame und Panel bleiben
		TestDialog.schliessbar = false;
		imEdt(() -> {
			starter.close();
			return null;
		});
		assertTrue(offen(starter));
		assertTrue(frame.isDisplayable());

		// Schliessen des Frames schliesst das Panel
		TestDialog.schliessbar = true;
		imEdt(() -> {
			// Dispatching WINDOW_CLOSING acts like the close button, which goes through
			// DHFenster.schliessen.
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertFalse(offen(starter));
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void singletonEinmalModalSperrtAndere() throws Exception
	{
		FrameStarter.setJapProperties(jap());
		FrameStarterSingleton erstes = new FrameStarterSingleton();
		assertTrue(oeffne(erstes, null));
		// A second singleton instance is refused while the first is open, so the count stays 1.
		assertFalse(oeffne(new FrameStarterSingleton(), null));
		assertEquals(1, host.getPanels().length);

		FrameStarterModal modal = new FrameStarterModal();
		assertTrue(oeffne(modal, null));
		// While the modal starter is open, another starter is refused, leaving two panels.
		assertFalse(oeffne(new FrameStarter(), null));
		assertEquals(2, host.getPanels().length);
	}

	@Test
	public void managedPanelStarterMitKontextInfomeldungUndLayout() throws Exception
	{
		// Layout is x/y/width/height: "10/20/300/200" becomes bounds at (10, 20) sized 300 by 200.
		ManagedPanelStarter.setJapProperties(jap("text", "aus JAP", "Dialog.infomeldung", "Achtung", "Layout", "10/20/300/200"));
		Properties kontext = new Properties();
		kontext.setProperty("text", "aus Kontext");
		ManagedPanelStarter starter = new ManagedPanelStarter();
		// Queued without waiting, since open may block on the information message; meldung reads
		// it from the test thread.
		SwingUtilities.invokeLater(() -> host.open(starter, new DialogbaumContextObject(kontext)));
		assertEquals("Information: Achtung", meldung());
		warteBis(() -> offen(starter));
		// Context properties beat the JAP file's "text".
		assertEquals("aus Kontext", text(starter.getDHFenster()));
		assertTrue(SwingUtilities.isDescendingFrom(starter.getDHFenster().getComponent(), starter.getFrame()));
		warteBis(() -> new Rectangle(10, 20, 300, 200).equals(starter.getFrame().getBounds()));

		// Nur die erste Aktivierung setzt das Layout
		imEdt(() -> {
			starter.getFrame().setBounds(0, 0, 100, 100);
			// Deselecting first makes activate a fresh activation; the hand-set bounds must still
			// survive it.
			starter.getFrame().setSelected(false);
			starter.activate();
			return null;
		});
		assertEquals(new Rectangle(0, 0, 100, 100), starter.getFrame().getBounds());
	}

	@Test
	public void layoutMinimiertMaximiertUndFehlerhaft() throws Exception
	{
		ManagedPanelStarter[] starter = new ManagedPanelStarter[3];
		// "10/zwanzig" is not numeric; that panel must still open.
		String[] layouts = { "minimiert", "maximiert", "10/zwanzig" };
		for (int i = 0; i < 3; i++)
		{
			ManagedPanelStarter.setJapProperties(jap("Layout", layouts[i]));
			starter[i] = new ManagedPanelStarter();
			assertTrue(oeffne(starter[i], null));
		}
		warteBis(() -> starter[0].getFrame().isIcon() && starter[1].getFrame().isMaximum());
		assertTrue(offen(starter[2]));
	}

	@Test
	public void vmStarterZeigtDialogInKindVmUndEndetMitPanel() throws Exception
	{
		PrintStream alt = System.out;
		ByteArrayOutputStream aus = new ByteArrayOutputStream();
		System.setOut(new PrintStream(aus, true));
		try
		{
			// Die Klasse hinter einem URLClassLoader ueber dem Application-Loader, wie im Host
			URL[] urls = { VMStarter.class.getProtectionDomain().getCodeSource().getLocation(),
					KindPanel.class.getProtectionDomain().getCodeSource().getLocation() };
			// A non-delegating loader over the class locations gives a separate copy of VMStarter.
			// setJapProperties is therefore called by reflection, on that copy's own static field.
			Class<?> klasse = new NonDelegatingURLClassloader(urls, getClass().getClassLoader()).loadClass(VMStarter.class.getName());
			klasse.getMethod("setJapProperties", Properties.class).invoke(null, jap("Panelklasse", KindPanel.class.getName()));
			ManagedPanel starter = (ManagedPanel)klasse.getConstructor().newInstance();
			assertTrue(oeffne(starter, null));
			// Waits until the captured output reports the child's panel as visible.
			warteBis(() -> aus.toString().contains("KindPanel sichtbar"));
			// The first child process of this VM is the dialog's VM; onExit below waits until
			// closing the panel has ended it.
			ProcessHandle kind = ProcessHandle.current().children().findFirst().get();
			imEdt(() -> {
				starter.close();
				return null;
			});
			assertFalse(offen(starter));
			kind.onExit().get();

			// Schliesst das Kind sein Fenster mit schliessen(), endet die VM und das Panel wird geschlossen
			VMStarter.setJapProperties(jap("Panelklasse", KindPanel.class.getName(), "KindPanel.schliessen", "ja"));
			VMStarter zweiter = new VMStarter();
			assertTrue(oeffne(zweiter, null));
			// The child closes its own window, and the panel must close without the test calling
			// close.
			warteBis(() -> !offen(zweiter));
		}
		finally
		{
			System.setOut(alt);
		}
	}

	@Test
	public void programmStarterFaelltAufNaechstesKommandoDurch() throws Exception
	{
		StringWriter log = new StringWriter();
		Logger.getLogger("Programm").addAppender(new WriterAppender(new SimpleLayout(), log));
		Logger.getLogger("Programm").setLevel(Level.DEBUG);
		// "Kommando" names a missing program; "Kommando3" runs echo with arguments split at "|".
		// The starter falls through to it and logs "hallo welt" at DEBUG under the panel's name.
		ProgrammStarter.setJapProperties(jap("Kommando", "/gibt/es/nicht", "Kommando3", "echo|hallo|welt"));
		ProgrammStarter starter = new ProgrammStarter();
		starter.setName("Programm");
		// open returns false: the program runs on its own and no panel stays open.
		assertFalse(oeffne(starter, null));
		warteBis(() -> log.toString().contains("DEBUG - hallo welt"));

		PrintStream alt = System.err;
		ByteArrayOutputStream fehler = new ByteArrayOutputStream();
		System.setErr(new PrintStream(fehler, true));
		try
		{
			// Only an invalid command, so the error goes to System.err, captured here.
			ProgrammStarter.setJapProperties(jap("Kommando1", "/gibt/es/nicht"));
			assertFalse(oeffne(starter, null));
		}
		finally
		{
			System.setErr(alt);
		}
		assertTrue(fehler.toString().contains("Kein g\u00fcltiges Kommando im JAP-File!"));
	}

	@Test
	public void internalFrameStarterUebergibtFensterUndProperties() throws Exception
	{
		InternalFrameStarter.setJapProperties(jap("text", "intern"));
		TestDialog.geoeffnet = false;
		InternalFrameStarter frame = new InternalFrameStarter();
		// The constructor alone builds the dialog; no open call through the manager is made.
		assertEquals("intern", text(frame.getDHFenster()));
		assertSame(frame.getDHFenster(), ((DialogPanel)frame.getDHFenster().getComponent()).getDHFenster());
		assertTrue(TestDialog.geoeffnet);
	}

	@Test
	public void starteDialogNachIdUndName() throws Exception
	{
		host.addApplication("Dialog7", new DialogbaumApp(7, "Dialog7", ManagedPanelStarter.class, jap("text", "aus JAP")));
		Properties parameter = new Properties();
		parameter.setProperty("text", "nach Id");
		// Id 7 and name "Dialog7" both return the registered application and open one more panel
		// each; unknown id or name gives null.
		assertSame(host.getApplication("Dialog7"), imEdt(() -> DialogStarterUtil.starteDialog(7, parameter)));
		assertEquals("nach Id", text(((ManagedPanelStarter)host.getPanels()[0]).getDHFenster()));
		assertSame(host.getApplication("Dialog7"), imEdt(() -> DialogStarterUtil.starteDialog("Dialog7", null)));
		assertEquals(2, host.getPanels().length);
		assertNull(DialogStarterUtil.starteDialog(8, parameter));
		assertNull(DialogStarterUtil.starteDialog("Dialog8", parameter));
	}

	@Test
	public void hilfeseiteErreichbarBisZumBrowserSonstFehlermeldung() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AtomicInteger abrufe = new AtomicInteger();
		server.createContext("/hilfe", austausch -> {
			abrufe.incrementAndGet();
			austausch.getResponseHeaders().add("Content-Type", "text/html");
			austausch.sendResponseHeaders(200, 0);
			austausch.close();
		});
		server.start();
		try
		{
			FrameStarter.setJapProperties(jap("Dialog.hilfeurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/hilfe"));
			try
			{
				new FrameStarter().zeigeHilfedialog();
			}
			catch (UnsupportedOperationException ex)
			{
				// Antwort der Plattform ohne Browser: Desktop.browse wurde erreicht
			}
			// Exactly one request is expected, from the reachability check before the browser
			// call.
			assertEquals(1, abrufe.get());
		}
		finally
		{
			server.stop(0);
		}
		// Nothing is expected to listen on port 1, so the check fails. The error message then
		// appears from a separate thread, because the message dialog blocks.
		ManagedPanelStarter.setJapProperties(jap("Dialog.hilfeurl", "http://127.0.0.1:1/hilfe"));
		new Thread(() -> new ManagedPanelStarter().zeigeHilfedialog()).start();
		assertEquals("Fehler: Die Hilfeseite kann nicht ge\u00f6ffnet werden.\nDie angegebene Adresse ist fehlerhaft.", meldung());
	}
}
