package de.lanvavel.gui;

import base4jgui.panelmanager.ManagedPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Das Fenster, in dem ein Dialog lebt: ein DHFrame, ein DHInternalFrame, ein
 * DHManagedPanel oder ein Unterfenster. Der Inhalt steht im Container inhalt,
 * das Fenster ist der RootPaneContainer, der ihn haelt.
 */
public class DHFenster
{
	/**
	 * The window is found through the ancestors of this container. It stays null until the
	 * container sits in a RootPaneContainer.
	 */
	private final Container inhalt;
	private JComponent komponente;
	/**
	 * Copy-on-write: feuere iterates a snapshot, so listeners may be added or removed during an
	 * event or from other threads.
	 */
	private final List<DHFensterListener> listener = new CopyOnWriteArrayList<DHFensterListener>();

	public DHFenster(Container inhalt)
	{
		this.inhalt = inhalt;
	}

	/**
	 * Setzt die Komponente als einzigen Inhalt des Fensters.
	 */
	public void setComponent(JComponent komponente)
	{
		inhalt.removeAll();
		// CENTER of a BorderLayout makes the component fill the window. validate and repaint show
		// the change in a window that is already visible.
		inhalt.setLayout(new BorderLayout());
		inhalt.add(komponente, BorderLayout.CENTER);
		this.komponente = komponente;
		inhalt.validate();
		inhalt.repaint();
	}

	public JComponent getComponent()
	{
		return komponente;
	}

	/** Das Fenster (Frame, Dialog, internes Fenster), das den Inhalt haelt, oder null */
	RootPaneContainer getFenster()
	{
		// Returns null while inhalt is not in a window; setTitel and setGroesse then do nothing.
		return (RootPaneContainer)SwingUtilities.getAncestorOfClass(RootPaneContainer.class, inhalt);
	}

	/** Das Window, zu dem der Inhalt gehoert, oder null */
	Window getWindow()
	{
		return SwingUtilities.getWindowAncestor(inhalt);
	}

	/**
	 * Setzt den Titel; ausserhalb des Event-Threads (z. B. aus JavaFX) spaeter im Event-Thread.
	 */
	public void setTitel(final String titel)
	{
		// The deferred title is applied only after already queued event-thread work. Callers that
		// read it back must wait for the queue.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setTitel(titel);
				}
			});
			return;
		}
		// Any other kind of RootPaneContainer keeps its title.
		Object fenster = getFenster();
		if (fenster instanceof Frame)
		{
			((Frame)fenster).setTitle(titel);
		}
		else if (fenster instanceof Dialog)
		{
			((Dialog)fenster).setTitle(titel);
		}
		else if (fenster instanceof JInternalFrame)
		{
			((JInternalFrame)fenster).setTitle(titel);
		}
	}

	public void setGroesse(int breite, int hoehe)
	{
		setGroesse(new Dimension(breite, hoehe));
	}

	/**
	 * Setzt die Groesse; sie ist auch die bevorzugte Groesse des Fensters und
	 * haelt so einem spaeteren pack() stand. Ist das Fenster schon sichtbar,
	 * ausserhalb des Event-Threads (z. B. aus JavaFX) spaeter im Event-Thread;
	 * ein noch nicht gezeigtes Fenster nimmt sie sofort.
	 */
	public void setGroesse(final Dimension groesse)
	{
		Component fenster = (Component)getFenster();
		// Only a showing window is deferred. A hidden one takes the size at once, so a following
		// setVisible or pack already sees it.
		if (fenster != null && fenster.isShowing() && !SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setGroesse(groesse);
				}
			});
			return;
		}
		if (fenster != null)
		{
			fenster.setPreferredSize(groesse);
			fenster.setSize(groesse);
		}
	}

	public void addFensterListener(DHFensterListener fensterListener)
	{
		listener.add(fensterListener);
	}

	public void removeFensterListener(DHFensterListener fensterListener)
	{
		listener.remove(fensterListener);
	}

	public FensterManager getFensterManager()
	{
		return new FensterManager(this);
	}

	/**
	 * Meldet das Ereignis mit der ID an alle Listener.
	 */
	void feuere(int id)
	{
		// Listeners run synchronously on the caller's thread, in the order they were added.
		DHFensterEvent event = new DHFensterEvent(this, id);
		for (DHFensterListener fensterListener : listener)
		{
			fensterListener.processFensterEvent(event);
		}
	}

	/**
	 * Schliesst das Fenster, wenn der Dialog zustimmt.
	 * 
	 * @return false, wenn das DialogPanel das Schliessen ablehnt
	 */
	public boolean schliessen()
	{
		// The veto is asked before any event, so a refused close fires nothing.
		if (komponente instanceof DialogPanel && !((DialogPanel)komponente).closeDialog())
		{
			return false;
		}
		if (inhalt instanceof ManagedPanel)
		{
			// Das Host-Fenster meldet WINDOW_CLOSING und WINDOW_CLOSED selbst (DHManagedPanel)
			((ManagedPanel)inhalt).getFrame().doDefaultCloseAction();
			return true;
		}
		// CLOSING comes before dispose, so listeners still see the window and its content. CLOSED
		// follows after dispose.
		feuere(WindowEvent.WINDOW_CLOSING);
		Object fenster = getFenster();
		if (fenster instanceof Window)
		{
			((Window)fenster).dispose();
		}
		else if (fenster instanceof JInternalFrame)
		{
			((JInternalFrame)fenster).dispose();
		}
		feuere(WindowEvent.WINDOW_CLOSED);
		// Wie der Schliessknopf: ein Frame mit EXIT_ON_CLOSE beendet die VM
		if (fenster instanceof JFrame && ((JFrame)fenster).getDefaultCloseOperation() == JFrame.EXIT_ON_CLOSE)
		{
			// This is reached only after WINDOW_CLOSED has gone to all listeners. DHFrame uses
			// DO_NOTHING_ON_CLOSE and never gets here.
			System.exit(0);
		}
		return true;
	}

	/**
	 * Verbindet ein Window: Schliessknopf ueber schliessen(), Aktivieren meldet
	 * WINDOW_ACTIVATED.
	 */
	WindowAdapter erzeugeWindowAdapter()
	{
		return new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// The return value is ignored; after a veto the window stays open because its
				// close operation does nothing.
				schliessen();
			}

			@Override
			public void windowActivated(WindowEvent e)
			{
				feuere(WindowEvent.WINDOW_ACTIVATED);
			}
		};
	}
}
