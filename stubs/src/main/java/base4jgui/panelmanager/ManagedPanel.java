/* Stand-in fuer das Host-Programm base4jgui/rap4j, das nicht zu haben ist. */
package base4jgui.panelmanager;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * Stand-in fuer das Host-Programm (base4jgui, nicht verfuegbar): ein Panel,
 * das der PanelManager in ein eigenes internes Fenster setzt.
 */
public class ManagedPanel extends JPanel
{
	/** Das interne Fenster des Hosts, gesetzt von PanelManager.open */
	JInternalFrame frame;

	protected boolean doOpenObject(Object parameter)
	{
		return true;
	}

	public boolean canClose()
	{
		return true;
	}

	public void activate()
	{
		frame.toFront();
		try
		{
			frame.setSelected(true);
		}
		catch (PropertyVetoException ex)
		{
			// bleibt unausgewaehlt
		}
	}

	public void close()
	{
		close(false);
	}

	/**
	 * @param ohneRueckfrage true schliesst, ohne canClose() zu fragen
	 */
	public void close(boolean ohneRueckfrage)
	{
		if (getPanelManager().istOffen(this) && (ohneRueckfrage || canClose()))
		{
			getPanelManager().entferne(this);
		}
	}

	public JInternalFrame getFrame()
	{
		return frame;
	}

	public PanelManager getPanelManager()
	{
		return PanelManager.getInstance();
	}

	/** Hilfe-Haken des Hosts, F1 im Desktop-Fenster */
	public void zeigeHilfedialog()
	{
	}
}
