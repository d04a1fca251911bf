package de.lanvavel.gui;

import base4jgui.panelmanager.INotVisable;

import com.psibt.rap4j.gui.DialogbaumContextObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Starte eine VM mit der Startklasse <b>VMStarterAdapter</b>, in der RAP-UI 
 * angezeigt wird.
 * <p>
 * Dabei muessen folgende Vorraussetzungen eingehalten werden:
 * <ol>
 * 	<li>Es müssen die importierten Klassen (JAVA, JAP, externe Bibliotheken)
 * 		im Classloader erreichbar sein. 
 * 	<li>Es müssen die erforderlichen Propertyparameter uebergeben
 * 		werden (anstelle der JAP-Datei)
 * </ol>
 * <p>
 * Die Properties werden direkt in der VM gesetzt (ueber den Stream).
 * Die Klassenpfade der Eltern-VM ausserhalb der Java-Distribution
 * stehen der Ziel-VM zur Verfügung.
 */
public class VMStarter extends DHManagedPanel implements INotVisable {
	private static final Logger log = Logger.getLogger(VMStarter.class);
	private static Properties properties;
	private StringBuffer classpath = new StringBuffer();
	private Process process;
	private PrintWriter output;
	private BufferedReader input;
	private Thread logThread;
	
	/**
	 * Übergabe der JAP-Parameter
	 * @param dieProperties
	 */
	public static void setJapProperties(Properties dieProperties) {
		VMStarter.properties = dieProperties;
	}

	
	/* (non-Javadoc)
	 * @see de.lanvavel.gui.DHManagedPanel#doOpenObject(java.lang.Object)
	 */
	@Override
	protected boolean doOpenObject(Object parameter) {
		// Parameterliste für den VM-Start.
		List cmd = new LinkedList();
		try {
			// The child VM is started only once; later calls only send SHOW to the running
			// process.
			if (process == null) {
				cmd.add(System.getProperty("java.home") + File.separator + "bin" + 
						File.separator + "java");
				cmd.add("-classpath");
				cmd.add(erzeugeClasspath());
				// The child runs VMStarterAdapter, which reads the PROPERTY and SHOW lines from
				// its standard input.
				cmd.add(VMStarterAdapter.class.getName());
				
				ProcessBuilder pb = new ProcessBuilder(cmd);
				pb.redirectErrorStream(true);
				process = pb.start();
				output = new PrintWriter(process.getOutputStream());
				input = new BufferedReader(new InputStreamReader(process.getInputStream()));
				// Eigenen Thread anlegen, der den Ausgabestream der Kind-VM 
				// entleert.
				logThread = new Thread(new Runnable() {
					public void run() {
						try {
							for (String zeile; (zeile = input.readLine()) != null; ) {
								System.out.println(zeile);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						// When the child's output ends, this panel is closed too.
						VMStarter.this.close();
					}
				});
				logThread.setDaemon(true);
				logThread.start();

				// Parameter an die Kind-VM uebergeben
				if (parameter != null) {
					DialogbaumContextObject obj = (DialogbaumContextObject)parameter;
					Object ctx = obj.getContext();
					if (ctx instanceof Properties) {
						// Order of sending: context properties first, then JAP properties, then
						// the system properties of this VM.
						configProperties(output, (Properties)ctx);
					}
				}
				configProperties(output, VMStarter.properties);
				configProperties(output, System.getProperties());

				// Infomeldung anzeigen, falls konfiguriert
				if (properties.getProperty("Dialog.infomeldung") != null) {
					zeigeInfomeldung(properties.getProperty("Dialog.infomeldung"));
				}
			}
			output.println("SHOW");
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Erzeuge den Classpath für die neue VM. Der Ladepfad des Dialogpanels ist zu finden, alle 
	 * passenden URL-Pfade werden zusammengebunden.
	 *
	 * @return
	 */
	private String erzeugeClasspath() {
		// Reset so each call builds the path anew instead of appending to an earlier one.
		classpath.setLength(0);
		erzeugeClasspathBuffer(this.getClass().getClassLoader());
		return classpath.toString();
	}

	/**
	 * Bilde aus den verschiedenen ClassPathNameen (file) einen String, 
	 * der als call-Parameter eingesetzt werden kann.
	 * 
	 * @param cl
	 */
	private void erzeugeClasspathBuffer(ClassLoader cl) {
		// Stops at the first loader that is not a URLClassLoader; its parents are not visited, the
		// class path of this VM stands in for them.
		if (cl != null && cl instanceof URLClassLoader) {
			// Zuerst den Eltern-Classloader abarbeiten
			erzeugeClasspathBuffer(cl.getParent());
			String javahome = System.getProperty("java.home");
			URL[] urls = ((URLClassLoader)cl).getURLs();
			for (int i = 0; i < urls.length; i++) {
				// Pfade der Java-Distribution nicht uebernehmen.
				try {
					File datei = new File(urls[i].toURI());
					// Entries under java.home are left out, since the child VM loads those classes
					// itself.
					if (!datei.getPath().startsWith(javahome)) {
						if (classpath.length() > 0) {
							classpath.append(File.pathSeparatorChar);
						}
						classpath.append(datei.getPath());
					}
				} catch (URISyntaxException | IllegalArgumentException e) {
					// Kann ich ignorieren
					log.warn("URL-Fehler: " + urls[i], e);
				}
			}	
		} else {
			// Ende der Kette (Java 9 und spaeter): den Classpath dieser VM verwenden
			classpath.append(System.getProperty("java.class.path"));
		}
	}

	/**
	 * Properties dem PrintWriter uebergeben, damit sie 
	 * von der VMStarterAdapter-Klasse als Startparameter
	 * genutzt werden.
	 * 
	 * @param out
	 * @param properties
	 */
	private void configProperties(PrintWriter out, Properties properties) {
		Set es = properties.entrySet();
		Iterator it = es.iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry)it.next();
			// One line per entry, e.g. "PROPERTY a=b"; values holding a line break would be split
			// across lines.
			out.println("PROPERTY" + " " +
				me.getKey() + "=" + me.getValue());
		}
	}
	
	/* (non-Javadoc)
	 * @see base4jgui.panelmanager.ManagedPanel#activate()
	 */
	@Override
	public void activate() {
		// Throws NullPointerException if doOpenObject has not started the process yet.
		output.println("SHOW");
		output.flush();
		super.activate();
	}

	/* (non-Javadoc)
	 * @see base4jgui.panelmanager.ManagedPanel#canClose()
	 */
	@Override
	public boolean canClose() {
		if (logThread != null) {
			logThread = null;
		}
		if (process != null) {
			// Killing the child ends its output, so the log thread leaves its read loop.
			process.destroy();
		}
		return true;
	}

	
}
