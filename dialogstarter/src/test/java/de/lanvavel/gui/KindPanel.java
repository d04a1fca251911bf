package de.lanvavel.gui;

import java.awt.event.HierarchyEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Dialog der Kind-VM im VMStarter-Test: meldet sein Erscheinen auf stdout und
 * schliesst mit KindPanel.schliessen sein Fenster selbst ueber schliessen().
 */
public class KindPanel extends JLabel
{
	public KindPanel()
	{
		super("Kind");
		addHierarchyListener(e -> {
			// SHOWING_CHANGED fires on hiding too, so isShowing() limits the output and the close
			// to the moment the label appears.
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
			{
				System.out.println("KindPanel sichtbar");
				if (System.getProperty("KindPanel.schliessen") != null)
				{
					((DHFrame)SwingUtilities.getWindowAncestor(this)).getDHFenster().schliessen();
				}
			}
		});
	}
}
