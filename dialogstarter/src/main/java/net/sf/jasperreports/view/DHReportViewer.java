/*
 * A Swing viewer built on JRViewer that fills a JasperReports template from the classpath and
 * shows it, with a progress dialog running while it fills. The fill overload of ladeReport opens
 * the dialog for the static parent window, fills the report and passes it to stelleReportDar. Its
 * finally block always closes the dialog and clears that parent. stelleReportDar loads the print,
 * turns on the reload button when listeners are registered, and applies the chosen fit mode.
 * Reload presses notify listeners while the list is locked, and printing and painting run with
 * this class's loader as the thread context loader.
 */
package net.sf.jasperreports.view;

import de.lanvavel.gui.DHFenster;
import de.lanvavel.gui.FortschrittsDialog;
import de.lanvavel.gui.HilfeAction;
import de.lanvavel.gui.ReloadListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class DHReportViewer extends JRViewer {

	/**
	 * Fit modes for fitsize; ACTUAL matches no case in stelleReportDar, so the zoom is left
	 * unchanged.
	 */
	public static final int								ACTUAL				= 0, PAGE = 1, WIDTH = 2;

	private static final Dimension		FENSTERGROESSE			= new Dimension(850, 600);
	private static final int					MAXWERT							= 10;

	/**
	 * Static, so all viewers share it; set by showUnterfenster or the second constructor, read by
	 * the fill overload of ladeReport and cleared after each fill.
	 */
	private static DHFenster					parentFuerFortschritt	= null;
	/**
	 * Non-null while a progress dialog is open; starteFortschrittsDialog uses it to avoid opening
	 * a second one.
	 */
	private FortschrittsDialog				fortschritt						= null;
	private List<ReloadListener>			reloadListener				= new LinkedList<ReloadListener>();
	private int												fitsize								= ACTUAL;

	/**
	 * Creates a child window through the given window's window manager, sizes it to 850x600,
	 * embeds a new viewer and makes the child the parent for the next fill's progress dialog.
	 */
	public static DHReportViewer showUnterfenster(DHFenster fenster, String titel) {
		final DHFenster unterfenster = fenster.getFensterManager().createUnterfenster();
		unterfenster.setGroesse(FENSTERGROESSE);
		unterfenster.setTitel(titel);
		final DHReportViewer viewer = new DHReportViewer();
		unterfenster.setComponent(viewer);
		viewer.refreshPage();
		parentFuerFortschritt = unterfenster;
		return viewer;
	}

	/**
	 * Konstruktor
	 */
	public DHReportViewer() {
		// Starts without a JasperPrint; a report comes later through ladeReport.
		super(null);
	}

	/**
	 * Konstruktor für einen ReportViewer mit ProgressDialog und Hilfebutton
	 * 
	 * @param fenster
	 *          das Fenster, zu dem der ProgressDialog {@link FortschrittsDialog}
	 *          gehört
	 * @param hilfeURL
	 *          die URL unter der die Hilfe liegt
	 */
	public DHReportViewer(DHFenster fenster, String hilfeURL) {
		super(null);
		parentFuerFortschritt = fenster;
		if (hilfeURL != null) {
			JButton hilfeButton = new JButton();
			hilfeButton.setAction(new HilfeAction(fenster, hilfeURL));
			// Clears the text the action set, so the button shows no text label.
			hilfeButton.setText(null);
			// A horizontal BoxLayout with glue in front of the button pushes the help button to
			// the right end of the toolbar.
			this.tlbToolBar.setLayout(new BoxLayout(this.tlbToolBar, BoxLayout.X_AXIS));
			this.tlbToolBar.add(Box.createHorizontalGlue());
			this.tlbToolBar.add(hilfeButton);
		}
	}

	/**
	 * Füllt den Report aus der Ressource mit den Daten und zeigt ihn an.
	 */
	public void ladeReport(final String report, final JRDataSource datasource, final Map<String, Object> parameter)
			throws JRException {
		starteFortschrittsDialog(parentFuerFortschritt, "Report wird erstellt");
		// The path is resolved relative to this class's package unless it starts with a slash;
		// try-with-resources closes the stream.
		try (InputStream input = DHReportViewer.class.getResourceAsStream(report)) {
			// A missing resource gives null, which is reported as a JRException naming the path.
			if (input == null) {
				throw new JRException(report + " nicht gefunden!");
			}
			JasperPrint ausgabe = JasperFillManager.fillReport(input, parameter, datasource);
			stelleReportDar(ausgabe);
		} catch (IOException e) {
			throw new JRException(e);
		} finally {
			stoppeFortschrittsDialog();
			// Later fills get no parent window unless one is set again.
			parentFuerFortschritt = null;
		}
	}

	/**
	 * For an already filled print; this closes any dialog the caller opened with
	 * starteFortschrittsDialog.
	 */
	public void ladeReport(JasperPrint jp) throws JRException {
		try {
			stelleReportDar(jp);
		} finally {
			stoppeFortschrittsDialog();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.sf.jasperreports.view.JRViewer#btnPrintActionPerformed(java.awt.event.
	 * ActionEvent)
	 */
	@Override
	void btnPrintActionPerformed(ActionEvent evt) {
		// Kontext-ClassLoader vorübergehend auf den eigenen setzen
		ClassLoader clsave = Thread.currentThread().getContextClassLoader();
		// Lookups through the thread context loader during printing see this class's loader; the
		// caller's loader is put back afterwards.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		super.btnPrintActionPerformed(evt);
		Thread.currentThread().setContextClassLoader(clsave);
	}

	/*
	 * (non-Javadoc)
	 * @see net.sf.jasperreports.view.JRViewer#paintPage(java.awt.Graphics2D)
	 */
	@Override
	protected void paintPage(Graphics2D g) {
		ClassLoader clsave = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		super.paintPage(g);
		Thread.currentThread().setContextClassLoader(clsave);
	}

	private void stelleReportDar(JasperPrint jp) {
		loadReport(jp);
		// Reload is enabled only when at least one listener would receive the event.
		if (reloadListener.size() > 0) {
			btnReload.setEnabled(true);
		}
		refreshPage();
		// doClick runs the same handler as a user click; it comes after refreshPage so the fit
		// applies to the loaded page.
		switch (fitsize) {
			case PAGE:
				btnFitPage.doClick();
				break;
			case WIDTH:
				btnFitWidth.doClick();
				break;
		}

	}

	/**
	 * Startet den Fortschrittsdialog in einem eigenen Daemon-Thread, sofern noch
	 * keiner läuft.
	 * 
	 * @see FortschrittsDialog
	 * @param fenster
	 * @param titel
	 */
	public void starteFortschrittsDialog(DHFenster fenster, final String titel) {
		// A call made while a dialog is open is ignored, including its title.
		if (fortschritt == null) {
			this.fortschritt = new FortschrittsDialog(fenster, titel, MAXWERT);
			final FortschrittsDialog dialog = this.fortschritt;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker starts its own dialog, not the field, which stoppeFortschrittsDialog
					// may already have cleared; after fertig() start shows nothing.
					dialog.start();
				}

			});
			// Daemon, so a dialog thread that is still running does not keep the JVM alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Beendet den Fortschrittsdialog, sofern einer läuft.
	 * 
	 * @see FortschrittsDialog
	 */
	public void stoppeFortschrittsDialog() {
		if (fortschritt != null) {
			this.fortschritt.fertig();
			// Cleared so the next start creates a new dialog.
			this.fortschritt = null;
		}
	}

	void btnReloadActionPerformed() {
		fireReloadEvent();
	}

	void btnReloadActionPerformed(ActionEvent evt) {
		fireReloadEvent();
	}

	private void fireReloadEvent() {
		// Locking the list keeps add and remove from changing it during the loop.
		synchronized (reloadListener) {
			for (ReloadListener listener : reloadListener) {
				listener.actionPerformed();
			}
		}
	}

	/**
	 * 
	 * @param listener
	 */
	public void addReloadListener(ReloadListener listener) {
		synchronized (reloadListener) {
			reloadListener.add(listener);
		}
	}

	/**
	 * 
	 * @param listener
	 */
	public void removeReloadListener(ReloadListener listener) {
		synchronized (reloadListener) {
			reloadListener.remove(listener);
		}
		// Once the last listener is gone, reload stays off until stelleReportDar finds listeners
		// again.
		if (reloadListener.size() <= 0) {
			btnReload.setEnabled(false);
		}
	}

	/**
	 * @return the fitsize
	 */
	public int getFitsize() {
		return fitsize;
	}

	/**
	 * @param fitsize
	 *          the fitsize to set
	 */
	public void setFitsize(int fitsize) {
		// No range check; any value other than PAGE or WIDTH behaves like ACTUAL.
		this.fitsize = fitsize;
	}
}
