/*
 * Runs a subclass's doInBackground on a SwingWorker thread while a translucent glass pane with an
 * indeterminate progress bar and text covers the window and absorbs input. In the inner done, on
 * the event thread, the old glass pane comes back, a failure goes to exceptionHandling, and then
 * the subclass's done runs. Animation and text are read when execute builds the pane, so they must
 * be set before it.
 */
package de.lanvavel.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Fuehrt doInBackground ausserhalb des Event-Threads aus; solange sperrt eine
 * Milchglasscheibe mit Laufanzeige und Text das Fenster. Ein SwingWorker wird
 * intern benutzt, weil doInBackground hier keinen Rueckgabewert hat.
 */
public abstract class DHSwingWorker
{
	private static final Logger log = Logger.getLogger(DHSwingWorker.class);

	/** Art der Warteanzeige */
	public enum AnimationsTyp
	{
		MILCHGLAS_KRINGEL
	}

	private final DHFenster fenster;
	private AnimationsTyp animation = AnimationsTyp.MILCHGLAS_KRINGEL;
	private String text = "";

	public DHSwingWorker(DHFenster fenster)
	{
		this.fenster = fenster;
	}

	public abstract void doInBackground() throws Exception;

	/**
	 * Im Event-Thread aufgerufen, wenn doInBackground eine Ausnahme wirft.
	 */
	public void exceptionHandling(Throwable ex)
	{
		log.error("Fehler im Hintergrund", ex);
	}

	/**
	 * Im Event-Thread nach doInBackground aufgerufen.
	 */
	protected void done()
	{
	}

	public void setAnimation(AnimationsTyp animation)
	{
		this.animation = animation;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void execute()
	{
		// Without a DHFenster or an enclosing window nothing is covered, but the work still runs.
		final RootPaneContainer rpc = fenster == null ? null : fenster.getFenster();
		final Component altesGlas = rpc == null ? null : rpc.getGlassPane();
		final JComponent milchglas = erzeugeMilchglas();
		if (rpc != null)
		{
			rpc.setGlassPane(milchglas);
			milchglas.setVisible(true);
			// Focus goes to the glass pane, whose empty key listener then swallows typing meant
			// for the window.
			milchglas.requestFocusInWindow();
		}
		new SwingWorker<Void, Void>()
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				DHSwingWorker.this.doInBackground();
				return null;
			}

			@Override
			protected void done()
			{
				// The window is restored first, so it becomes usable again even if
				// exceptionHandling or done throws.
				if (rpc != null)
				{
					milchglas.setVisible(false);
					rpc.setGlassPane(altesGlas);
				}
				try
				{
					get();
				}
				catch (ExecutionException ex)
				{
					// get wraps the failure of doInBackground; the handler gets the original
					// cause, not the wrapper.
					exceptionHandling(ex.getCause());
				}
				catch (InterruptedException ex)
				{
					exceptionHandling(ex);
				}
				// Runs after success and failure alike.
				DHSwingWorker.this.done();
			}
		}.execute();
	}

	/**
	 * Milchglasscheibe: halbdurchsichtig weiss, mit Laufanzeige und Text, die
	 * Maus- und Tastatureingaben abfaengt.
	 */
	private JComponent erzeugeMilchglas()
	{
		JPanel milchglas = new JPanel(new GridBagLayout())
		{
			@Override
			protected void paintComponent(Graphics g)
			{
				// Alpha 160 of 255 lets the window show dimly through the white veil.
				g.setColor(new Color(255, 255, 255, 160));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		milchglas.setOpaque(false);
		// Empty listeners make the pane consume mouse events, so clicks never reach the components
		// beneath it.
		milchglas.addMouseListener(new MouseAdapter() {});
		milchglas.addMouseMotionListener(new MouseAdapter() {});
		milchglas.addKeyListener(new KeyAdapter() {});
		// Disables Tab traversal, so the keyboard cannot move focus out from under the pane.
		milchglas.setFocusTraversalKeysEnabled(false);
		JPanel anzeige = new JPanel();
		anzeige.setOpaque(false);
		anzeige.setLayout(new BoxLayout(anzeige, BoxLayout.Y_AXIS));
		if (animation == AnimationsTyp.MILCHGLAS_KRINGEL)
		{
			JProgressBar kringel = new JProgressBar();
			kringel.setIndeterminate(true);
			anzeige.add(kringel);
		}
		anzeige.add(new JLabel(text));
		milchglas.add(anzeige);
		return milchglas;
	}
}
