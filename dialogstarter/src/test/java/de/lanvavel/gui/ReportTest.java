/*
 * Compiles a test report once and fills an in-memory H2 table with two rows. It then drives
 * ReportMP, ReportIF and ReportPanel through each configured data path: JDBC driver, pool,
 * connection factory, data source class and data source factory. Results are read by reflection
 * from the JasperPrint held by the viewer. Fills run off the test thread, so each test polls on
 * the event thread until the expected text appears. A static counter of factory fills lets refresh
 * timers be checked by its growth, and the broken-factory flag and all open host panels are reset
 * after each test.
 */
package de.lanvavel.gui;

import static de.lanvavel.gui.TestHilfe.imEdt;
import static de.lanvavel.gui.TestHilfe.meldung;
import static de.lanvavel.gui.TestHilfe.warteBis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import base4jgui.panelmanager.ManagedPanel;
import base4jgui.panelmanager.PanelManager;

import de.lanvavel.gui.report.ReportDataSourceFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.DHReportViewer;
import net.sf.jasperreports.view.JRViewer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Berichte: ReportMP, ReportIF, ReportPanel mit ParameterPanel, die Datenquellen
 * von DHReport und das Unterfenster des DHReportViewer, mit einem Testbericht
 * ueber eine H2-Datenbank.
 */
public class ReportTest
{
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open, so
	 * every later connection by URL sees the same ARTIKEL table.
	 */
	private static final String URL = "jdbc:h2:mem:bericht;DB_CLOSE_DELAY=-1";
	/**
	 * Counts calls of QuellenFabrik.createDataSource across all tests; tests read it before and
	 * after an action, so a running refresh timer shows up as growth of this number.
	 */
	private static final AtomicInteger fuellungen = new AtomicInteger();
	private static Connection db;

	@BeforeClass
	public static void berichtUndDatenbank() throws Exception
	{
		// getPath gives a usable file path only while the resource lies in a directory rather than
		// a jar; the compiled file lands beside the .jrxml and becomes the classpath resource
		// /bericht.jasper that jap() names.
		String ziel = ReportTest.class.getResource("/bericht.jrxml").getPath().replace(".jrxml", ".jasper");
		JasperCompileManager.compileReportToFile(ReportTest.class.getResource("/bericht.jrxml").getPath(), ziel);
		db = DriverManager.getConnection(URL);
		// H2 runs both statements of this script in one execute call; Apfel and Birne are the
		// names the pool, driver and factory tests expect to see.
		db.createStatement().execute("create table ARTIKEL(NAME varchar(20)); insert into ARTIKEL values ('Apfel'), ('Birne')");
		// Tests that set Report.pool to artikel reach the H2 database only through this system
		// property.
		System.setProperty("Pool.artikel.url", URL);
	}

	@After
	public void aufraeumen() throws Exception
	{
		// Reset before anything else, since a test that failed midway could otherwise leave the
		// factory broken for the next one.
		DBFabrik.kaputt = false;
		imEdt(() -> {
			// close(true) skips canClose, so no panel can refuse and the next test starts with no
			// open panels; getPanels returns an array copy, so removing panels inside this loop
			// does not disturb it.
			for (ManagedPanel panel : PanelManager.getInstance().getPanels())
			{
				panel.close(true);
			}
			return null;
		});
	}

	/**
	 * Connection factory named by Report.connectionfactory; with kaputt set every getConnection
	 * throws, which lets a test make a reload fail after a good first fill.
	 */
	public static class DBFabrik extends ConnectionFactory
	{
		static boolean kaputt;

		public Connection getConnection() throws SQLException
		{
			if (kaputt)
			{
				throw new SQLException("kaputt");
			}
			return DriverManager.getConnection(URL);
		}
	}

	/** Datenquelle der veralteten Klasse, Konstruktor mit den Reportparametern */
	public static class Quelle extends JRMapCollectionDataSource
	{
		/**
		 * The parameters are ignored; every instance yields the two rows Feige and Mango.
		 */
		public Quelle(Map parameter)
		{
			super(zeilen("Feige,Mango"));
		}
	}

	public static class QuellenFabrik implements ReportDataSourceFactory
	{
		/**
		 * Each call counts one fill and returns the single row Kiwi, so the text tells this path
		 * apart and the counter shows how often it ran.
		 */
		public JRDataSource createDataSource(Map<String, Object> parameter)
		{
			fuellungen.incrementAndGet();
			return new JRMapCollectionDataSource(zeilen("Kiwi"));
		}
	}

	/**
	 * Parameter panel loaded through Report.panel; it starts with the start button disabled so the
	 * test can check that it controls the ReportPanel's button.
	 */
	public static class Eingabe extends ParameterPanel
	{
		/**
		 * Sent as the report parameter muster; the tests expect % to give both rows, B% only Birne
		 * and A% only Apfel, while null makes getParameter throw.
		 */
		String muster = "%";

		public Eingabe()
		{
			setStartButtonEnabled(false);
		}

		public Map getParameter()
		{
			if (muster == null)
			{
				throw new InvalidParameterException("Muster fehlt");
			}
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put("muster", muster);
			return parameter;
		}
	}

	/**
	 * Splits on commas into one immutable map per name under the field key NAME, e.g.
	 * "Feige,Mango" gives two rows.
	 */
	static List<Map<String, ?>> zeilen(String namen)
	{
		List<Map<String, ?>> zeilen = new ArrayList<Map<String, ?>>();
		for (String name : namen.split(","))
		{
			zeilen.add(Map.of("NAME", name));
		}
		return zeilen;
	}

	/**
	 * Report.file always points at the compiled test report first; the arguments follow as key,
	 * value pairs and may override it. An odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	private static Properties jap(String... schluesselWerte)
	{
		Properties p = new Properties();
		p.setProperty("Report.file", "/bericht.jasper");
		for (int i = 0; i < schluesselWerte.length; i += 2)
		{
			p.setProperty(schluesselWerte[i], schluesselWerte[i + 1]);
		}
		return p;
	}

	/**
	 * Depth-first search, root first and then children in component order, returning the first
	 * match or null; only Containers are descended, so windows opened by a component are not
	 * searched.
	 */
	static <T> T finde(Component wurzel, Class<T> klasse, Predicate<T> bedingung)
	{
		if (klasse.isInstance(wurzel) && bedingung.test(klasse.cast(wurzel)))
		{
			return klasse.cast(wurzel);
		}
		if (wurzel instanceof Container)
		{
			for (Component kind : ((Container)wurzel).getComponents())
			{
				T gefunden = finde(kind, klasse, bedingung);
				if (gefunden != null)
				{
					return gefunden;
				}
			}
		}
		return null;
	}

	static Object feld(Object objekt, String name) throws Exception
	{
		// The field is looked up on JRViewer, not on the object's own class, so only fields
		// JRViewer itself declares, such as jasperPrint and the toolbar buttons, can be read.
		Field feld = JRViewer.class.getDeclaredField(name);
		feld.setAccessible(true);
		return feld.get(objekt);
	}

	/** Der Text des Berichts, den der Viewer unter der Wurzel zeigt */
	static String text(Component wurzel) throws Exception
	{
		// Throws NullPointerException when no DHReportViewer is under the root; a viewer without a
		// report gives an empty string, and every element is cast to JRPrintText, so the test
		// report must hold text elements only.
		JasperPrint bericht = (JasperPrint)feld(finde(wurzel, DHReportViewer.class, v -> true), "jasperPrint");
		StringBuilder text = new StringBuilder();
		for (Object seite : bericht == null ? List.of() : bericht.getPages())
		{
			for (Object element : ((JRPrintPage)seite).getElements())
			{
				text.append(((JRPrintText)element).getText()).append(' ');
			}
		}
		// Element texts are joined by single spaces, so two rows read "Apfel Birne".
		return text.toString().trim();
	}

	/** ReportPanel in einem DHFrame, erste Aktivierung */
	private static DHFenster fuelle(Properties jap) throws Exception
	{
		// The panel is put in place before the activation event, which the tests expect to start
		// the first fill.
		DHFenster fenster = new DHFrame().getDHFenster();
		fenster.setComponent(new ReportPanel(fenster, jap));
		imEdt(() -> {
			fenster.feuere(WindowEvent.WINDOW_ACTIVATED);
			return null;
		});
		return fenster;
	}

	@Test
	public void reportMPFuelltUndSchliesstAndereReports() throws Exception
	{
		// Driver path: the driver class and JDBC URL come straight from the properties, and
		// Report.titel is expected as the internal frame title.
		ReportMP.setJapProperties(jap("Report.driver", "org.h2.Driver", "Report.url", URL, "Report.titel", "Artikel"));
		ReportMP erster = new ReportMP();
		assertTrue(imEdt(() -> PanelManager.getInstance().open(erster, null)));
		// Filling does not finish within open, so the viewer text is polled instead of asserted at
		// once.
		warteBis(() -> text(erster).equals("Apfel Birne"));
		assertEquals("Artikel", erster.getFrame().getTitle());
		assertTrue(erster.getFrame().isMaximum());

		ReportMP zweiter = new ReportMP();
		assertTrue(imEdt(() -> PanelManager.getInstance().open(zweiter, null)));
		// Opening a second ReportMP is expected to close the first, leaving only the new one.
		assertEquals(List.of(zweiter), List.of(PanelManager.getInstance().getPanels()));
	}

	/** Neuer ReportIF im Desktop des Hosts, erste Aktivierung */
	private static ReportIF zeigeReportIF(Properties jap) throws Exception
	{
		DHInternalFrame.setJapProperties(jap);
		ReportIF frame = new ReportIF();
		imEdt(() -> {
			PanelManager.getInstance().getDesktop().add(frame);
			frame.pack();
			frame.setVisible(true);
			frame.setSelected(true);
			return null;
		});
		return frame;
	}

	@Test
	public void reportIFFuelltImInternenFensterUndEntferntAeltere() throws Exception
	{
		int vorher = fuellungen.get();
		// With Report.refresh the factory is filled again and again; waiting for two more fills
		// shows the timer runs before the second frame is opened.
		ReportIF alt = zeigeReportIF(jap("Report.datasourcefactory", QuellenFabrik.class.getName(), "Report.refresh", "1"));
		warteBis(() -> fuellungen.get() >= vorher + 2);

		// Der neue Bericht entfernt den alten wie mit dem Schliessknopf: dessen Refresh endet
		ReportIF frame = zeigeReportIF(jap("Report.pool", "artikel", "Report.virtualpages", "1"));
		warteBis(() -> text(frame).equals("Apfel Birne"));
		assertEquals("Reportvorschau", frame.getTitle());
		assertTrue(frame.isMaximum());
		// isDisplayable false means the old frame was disposed, not only hidden.
		assertFalse(alt.isDisplayable());
		int beimEntfernen = fuellungen.get();
		// Within 2.5 seconds at most one more fill is allowed, covering one already under way when
		// the old frame was removed.
		Thread.sleep(2500);
		assertTrue(fuellungen.get() <= beimEntfernen + 1);
		imEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	public void datenquellenFabrikenUndKlasse() throws Exception
	{
		// Report.fit width is expected to select the viewer's fit-width toggle button.
		JComponent panel = fuelle(jap("Report.datasourcefactory", QuellenFabrik.class.getName(), "Report.fit", "width")).getComponent();
		warteBis(() -> text(panel).equals("Kiwi"));
		assertTrue(((javax.swing.JToggleButton)feld(finde(panel, DHReportViewer.class, v -> true), "btnFitWidth")).isSelected());

		JComponent klasse = fuelle(jap("Report.datasource", Quelle.class.getName())).getComponent();
		warteBis(() -> text(klasse).equals("Feige Mango"));

		// Die Fabrik liefert die Verbindung; der Reload-Knopf fuellt neu, ein Fehler laesst den Bericht stehen
		JComponent fabrik = fuelle(jap("Report.connectionfactory", DBFabrik.class.getName(), "muster", "B%",
				"Report.hilfeurl", "http://127.0.0.1:1/")).getComponent();
		// muster in the JAP properties becomes the report parameter, so only Birne is expected;
		// the help URL only needs to be set for a help button to appear, and it is not opened
		// here.
		warteBis(() -> text(fabrik).equals("Birne"));
		assertTrue(finde(fabrik, JButton.class, b -> b.getAction() instanceof HilfeAction) != null);
		// From here on getConnection throws, so the reload below must fail.
		DBFabrik.kaputt = true;
		imEdt(() -> {
			((JButton)feld(finde(fabrik, DHReportViewer.class, v -> true), "btnReload")).doClick();
			return null;
		});
		// meldung waits for the error dialog and closes it; afterwards the viewer must still show
		// the previous report.
		assertEquals("Fehler: Datenbankfehler beim Fuellen des Reports", meldung());
		assertEquals("Birne", text(fabrik));
	}

	/**
	 * Builds a ReportPanel and expects its constructor to reject the configuration with exactly
	 * this message; any other exception type fails the test.
	 */
	private static void erwarteFehler(String meldung, String... schluesselWerte)
	{
		try
		{
			new ReportPanel(new DHFrame().getDHFenster(), jap(schluesselWerte));
			fail();
		}
		catch (InvalidParameterException ex)
		{
			assertEquals(meldung, ex.getMessage());
		}
	}

	@Test
	public void ungueltigeKonfiguration()
	{
		// Only Report.file from jap() is set, so no data path is given at all.
		erwarteFehler("Report.pool, Report.datasource, Report.driver oder Report.connectionfactory oder Report.datasourcefactory fehlt in der JAP-Datei");
		erwarteFehler("Entweder nur Report.pool, Report.datasource, Report.driver oder Report.connectionfactory oder Report.datasourcefactory in der JAP-Datei angeben!",
				"Report.pool", "artikel", "Report.driver", "org.h2.Driver");
		// An unknown driver class or factory class is reported by its name.
		erwarteFehler("Datenbanktreiberklasse nicht gefunden: x.Treiber", "Report.driver", "x.Treiber");
		erwarteFehler("Fehler beim Erzeugen der ConnectionFactory: x.Fabrik", "Report.connectionfactory", "x.Fabrik");
		// The later pair in jap() overrides the default Report.file.
		erwarteFehler("/fehlt.jasper nicht gefunden", "Report.pool", "artikel", "Report.file", "/fehlt.jasper");
		erwarteFehler("Fuer Report.fit ist nur actual, page oder width zulaessig!", "Report.pool", "artikel", "Report.fit", "gross");
	}

	@Test
	public void parameterPanelMitStartknopfEnterUndEingabefehler() throws Exception
	{
		JComponent panel = fuelle(jap("Report.pool", "artikel", "Report.panel", Eingabe.class.getName(), "Report.hilfeurl", "http://127.0.0.1:1/",
				"Report.fit", "width")).getComponent();
		Eingabe eingabe = finde(panel, Eingabe.class, e -> true);
		JButton start = finde(panel, JButton.class, b -> "Start".equals(b.getText()));
		assertTrue(finde(panel, JButton.class, b -> b.getAction() instanceof HilfeAction) != null);
		// Eingabe disabled the button in its constructor, so these assertions show that
		// setStartButtonEnabled reaches the ReportPanel's start button.
		assertFalse(start.isEnabled());
		eingabe.setStartButtonEnabled(true);
		assertTrue(start.isEnabled());
		// With a parameter panel nothing is filled on activation; the viewer holds no report until
		// the start.
		assertEquals("", text(panel));

		eingabe.muster = "B%";
		imEdt(() -> {
			start.doClick();
			return null;
		});
		warteBis(() -> text(panel).equals("Birne"));
		assertTrue(((javax.swing.JToggleButton)feld(finde(panel, DHReportViewer.class, v -> true), "btnFitWidth")).isSelected());
		eingabe.muster = "A%";
		imEdt(() -> {
			// Calling the button's key listeners directly simulates Enter without keyboard focus.
			for (KeyListener l : start.getKeyListeners())
			{
				l.keyPressed(new KeyEvent(start, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
			return null;
		});
		warteBis(() -> text(panel).equals("Apfel"));
		eingabe.muster = "%";
		// Called from the test thread rather than the event thread, it still refills the report.
		eingabe.starteVerarbeitung();
		warteBis(() -> text(panel).equals("Apfel Birne"));

		eingabe.muster = null;
		// Started on its own thread so the test thread stays free to wait for the input error
		// dialog and close it.
		new Thread(() -> eingabe.starteVerarbeitung()).start();
		assertEquals("Eingabefehler: Muster fehlt", meldung());
	}

	@Test
	public void refreshTimerEndetBeimSchliessen() throws Exception
	{
		int vorher = fuellungen.get();
		// Three more fills show the refresh timer is running before the window is closed.
		DHFenster fenster = fuelle(jap("Report.datasourcefactory", QuellenFabrik.class.getName(), "Report.refresh", "1"));
		warteBis(() -> fuellungen.get() >= vorher + 3);
		imEdt(() -> fenster.schliessen());
		int beimSchliessen = fuellungen.get();
		Thread.sleep(2500);
		// At most one fill after closing is allowed, for one that was already running.
		assertTrue(fuellungen.get() <= beimSchliessen + 1);
	}

	@Test
	public void unterfensterMitFortschrittsdialog() throws Exception
	{
		DHFrame frame = new DHFrame();
		imEdt(() -> {
			frame.setVisible(true);
			return null;
		});
		// Called on the event thread; the viewer returned sits in a new JDialog owned by the
		// frame.
		DHReportViewer viewer = imEdt(() -> DHReportViewer.showUnterfenster(frame.getDHFenster(), "Unter"));
		JDialog unterfenster = (JDialog)javax.swing.SwingUtilities.getWindowAncestor(viewer);
		assertEquals("Unter", unterfenster.getTitle());
		// 850 by 600 is the size the sub-window is expected to get.
		assertEquals(850, unterfenster.getWidth());
		assertEquals(600, unterfenster.getHeight());
		assertTrue(unterfenster.getOwner() == frame && unterfenster.isShowing());

		// Called from the test thread and checked at once, so ladeReport is expected to return
		// only after the report is filled.
		viewer.ladeReport("/bericht.jasper", new JRMapCollectionDataSource(zeilen("Nuss")), new HashMap<String, Object>());
		assertEquals("Nuss", text(viewer));
		try
		{
			// A missing report file must surface as a JRException naming the path.
			viewer.ladeReport("/fehlt.jasper", null, null);
			fail();
		}
		catch (JRException ex)
		{
			assertEquals("/fehlt.jasper nicht gefunden!", ex.getMessage());
		}
		// The progress dialog titled Report wird erstellt must disappear after both loads, the
		// failed one included.
		warteBis(() -> {
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && "Report wird erstellt".equals(((JDialog)w).getTitle()))
				{
					return false;
				}
			}
			return true;
		});
	}
}
