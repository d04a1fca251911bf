package de.lanvavel.gui;

import com.jgoodies.forms.layout.FormLayout;

import de.lanvavel.gui.report.DHReport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.sf.jasperreports.view.DHReportViewer;

import org.apache.log4j.Logger;

/**
 * Diese Klasse ist ein JPanel, das den JasperReportViewer mit allen
 * Elementen verwendet und anzeigt, um einen Bericht darzustellen.
 * <p>
 * Es kann optional ein ParameterPanel uebergeben werden, das die Parameter
 * vom Benutzer einliest. Dieses ParameterPanel wird oberhalb des Viewers
 * angezeigt, das heisst, BorderLayout.NORTH.
 * <p>
 * Zusaetzlich wird ein Startbutton angelegt, der mit <code>starteReport</code>
 * die Erzeugung des Berichts anstoesst.
 * <p>
 * Enthalten die Properties keinen Wert fuer das Property <code>Report.panel</code>
 * wird kein ParameterPanel verwendet, stattdessen sorgt diese Klasse dafuer,
 * dass der Report angelegt wird.
 * 
 */
@SuppressWarnings("serial")
public class ReportPanel extends DialogPanel implements DHFensterListener {
	private final Logger log = Logger.getLogger(this.getClass());
	private static final String START_BUTTON = "/de/lanvavel/gui/icons/start.gif";
	private static final String DEFAULT_TITEL = "Reportvorschau";
	public static final String PARAMETERPANEL = "Report.panel";

	private DHFenster fenster;
	private String reporttitel;
	private Properties properties;
	private ParameterPanel parameterPanel = null;
	private boolean first = true;
	private DHReport dhReport;
	private DHReportViewer viewer;
	private JButton startButton;
	
	/**
	 * CTOR. Der Report kann aus den Properties konfiguriert werden.
	 * 
	 * @param fenster
	 * @param properties
	 * @throws IllegalArgumentException
	 */
	public ReportPanel(DHFenster fenster, Properties properties) {
		// Passes no panel; konfiguriereFenster may still create one from the Report.panel
		// property.
		this(fenster, null, properties);
	}

	/**
	 * CTOR. Der Report wird erst nach dem erfolgreichen Auslesen der
	 * Parameter aus der Eingabe angelegt.
	 * 
	 * @param fenster
	 * @param parameterpanel
	 * @param properties
	 * @throws IllegalArgumentException
	 */
	public ReportPanel(DHFenster fenster, ParameterPanel parameterpanel, 
			Properties properties) {
		this.fenster = fenster;
		this.parameterPanel = parameterpanel;
		this.properties = properties;
		
		// Das DHReport-Objekt sorgt fuer die Report-Erzeugung
		dhReport = new DHReport(fenster, properties);
		konfiguriereFenster();

		// Ohne ParameterPanel wird der Report gleich konfiguriert
		if (parameterPanel == null) {
			dhReport.konfiguriereReport();
		}
		buildUI();
		configureUI();
	}

	/**
	 * Fenster konfigurieren und ParameterPanel anlegen.
	 */
	private void konfiguriereFenster() {
		reporttitel = properties.getProperty("Report.titel", DEFAULT_TITEL);

		String panelname = properties.getProperty(PARAMETERPANEL);
		if (panelname != null) {
			// Throws InvalidParameterException from the constructor if the class is missing or
			// cannot be built.
			this.parameterPanel = createParameterPanel(panelname);
			parameterPanel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					starteReport();
				}
			});
		}
	}
	
	/**
	 * Panel erzeugen.
	 * 
	 * @param panelname
	 * @return
	 */
	private ParameterPanel createParameterPanel(String panelname) throws InvalidParameterException {
		try {
			// Constructors are tried in order (DHFenster, Properties), then (DHFenster), then no
			// arguments; only a missing no-argument constructor fails.
			Class<?> panelklasse = this.getClass().getClassLoader().loadClass(panelname);
			Constructor<?> cstr = null;
			Object[] args = null;
			try {
				cstr = panelklasse.getConstructor(DHFenster.class, Properties.class);
				args = new Object[] {fenster, properties};
			} catch (Exception e1) {
				// Nichts tun, alternatives CTOR ausprobieren.
			}
			if (cstr == null) {
				try {
					cstr = panelklasse.getConstructor(DHFenster.class);
					args = new Object[] {fenster};
				} catch (Exception e1) {
					// Nichts tun, alternatives CTOR ausprobieren.
				}
			}
			if (cstr == null) {
				cstr = panelklasse.getConstructor();
				args = new Object[0];
			}
			ParameterPanel panel = (ParameterPanel)cstr.newInstance(args);

			// DHFenster und Properties uebergeben
			panel.setFenster(fenster);
			panel.setProperties(properties);
			return panel;
		} catch (ClassNotFoundException e) {
			throw new InvalidParameterException(panelname + " nicht gefunden");
		} catch (Exception e) {
			log.error(panelname + " kann nicht instanziiert werden" , e);
			throw new InvalidParameterException(panelname + " kann nicht angelegt werden");
		}
	}

	/**
	 * Baue die Komponenten in das Panel ein.
	 */
	private void buildUI() {
		this.setLayout(new BorderLayout());
		
		viewer = dhReport.erzeugeReportViewer(fenster);
		this.add(viewer, BorderLayout.CENTER);
		
		if (parameterPanel != null) {
			this.add(erzeugeEingabePanel(), BorderLayout.NORTH);
		}
	}

	/**
	 * Panel anlegen und befuellen.
	 * 
	 * @return
	 */
	private JPanel erzeugeEingabePanel() {
		// Column 1 holds the parameter panel, 3 the start button, 5 the optional help button; the
		// glue column pushes the help button right.
		FormLayout formLayout = new FormLayout("pref, $ug, pref, $glue, pref, $dm", "pref");
		JPanel eingabePanel = new JPanel(formLayout);
		eingabePanel.add(parameterPanel, "1,1");

		startButton = createStartButton();
		eingabePanel.add(startButton, "3, 1");

		if (properties.getProperty("Report.hilfeurl") != null) {
			eingabePanel.add(createHilfeButton(properties.getProperty("Report.hilfeurl")), "5, 1");
		}

		return eingabePanel;
	}

	/**
	 * Fenster beschriften, als Listener anmelden und den Startbutton
	 * an das ParameterPanel uebergeben.
	 */
	private void configureUI() {
		fenster.setTitel(reporttitel);
		fenster.addFensterListener(this);
		
		if (parameterPanel != null) {
			// startButton is only created together with the input panel, so this runs only when a
			// parameter panel exists.
			parameterPanel.setStartButton(startButton);
		}
	}

	/**
	 * JButton mit Hilfelink erzeugen.
	 * 
	 * @param hilfeURL
	 * @return
	 */
	private JButton createHilfeButton(String hilfeURL) {
		JButton hilfeButton = new JButton();
		hilfeButton.setAction(new HilfeAction(fenster, hilfeURL));
		hilfeButton.setText(null);
		return hilfeButton;
	}
	
	/**
	 * Startbutton erzeugen.
	 * 
	 * @return
	 */
	private JButton createStartButton() {
		JButton button;
		URL imageUrl = getClass().getResource(START_BUTTON);
		if (imageUrl != null) {
			button = new JButton(new ImageIcon(imageUrl));
		} else {
			button = new JButton("Start");
		}
		button.setToolTipText("Report starten");
		button.addKeyListener(new KeyAdapter () {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter on the focused button starts the report; consuming it stops further key
				// handling.
				if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					starteReport();
					e.consume();
				} else {
					super.keyPressed(e);
				}
			}
		});
		button.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				starteReport();
			}
			
		});
		return button;
	}
	
	/**
	 * Report erzeugen.
	 */
	private void starteReport() {
		try {
			// Without a parameter panel the report is reconfigured and built with no user
			// parameters.
			if (parameterPanel != null) {
				dhReport.setReportParameter(this.parameterPanel.getParameter());
			}
			dhReport.konfiguriereReport();
			dhReport.erzeugeReport();
		} catch (InvalidParameterException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Eingabefehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	/* (non-Javadoc)
	 * @see de.lanvavel.gui.DHFensterListener#processFensterEvent(de.lanvavel.gui.DHFensterEvent)
	 */
	public void processFensterEvent(DHFensterEvent fe) {
		// Without a parameter panel the report is built at the first WINDOW_ACTIVATED event rather
		// than in the constructor.
		if (fe.getID() == WindowEvent.WINDOW_ACTIVATED && first) {
			// Beim ersten Anzeigen den Report aufbauen.
			first = false;
			// Wenn kein ParameterPanel benutzt wird, wird der Report gleich erzeugt.
			if (parameterPanel == null) {
				dhReport.erzeugeReport();
			}
		}
		
		// A WINDOW_CLOSING event releases the report data.
		if (fe.getID() == WindowEvent.WINDOW_CLOSING) {
			log.debug("DHReport wird geschlossen.");
			dhReport.close();
		}
	}

	/* (non-Javadoc)
	 * @see de.lanvavel.gui.DialogPanel#openDialog()
	 */
	@Override
	public void openDialog() throws DialogStartException {
		// Hier passiert nichts, denn die Verarbeitung wird über den Startbutton gestartet
	}

	/* (non-Javadoc)
	 * @see de.lanvavel.gui.DialogPanel#closeDialog()
	 */
	@Override
	public boolean closeDialog() {
		dhReport.close();
		this.viewer = null;
		return true;
	}
}
