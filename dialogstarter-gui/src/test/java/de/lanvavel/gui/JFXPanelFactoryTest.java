/*
 * Drives the three JavaFX panel factories through DialogStarterUtil.createDialogPanel and a
 * "Panelfactory" property, then checks what reaches the JavaFX scene and the Swing frame. Each
 * test builds its panel with erzeuge, which also puts the panel into the frame. It then polls the
 * JavaFX thread with warteAuf until the scene exists. Before reading the frame's title or size it
 * flushes the Swing event thread with edtFertig, because setTitel from JavaFX is queued there.
 * Each test ends by leaving out the required key and expecting the error panel.
 */
package de.lanvavel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.awt.Dimension;
import java.awt.Frame;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Die drei JavaFX-Fabriken ueber den Panelfactory-Weg von DialogStarterUtil.
 */
public class JFXPanelFactoryTest
{
	/**
	 * Scene class named by jfxscene; its Label text "Szene" is what szeneMitLinuxStylesheet finds
	 * at the scene root.
	 */
	public static class TestSzene extends DHScene
	{
		public TestSzene(DHFenster fenster)
		{
			super(fenster);
			setScene(new Scene(new Label("Szene")));
		}
	}

	/** Szene, die als Erstes ihre Groesse verlangt */
	public static class GroessenSzene extends DHScene
	{
		/**
		 * Requests its size before setScene; panelStarterZeigtSzeneInIhrerGroesse expects the
		 * shown frame to keep exactly 380 by 280.
		 */
		public GroessenSzene(DHFenster fenster)
		{
			super(fenster);
			fenster.setGroesse(380, 280);
			setScene(new Scene(new Label("Groesse")));
		}
	}

	/**
	 * Node class for jfxnodeklasse; it gets the JFXDialog and sets title and size through it,
	 * which the test reads back from the Swing frame.
	 */
	public static class TestKnoten extends Label
	{
		public TestKnoten(JFXDialog dialog)
		{
			super("Knoten");
			dialog.setTitel("Knotentitel");
			dialog.setGroesse(321, 123);
		}
	}

	/**
	 * JUnit creates a new test instance per method, so every test gets its own frame and its title
	 * and size checks start fresh.
	 */
	private final DHFrame frame = new DHFrame();

	/**
	 * Takes alternating keys and values, e.g. ("jfxscene", "X") sets one pair; an odd count throws
	 * at the last key.
	 */
	private JComponent erzeuge(String fabrik, String... schluesselWerte) throws DialogStartException
	{
		Properties p = new Properties();
		p.setProperty("Panelfactory", fabrik);
		for (int i = 0; i < schluesselWerte.length; i += 2)
		{
			p.setProperty(schluesselWerte[i], schluesselWerte[i + 1]);
		}
		JComponent panel = DialogStarterUtil.createDialogPanel(frame.getDHFenster(), p);
		frame.getDHFenster().setComponent(panel);
		return panel;
	}

	/**
	 * Runs the callable on the JavaFX thread and blocks up to 30 seconds; a failure inside comes
	 * back as ExecutionException, a timeout as TimeoutException.
	 */
	private static <T> T imFx(Callable<T> aufgabe) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(aufgabe);
		Platform.runLater(task);
		return task.get(30, TimeUnit.SECONDS);
	}

	/**
	 * Polls up to 600 times with 50 ms pauses, about 30 seconds plus round trips. Null means not
	 * ready, so the callables turn a false condition into null.
	 */
	private static <T> T warteAuf(Callable<T> wert) throws Exception
	{
		for (int i = 0; i < 600; i++)
		{
			T ergebnis = imFx(wert);
			if (ergebnis != null)
			{
				return ergebnis;
			}
			Thread.sleep(50);
		}
		// fail throws AssertionError, so the return below is never reached.
		fail("Zeit abgelaufen");
		return null;
	}

	/** Wartet, bis der Event-Thread erledigt hat, was vorher (etwa aus JavaFX) bei ihm einging */
	private static void edtFertig() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Expects the factory's error result: a JPanel whose first child is a JLabel naming the
	 * missing key, the frame retitled and resized to 640 by 480.
	 */
	private void pruefeFehlerpanel(JComponent panel, String schluessel) throws Exception
	{
		edtFertig();
		assertEquals("Fehlerhafte Konfiguration! In den Properties muss '" + schluessel + "' definiert werden!",
				((JLabel)((JPanel)panel).getComponent(0)).getText());
		assertEquals("Dialogstart fehlgeschlagen", frame.getTitle());
		assertEquals(new Dimension(640, 480), frame.getSize());
	}

	@Test
	public void szeneMitLinuxStylesheet() throws Exception
	{
		JFXPanel panel = (JFXPanel)erzeuge(JFXPanelFactory.class.getName(), "jfxscene", TestSzene.class.getName());
		Scene scene = warteAuf(() -> panel.getScene());
		assertEquals("Szene", ((Label)scene.getRoot()).getText());
		// The stylesheet must both be listed on the scene and resolve as a classpath resource.
		assertTrue(scene.getStylesheets().contains("/de/lanvavel/gui/linux.css"));
		assertNotNull(getClass().getResource("/de/lanvavel/gui/linux.css"));
		pruefeFehlerpanel(erzeuge(JFXPanelFactory.class.getName()), "jfxscene");
	}

	@Test
	public void panelStarterZeigtSzeneInIhrerGroesse() throws Exception
	{
		// Configures PanelStarter.main through system properties; finally clears them so later
		// tests do not inherit them.
		System.setProperty("Panelfactory", JFXPanelFactory.class.getName());
		System.setProperty("jfxscene", GroessenSzene.class.getName());
		try
		{
			PanelStarter.main(new String[0]);
			// main builds its own frame, so the test scans all frames for a showing DHFrame
			// holding a JFXPanel whose scene is already set.
			DHFrame gezeigt = warteAuf(() -> {
				for (Frame f : Frame.getFrames())
				{
					if (f.isShowing() && f instanceof DHFrame && ((DHFrame)f).getDHFenster().getComponent() instanceof JFXPanel
							&& ((JFXPanel)((DHFrame)f).getDHFenster().getComponent()).getScene() != null)
					{
						return (DHFrame)f;
					}
				}
				return null;
			});
			edtFertig();
			assertEquals(new Dimension(380, 280), gezeigt.getSize());
			gezeigt.dispose();
		}
		finally
		{
			// Pool.password is cleared too, so no system property touched by this run leaks into
			// later tests.
			for (String key : new String[] { "Panelfactory", "jfxscene", "Pool.password" })
			{
				System.clearProperty(key);
			}
		}
	}

	@Test
	public void knotenSetztTitelUndGroesse() throws Exception
	{
		JFXPanel panel = (JFXPanel)erzeuge(JFXPanelFactoryMitPanel.class.getName(), "jfxnodeklasse", TestKnoten.class.getName());
		// Null until the scene exists; the node is expected as the first child of a StackPane
		// root.
		Node knoten = warteAuf(() -> panel.getScene() == null ? null : ((StackPane)panel.getScene().getRoot()).getChildren().get(0));
		assertEquals("Knoten", ((TestKnoten)knoten).getText());
		edtFertig();
		assertEquals("Knotentitel", frame.getTitle());
		assertEquals(new Dimension(321, 123), frame.getSize());
		pruefeFehlerpanel(erzeuge(JFXPanelFactoryMitPanel.class.getName()), "jfxnodeklasse");
	}

	@Test
	public void webseiteUndEntladenBeimSchliessen() throws Exception
	{
		// Port 0 lets the system choose a free port, read back with getAddress; every path gets
		// the same page, its length sent first.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", austausch -> {
			byte[] seite = "<html><body>Hallo Web</body></html>".getBytes(StandardCharsets.UTF_8);
			austausch.getResponseHeaders().add("Content-Type", "text/html");
			austausch.sendResponseHeaders(200, seite.length);
			austausch.getResponseBody().write(seite);
			austausch.close();
		});
		server.start();
		try
		{
			JFXPanel panel = (JFXPanel)erzeuge(JFXWebPanelFactory.class.getName(), "WebPanel.url",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/", "WebPanel.titel", "Web", "WebPanel.groesse", "500/400");
			WebView web = warteAuf(() -> panel.getScene() == null ? null : (WebView)panel.getScene().getRoot());
			// Loading is asynchronous, so the body text is polled through JavaScript until it
			// reads "Hallo Web".
			assertSame(web, warteAuf(() -> "Hallo Web".equals(web.getEngine().executeScript("document.body ? document.body.textContent : ''")) ? web : null));
			edtFertig();
			assertEquals("Web", frame.getTitle());
			assertEquals(new Dimension(500, 400), frame.getSize());

			// After closing, the test expects the page emptied, seen as an empty body text.
			frame.getDHFenster().schliessen();
			warteAuf(() -> "".equals(web.getEngine().executeScript("document.body ? document.body.textContent : ''")) ? web : null);

			// Eine fehlerhafte Groesse wird nur geloggt, die Seite kommt trotzdem
			JFXPanel zweites = (JFXPanel)erzeuge(JFXWebPanelFactory.class.getName(), "WebPanel.url",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/", "WebPanel.groesse", "600x400");
			// "600x400" has no slash, so split yields one part and f[1] throws; DHWebView only
			// logs it and still loads the page.
			WebView web2 = warteAuf(() -> zweites.getScene() == null ? null : (WebView)zweites.getScene().getRoot());
			warteAuf(() -> "Hallo Web".equals(web2.getEngine().executeScript("document.body ? document.body.textContent : ''")) ? web2 : null);
		}
		finally
		{
			// stop(0) shuts the server down without waiting for open exchanges.
			server.stop(0);
		}
		// Runs after the server is stopped, since without WebPanel.url no page is fetched.
		pruefeFehlerpanel(erzeuge(JFXWebPanelFactory.class.getName()), "WebPanel.url");
	}
}
