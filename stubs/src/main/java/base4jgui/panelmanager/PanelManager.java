/* Stand-in fuer das Host-Programm base4jgui/rap4j, das nicht zu haben ist. */
package base4jgui.panelmanager;

import com.psibt.rap4j.gui.DialogbaumApp;
import com.psibt.rap4j.gui.ISingleInstanceManagedPanel;
import com.psibt.rap4j.gui.ISystemweitModal;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Stand-in fuer das Host-Programm (base4jgui-Panelmanager, nicht verfuegbar):
 * ein Desktop-Fenster, das ManagedPanels in internen Fenstern oeffnet, und
 * sein Start mit JAP-Dateien.
 */
public class PanelManager
{
	private static PanelManager instance;
	private final Map<String, IGFApp> anwendungen = new LinkedHashMap<String, IGFApp>();
	private final List<ManagedPanel> panels = new CopyOnWriteArrayList<ManagedPanel>();
	private JDesktopPane desktop;

	public static synchronized PanelManager getInstance()
	{
		if (instance == null)
		{
			instance = new PanelManager();
		}
		return instance;
	}

	public List getApplications()
	{
		return new ArrayList<IGFApp>(anwendungen.values());
	}

	public IGFApp getApplication(String name)
	{
		return anwendungen.get(name);
	}

	public void addApplication(String name, IGFApp anwendung)
	{
		anwendungen.put(name, anwendung);
	}

	/** Die offenen Panels */
	public ManagedPanel[] getPanels()
	{
		return panels.toArray(new ManagedPanel[0]);
	}

	boolean istOffen(ManagedPanel panel)
	{
		return panels.contains(panel);
	}

	void entferne(ManagedPanel panel)
	{
		if (panels.remove(panel))
		{
			panel.frame.dispose();
		}
	}

	/**
	 * Das Desktop-Fenster des Hosts, beim ersten Gebrauch angelegt; F1 ruft
	 * zeigeHilfedialog() des ausgewaehlten Panels.
	 */
	public synchronized JDesktopPane getDesktop()
	{
		if (desktop == null)
		{
			desktop = new JDesktopPane();
			desktop.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), "hilfe");
			desktop.getActionMap().put("hilfe", new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					for (ManagedPanel panel : panels)
					{
						if (panel.frame == desktop.getSelectedFrame())
						{
							panel.zeigeHilfedialog();
						}
					}
				}
			});
			JFrame hauptfenster = new JFrame("Host");
			hauptfenster.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			hauptfenster.setContentPane(desktop);
			hauptfenster.setSize(1024, 768);
			hauptfenster.setVisible(true);
		}
		return desktop;
	}

	/**
	 * Oeffnet das Panel in einem neuen internen Fenster; false, wenn es nicht
	 * geoeffnet wurde. Singleton zaehlt die offenen Panels derselben Anwendung
	 * (Klasse und Name).
	 */
	public boolean open(final ManagedPanel panel, Object parameter)
	{
		for (ManagedPanel offen : panels)
		{
			if (offen instanceof ISystemweitModal)
			{
				return false;
			}
			if (panel instanceof ISingleInstanceManagedPanel && offen.getClass() == panel.getClass()
					&& Objects.equals(offen.getName(), panel.getName()))
			{
				offen.activate();
				return false;
			}
		}
		JInternalFrame frame = new JInternalFrame(panel.getName(), true, true, true, true);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosing(InternalFrameEvent e)
			{
				panel.close();
			}
		});
		frame.setContentPane(panel);
		panel.frame = frame;
		getDesktop().add(frame);
		if (!panel.doOpenObject(parameter))
		{
			getDesktop().remove(frame);
			return false;
		}
		panels.add(panel);
		zeige(frame, !(panel instanceof INotVisable));
		panel.activate();
		return true;
	}

	private void zeige(JInternalFrame frame, boolean sichtbar)
	{
		if (frame.getWidth() == 0 || frame.getHeight() == 0)
		{
			frame.pack();
		}
		frame.setVisible(sichtbar);
	}

	/**
	 * Start des Hosts: jedes Argument ist eine JAP-Datei mit Klasse, Name und Id.
	 */
	public static void main(String[] japDateien) throws IOException, ReflectiveOperationException
	{
		for (String datei : japDateien)
		{
			Properties jap = new Properties();
			try (InputStream in = new FileInputStream(datei))
			{
				jap.load(in);
			}
			Class<?> klasse = Class.forName(jap.getProperty("Klasse"));
			if (ManagedPanel.class.isAssignableFrom(klasse))
			{
				String name = jap.getProperty("Name", klasse.getSimpleName());
				DialogbaumApp app = new DialogbaumApp(Integer.parseInt(jap.getProperty("Id", "0")), name, klasse, jap);
				getInstance().addApplication(name, app);
				app.doOpen(null);
			}
			else
			{
				klasse.getMethod("setJapProperties", Properties.class).invoke(null, jap);
				JInternalFrame frame = (JInternalFrame)klasse.getConstructor().newInstance();
				getInstance().getDesktop().add(frame);
				getInstance().zeige(frame, true);
			}
		}
	}
}
